/*
 * Contract a screen implements so a presenter can drive it. The presenter asks it for the API
 * behind an action, lets it check its input, and pulls request data and extra data from it. It
 * pushes results, progress, dialogs, toasts and no-network notices back to the screen, each keyed
 * by the action string.
 */
package com.aldelin.basic.lib.iview;

import android.view.View;

import com.aldelin.basic.lib.api.IBaseApi;

/**
 * BasePresenter passes these methods the action string it resolves from a request's tag, so one
 * view can tell several concurrent requests apart.
 */
public interface IBaseView extends IView {

	// 选择显示潜布局ID
	public abstract int getContentViewResId();

	// 获取当前显示布局
	public abstract View getContentView();
	
	// 初始化控件(findViewById)
	public abstract void initView();
	
	// 初始化控件事件（如ListView监听点击事件等）
	public abstract void initListener();
	
	// 初始化数据
	public abstract void initData();
	
	// 获取当前不同操作对应的后台接口（如登录操作）
	public abstract IBaseApi getApi(String action);
	
	// 显示Toast（根据资源id异常提示）
	public abstract void showToast(int resourceId);
	
	// 显示Toast（根据异常信息提示）
	public abstract void showToast(String text);
	
	// 显示提示框（点击触发预加载事件等）
	public abstract void showProgressDialog(String action);
	
	// 隐藏ProgressDialog
	public abstract void hideProgressDialog(String action);
	
	// 显示没有网络提示
	public abstract void showNoNet();
	
	// 页面接收到数据后将数据显示到页面
	public abstract void setDataToView(Object resultObj,String action);
	
	// 刷新界面数据
	public abstract void refresh();

	// 获取页面数据进行接口请求
	public abstract Object getDataFromView(String action);

	// 获取页面自带的其他数据
	public abstract Object getExtraData(String action);

	// 检查页面数据的完整性
	public abstract boolean checkDataOfView(String action);
	
	// 更新下载进度
	public abstract void updateProgress(int progress,String action);
	
	// 更新下载进度
	public abstract void updateProgress(int progress,long  bytewriten, long  totalsize, long  speed,String action);
}
