package com.aldelin.basic.lib.presenter.ipresenter;

/**
 * 列表页Presenter; each call names the request by its action
 */
public interface IBaseListPresenter extends IBasePresenter {

	// 获取第一页
	void getList(String action);

	// 加载下一页
	void getMore(String action);

	// 搜索
	void search(String action);

	// 删除
	void delete(String action);
}
