/*
 * Loads base data with a blocking call rather than a callback. loadAllBaseData runs prepare,
 * builds the "property_dict" params and registers TAG_BASEDATA_UPLOAD only while the call runs. It
 * then reads the returned "code;data" string and hands the data part to the subclass's
 * parseBasedata. getAction narrows the inherited action to ILoadingAction, and getActionByTag maps
 * the tag back to "property_dict", passing any other tag to the parent.
 */
package com.aldelin.basic.lib.presenter.impl.login;

import android.text.TextUtils;

import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.login.ILoadingAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BasePresenter;
import com.aldelin.lib.http.RequestParams;

public abstract class BaseLoadPresenter extends BasePresenter {
	private static final String TAG = "BaseLoadPresenter";
	private IBaseView mLoadView;
	/**
	 * Tag 266 marks the base-data request; getActionByTag turns it back into "property_dict".
	 */
	protected final int TAG_BASEDATA_UPLOAD = 266;

	public BaseLoadPresenter(IBaseView iBaseView) {
		super(iBaseView);

		mLoadView = iBaseView;

	}

	/**
	 * Returns null both when no action is set and when the action is not an ILoadingAction, so
	 * loadAllBaseData needs an ILoadingAction to be in place.
	 */
	@Override
	public ILoadingAction getAction() {
		// 为了避免设置向所有公共加载事件都在父类设置action后，子类在获取的时候都需要再强转。这里重写父类Action
		IBaseAction action = super.getAction();
		if (action == null) {
			return null;
		} else if (action instanceof ILoadingAction) {
			return (ILoadingAction) action;
		} else {
			return null;
		}
	}

	@Override
	protected BaseActionHelper getActionHelper() {
		return super.getActionHelper();
	}

	@Override
	protected int getActionClassifyType() {
		return ACTION_TYPE_LOAD;
	}

	@Override
	protected String getActionByTag(int tag) {
		String curAction = null;

		switch (tag) {
		case TAG_BASEDATA_UPLOAD:
			curAction = "property_dict";
			break;
		default:
			break;
		}

		// Tags not matched here fall back to the parent mapping, which may also return null.
		if (curAction == null) {
			curAction = super.getActionByTag(tag);
		}

		return curAction;
	}

	/**
	 * description:加载所有基础数据
	 * 
	 * @return boolean
	 */
	public boolean loadAllBaseData() {
		boolean isSuccess = false;
		// If prepare returns false, nothing is sent and the method returns false.
		if (this.prepare("property_dict")) {
			RequestParams requestParams = this
					.getParams("property_dict");
			this.saveTag(TAG_BASEDATA_UPLOAD);
			// The callback is null and the response comes back as the return value, so the tag is
			// saved before the call and removed right after it.
			String result = this.getAction().loadPropertyDict(
					"property_dict",
					requestParams, null, TAG_BASEDATA_UPLOAD);
			this.removeTag(TAG_BASEDATA_UPLOAD);
			// A null or empty result leaves isSuccess false.
			if (!TextUtils.isEmpty(result)) {
				// 结果格式为 "错误码;数据"
				String[] arrStr = result.split(";", 2);
				// For "200;{...}", errorCode is "200" and data is "{...}". Only the first ';'
				// separates them, so "200;a;b" yields data "a;b".
				String data = arrStr.length > 1 ? arrStr[1] : null;
				String errorCode = arrStr[0];
				// Only code "200" with a data part reaches parseBasedata; "500;x" fails on the
				// code, and "200" with no ';' fails because data is null.
				if ("200".equals(errorCode) && data != null) {
					isSuccess = parseBasedata("property_dict",
							data);
				}
			}

		}
		return isSuccess;
	}

	/**
	 * description:解析基础数据
	 * 
	 * @return
	 */
	protected abstract boolean parseBasedata(String action, String result);
}
