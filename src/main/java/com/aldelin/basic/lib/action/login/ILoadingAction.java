package com.aldelin.basic.lib.action.login;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * Loads user and reference data. Each method returns a String, unlike the void house, login, mail
 * and population actions. The Javadocs describe only tag and callback, yet every method also
 * requires params and groupID. BaseLoadingAction passes both to executeAction.
 */
public interface ILoadingAction extends IBaseAction {

	/**
	 * 加载当前用户信息</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadCurrentUser(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 加载当前用户待办事项</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadCurrentUserMemos(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 定位上传频率</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadGpsUploadInterval(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 加载省以上下发矛盾类型</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadIssueActions(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 加载补充矛盾类型</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadIssueTypes(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 加载矛盾类型</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadIssueTypesNew(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 加载权限信息</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadPermission(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 加载所有属性</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadPropertyDict(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 加载矛盾分布总况</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadTotalHistogram(String tag, RequestParams params,
			HttpCallback callback, int groupID);

	/**
	 * 加载父节点的所有子节点数据</br>
	 * 
	 * @param tag
	 *            请求标签</br>
	 * @param callback
	 *            响应回调</br>
	 */
	String loadUserOrganizations(String tag, RequestParams params,
			HttpCallback callback, int groupID);

}
