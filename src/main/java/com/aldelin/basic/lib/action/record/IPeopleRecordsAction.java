package com.aldelin.basic.lib.action.record;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * Requests for people log records. Every method takes the target url, the request params, the
 * callback and an int httpTag, and returns nothing, so any result must come through the callback.
 */
public interface IPeopleRecordsAction extends IBaseAction {


	/**
	 * 首次打开流动人口log
	 * @param url
	 * @param params
	 * @param callback
	 * @param httpTag
	 */
	void makePeoPleLog(String url, RequestParams params, HttpCallback callback,
			int httpTag);

	void getPeopleRecordsList(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	/**
	 * 获取log详情
	 * @param url
	 * @param params
	 * @param callback
	 * @param httpTag
	 */
	void getPeopleRecordsDetail(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	
	/**
	 * 获取log归属列表
	 * @param url
	 * @param params
	 * @param callback
	 * @param httpTag
	 */
	void getRecordBelongList(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	/**
	 * 添加log
	 * @param url
	 * @param params
	 * @param callback
	 * @param httpTag
	 */
	void addPeopleRecordsInfo(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	/**
	 * 修改
	 * @param url
	 * @param params
	 * @param callback
	 * @param httpTag
	 */
	void updatePeopleRecordsInfo(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	/**
	 * Delete, attachment delete, search, comment and share follow the same four-argument shape
	 * with no extra parameters.
	 */
	void deletePeopleRecordsInfo(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	void getAttachFileDelete(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	void searchPeopleRecordsList(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	void addRecordsComment(String url, RequestParams params,
			HttpCallback callback, int httpTag);

	void shareLogs(String url, RequestParams params, HttpCallback callback,
			int httpTag);


}
