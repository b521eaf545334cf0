package com.aldelin.basic.lib.iview;

import android.content.Context;
import android.os.Message;

import com.aldelin.basic.lib.presenter.ipresenter.IBasePresenter;

/**
 * Minimal view contract; BasePresenter checks network state through getAppContext.
 */
public interface IView {
	
	// 处理Handler Message
	void handleMessage(Message msg);
	
	// 调用Application's Context
	Context getAppContext();
	
	// 调用Activity's Context
	Context getActivityContext();
	
	// 获取Presenter对象 Fragment可以无关联 
	IBasePresenter getCurrentPresenter();
}
