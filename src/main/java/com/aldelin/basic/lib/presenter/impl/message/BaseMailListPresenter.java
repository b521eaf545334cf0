/*
 * Sends mail requests through an IMailAction: list load, paging, refresh, contact search, delete,
 * add and reply. Each request is gated by prepare and marked with a tag, which is saved after the
 * call starts. Responses come back through the onSuccess overloads and onError, and getActionByTag
 * turns the tag into an action name. Successful responses pass the hasErrorMsg check, are
 * converted by parseResultData or onGetObject, and go to setDataToView. Errors send null data to
 * setDataToView for the mapped name.
 */
package com.aldelin.basic.lib.presenter.impl.message;

import android.text.TextUtils;

import com.aldelin.basic.lib.action.base.BaseActionHelper;
import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.basic.lib.action.message.IMailAction;
import com.aldelin.basic.lib.iview.IBaseView;
import com.aldelin.basic.lib.presenter.impl.base.BaseListPresenter;
import com.aldelin.lib.http.RequestParams;
import com.aldelin.lib.util.TQLog;

/**
 * description:邮件列表模块基类
 */

public abstract class BaseMailListPresenter extends BaseListPresenter {
    private static final String TAG = "BaseMailListPresenter";
    /**
     * TAG_SEARCH_CONTACT_LIST has no case in getActionByTag, so its responses are named by the
     * superclass mapping, or by null if that has none.
     */
    protected final int TAG_GET_LIST = 257;
    protected final int TAG_GET_MORE = 258;
    protected final int TAG_REFRESH_LIST = 259;
    protected final int TAG_SEARCH_CONTACT_LIST = 260;
    protected final int TAG_DETAIL = 261;
    protected final int TAG_DELETE = 262;
    protected final int TAG_SUBMIT = 263;
    protected final int TAG_SUBMIT_REPLY = 264;

    public BaseMailListPresenter(IBaseView iBaseView) {
        super(iBaseView);

    }

    @Override
    public IMailAction getAction() {
        // 为了避免设置向所有公共加载事件都在父类设置action后，子类在获取的时候都需要再强转。这里重写父类Action
        IBaseAction action = super.getAction();
        if (action == null) {
            return null;
        } else if (action instanceof IMailAction) {
            return (IMailAction) action;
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
        return ACTION_TYPE_MESSAGE;
    }

    /**
     * search has an empty body here.
     */
    @Override
    public void search(String action) {
    }

    /**
     * The request uses the caller's action name, but the response is handled under "mail_add",
     * whatever name was passed in.
     */
    public void submit(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().updateMailRecordsInfo(action, requestParams, this, TAG_SUBMIT);

            this.saveTag(TAG_SUBMIT);
        }

    }

    /**
     * Responses to this request are handled under "mail_reply".
     */
    public void submintReply(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().submintReplyMail(action, requestParams, this, TAG_SUBMIT_REPLY);
            this.saveTag(TAG_SUBMIT_REPLY);
        }
    }

    @Override
    public void delete(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().deleteMailRecordsInfo(action, requestParams,
                    this, TAG_DELETE);

            this.saveTag(TAG_DELETE);
        }

    }

    /**
     * getList, getMore and refresh all call getMailRecordsList and differ only in the tag, and so
     * in the name the response is handled under.
     */
    @Override
    public void getList(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().getMailRecordsList(action, requestParams, this,
                    TAG_GET_LIST);
            this.saveTag(TAG_GET_LIST);
        }

    }

    public void searchContact(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.showProgressDialog(action);
            this.getAction().searchContactRecordsList(action, requestParams,
                    this, TAG_SEARCH_CONTACT_LIST);
            this.saveTag(TAG_SEARCH_CONTACT_LIST);
        }
    }

    /**
     * Unlike getList, getMore and refresh show no progress dialog.
     */
    @Override
    public void getMore(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.getAction().getMailRecordsList(action, requestParams, this,
                    TAG_GET_MORE);
            this.saveTag(TAG_GET_MORE);
        }
    }

    @Override
    public void refresh(String action) {
        if (this.prepare(action)) {
            RequestParams requestParams = this.getParams(action);
            this.getAction().getMailRecordsList(action, requestParams, this,
                    TAG_REFRESH_LIST);
            this.saveTag(TAG_REFRESH_LIST);
        }
    }

    /**
     * The mapped name can differ from the request's name; for example, getMore("x") sends "x" but
     * its response reaches setDataToView as "mail_get_more_list".
     */
    @Override
    protected String getActionByTag(int tag) {
        String curAction = null;

        switch (tag) {
        case TAG_GET_LIST:
            curAction = "mail_get_list";
            break;
        case TAG_GET_MORE:
            curAction = "mail_get_more_list";
            break;
        case TAG_REFRESH_LIST:
            curAction = "mail_get_refresh_list";
            break;
        case TAG_DETAIL:
            curAction = "mail_detail";
            break;
        case TAG_DELETE:
            curAction = "mail_delete";
            break;
        case TAG_SUBMIT:
            curAction = "mail_add";
            break;
        case TAG_SUBMIT_REPLY:
            curAction = "mail_reply";
            break;
        default:
            break;
        }

        if (curAction == null) {
            curAction = super.getActionByTag(tag);
        }

        return curAction;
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
        // The superclass runs first, and any response that hasErrorMsg flags ends here.
        super.onSuccess(data, result, tag);
        if (this.hasErrorMsg(result)) {
            return;
        }

        try {
            // A null or non-Integer tag makes this cast throw inside the try, so the error is
            // logged and the view is left as it is.
            String action = this.getActionByTag((Integer) tag);
            if (!TextUtils.isEmpty(result) && action != null) {
                // onGetObject may replace the object the action parsed; a null return skips the
                // view update.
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
     * This variant parses the raw result itself through parseResultData instead of taking a
     * pre-built object.
     */
    @Override
    public void onSuccess(String result, Object tag) {
        super.onSuccess(result, tag);
        if (this.hasErrorMsg(result)) {
            return;
        }
        try {
            String action = this.getActionByTag((Integer) tag);
            if (!TextUtils.isEmpty(result) && action != null) {
                Object data = this.parseResultData(action, result);
                if (data != null) {
                    this.setDataToView(data, action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TQLog.e(TAG, "onSuccess = " + e.toString());
        }

    }

    @Override
    public void onError(String error, Object tag) {
        // This cast is outside any try, so a null or non-Integer tag throws.
        super.onError(error, tag);
        String action = this.getActionByTag((Integer) tag);
        // Null data tells the view the request under this name failed. An unmapped tag passes null
        // as the action as well.
        this.setDataToView(null, action);

    };
}
