/*
 * Gives callers one shared object for login requests, created lazily by getInstance under the
 * class lock. Each of its four methods forwards tag, params, callback and group ID unchanged to
 * the inherited executeAction and discards what it returns.
 */
package com.aldelin.basic.lib.action.login;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public class BaseLoginAction extends AbsBaseAction implements ILoginAction {
	private IBaseApi mApi;
	private static BaseLoginAction mLoginAction = null;

	/**
	 * Creation happens inside the synchronized block, so concurrent first calls still yield a
	 * single instance.
	 */
	public static BaseLoginAction getInstance() {
		synchronized (BaseLoginAction.class) {
			if (mLoginAction == null) {
				mLoginAction = new BaseLoginAction();
			}
		}
		return mLoginAction;
	}

	@Override
	public void getSMSCode(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void login(String tag, RequestParams params, HttpCallback callback,
			int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void logout(String tag, RequestParams params, HttpCallback callback,
			int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void resetPassWord(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

}
