package com.aldelin.basic.lib.action.event;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * 事件模块Action接口类
 * 
 * 
 */
public interface IEventAction extends IBaseAction {

	/**
	 * 获取事件信息
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void getEventDetail(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 根据条件搜索获取信息
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void search(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 获取列表事件
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void getEventList(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 新增事件
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void addEvent(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 修改事件
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void updateEvent(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 删除事件
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void deleteEvent(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 事件派遣前处理
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void getPreHandleData(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 事件待办—— 接收
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void acceptEvent(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 事件待办——督办
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void superviseEvent(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

	/**
	 * 事件待办——办理
	 * 
	 * @param actionName
	 * @param requestParams
	 * @param mHttpCallback
	 * @param requestId
	 */
	void handleEvent(String actionName, RequestParams requestParams,
			HttpCallback mHttpCallback, int requestId);

}
