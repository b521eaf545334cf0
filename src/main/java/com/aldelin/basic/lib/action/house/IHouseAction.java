/*
 * Declares ten house operations that share one void shape: a tag, request params, a callback and
 * an int group ID. BaseHouseAction fulfils every one by forwarding all four arguments unchanged to
 * executeAction.
 */
package com.aldelin.basic.lib.action.house;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public interface IHouseAction extends IBaseAction {

	/**
	 * Like every method here this returns nothing. Unlike the String-returning loading calls, it
	 * gives the caller no value from executeAction.
	 */
	void addHousePerson(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void checkActualPopulation(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void commitHouseInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void deleteHouse(String tag, RequestParams params, HttpCallback callback,
			int groupID);

	void getHouseDetail(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getHouseList(String tag, RequestParams params, HttpCallback callback,
			int groupID);

	void getHouseNumberInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getHousePersonList(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void removeHousePerson(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void validateHouseCode(String tag, RequestParams params,
			HttpCallback callback, int groupID);

}
