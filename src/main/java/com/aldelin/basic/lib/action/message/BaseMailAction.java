/*
 * Gives callers one shared object for mail requests. Each of its eight methods passes tag, params,
 * callback and group ID untouched to the inherited executeAction and drops its return value. The
 * method name never reaches executeAction, so the arguments alone decide the request. getInstance
 * creates the one instance on first use while holding the class lock.
 */
package com.aldelin.basic.lib.action.message;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public class BaseMailAction extends AbsBaseAction implements IMailAction {
	/**
	 * Filled lazily by getInstance and null before its first call.
	 */
	private static BaseMailAction mbaseMailAction = null;

	public static BaseMailAction getInstance() {
		synchronized (BaseMailAction.class) {
			if (mbaseMailAction == null) {
				mbaseMailAction = new BaseMailAction();
			}
		}
		return mbaseMailAction;
	}

	@Override
	public void addMailRecordsInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void deleteMailRecordsInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getMailRecordsDetail(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void getMailRecordsList(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void searchContactRecordsList(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void searchMailRecordsList(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	/**
	 * This forwards like its siblings. The name submintReplyMail must match IMailAction, so
	 * renaming it means changing the interface and every caller together.
	 */
	@Override
	public void submintReplyMail(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

	@Override
	public void updateMailRecordsInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID) {
		executeAction(tag, params, callback, groupID);
	}

}
