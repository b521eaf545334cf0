/*
 * Shows the user's messages as a paged list on top of BaseListActivity, which calls loadData with
 * its page and pageSize. Each load calls getMessageList for the current user id. A successful
 * answer posts an UnreadCountEvent with count 0, which sets the home screen's unread total to
 * zero, and then passes the rows to handleData. A failure passes the exception to handleData
 * instead. needSession is called in onCreate right after the base setup.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.SRMessageAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.SRMessageBeanVo;
import com.lanletia.linkage.api.response.MessageListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.UnreadCountEvent;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.mobilelibrary.net.ApiException;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息
 */
public class SRMessageActivity extends BaseListActivity<SRMessageBeanVo> implements SRMessageAdapter.ItemChildViewClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.message_center);

    }

    @Override
    protected BaseQuickAdapter<SRMessageBeanVo, BaseViewHolder> initAdapter() {
        // The adapter works on mDataList, the list that handleData fills.
        return new SRMessageAdapter(mDataList);
    }

    @Override
    protected void loadData() {

        loadPublicPageData(page, pageSize);
    }

    //调取消息列表的接口
    private void loadPublicPageData(int pageNum, final int pageCount) {
        ApiClient.getMessageList(SRMessageActivity.this, user.getId(), pageNum, 0, "", new ResponseCallback<MessageListResponse>() {
            @Override
            public void onSuccess(MessageListResponse data) {
                if (data.isSuccess()) {
                    //改变未读消息
                    UnreadCountEvent event = new UnreadCountEvent();
                    event.count = 0;
                    EventBus.getDefault().post(event);
                    // Rows are not handed over once the activity is finishing.
                    if (!SRMessageActivity.this.isFinishing()) {
                        onDataSuccess(data);
                    }
                } else {
                    // A call that returns but reports failure only shows a toast and does not
                    // reach handleData.
                    ToastUtils.showToast(SRMessageActivity.this, data.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                // A network failure is passed on as an exception so the base list can show its
                // error state.
                if (!SRMessageActivity.this.isFinishing()) {
                    handleData(null, ex);
                }
            }
        });
    }

    private void onDataSuccess(MessageListResponse data) {
        if (data.isSuccess()) {
            handleData(data.response.getModule().rows, null);
        } else {
            handleData(null, data.errorInfo);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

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
    public View.OnClickListener onItemClickListener() {
        return onItemClick;
    }
}
