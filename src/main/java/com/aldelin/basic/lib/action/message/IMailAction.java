/*
 * Declares eight mail operations that share one void shape: a tag, request params, a callback and
 * an int group ID. BaseMailAction implements each by forwarding those four arguments unchanged to
 * executeAction.
 */
package com.aldelin.basic.lib.action.message;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public interface IMailAction extends IBaseAction {

	void addMailRecordsInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void deleteMailRecordsInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getMailRecordsDetail(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void getMailRecordsList(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void searchContactRecordsList(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void searchMailRecordsList(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void submintReplyMail(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	void updateMailRecordsInfo(String tag, RequestParams params,
			HttpCallback callback, int groupID);

}
