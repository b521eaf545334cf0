/*
 * Shows the message center as a paged list for a signed-in user. BaseListActivity calls loadData,
 * which asks the API for a page of messages for the current user id. A successful reply first
 * posts an EventMessageRead with unread set to 0, then passes the rows to handleData if the
 * activity is not finishing. A failed reply only shows a toast. A network error goes to handleData
 * as an error.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.SRMessageAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.SRMessageBeanVo;
import com.aldelin.linkage.api.response.SRMessageVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventMessageRead;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;

import org.greenrobot.eventbus.EventBus;

public class SRMessageActivity extends BaseListActivity<SRMessageBeanVo> implements
        SRMessageAdapter.onItemChildViewClickListener {

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setTitle; what needSession enforces lives in the base class.
        needSession();
        setTitle(R.string.message_center);
    }

    @Override
    protected BaseQuickAdapter<SRMessageBeanVo, BaseViewHolder> initAdapter() {
        // The adapter is built over the base class's mDataList, the list that handleData fills.
        SRMessageAdapter messageAdapter = new SRMessageAdapter(mDataList);
        return messageAdapter;
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        // The page number is sent with a fixed 0 and an empty string, and the pageSize parameter
        // is not passed on.
        API.getSRMessageList(this, user.getId(), page, 0, "",
                new SimpleResponseListener<SRMessageVoListResponse>() {
                    @Override
                    public void onSuccess(SRMessageVoListResponse response) {
                        if (response.isSuccess()) {
                            // The unread count is reset on any successful load, even when the
                            // activity is finishing. Only the list update is skipped in that case.
                            EventMessageRead event = new EventMessageRead();
                            event.unread = 0;
                            EventBus.getDefault().post(event);
                            if (!isFinishing()) {
                                onDataSuccess(response);
                            }
                        } else {
                            ToastUtil.toast(SRMessageActivity.this, response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        if (!isFinishing()) {
                            handleData(null, error);
                        }
                    }
                });
    }

    /**
     * Hands the module's rows to handleData on success, or the response's errorInfo otherwise.
     */
    private void onDataSuccess(SRMessageVoListResponse response) {
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View.OnClickListener onItemClickListener() {
        return onItemClick;
    }
}
