package com.aldelin.basic.lib.presenter.ipresenter;

/**
 * 登录Presenter
 */
public interface ILoginPresenter extends IBasePresenter {

	// 登录
	void login();

	// 重置密码
	void resetPassword();

	// 退出登录
	void logOut();
}
