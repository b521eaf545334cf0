/*
 * Declares the service-record requests for listing, detail, editing and search; every one takes
 * the same url, RequestParams, HttpCallback and int httpTag and returns nothing, so
 * BaseServiceRecordsAction can route all of them through one shared call to executeAction.
 */
package com.aldelin.basic.lib.action.record;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public interface IServiceRecordsAction extends IBaseAction {

	void getServiceList(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	void prepareService(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	void getServiceDetail(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	void addService(String url, RequestParams params, HttpCallback callback,
			int httpTag);

	void updateService(String url, RequestParams params, HttpCallback callback,
			int httpTag);

	void deleteService(String url, RequestParams params, HttpCallback callback,
			int httpTag);

	void search(String url, RequestParams params, HttpCallback callback,
			int httpTag);

}
