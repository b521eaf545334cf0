/*
 * Shows the signed-in user's feedback history as a paged list and opens the detail screen for a
 * tapped entry. BaseListActivity calls loadData for each page. Every outcome reaches handleData
 * either as that page's rows or as an error, never both.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.RankAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.HisFeedBackVo;
import com.aldelin.linkage.api.response.HisFeedBackListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.mobilelibrary.api.HError;

public class HisFeedBackListActivity extends BaseListActivity<HisFeedBackVo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.feed_back);
    }

    @Override
    protected BaseQuickAdapter<HisFeedBackVo, BaseViewHolder> initAdapter() {
        RankAdapter rankAdapter = new RankAdapter(mDataList);
        return rankAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize are the base list class's current values; this method only forwards
        // them.
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        // The history is queried by the current user's mobile number.
        API.getHisFeedBackList(this, user.getMobile(), page, pageSize,
                new SimpleResponseListener<HisFeedBackListResponse>() {

                    @Override
                    public void onSuccess(HisFeedBackListResponse response) {
                        // Results arriving while the screen is finishing are dropped, so a closing
                        // activity's views are not updated.
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                onDataSuccess(response);
                            } else {
                                toastIfResumed(response.getErrorMessage());
                                // Passing null rows together with the server's error info lets the
                                // base class show its failure state for this page.
                                handleData(null, response.errorInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        handleData(null, error);
                    }
                });
    }

    private void onDataSuccess(HisFeedBackListResponse response) {
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        HisFeedBackVo ti = mAdapter.getData().get(position);
        // The detail screen loads the entry by the id of its userFeedBack record, not by list
        // position.
        HisFeedBackListDetailActivity.start(this, ti.userFeedBack.id);
    }
}
