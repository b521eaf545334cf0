/*
 * Sends login and password-reset requests and turns their responses into view updates. Each entry
 * point runs prepare, builds params for its action name, shows a progress dialog, and starts the
 * call on the ILoginAction with this presenter as callback. It then saves the tag. Responses
 * return through onSuccess or onError, where getActionByTag turns the integer tag back into an
 * action name. Subclasses supply hasErrorMsg and parseResultData, and may override onGetObject, to
 * turn a response into the object passed to setDataToView.
 */
package com.aldelin.basic.lib.presenter.impl.login;

import android.text.TextUtils;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.login.ILoginAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BasePresenter;
import com.aldelin.basic.lib.presenter.ipresenter.ILoginPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

public abstract class BaseLoginPresenter extends BasePresenter implements
		ILoginPresenter {
	private static final String TAG = "BaseLoginPresenter";
	/**
	 * Tags 257 to 259 come back unchanged in the callbacks and are matched in getActionByTag and
	 * onError.
	 */
	protected final int TAG_LOG_IN = 257;
	protected final int TAG_RESET_PWD = 258;
	protected final int TAG_LOG_OUT = 259;

	public BaseLoginPresenter(IBaseView iBaseView) {
		super(iBaseView);

	}

	@Override
	public void login() {
		if (this.prepare("log_in")) {
			RequestParams requestParams = this.getParams("log_in");
			this.showProgressDialog("log_in");
			this.getAction().login("log_in",
					requestParams, this, TAG_LOG_IN);
			this.saveTag(TAG_LOG_IN);
		}

	}

	@Override
	public void resetPassword() {
		if (this.prepare("reset_pwd")) {
			RequestParams requestParams = this
					.getParams("reset_pwd");
			this.showProgressDialog("reset_pwd");
			this.getAction().resetPassWord("reset_pwd",
					requestParams, this, TAG_RESET_PWD);
			this.saveTag(TAG_RESET_PWD);
		}

	}

	/**
	 * logOut has an empty body here, although getActionByTag still maps TAG_LOG_OUT to "log_out".
	 */
	@Override
	public void logOut() {
	}

	@Override
	public ILoginAction getAction() {
		// 为了避免设置向所有公共加载事件都在父类设置action后，子类在获取的时候都需要再强转。这里重写父类Action
		IBaseAction action = super.getAction();
		if (action == null) {
			return null;
		} else if (action instanceof ILoginAction) {
			return (ILoginAction) action;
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
		return ACTION_TYPE_LOGIN;
	}

	/**
	 * Names returned here are the ones given to parseResultData, onGetObject and setDataToView
	 * when a response arrives.
	 */
	@Override
	protected String getActionByTag(int tag) {
		String curAction = null;

		switch (tag) {
		case TAG_LOG_IN:
			curAction = "log_in";
			break;
		case TAG_LOG_OUT:
			curAction = "log_out";
			break;
		case TAG_RESET_PWD:
			curAction = "reset_pwd";
			break;

		default:
			break;
		}

		if (curAction == null) {
			curAction = super.getActionByTag(tag);
		}

		return curAction;
	}

	@Override
	public void onSuccess(String jsonStr, Object tag) {
		// The superclass handling runs first. A response that hasErrorMsg flags then stops here
		// without touching the view.
		super.onSuccess(jsonStr, tag);
		if (this.hasErrorMsg(jsonStr)) {
			return;
		}
		try {
			// The cast sits inside the try, so a null or non-Integer tag is logged instead of
			// thrown.
			String action = this.getActionByTag((Integer) tag);
			if (!TextUtils.isEmpty(jsonStr) && action != null) {
				// If parseResultData returns null, the view is not updated.
				Object data = this.parseResultData(action, jsonStr);
				if (data != null) {
					this.setDataToView(data, action);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TQLog.e(TAG, "onSuccess = " + e.toString());
		}
	}

	/**
	 * description:请求成功
	 * 
	 * @param data
	 *            ：解析jsonstr产生的对象
	 * @param result
	 *            ：服务器返回的json数据
	 * @param tag
	 *            :BaseAction里面的操作标记
	 */
	@Override
	public void onSuccess(Object data, String result, Object tag) {
		super.onSuccess(data, result, tag);
		if (this.hasErrorMsg(result)) {
			return;
		}

		try {
			String action = this.getActionByTag((Integer) tag);
			if (!TextUtils.isEmpty(result) && action != null) {
				// The object the action has already parsed goes through onGetObject, which by
				// default returns it unchanged.
				data = this.onGetObject(action, data, result);
				if (data != null) {
					this.setDataToView(data, action);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			TQLog.e(TAG, "onSuccess = " + e.toString());
		}
	}

	/**
	 * Hook for the three-argument onSuccess; returning null skips setDataToView.
	 */
	protected Object onGetObject(String actionName, Object data, String result) {
		// 模板方法
		return data;
	}

	protected abstract boolean hasErrorMsg(String result);

	protected abstract Object parseResultData(String action, String result);

	@Override
	public void onError(String error, Object tag) {
		super.onError(error, tag);
		// This cast is outside any try, so a null or non-Integer tag throws here. Only login and
		// reset failures show a toast.
		switch ((Integer) tag) {
		case TAG_LOG_IN:
			// 登录
			this.showToast(R.string.login_fail);
			break;
		case TAG_RESET_PWD:
			this.showToast(R.string.reset_pwd_fail);
			break;
		default:
			break;
		}
	}
}
