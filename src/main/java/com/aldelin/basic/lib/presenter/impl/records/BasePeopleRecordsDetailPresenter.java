/*
 * Presenter base that sends people-records detail requests (fetch, modify, add, comment,
 * service-to-people conversion, belonging list, attachment delete) through the people-records
 * action and routes the responses back to the view. Each request method runs the same sequence:
 * prepare(params) gates it, getParams builds the request, a progress dialog is usually shown, the
 * action is called with this presenter as callback plus an int tag, and saveTag records that tag.
 * When a response arrives, onSuccess maps the tag back to an action string with getActionByTag,
 * converts the payload and hands it to setDataToView under that string. Tags not known here fall
 * through to the base class mapping.
 */
package com.aldelin.basic.lib.presenter.impl.records;

import android.text.TextUtils;

import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.record.IPeopleRecordsAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseDetailPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

public abstract class BasePeopleRecordsDetailPresenter extends BaseDetailPresenter {

    private static final String TAG = "PeopleRecordsDetailPresenter";

    /**
     * Tag values run consecutively from 0x22D to 0x234, so each one is a distinct case in
     * getActionByTag; they are final with constant initializers, which the switch there needs in
     * order to use them as case labels.
     */
    protected final int TAG_GET_DETAIL = 0x22D;

    protected final int TAG_UPDATE = 0x22E;

    protected final int TAG_ADD = 0x22F;

    protected final int TAG_ADD_COMMENT = 0x230;

    protected final int TAG_MAKE_PEOPLE_LOG = 0x231;

    protected final int TAG_GET_RECORD_BELONG = 0x232;

    protected final int TAG_ATTACH_FILE_DELETE = 0x233;

    protected final int TAG_SHARE_LOG = 0x234;

    public BasePeopleRecordsDetailPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public IPeopleRecordsAction getAction() {
        // Narrows the base action to the people-records interface; any other action type, or no
        // action at all, yields null.
        IBaseAction action = super.getAction();
        if (action == null) return null;
        if (action instanceof IPeopleRecordsAction) {
            return (IPeopleRecordsAction) action;
        }
        return null;
    }

    @Override
    public void getDetail(String params) {
        // Nothing is sent or recorded when prepare rejects the params; the tag passed to the
        // action and the one given to saveTag must match so that getActionByTag can route the
        // response.
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().getPeopleRecordsDetail(params, requestParams, this, TAG_GET_DETAIL);
            saveTag(TAG_GET_DETAIL);
        }
    }

    @Override
    public void update(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().updatePeopleRecordsInfo(params, requestParams, this, TAG_UPDATE);
            saveTag(TAG_UPDATE);
        }
    }

    @Override
    public void add(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().addPeopleRecordsInfo(params, requestParams, this, TAG_ADD);
            saveTag(TAG_ADD);
        }
    }

    public void addComment(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().addRecordsComment(params, requestParams, this, TAG_ADD_COMMENT);
            saveTag(TAG_ADD_COMMENT);
        }
    }

    public void serviceRecordToPeopleLog(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().makePeoPleLog(params, requestParams, this, TAG_MAKE_PEOPLE_LOG);
            saveTag(TAG_MAKE_PEOPLE_LOG);
        }
    }
    
    public void getRecordBelongList(String params){
      if(prepare(params)){
        RequestParams requestParams = this.getParams(params);
        // Unlike the other request methods, this one shows no progress dialog before sending.
        getAction().getRecordBelongList(params, requestParams, this, TAG_GET_RECORD_BELONG);
        saveTag(TAG_GET_RECORD_BELONG);
      }
    }

    public void deleteAttachFile(String params) {
        if (prepare(params)) {
            RequestParams requestParams = this.getParams(params);
            showProgressDialog(params);
            getAction().getAttachFileDelete(params, requestParams, this,TAG_ATTACH_FILE_DELETE); 
        	saveTag(TAG_ATTACH_FILE_DELETE);
        }
    }

    @Override
    public void onSuccess(Object t, String params, Object tag) {
        super.onSuccess(t,params,tag);
        // Responses flagged with an error message stop here, after the base class has already
        // handled them.
        if (hasErrorMsg(params)) {
            return;
        }
        try {
            // The tag must be an Integer; a failed cast or conversion is caught below and logged
            // rather than escaping the callback.
            String action = this.getActionByTag((Integer) tag);
            if (TextUtils.isEmpty(params) || action == null) {
                return;
            }
            // This overload already has a result object t, so onGetObject turns it into view data;
            // a null result means nothing is pushed to the view.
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
        super.onSuccess(params,tag);
        if (hasErrorMsg(params)) {
            return;
        }
        try {
            String action = this.getActionByTag((Integer) tag);
            if (TextUtils.isEmpty(params) || action == null) {
                return;
            }
            // Only the raw response string is available here, so parseResultData builds the view
            // data from it for the matched action.
            Object object = this.parseResultData(action, params);
            if (object == null) return;
            setDataToView(object, action);
        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e(TAG, "onSuccess = " + e.toString());
        }

    }

    @Override
    protected String getActionByTag(int tag) {
        String action = null;
        // Example: a response tagged TAG_UPDATE (0x22E) resolves to "people_logs_modify", and the
        // conversion and setDataToView receive that string to tell this update apart from the
        // other requests.
        switch (tag) {
            case TAG_GET_DETAIL:
                action = "people_logs_get_detail";
                break;

            case TAG_UPDATE:
                action = "people_logs_modify";
                break;

            case TAG_ADD:
                action = "people_logs_add";
                break;

            case TAG_ADD_COMMENT:
                action = "people_logs_add_comment";
                break;

            case TAG_MAKE_PEOPLE_LOG:
                action = "service_make_people";
                break;
                
            case TAG_GET_RECORD_BELONG:
                action = "people_logs_record_belongs";
                break;
            
            case TAG_ATTACH_FILE_DELETE:
            	action = "people_logs_attachFile_delete";
            	break;
            case TAG_SHARE_LOG:
                action = "people_logs_share";
                break;
            default:
                action = null;
                break;
        }

        if (action == null) {
            // Tags not listed above, including any issued by the base class, get their action
            // string from the superclass mapping.
            action = super.getActionByTag(tag);
        }
        return action;
    }

    @Override
    protected BaseActionHelper getActionHelper() {
        return super.getActionHelper();
    }

    @Override
    protected int getActionClassifyType() {
        // Reports the people-records classification to the base presenter, the same value the
        // people-records list presenter returns.
        return ACTION_TYPE_PEOPLE_RECORDS;
    }

}
