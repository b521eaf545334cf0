/*
 * Base presenter for a house detail screen. It fetches detail and door-number info, submits both
 * add and edit through one commit path, and validates a house code. Each call goes through the
 * house action with itself as callback and a tag that is saved afterwards. Replies map their tag
 * back to an action name, which selects how the body is parsed and what setDataToView receives.
 * Failed detail fetches and failed code checks show a toast, while parse exceptions are only
 * logged.
 */
package com.aldelin.basic.lib.presenter.impl.house;

import android.text.TextUtils;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.house.IHouseAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseDetailPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

public abstract class BaseHouseDetailPresenter extends BaseDetailPresenter {

	private static final String TAG = "BaseHouseDetailPresenter";

	/**
	 * 获取详细信息
	 */
	protected final int TAG_GET_DETAIL = 0x1C9;
	/**
	 * 更新
	 */
	protected final int TAG_UPDATE = 0x1CA;
	/**
	 * 添加
	 */
	protected final int TAG_ADD = 0x1CB;
	/**
	 * 获取门号信息
	 */
	protected final int TAG_GET_HOUSE_NUMBER_INFO = 0x1CC;
	/** 验证房屋编号 */
	protected final int TAG_VALIDATE_HOUSE_CODE = 0x1CD;

	public BaseHouseDetailPresenter(IBaseView iView) {
		super(iView);
	}

	@Override
	public void add(String action) {
		// Add and update send the same commitHouseInfo call and differ only in their tag, so the
		// reply maps to "house_add" here and to "house_edit" from update.
		commitHouseInfo(TAG_ADD, action);
	}

	/**
	 * The tag comes from the caller. If neither this mapping nor the superclass mapping knows that
	 * tag, the reply's action name is null and its body never reaches the view.
	 */
	protected void commitHouseInfo(int tag, String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().commitHouseInfo(action, params, this, tag);
			saveTag(tag);
		}
	}

	@Override
	public IHouseAction getAction() {
		IBaseAction action = super.getAction();
		return null == action ? null : action instanceof IHouseAction ? (IHouseAction) action
				: null;
	}

	@Override
	protected String getActionByTag(int tag) {
		// Unmapped tags fall through to the superclass mapping; for example, 0x1CC resolves here
		// to "action_house_get_number_info".
		String action = null;
		switch (tag) {
		case TAG_GET_DETAIL:
			action = "house_get_detail";
			break;
		case TAG_UPDATE:
			action = "house_edit";
			break;
		case TAG_ADD:
			action = "house_add";
			break;
		case TAG_GET_HOUSE_NUMBER_INFO:
			action = "action_house_get_number_info";
			break;
		case TAG_VALIDATE_HOUSE_CODE:
			action = "action_validete_house_code";
			break;
		default:
			break;
		}

		if (null == action) {
			action = super.getActionByTag(tag);
		}

		return action;
	}

	@Override
	protected int getActionClassifyType() {
		return ACTION_TYPE_HOUSE;
	}

	@Override
	protected BaseActionHelper getActionHelper() {
		return super.getActionHelper();
	}

	@Override
	public void getDetail(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().getHouseDetail(action, params, this, TAG_GET_DETAIL);
			saveTag(TAG_GET_DETAIL);
		}
	}

	public void getHouseNumberInfo(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().getHouseNumberInfo(action, params, this,
					TAG_GET_HOUSE_NUMBER_INFO);
			saveTag(TAG_GET_HOUSE_NUMBER_INFO);
		}
	}

	@Override
	public void onError(String action, Object pTag) {
		super.onError(action, pTag);

		// After the base handling, only failures of the detail fetch and the code validation add a
		// toast.
		switch ((Integer) pTag) {
		case TAG_GET_DETAIL:
		case TAG_VALIDATE_HOUSE_CODE:
			showToast(R.string.get_data_error);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(Object result, String json, Object pTag) {
		super.onSuccess(result, json, pTag);

		// Non-error replies with a body and a mapped action are parsed by onGetObject and passed
		// to the view when the result is non-null; exceptions are logged without a toast.
		if (!hasErrorMsg(json)) {
			// 获取成功;
			try {
				String action = getActionByTag((Integer) pTag);
				if (!TextUtils.isEmpty(json) && null != action) {
					Object object = onGetObject(action, result, json);
					if (null != object) {
						setDataToView(object, action);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				TQLog.e(TAG, "onSuccess = " + e.toString());
			}
		}

	}

	@Override
	public void onSuccess(String json, Object pTag) {
		super.onSuccess(json, pTag);

		if (!hasErrorMsg(json)) {

			try {
				String action = getActionByTag((Integer) pTag);
				if (!TextUtils.isEmpty(json) && null != action) {
					Object object = parseResultData(action, json);
					if (null != object) {
						setDataToView(object, action);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TQLog.e(TAG, "onSuccess = " + e.toString());
			}
		}

	}

	@Override
	public void refresh(String action) {
		// Delegates to the base refresh unchanged.
		super.refresh(action);
	}

	@Override
	public void update(String action) {
		commitHouseInfo(TAG_UPDATE, action);
	}

	/**
	 * 验证房屋编号
	 * 
	 * @param action
	 */
	protected void validateHouseCode(String action) {
		// Sent without a progress dialog; the reply maps TAG_VALIDATE_HOUSE_CODE to
		// "action_validete_house_code".
		if (prepare(action)) {
			RequestParams params = getParams(action);
			getAction().validateHouseCode(action, params, this,
					TAG_VALIDATE_HOUSE_CODE);
			saveTag(TAG_VALIDATE_HOUSE_CODE);
		}
	}

}
