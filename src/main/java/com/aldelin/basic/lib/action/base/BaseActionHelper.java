/*
 * Turns an action name into a real HTTP call: IBaseApi supplies the URL and a request-type string,
 * a BaseHttpRequest is built from them, and the HttpClient singleton method named by that type
 * sends it. executeAction covers async, sync and file transfers, returning a string only for the
 * sync types. executeActionSyncObj returns a converted object for sync types. findAction maps an
 * integer action id to the matching singleton action.
 */
package com.aldelin.basic.lib.action.base;

import com.aldelin.basic.lib.action.event.BaseEventAction;
import com.aldelin.basic.lib.action.house.BaseHouseAction;
import com.aldelin.basic.lib.action.login.BaseLoadingAction;
import com.aldelin.basic.lib.action.login.BaseLoginAction;
import com.aldelin.basic.lib.action.message.BaseMailAction;
import com.aldelin.basic.lib.action.population.BasePopulationAction;
import com.aldelin.basic.lib.action.record.BasePeopleRecordsAction;
import com.aldelin.basic.lib.action.update.BaseCheckDataUpdateAction;
import com.aldelin.basic.lib.action.update.BaseUpdateAction;
import com.aldelin.basic.lib.action.upload.BaseUploadAction;
import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.basic.lib.constant.ActionConstant;
import com.aldelin.lib.http.BaseHttpRequest;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.HttpClient;
import com.aldelin.lib.http.HttpConvertObjType;
import com.aldelin.lib.http.HttpHeader;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.http.RequestType;

