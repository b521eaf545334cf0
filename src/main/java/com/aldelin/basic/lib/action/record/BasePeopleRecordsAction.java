/*
 * Gives one shared object for people-record requests: getInstance creates it on first use, and
 * each of the eleven IPeopleRecordsAction methods passes its url, params, callback and httpTag
 * unchanged to the inherited executeAction. The methods add no logic of their own, so the url the
 * caller passes alone decides which request is made.
 */
package com.aldelin.basic.lib.action.record;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * 人口携带类
 * 
 * 
 */
public class BasePeopleRecordsAction extends AbsBaseAction implements
		IPeopleRecordsAction {
	/**
	 * Filled on the first getInstance call and reused after that; it is only assigned inside the
	 * class-level lock.
	 */
	private static BasePeopleRecordsAction mPeopleRecordsAction = null;

	/**
	 * This constructor is public, so callers can still build separate instances alongside the one
	 * held in mPeopleRecordsAction.
	 */
	public BasePeopleRecordsAction() {
		super();
	}

	public static BasePeopleRecordsAction getInstance() {
		// Locking on the class object makes the null check and the creation one step, so two
		// threads calling at the same moment cannot each build an instance; every call takes the
		// lock, even after creation.
		synchronized (BasePeopleRecordsAction.class) {
			if (mPeopleRecordsAction == null) {
				mPeopleRecordsAction = new BasePeopleRecordsAction();
			}
		}
		return mPeopleRecordsAction;
	}

	/**
	 * 获取流动人口log
	 */
	@Override
	public void makePeoPleLog(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		// Like every method below, this adds no checks or defaults: a null url or params reaches
		// executeAction exactly as given.
		executeAction(url, params, callback, httpTag);
	}

	/**
	 * 流动人口log
	 */
	@Override
	public void getPeopleRecordsList(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	/**
	 * 获取log详情
	 */
	@Override
	public void getPeopleRecordsDetail(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void getRecordBelongList(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);

	}

	@Override
	public void addPeopleRecordsInfo(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void updatePeopleRecordsInfo(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);

	}

	@Override
	public void deletePeopleRecordsInfo(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);

	}

	@Override
	public void getAttachFileDelete(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);

	}

	@Override
	public void searchPeopleRecordsList(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);

	}

	@Override
	public void addRecordsComment(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);
	}

	@Override
	public void shareLogs(String url, RequestParams params,
			HttpCallback callback, int httpTag) {
		executeAction(url, params, callback, httpTag);

	}

}
