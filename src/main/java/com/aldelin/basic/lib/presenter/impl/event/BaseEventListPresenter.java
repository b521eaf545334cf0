/*
 * Base presenter for an event list, covering list fetches, paging, refresh, search, delete and
 * supervise. Each request goes through prepare, getParams and the event action, passing itself as
 * callback with a numeric tag that is then saved. Replies return with that tag, which
 * getActionByTag maps back to an action name. Successful non-error replies are parsed and handed
 * to setDataToView under that name, while failures send null data to the view for the same name.
 * Parse exceptions are logged only, with no toast.
 */
package com.aldelin.basic.lib.presenter.impl.event;

import android.text.TextUtils;

import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.event.IEventAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseListPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

public abstract class BaseEventListPresenter extends BaseListPresenter {

	private static final String TAG = "BaseEventListPresenter";

	/**
	 * 获取数据
	 */
	protected final int TAG_GET_LIST = 0x101;
	/**
	 * 更多数据
	 */
	protected final int TAG_GET_MORE = 0x102;
	/**
	 * 刷新数据
	 */
	protected final int TAG_REFRESH_LIST = 0x103;
	/**
	 * 查询数据
	 */
	protected final int TAG_SEARCH_LIST = 0x104;
	/**
	 * 删除数据
	 */
	protected final int TAG_DELETE = 0x105;
	/**
	 * 督察事件
	 */
	protected final int TAG_SUPERVISE = 0x106;
	/**
	 * 事件回访
	 */
	protected final int TAG_RETURN_VISIT = 0x107;
	/**
	 * 采集档案查询
	 */
	protected final int TAG_SEARCH_ARCHIVE = 0x108;

	public BaseEventListPresenter(IBaseView iView) {
		super(iView);
	}

	@Override
	public void delete(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			// The reply is tagged TAG_DELETE and maps to "event_delete".
			getAction().deleteEvent(action, params, this, TAG_DELETE);
			saveTag(TAG_DELETE);
		}
	}

	@Override
	public IEventAction getAction() {
		IBaseAction action = super.getAction();
		return null == action ? null : action instanceof IEventAction ? (IEventAction) action
				: null;
	}

	@Override
	protected String getActionByTag(int tag) {
		String action = null;
		// A tag with no assigned name leaves action null and falls through to the superclass
		// mapping; for example, 0x106 resolves here to "event_supervise".
		switch (tag) {
		case TAG_GET_LIST:
			action = "event_get_list";
			break;
		case TAG_GET_MORE:
			action = "event_get_more_list";
			break;
		case TAG_REFRESH_LIST:
			action = "event_refresh_list";
			break;
		case TAG_SEARCH_LIST:
			action = "event_search_list";
			break;
		case TAG_DELETE:
			action = "event_delete";
			break;
		case TAG_SUPERVISE:
			action = "event_supervise";
			break;
		case TAG_RETURN_VISIT:
			break;
		case TAG_SEARCH_ARCHIVE:
			action = "event_archive_search_list";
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
	public void getList(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().getEventList(action, params, this, TAG_GET_LIST);
			saveTag(TAG_GET_LIST);
		}
	}

	@Override
	public void getMore(String action) {
		// Uses the same getEventList call as getList but, unlike getList, shows no progress
		// dialog. The reply is told apart only by TAG_GET_MORE, which maps to
		// "event_get_more_list".
		if (prepare(action)) {
			RequestParams params = getParams(action);
			getAction().getEventList(action, params, this, TAG_GET_MORE);
			saveTag(TAG_GET_MORE);
		}
	}

	@Override
	public void onError(String action, Object pTag) {
		super.onError(action, pTag);
		// Sends null data under the action name mapped from the failed tag, so the view learns
		// which request failed. For example, a failed TAG_GET_MORE reaches setDataToView as (null,
		// "event_get_more_list").
		setDataToView(null, getActionByTag((Integer) pTag));
	}

	@Override
	public void onSuccess(Object result, String json, Object pTag) {
		super.onSuccess(result, json, pTag);

		// Only non-error replies with a non-empty body and a mapped action name reach the view. A
		// null parsed object is dropped, and exceptions are logged without a toast.
		if (!hasErrorMsg(json)) {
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
					// This raw-json overload builds the object with parseResultData instead of
					// onGetObject.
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
	protected boolean prepare(String action) {
		return super.prepare(action);
	}

	@Override
	public void refresh(String action) {
		// Makes the same getEventList call as getList but tags it TAG_REFRESH_LIST and shows no
		// progress dialog.
		if (prepare(action)) {
			RequestParams params = getParams(action);
			getAction().getEventList(action, params, this, TAG_REFRESH_LIST);
			saveTag(TAG_REFRESH_LIST);
		}
	}

	@Override
	public void search(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			// The archive search is told apart only by its action string.
			// "event_archive_search_list" selects TAG_SEARCH_ARCHIVE and any other action selects
			// TAG_SEARCH_LIST, so the reply maps back to "event_archive_search_list" or
			// "event_search_list".
			int tag = TAG_SEARCH_LIST;

			if (action.equals("event_archive_search_list")) {
				tag = TAG_SEARCH_ARCHIVE;
			}

			getAction().search(action, params, this, tag);
			saveTag(tag);
		}
	}

	/**
	 * 督察事件
	 * 
	 * @param action
	 */
	public void superviseEvent(String action) {
		// The reply is tagged TAG_SUPERVISE and maps to "event_supervise".
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().superviseEvent(action, params, this, TAG_SUPERVISE);
			saveTag(TAG_SUPERVISE);
		}
	}
}
