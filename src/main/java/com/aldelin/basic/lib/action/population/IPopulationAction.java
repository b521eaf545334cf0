/*
 * Declares nine population operations that share one void shape: a tag, request params, a callback
 * and an int group ID. BasePopulationAction implements them all by passing the four arguments
 * straight to executeAction. Adding an operation here therefore needs a matching forwarding method
 * there, or that class no longer compiles.
 */
package com.aldelin.basic.lib.action.population;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public interface IPopulationAction extends IBaseAction {

	void commitPopulationInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void deletePopulation(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getHouseFamilyMember(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getHouseInfoByHouseCode(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getPopulationAddressByIdCardNo(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getPopulationDetail(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getPopulationList(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void validateHouseAccountNumber(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void validateIDCardRepeated(String tag, RequestParams params,
			HttpCallback callback, int groupID);

}
