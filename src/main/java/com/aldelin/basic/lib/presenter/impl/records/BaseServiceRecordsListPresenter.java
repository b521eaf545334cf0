/*
 * Presenter base for the service-record list: load, refresh, load-more, search and delete requests
 * go through the service-records action, and responses are routed back to the view by tag. Each
 * request method checks prepare(params), builds RequestParams, sometimes shows a progress dialog,
 * calls the action with this presenter as callback and a tag, then calls saveTag. getActionByTag
 * turns a response's tag into an action string, falling back to the base class, and the converted
 * payload is handed to setDataToView. Errors are passed only to the base class.
 */
package com.aldelin.basic.lib.presenter.impl.records;

import android.text.TextUtils;

import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.record.IServiceRecordsAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseListPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

public abstract class BaseServiceRecordsListPresenter extends BaseListPresenter {

    /**
     * The tags are private, so subclasses cannot name them; the values 0x101 to 0x105 only need to
     * differ from one another for getActionByTag.
     */
    private final int TAG_GET_LIST = 0x101;
    private final int TAG_GET_MORE = 0x102;
    private final int TAG_REFRESH_LIST = 0x103;
    private final int TAG_SEARCH_LIST = 0x104;
    private final int TAG_DELETE = 0x105;

    public BaseServiceRecordsListPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public IServiceRecordsAction getAction() {
        IBaseAction action = super.getAction();
        if (action == null) return null;
        if (action instanceof IServiceRecordsAction) {
            return (IServiceRecordsAction) action;
        }
        return null;
    }

    @Override
    public void refresh(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            // getList, refresh and getMore all call getServiceList, and only the tag tells their
            // responses apart; refresh and getMore skip the progress dialog.
            getAction().getServiceList(params, requestParams, this, TAG_REFRESH_LIST);
            saveTag(TAG_REFRESH_LIST);
        }
    }

    @Override
    public void search(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            // Search uses its own action method rather than getServiceList.
            getAction().search(params, requestParams, this, TAG_SEARCH_LIST);
            saveTag(TAG_SEARCH_LIST);
        }
    }

    @Override
    public void getMore(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            getAction().getServiceList(params, requestParams, this, TAG_GET_MORE);
            saveTag(TAG_GET_MORE);
        }
    }

    @Override
    public void delete(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            // Deletion here shows a progress dialog before the request, unlike delete in the
            // people-records list presenter.
            showProgressDialog(params);
            getAction().deleteService(params, requestParams, this, TAG_DELETE);
            saveTag(TAG_DELETE);
        }
    }

    @Override
    public void getList(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().getServiceList(params, requestParams, this, TAG_GET_LIST);
            saveTag(TAG_GET_LIST);
        }
    }

    @Override
    public void onSuccess(Object t, String params, Object tag) {
        super.onSuccess(t,params,tag);
        if (hasErrorMsg(params)) {
            return;
        }
        try {
            String action = this.getActionByTag((Integer) tag);
            // An empty response string or an unmapped tag leaves the view untouched.
            if (TextUtils.isEmpty(params) || action == null) {
                return;
            }
            Object object = onGetObject(action, t, params);
            if (object == null) return;
            setDataToView(object, action);
        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e("ContentValues", "onSuccess = " + e.toString());
        }
    }

    @Override
    public void onSuccess(String params, Object tag) {
        super.onSuccess(params,tag);
        if (hasErrorMsg(params)) {
            return;
        }
        try {
            String action = this.getActionByTag((Integer) tag);
            if (TextUtils.isEmpty(params) || action == null) {
                return;
            }
            Object object = this.parseResultData(action, params);
            if (object == null) return;
            setDataToView(object, action);
        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e("ContentValues", "onSuccess = " + e.toString());
        }

    }

    @Override
    public void onError(String params, Object tag) {
        // Unlike the people-records list presenter, this one does not forward failures to
        // setDataToView.
        super.onError(params, tag);
    }

    @Override
    protected String getActionByTag(int tag) {
        String action = null;
        switch (tag) {
            case TAG_GET_LIST:
                action = "service_get_list";
                break;

            case TAG_GET_MORE:
                // Example: a response tagged 0x102 (TAG_GET_MORE) resolves to
                // "service_get_more_list", while the same getServiceList call made by refresh with
                // 0x103 resolves to "service_refresh_list".
                action = "service_get_more_list";
                break;

            case TAG_REFRESH_LIST:
                action = "service_refresh_list";
                break;

            case TAG_SEARCH_LIST:
                action = "service_search_list";
                break;
            case TAG_DELETE:
                action = "service_delete";
                break;
            default:
                action = null;
                break;
        }

        if (action == null) {
            action = super.getActionByTag(tag);
        }
        return action;
    }

    /**
     * Delegates unchanged, so action lookup behaves exactly as in the base class.
     */
    @Override
    protected BaseActionHelper getActionHelper() {
        return super.getActionHelper();
    }

    /**
     * Same as the base prepare check; every request method here sends only when it returns true.
     */
    @Override
	protected boolean prepare(String params) {
		return super.prepare(params);
	}

	@Override
    protected int getActionClassifyType() {
        // Reports the service-records classification, matching the service-records detail
        // presenter.
        return ACTION_TYPE_SERVICE_RECORDS;
    }

}
