package com.aldelin.basic.lib.action.login;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * Login-related requests, all void. The Javadocs leave the callback's handling open, so the
 * callback is the only response path declared here. groupID is part of every signature.
 */
public interface ILoginAction extends IBaseAction {

	/**
	 * 获取手机验证码
	 * 
	 * @param tag
	 *            　请求标签
	 * 
	 * @param params
	 *            请求参数
	 * 
	 * @param callback
	 *            请求后的处理回调，此处不约定
	 */
	void getSMSCode(String tag, RequestParams params, HttpCallback callback,
			int groupID);

	/**
	 * 登录接口
	 * 
	 * @param tag
	 *            　请求标签
	 * 
	 * @param params
	 *            请求参数
	 * 
	 * @param callback
	 *            请求后的处理回调，此处不约定
	 */
	void login(String tag, RequestParams params, HttpCallback callback,
			int groupID);

	/**
	 * 注销接口
	 * 
	 * @param tag
	 *            　请求标签
	 * 
	 * @param params
	 *            请求参数
	 * 
	 * @param callback
	 *            请求后的处理回调，此处不约定
	 */
	void logout(String tag, RequestParams params, HttpCallback callback,
			int groupID);

	/**
	 * 忘记密码重置密码
	 * 
	 * @param tag
	 *            　请求标签
	 * 
	 * @param params
	 *            请求参数
	 * 
	 * @param callback
	 *            请求后的处理回调，此处不约定
	 */
	void resetPassWord(String tag, RequestParams params, HttpCallback callback,
			int groupID);
}
