package com.aldelin.basic.lib.presenter.ipresenter;

/**
 * Presenter contract. The owning screen forwards its lifecycle through these calls.
 */
public interface IBasePresenter {

	void onResume();

	void onPause();

	void onStop();

	// 页面销毁时取消未完成的请求
	void onDestroy();

	// 重新请求action对应的数据
	void refresh(String action);
}
