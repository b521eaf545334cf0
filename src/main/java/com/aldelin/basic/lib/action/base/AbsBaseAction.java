/*
 * Holds the shared state every request-issuing action needs: the IBaseApi that resolves action
 * names, and a per-request conversion type keyed by requestId. Subclasses call the executeAction
 * overloads, which look up the conversion type registered for that requestId and pass everything
 * to BaseActionHelper. setApi must run before any execute call, and setConvertObjType must run
 * before the request whose id it names.
 */
package com.aldelin.basic.lib.action.base;

import android.util.SparseArray;

import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.HttpClient;
import com.aldelin.lib.http.HttpConvertObjType;
import com.aldelin.lib.http.HttpHeader;
import com.aldelin.lib.http.RequestParams;

import java.util.List;

public abstract class AbsBaseAction implements IBaseAction {
	private IBaseApi mApi;
	/**
	 * Keyed by requestId; an id never registered reads back as null, which is then passed on as
	 * "no conversion type".
	 */
	private SparseArray<HttpConvertObjType> mConvertObjTypeMap;
	
	public AbsBaseAction(){
		mConvertObjTypeMap = new SparseArray<HttpConvertObjType>();
	}

	/**
	 * 取消请求
	 * 
	 * @param requestIdList
	 *            要取消的请求requestId集合
	 */
	public void cancelAction(List<Integer> requestIdList) {
		HttpClient.getInstance().cancelRequest(requestIdList);
	}

	/**
	 * 默认非json body通信
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param httpCallBack
	 * @param requestId
	 * @return
	 */
	protected String executeAction(String actionName,
			RequestParams requestParams, HttpCallback httpCallBack,
			int requestId) {
		// Header is null and the body is not JSON for this overload; only the conversion type
		// varies per requestId.
		HttpConvertObjType type = mConvertObjTypeMap.get(requestId);
		return BaseActionHelper.executeAction(mApi, actionName, requestParams,
				httpCallBack, requestId, null, false,type);
	}

	/**
	 * 设置具体请求方式
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param httpCallBack
	 * @param requestId
	 * @param mHttpHeader
	 * @param isJsonBody
	 * @return
	 */
	protected String executeAction(String actionName,
			RequestParams requestParams, HttpCallback httpCallBack,
			int requestId, HttpHeader mHttpHeader, boolean isJsonBody) {
		HttpConvertObjType type = mConvertObjTypeMap.get(requestId);
		return BaseActionHelper.executeAction(mApi, actionName, requestParams,
				httpCallBack, requestId, mHttpHeader, isJsonBody,type);
	}

	/**
	 * 阻塞式网络请求获取对象
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param requestId
	 * @param mHttpHeader
	 * @return
	 */
	protected Object executeActionSyncObj(String actionName,
			RequestParams requestParams, int requestId, HttpHeader mHttpHeader) {
		HttpConvertObjType type = mConvertObjTypeMap.get(requestId);
		// No callback is involved; the caller blocks and gets the converted object, or null for
		// non-sync request types.
		return BaseActionHelper.executeActionSyncObj(mApi, actionName,
				requestParams, requestId, mHttpHeader,type);
	}

	/** 
	 * @param mApi
	 * 			设置Api
	 */
	public void setApi(IBaseApi mApi) {
		// Without this, every execute call throws IllegalArgumentException from BaseActionHelper.
		this.mApi = mApi;
	}
	
	public void setConvertObjType(int requestId, HttpConvertObjType type){
		// Registering the same requestId again replaces the earlier type.
		mConvertObjTypeMap.put(requestId, type);
	}

}
