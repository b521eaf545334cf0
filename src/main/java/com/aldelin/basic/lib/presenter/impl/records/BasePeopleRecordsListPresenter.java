/*
 * Presenter base for the people-records list screen: it issues load, refresh, load-more, search
 * and delete requests through the people-records action and routes each response to the view by
 * tag. Every request method checks prepare(params), builds RequestParams with getParams, sometimes
 * shows a progress dialog, calls the action with this presenter as callback and a tag, then
 * records that tag with saveTag. Responses are matched back through getActionByTag, converted and
 * passed to setDataToView; failures reach the view too, with null data.
 */
package com.aldelin.basic.lib.presenter.impl.records;

import android.text.TextUtils;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.record.IPeopleRecordsAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseListPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

public abstract class BasePeopleRecordsListPresenter extends BaseListPresenter {

    private static final String TAG = "BasePeopleRecordsListPresenter";

    /**
     * These five tags, 0x101 to 0x105, must stay distinct so that getActionByTag can tell the
     * requests apart.
     */
    protected final int TAG_GET_LIST = 0x101;

    protected final int TAG_GET_MORE = 0x102;

    protected final int TAG_REFRESH_LIST = 0x103;

    protected final int TAG_SEARCH_LIST = 0x104;
    
    protected final int TAG_DELETE = 0x105;

    public BasePeopleRecordsListPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public IPeopleRecordsAction getAction() {
        IBaseAction action = super.getAction();
        if (action == null) return null;
        if (action instanceof IPeopleRecordsAction) {
            return (IPeopleRecordsAction) action;
        }
        return null;
    }

    @Override
    public void refresh(String params) {
        // Refresh sends the same list request as getList and getMore; only the tag differs, and
        // that tag alone lets the response be routed as a refresh. No progress dialog is shown
        // here.
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            getAction().getPeopleRecordsList(params, requestParams, this, TAG_REFRESH_LIST);
            saveTag(TAG_REFRESH_LIST);
        }
    }

    @Override
    public void search(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().searchPeopleRecordsList(params, requestParams, this, TAG_SEARCH_LIST);
            saveTag(TAG_SEARCH_LIST);
        }
    }

    @Override
    public void delete(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            // Delete is sent without a progress dialog, unlike getList and search.
            getAction().deletePeopleRecordsInfo(params, requestParams, this, TAG_DELETE);
            saveTag(TAG_DELETE);
        }
    }

    @Override
    public void getMore(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            getAction().getPeopleRecordsList(params, requestParams, this, TAG_GET_MORE);
            saveTag(TAG_GET_MORE);
        }
    }

    @Override
    public void getList(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().getPeopleRecordsList(params, requestParams, this, TAG_GET_LIST);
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
            // An empty response string or an unmapped tag ends handling without touching the view.
            if (TextUtils.isEmpty(params) || action == null) {
                return;
            }
            Object object = onGetObject(action, t, params);
            if (object == null) return;
            setDataToView(object, action);
        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e(TAG, "onSuccess = " + e.toString());
        }
    }

    @Override
    public void onSuccess(String params, Object tag) {
        super.onSuccess(params, tag);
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
            TQLog.e(TAG, "onSuccess = " + e.toString());
        }

    }

    @Override
    public void onError(String params, Object tag) {
        super.onError(params, tag);
      	// The view receives the failed action's string with null data, in addition to the base
      	// class error handling; the tag must be an Integer because this cast is outside any try
      	// block.
      	setDataToView(null, this.getActionByTag((Integer) tag));
    }

    @Override
    protected String getActionByTag(int tag) {
        String action = null;
        switch (tag) {
            case TAG_GET_LIST:
                action = "people_logs_get_list";
                break;

            case TAG_GET_MORE:
                // Example: a load-more response tagged 0x102 resolves to
                // "people_logs_get_more_list", while the same list request sent by refresh with
                // 0x103 resolves to "people_logs_refresh_list".
                action = "people_logs_get_more_list";
                break;

            case TAG_REFRESH_LIST:
                action = "people_logs_refresh_list";
                break;

            case TAG_SEARCH_LIST:
                action = "people_logs_search_list";
                break;
            case TAG_DELETE:
            		action = "people_logs_delete";
            	break;
            default:
                action = null;
                break;
        }

        if (action == null) {
            // Tags not handled here are resolved by the base list presenter.
            action = super.getActionByTag(tag);
        }
        return action;
    }

    @Override
    protected int getActionClassifyType() {
        return ACTION_TYPE_PEOPLE_RECORDS;
    }
}
