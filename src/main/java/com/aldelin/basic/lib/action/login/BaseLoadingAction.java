/*
 * Gives callers one shared object for loading requests. Each of its ten methods forwards tag,
 * params, callback and group ID to the inherited executeAction and returns its String result
 * unchanged. The method name itself is not passed on, so two of these calls with equal arguments
 * reach executeAction identically. The caller's tag and params decide what is loaded.
 */
package com.aldelin.basic.lib.action.login;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public class BaseLoadingAction extends AbsBaseAction implements ILoadingAction {

	/**
	 * Null until the first getInstance call creates the shared instance; nothing here resets it.
	 */
	private static BaseLoadingAction mLoadingAction = null;

	/**
	 * The lock is taken on every call, so the null check and creation cannot race between threads.
	 */
	public static BaseLoadingAction getInstance() {
		synchronized (BaseLoadingAction.class) {
			if (mLoadingAction == null) {
				mLoadingAction = new BaseLoadingAction();
			}
		}
		return mLoadingAction;
	}

	@Override
	public String loadCurrentUser(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		// The String comes straight from executeAction with no check. If executeAction returns
		// null, the caller gets null.
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadCurrentUserMemos(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadGpsUploadInterval(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadIssueActions(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadIssueTypes(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadIssueTypesNew(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadPermission(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadPropertyDict(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadTotalHistogram(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

	@Override
	public String loadUserOrganizations(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		return executeAction(tag, params, callback, groupID);
	}

}
