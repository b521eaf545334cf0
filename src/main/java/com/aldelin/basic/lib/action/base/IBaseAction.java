/*
 * Shared contract for actions: cancel requests by their ids and receive the Api that resolves
 * action names.
 */
package com.aldelin.basic.lib.action.base;

import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.lib.http.RequestType;

import java.util.List;

public interface IBaseAction extends RequestType{
	
	/**
	 * 取消网络请求
	 * @param requestIdList
	 */
	void cancelAction(List<Integer> requestIdList);
	
	/**
	 * 在Action中设置Api实现类
	 * @param mApi
	 */
	public void setApi(IBaseApi mApi);
	
}
