package com.aldelin.basic.lib.presenter.ipresenter;

/**
 * 详情页Presenter; each call names the request by its action
 */
public interface IBaseDetailPresenter extends IBasePresenter {

	// 获取详情
	void getDetail(String action);

	// 新增
	void add(String action);

	// 修改
	void update(String action);
}
