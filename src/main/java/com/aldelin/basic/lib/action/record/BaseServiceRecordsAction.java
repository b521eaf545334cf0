/*
 * Shared object for service-record requests: getInstance builds one instance under a class lock,
 * and each of the seven IServiceRecordsAction methods hands url, params, callback and httpTag
 * straight to the inherited executeAction. No method adds its own logic, so the url the caller
 * chooses alone decides what each request does.
 */
package com.aldelin.basic.lib.action.record;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public class BaseServiceRecordsAction extends AbsBaseAction implements
		IServiceRecordsAction {


	/**
	 * Created on the first getInstance call; no constructor is declared, so the default public one
	 * is used.
	 */
	private static BaseServiceRecordsAction mServiceAction = null;

    public static BaseServiceRecordsAction getInstance() {
        // The check and the assignment share one lock, so concurrent first calls end with a single
        // instance.
        synchronized (BaseServiceRecordsAction.class) {
            if (mServiceAction == null) {
                mServiceAction = new BaseServiceRecordsAction();
            }
        }
        return mServiceAction;
    }

	@Override
	public void getServiceList(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void prepareService(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void getServiceDetail(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void addService(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void updateService(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void deleteService(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void search(String url, RequestParams params, HttpCallback callback,
			int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

}
