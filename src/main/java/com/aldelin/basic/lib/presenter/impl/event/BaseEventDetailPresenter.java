/*
 * Base presenter for an event detail screen. Each request method checks prepare, builds params
 * with getParams, shows a progress dialog and sends the call through the event action with itself
 * as callback and a numeric tag, then calls saveTag with that tag. When a reply arrives, the same
 * tag comes back as pTag. getActionByTag turns it into an action name, and that name decides how
 * the body is parsed and what setDataToView receives. Tags that this class does not map are handed
 * to the superclass mapping.
 */
package com.aldelin.basic.lib.presenter.impl.event;

import android.text.TextUtils;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.event.IEventAction;
import com.aldelin.basic.lib.constant.EventActionType;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseDetailPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

/**
 * 事件详细信息
 */
public abstract class BaseEventDetailPresenter extends BaseDetailPresenter
		implements EventActionType {

	private static final String TAG = "BaseEventDetailPresenter";

	/**
	 * 获取详细信息
	 */
	protected final int TAG_GET_DETAIL = 0x291;
	/**
	 * 更新
	 */
	protected final int TAG_UPDATE = 0x292;
	/**
	 * 添加
	 */
	protected final int TAG_ADD = 0x293;
	/**
	 * 处理
	 */
	protected final int TAG_HANDLE_EVENT = 0x294;
	/**
	 * 获取事件已处理信息
	 */
	protected final int TAG_GET_PRE_HANDLE_DATA = 0x295;
	/**
	 * 接收事件
	 */
	protected final int TAG_ACCEPT_EVENT = 0x296;

	public BaseEventDetailPresenter(IBaseView iView) {
		super(iView);
	}

	/**
	 * Follows the common request pattern; the reply carries TAG_ACCEPT_EVENT, which getActionByTag
	 * maps back to "event_accept".
	 */
	public void acceptEvent(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().acceptEvent(action, params, this, TAG_ACCEPT_EVENT);
			saveTag(TAG_ACCEPT_EVENT);
		}
	}

	@Override
	public void add(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().addEvent(action, params, this, TAG_ADD);
			saveTag(TAG_ADD);
		}
	}

	@Override
	public IEventAction getAction() {
		// Yields null both when the base holds no action and when that action is not an
		// IEventAction, so every event-specific call below relies on the base holding an event
		// action.
		IBaseAction action = super.getAction();
		return null == action ? null : action instanceof IEventAction ? (IEventAction) action
				: null;
	}

	@Override
	protected String getActionByTag(int tag) {
		// A tag with no case here leaves action null and is resolved by the superclass mapping
		// below. For example, 0x294 gives "event_handle" without reaching super, while a tag
		// outside 0x291 to 0x296 goes to super.
		String action = null;
		switch (tag) {
		case TAG_GET_DETAIL:
			action = "event_get_detail";
			break;
		case TAG_UPDATE:
			action = "event_edit";
			break;
		case TAG_ADD:
			action = "event_add";
			break;
		case TAG_HANDLE_EVENT:
			action = "event_handle";
			break;
		case TAG_GET_PRE_HANDLE_DATA:
			action = "event_get_pre_handle_data";
			break;
		case TAG_ACCEPT_EVENT:
			action = "event_accept";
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
		return ACTION_TYPE_EVENT;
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
			getAction().getEventDetail(action, params, this, TAG_GET_DETAIL);
			saveTag(TAG_GET_DETAIL);
		}
	}

	/**
	 * Fetches data for an event that has already been handled; the reply tagged
	 * TAG_GET_PRE_HANDLE_DATA maps to "event_get_pre_handle_data".
	 */
	public void getPreHandleData(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().getPreHandleData(action, params, this,
					TAG_GET_PRE_HANDLE_DATA);
			saveTag(TAG_GET_PRE_HANDLE_DATA);
		}
	}

	/**
	 * Sends the handling request with TAG_HANDLE_EVENT, which the reply maps back to
	 * "event_handle".
	 */
	public void handleEvent(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().handleEvent(action, params, this, TAG_HANDLE_EVENT);
			saveTag(TAG_HANDLE_EVENT);
		}
	}

	@Override
	public void onError(String action, Object pTag) {
		// The base handling runs first. Of the tags here, only a failed detail fetch adds a toast,
		// and every other failed request gets nothing extra from this class.
		super.onError(action, pTag);

		// Unboxes pTag, so the tag must be the Integer that was passed with the request.
		switch ((Integer) pTag) {
		case TAG_GET_DETAIL:
			showToast(R.string.get_data_error);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(Object result, String json, Object pTag) {
		super.onSuccess(result, json, pTag);

		// A response reaches the view only if the body is non-empty and the tag maps to an action
		// name. A null parsed object leaves the view unchanged. Exceptions, including a failed tag
		// cast, are logged and reported to the view with an error toast.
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
				showToast(R.string.get_data_error);
			}
		}

	}

	@Override
	public void onSuccess(String json, Object pTag) {
		// This overload has no pre-parsed result: parseResultData builds the object from the raw
		// json for the mapped action name. The empty-body, null-action and exception handling
		// match the other overload, including the error toast.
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
				showToast(R.string.get_data_error);
			}
		}

	}

	@Override
	protected boolean prepare(String action) {
		return super.prepare(action);
	}

	/**
	 * Left empty, so a refresh request on this presenter sends nothing and saves no tag.
	 */
	@Override
	public void refresh(String action) {

	}

	@Override
	public void update(String action) {
		// Sends the edit with TAG_UPDATE, which the reply maps back to "event_edit".
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().updateEvent(action, params, this, TAG_UPDATE);
			saveTag(TAG_UPDATE);
		}
	}
}
