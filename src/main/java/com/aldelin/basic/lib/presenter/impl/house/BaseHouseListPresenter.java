/*
 * Base presenter for a house list and the people linked to each house. It loads, pages, refreshes
 * and deletes houses, adds, removes and lists persons, checks actual population and fetches
 * door-number info. Each request goes through the house action with itself as callback and a saved
 * numeric tag. When a reply arrives, getActionByTag turns the tag back into an action name that
 * drives parsing and setDataToView. Search sends no request of its own and instead reloads the
 * house list.
 */
package com.aldelin.basic.lib.presenter.impl.house;

import android.text.TextUtils;

import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.house.IHouseAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseListPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

public abstract class BaseHouseListPresenter extends BaseListPresenter {

	private static final String TAG = "BaseHouseListPresenter";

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
	 * 删除数据
	 */
	protected final int TAG_DELETE = 0x104;
	/**
	 * 添加人员信息
	 */
	protected final int TAG_ADD_PERSON = 0x105;
	/**
	 * 删除人员信息
	 */
	protected final int TAG_REMOVE_PERSON = 0x106;
	/**
	 * 获取人员列表
	 */
	protected final int TAG_GET_PERSON_LIST = 0x107;
	/**
	 * 获取更多人员列表
	 */
	protected final int TAG_GET_MORE_PERSON_LIST = 0x108;
	/**
	 * 刷新人员列表
	 */
	protected final int TAG_GET_REFRESH_PERSON_LIST = 0x109;
	/**
	 * 校核实有人口
	 */
	protected final int TAG_CHECK_ACTUAL_POPULATION = 0x10A;
	/**
	 * 获取楼层或门牌号信息
	 */
	protected final int TAG_GET_HOUSE_NUMBER_INFO = 0x10B;

	public BaseHouseListPresenter(IBaseView iView) {
		super(iView);
	}

	public void addPerson(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			// The reply is tagged TAG_ADD_PERSON and maps to "house_add_person".
			getAction().addHousePerson(action, params, this, TAG_ADD_PERSON);
			saveTag(TAG_ADD_PERSON);
		}
	}

	public void checkActualPopulation(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			// The reply is tagged TAG_CHECK_ACTUAL_POPULATION and maps to
			// "house_check_actual_population".
			getAction().checkActualPopulation(action, params, this,
					TAG_CHECK_ACTUAL_POPULATION);
			saveTag(TAG_CHECK_ACTUAL_POPULATION);
		}
	}

	@Override
	public void delete(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			// The reply is tagged TAG_DELETE and maps to "house_delete".
			getAction().deleteHouse(action, params, this, TAG_DELETE);
			saveTag(TAG_DELETE);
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
		// Each of the eleven tags has its own name here, and any other tag is resolved by the
		// superclass mapping; for example, 0x10A gives "house_check_actual_population".
		String action = null;
		switch (tag) {
		case TAG_GET_LIST:
			action = "house_get_list";
			break;
		case TAG_GET_MORE:
			action = "house_get_more_list";
			break;
		case TAG_REFRESH_LIST:
			action = "house_refresh_list";
			break;
		case TAG_DELETE:
			action = "house_delete";
			break;
		case TAG_ADD_PERSON:
			action = "house_add_person";
			break;
		case TAG_REMOVE_PERSON:
			action = "house_remove_person";
			break;
		case TAG_GET_PERSON_LIST:
			action = "house_get_person_list";
			break;
		case TAG_GET_MORE_PERSON_LIST:
			action = "house_get_more_person_list";
			break;
		case TAG_GET_REFRESH_PERSON_LIST:
			action = "house_refresh_person_list";
			break;
		case TAG_CHECK_ACTUAL_POPULATION:
			action = "house_check_actual_population";
			break;
		case TAG_GET_HOUSE_NUMBER_INFO:
			action = "action_house_get_number_info";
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

	public void getHouseNumberInfo(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().getHouseNumberInfo(action, params, this,
					TAG_GET_HOUSE_NUMBER_INFO);
			saveTag(TAG_GET_HOUSE_NUMBER_INFO);
		}
	}

	public void getHousePersonList(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			// One entry point serves three person-list requests, and the tag is picked from the
			// action string so the replies can be told apart. For example,
			// "house_refresh_person_list" selects 0x109, which getActionByTag maps back to the
			// same string, while any other action gets TAG_GET_PERSON_LIST. Unlike house paging,
			// all three variants show the progress dialog.
			int tag;
			if (action.equals("house_get_more_person_list")) {
				tag = TAG_GET_MORE_PERSON_LIST;
			} else if (action.equals("house_refresh_person_list")) {
				tag = TAG_GET_REFRESH_PERSON_LIST;
			} else {
				tag = TAG_GET_PERSON_LIST;
			}
			getAction().getHousePersonList(action, params, this, tag);
			saveTag(tag);
		}
	}

	@Override
	public void getList(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			getAction().getHouseList(action, params, this, TAG_GET_LIST);
			saveTag(TAG_GET_LIST);
		}
	}

	@Override
	public void getMore(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			// Paging shows no progress dialog; the reply is tagged TAG_GET_MORE and maps to
			// "house_get_more_list".
			getAction().getHouseList(action, params, this, TAG_GET_MORE);
			saveTag(TAG_GET_MORE);
		}
	}

	@Override
	public void onSuccess(Object result, String json, Object pTag) {
		super.onSuccess(result, json, pTag);

		// Non-error replies with a body and a mapped action are parsed by onGetObject and passed
		// to the view when the result is non-null. Exceptions are logged without a toast, and
		// since onError is not overridden, failed requests get only the base handling.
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
					// Same path as the other overload, but the raw json is parsed with
					// parseResultData.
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
		if (prepare(action)) {
			RequestParams params = getParams(action);
			// Makes the same getHouseList call as getList but tags it TAG_REFRESH_LIST and shows
			// no progress dialog.
			getAction().getHouseList(action, params, this, TAG_REFRESH_LIST);
			saveTag(TAG_REFRESH_LIST);
		}
	}

	public void removePerson(String action) {
		if (prepare(action)) {
			RequestParams params = getParams(action);
			showProgressDialog(action);
			// The reply is tagged TAG_REMOVE_PERSON and maps to "house_remove_person".
			getAction().removeHousePerson(action, params, this,
					TAG_REMOVE_PERSON);
			saveTag(TAG_REMOVE_PERSON);
		}
	}

	@Override
	public void search(String action) {
		// The search argument is not used: the call always goes to getList with "house_get_list",
		// so a search shows the progress dialog and its reply is handled as TAG_GET_LIST.
		getList("house_get_list");
	}

}
