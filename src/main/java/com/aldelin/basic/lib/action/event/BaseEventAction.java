/*
 * Event-module action used as one shared instance. Each operation passes its arguments unchanged
 * to the inherited four-argument executeAction. So every event call is non-JSON, with no custom
 * header. The URL and request type come from the action name through the Api set with setApi. The
 * method names only label the call site. Behaviour differs only by the actionName passed in.
 */
package com.aldelin.basic.lib.action.event;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * 事件模块Action引用类
 * 
 */
public class BaseEventAction extends AbsBaseAction implements IEventAction {

	/**
	 * Created on first getInstance call and kept for the life of the process.
	 */
	private static BaseEventAction mEventAction = null;

	public static BaseEventAction getInstance() {
		// Locking on the class makes concurrent first calls create a single instance. Every call
		// takes the lock, even after creation.
		synchronized (BaseEventAction.class) {
			if (mEventAction == null) {
				mEventAction = new BaseEventAction();
			}
		}
		return mEventAction;
	}

	@Override
	public void getEventDetail(String actionName,
			RequestParams mRequestParams, HttpCallback mHttpCallback,
			int requestId) {
		// The returned string is discarded, so a getSync or postSync result is lost. Callers get
		// responses only through the callback on async types.
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void search(String actionName, RequestParams mRequestParams,
			HttpCallback mHttpCallback, int requestId) {
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void getEventList(String actionName,
			RequestParams mRequestParams, HttpCallback mHttpCallback,
			int requestId) {
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void addEvent(String actionName, RequestParams mRequestParams,
			HttpCallback mHttpCallback, int requestId) {
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void updateEvent(String actionName, RequestParams mRequestParams,
			HttpCallback mHttpCallback, int requestId) {
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void deleteEvent(String actionName, RequestParams mRequestParams,
			HttpCallback mHttpCallback, int requestId) {
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void getPreHandleData(String actionName,
			RequestParams mRequestParams, HttpCallback mHttpCallback,
			int requestId) {
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void acceptEvent(String actionName, RequestParams mRequestParams,
			HttpCallback mHttpCallback, int requestId) {
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void superviseEvent(String actionName, RequestParams mRequestParams,
			HttpCallback mHttpCallback, int requestId) {
		// Like every method here, this relies on a conversion type registered for this requestId
		// through setConvertObjType. Without one, a null type is passed.
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

	@Override
	public void handleEvent(String actionName, RequestParams mRequestParams,
			HttpCallback mHttpCallback, int requestId) {
		executeAction(actionName, mRequestParams, mHttpCallback, requestId);
	}

}
