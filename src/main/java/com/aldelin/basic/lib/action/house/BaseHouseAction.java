/*
 * Gives callers one shared object for house requests. Each of its ten methods hands its tag,
 * params, callback and group ID unchanged to the inherited executeAction. The method's own name is
 * not passed along, so what a call does depends on the arguments the caller supplies. The instance
 * is created lazily on the first getInstance call and kept in a static field.
 */
package com.aldelin.basic.lib.action.house;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public class BaseHouseAction extends AbsBaseAction implements IHouseAction {
	/**
	 * Stays null until the first getInstance call fills it, and nothing here ever clears it.
	 */
	private static BaseHouseAction mBaseHouseAction = null;

	/**
	 * Every call takes the class lock, not only the first. The null check and the creation both
	 * happen inside it, so concurrent first calls still produce one instance.
	 */
	public static BaseHouseAction getInstance() {
		synchronized (BaseHouseAction.class) {
			if (mBaseHouseAction == null) {
				mBaseHouseAction = new BaseHouseAction();
			}
		}
		return mBaseHouseAction;
	}

	@Override
	public void addHousePerson(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		// executeAction returns a String, which BaseLoadingAction passes back to its callers. This
		// method is void, so that value is dropped here.
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void checkActualPopulation(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void commitHouseInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void deleteHouse(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getHouseDetail(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getHouseList(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getHouseNumberInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getHousePersonList(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void removeHousePerson(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void validateHouseCode(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		// Nothing is checked in this class. Like the other nine methods, it only forwards, so any
		// validation is left to executeAction and what it calls.
		executeAction(tag, params, callback, groupID);
	}

}