public abstract class BaseActionHelper implements ActionConstant,
		RequestType {

	/**
	 * 通过action判断api，从而选择请求方式
	 * 
	 * @param mApi
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 * @return 返回网络请求为getSync和postSync时所返回的字符串，其他请求方式直接返回null
	 */
	public static String executeAction(IBaseApi mApi, String actionName,
			RequestParams requestParams, HttpCallback mHttpCallback,
			int requestId) {
		// Same as the full overload with no header, a non-JSON body and no conversion type.
		return executeAction(mApi, actionName, requestParams, mHttpCallback,
				requestId, null, false,null);
	}

	/**
	 * 通过action判断api，从而选择请求方式
	 * 
	 * @param mApi
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 * @param mHttpHeader
	 *            设置自定义header
	 * @param isJsonBody
	 *            是否为json body通信
	 * @return 返回网络请求为getSync和postSync时所返回的字符串，其他请求方式直接返回null
	 */
	public static String executeAction(IBaseApi mApi, String actionName,
			RequestParams requestParams, HttpCallback mHttpCallback,
			int requestId, HttpHeader mHttpHeader, boolean isJsonBody) {
		// Same as the full overload with no conversion type.
		return executeAction(mApi, actionName, requestParams, mHttpCallback,
				requestId, mHttpHeader, isJsonBody,null);
	}
	
	public static String executeAction(IBaseApi mApi, String actionName,
			RequestParams requestParams, HttpCallback mHttpCallback,
			int requestId, HttpHeader mHttpHeader, boolean isJsonBody,
			HttpConvertObjType type) {
		// Checked before anything is built, so a missing Api fails fast rather than sending a
		// request with no URL.
		if (mApi == null) {
			throw new IllegalArgumentException("请先调用setApi()设置Api实现类!");
		}
		String result = null;
		// 通过actionName判断用哪个api
		String api = mApi.getApiByName(actionName);
		// An absent params object becomes an empty one, so BaseHttpRequest always receives
		// parameters.
		if (requestParams == null) {
			requestParams = new RequestParams();
		}
		BaseHttpRequest baseHttpRequest = new BaseHttpRequest(api,
				requestParams, mHttpCallback, requestId);
		baseHttpRequest.setHttpHeader(mHttpHeader);
		baseHttpRequest.setIsJsonBody(isJsonBody);
		// 判断用哪种请求方式
		String requestType = mApi.getRequestTypeByAction(actionName);
		// Sync calls return raw strings and downloads write files, so a conversion type registered
		// for them is ignored. For example, with type "postSync" the result is the response string
		// whatever type was passed in.
		if (requestType.equals("getSync") || requestType.equals("postSync")
				|| requestType.equals("downloadFile")) {
			// 同步请求和文件下载不需要设置ObjType
		} else {
			// 不同的请求类型设置convert type
			baseHttpRequest.setConvertObjType(type);
		}
		// Any type string not listed here, such as "put", falls through to default and is sent as
		// a GET.
		switch (requestType) {
		case "get":
			HttpClient.getInstance().get(baseHttpRequest);
			break;
		case "post":
			HttpClient.getInstance().post(baseHttpRequest);
			break;
		case "getSync":
			// Only the two sync branches assign result; every other branch returns null at once
			// and reports through the callback.
			result = HttpClient.getInstance().getSync(baseHttpRequest);
			break;
		case "postSync":
			result = HttpClient.getInstance().postSync(baseHttpRequest);
			break;
		case "uploadFile":
			HttpClient.getInstance().uploadFile(baseHttpRequest);
			break;
		case "uploadFileWithParams":
			HttpClient.getInstance().uploadFileWithParams(baseHttpRequest);
			break;
		case "uploadMultiFile":
			HttpClient.getInstance().uploadMultiFile(baseHttpRequest);
			break;
		case "uploadMultiFileSameKey":
			HttpClient.getInstance().uploadMultiFileSameKey(baseHttpRequest);
			break;
		case "uploadMultiFileWithParams":
			HttpClient.getInstance().uploadMultiFileWithParams(baseHttpRequest);
			break;
		case "uploadMultiFileSameKeyWithParams":
			HttpClient.getInstance().uploadMultiFileSameKeyWithParams(baseHttpRequest);
			break;
		case "downloadFile":
			HttpClient.getInstance().downloadFile(baseHttpRequest);
			break;
		default:
			HttpClient.getInstance().get(baseHttpRequest);
			break;
		}
		return result;
	}

	/**
	 * 阻塞式网络请求获取对象
	 * 
	 * @param mApi
	 * @param actionName
	 * @param requestParams
	 * @param requestId
	 * @param mHttpHeader
	 * @return
	 */
	public static Object executeActionSyncObj(IBaseApi mApi,
			String actionName, RequestParams requestParams, int requestId,
			HttpHeader mHttpHeader,HttpConvertObjType type) {
		Object result = null;
		if (mApi == null) {
			throw new IllegalArgumentException("请先调用setApi()设置Api实现类!");
		}
		// 通过actionName判断用哪个api
		String api = mApi.getApiByName(actionName);
		if (requestParams == null) {
			requestParams = new RequestParams();
		}
		// The callback is null because the response comes back as the return value.
		BaseHttpRequest baseHttpRequest = new BaseHttpRequest(api,
				requestParams, null, requestId);
		baseHttpRequest.setHttpHeader(mHttpHeader);
		// Unlike executeAction, the conversion type is always applied here, since the object is
		// the result.
		baseHttpRequest.setConvertObjType(type);
		// 判断用哪种请求方式
		String requestType = mApi.getRequestTypeByAction(actionName);
		// Only getSync and postSync send anything; any other request type sends no request and
		// returns null.
		switch (requestType) {
		case "getSync":
			result = HttpClient.getInstance()
					.getSyncObject(baseHttpRequest);
			break;
		case "postSync":
			result = HttpClient.getInstance().postSyncObject(
					baseHttpRequest);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 查找Action实例
	 * 
	 * @param actionId
	 * @return
	 */
	public IBaseAction findAction(int actionId) {
		// An id that matches no case returns null, so callers must check before use.
		IBaseAction mAction = null;
		switch (actionId) {
		case ACTION_TYPE_LOGIN:
			// Each case hands back the process-wide singleton of that action, not a new object.
			mAction = BaseLoginAction.getInstance();
			break;
		case ACTION_TYPE_LOAD:
			mAction = BaseLoadingAction.getInstance();
			break;
		case ACTION_TYPE_POPULATION:
			mAction = BasePopulationAction.getInstance();
			break;
		case ACTION_TYPE_HOUSE:
			mAction = BaseHouseAction.getInstance();
			break;
		case ACTION_TYPE_PEOPLE_RECORDS:
			mAction = BasePeopleRecordsAction.getInstance();
			break;
		case ACTION_TYPE_EVENT:
			mAction = BaseEventAction.getInstance();
			break;
		case ACTION_TYPE_MESSAGE:
			mAction = BaseMailAction.getInstance();
			break;
		case ACTION_TYPE_CHECK_UPDATE:
			mAction = BaseUpdateAction.getInstance();
			break;
		case ACTION_TYPE_UPLOAD:
			mAction = BaseUploadAction.getInstance();
			break;
		case ACTION_TYPE_CHECK_DATAUPDATE:
			mAction = BaseCheckDataUpdateAction.getInstance();
			break;
		}
		return mAction;
	}
}
