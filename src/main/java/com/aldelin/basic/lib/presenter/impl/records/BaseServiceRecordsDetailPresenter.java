/*
 * Presenter base for service-record detail: it sends update, add and prepare requests through the
 * service-records action and pushes the converted responses to the view. update and add follow the
 * shared pattern of a prepare check, getParams, a progress dialog, an action call with a tag, then
 * saveTag; prepareService instead fills a fresh RequestParams from an object the caller supplies.
 * On success the tag is mapped to an action string, the payload is converted and handed to
 * setDataToView, and tags not mapped here go to the base class.
 */
package com.aldelin.basic.lib.presenter.impl.records;

import android.text.TextUtils;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.record.IServiceRecordsAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseDetailPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;
import com.aldelin.lib.util.struct.StringHashMap;

public abstract class BaseServiceRecordsDetailPresenter extends BaseDetailPresenter {

    /**
     * The values 0x101 to 0x103 keep the three cases in getActionByTag distinct.
     */
    protected final int TAG_PREPARE = 0x101;

    protected final int TAG_UPDATE = 0x102;

    protected final int TAG_ADD = 0x103;

    public BaseServiceRecordsDetailPresenter(IBaseView iBaseView) {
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
    public void getDetail(String params) {}

    @Override
    public void update(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().updateService(params, requestParams, this, TAG_UPDATE);
            saveTag(TAG_UPDATE);
        }
    }

    @Override
    public void add(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().addService(params, requestParams, this, TAG_ADD);
            saveTag(TAG_ADD);
        }
    }

    public void prepareService(String params, Object object) {
        if (prepare(params)) {
            // Request parameters come from the passed object rather than getParams(params), so
            // params here only feeds prepare, the progress dialog and the action call.
            RequestParams requestParams = new RequestParams();
            showProgressDialog(params);
            this.putDataToParams(requestParams, object);
            getAction().prepareService(params, requestParams, this, TAG_PREPARE);
            saveTag(TAG_PREPARE);
        }
    }

    /**
     * A StringHashMap contributes its string entries and a RequestParams contributes all of its
     * parameters; null or any other type adds nothing to the request.
     */
    private void putDataToParams(RequestParams params, Object object) {
        if (object != null) {
            if (object instanceof StringHashMap) {
                params.setAllStrParams((StringHashMap) object);
            }
            if (object instanceof RequestParams) {
                params.setAllParams((RequestParams) object);
            }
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
            if (TextUtils.isEmpty(params) || action == null) {
                return;
            }
            Object object = onGetObject(action, t, params);
            if (object == null) return;
            setDataToView(object, action);
        } catch (Exception e) {
            e.printStackTrace();
            // Log entries from both success callbacks use the literal tag "ContentValues".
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
            // With no result object, the view data is parsed from the raw response string for the
            // matched action.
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
        super.onError(params, tag);
    }

    @Override
    protected String getActionByTag(int tag) {
        String action = null;
        switch (tag) {
            // Example: a response tagged TAG_PREPARE (0x101) resolves to "action_service_prepare",
            // so setDataToView can tell a prepare result apart from "service_update" or
            // "service_add".
            case TAG_PREPARE:
                action = "action_service_prepare";
                break;

            case TAG_UPDATE:
                action = "service_update";
                break;

            case TAG_ADD:
                action = "service_add";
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

    @Override
    protected int getActionClassifyType() {
        return ACTION_TYPE_SERVICE_RECORDS;
    }

}
