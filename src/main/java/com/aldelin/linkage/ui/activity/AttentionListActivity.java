/*
 * Shows a paged list of the people the current user follows, fetched one page at a time from the
 * attention-list API. The base list class drives paging: its loadData hook passes the current page
 * and page size through loadPageData to loadPublicPageData. That method's listener hands either
 * the returned rows or an error to handleData. The adapter is built over mDataList, the list the
 * base class holds, and tapping a row opens that person's home page.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AttentionAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AttentionAndFansEntity;
import com.aldelin.linkage.api.response.AttentionAndFansResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.mobilelibrary.api.HError;

/**
 * Description :关注列表
 */
public class AttentionListActivity extends BaseListActivity<AttentionAndFansEntity> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.my_concern_people);
    }

    @Override
    protected BaseQuickAdapter<AttentionAndFansEntity, BaseViewHolder> initAdapter() {
        // The empty view gets its no-data text and icon here, at the same point the adapter is
        // created.
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area, R.drawable.ic_no_data);
        AttentionAdapter adapter = new AttentionAdapter(mDataList);
        return adapter;
    }

    @Override
    protected void loadData() {
        loadPageData(page, pageSize);
    }

    /**
     * 加载页面数据
     */
    private void loadPageData(int page, int pageSize) {
        loadPublicPageData(page, pageSize);
    }

    /**
     * 加载公共页面数据
     */
    private void loadPublicPageData(int page, int pageSize) {
        API.getAttentionList(this, user.getId(), page, pageSize, new SimpleResponseListener<AttentionAndFansResponse>() {
            @Override
            public void onSuccess(AttentionAndFansResponse response) {
                // Replies that arrive after the activity has begun finishing are dropped, so no
                // list or toast work runs on a closing screen.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    onDataSuccess(response);
                } else {
                    toastIfResumed(response.getErrorMessage());
                    // A failed reply is toasted only while the screen is resumed, but it is always
                    // passed to handleData with null rows, so the base class still receives a
                    // result for this page.
                    handleData(null, response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                handleData(null, error);
            }
        });
    }

    /**
     * 加载数据成功时回调
     *
     * @param response 成功时响应
     */
    private void onDataSuccess(AttentionAndFansResponse response) {
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);

        // Reads the entity at the tapped position from the adapter's data; a null entry opens
        // nothing.
        AttentionAndFansEntity vo = mAdapter.getData().get(position);
        if (vo != null) {
            UserHomePageActivity.start(this, vo.id);
        }
    }
}
