/*
 * Gives callers one shared object for population requests. Each of its nine methods hands tag,
 * params, callback and group ID unchanged to the inherited executeAction and ignores the value it
 * returns. No method adds or checks parameters, so everything the request needs must already be in
 * the caller's params. One instance is made lazily by getInstance under the class lock.
 */
package com.aldelin.basic.lib.action.population;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public class BasePopulationAction extends AbsBaseAction implements
		IPopulationAction {
	/**
	 * Null until getInstance first runs. After that, getInstance returns this same object on every
	 * call.
	 */
	private static BasePopulationAction mPopulationAction = null;

	/**
	 * Every call enters the synchronized block, so concurrent first calls cannot build two
	 * instances.
	 */
	public static BasePopulationAction getInstance() {
		synchronized (BasePopulationAction.class) {
			if (mPopulationAction == null) {
				mPopulationAction = new BasePopulationAction();
			}
		}
		return mPopulationAction;
	}

	@Override
	public void commitPopulationInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void deletePopulation(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getHouseFamilyMember(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getHouseInfoByHouseCode(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getPopulationAddressByIdCardNo(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getPopulationDetail(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getPopulationList(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void validateHouseAccountNumber(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	/**
	 * No duplicate check happens in this class; it only forwards. Any outcome comes from
	 * executeAction and reaches the caller through the callback, since nothing is returned.
	 */
	@Override
	public void validateIDCardRepeated(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

}
