/*
 * Lists mediation notices page by page and reloads them each time the fragment resumes. Tapping a
 * row fetches the full notice by its id and opens the notice detail screen with the result; a
 * failed response only shows a toast.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.DisputeTellAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.MediateInform;
import com.aldelin.linkage.api.entity.MediateInformListPesponse;
import com.aldelin.linkage.api.entity.MediateInformVo;
import com.aldelin.linkage.api.entity.MediateInformVoPesponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.activity.MediateInformVoActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.until.SpacesItemDecoration;

/**
 * 调解告知列表
 */
public class DisputeTellListFragment extends BaseListFragment {
    private DisputeTellAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new DisputeTellAdapter(mDataList);
        // Adds 20 units of spacing between rows.
        mItemDecoration = new SpacesItemDecoration(getActivity(), 20);
        return mAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize come from the base list fragment, which advances them when paging.
        loadMediateInforPageData(page, pageSize);
    }

    private void loadMediateInforPageData(int pageIndex, int pageSize) {
        SRAPI.findMediateInformGridPage(getActivity(), pageIndex, pageSize,
                new SimpleResponseListener<MediateInformListPesponse>() {
                    @Override
                    public void onSuccess(MediateInformListPesponse response) {
                        if (response.isSuccess()) {
                            mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr,
                                    R.drawable.ic_no_data);
                            // Only the rows of the returned page are handed to the base list
                            // handling.
                            handleData(response.response.getModule().rows, null);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail screen shows the current list.
        refreshData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data.
        MediateInform mediateInform = mAdapter.getData().get(position);
        // The detail screen opens only after the request by id succeeds, and it receives the
        // returned detail object rather than the list row.
        SRAPI.findMediateInformById(getActivity(), mediateInform.getId(),
                new SimpleResponseListener<MediateInformVoPesponse>() {
                    @Override
                    public void onSuccess(MediateInformVoPesponse response) {
                        if (response.isSuccess()) {
                            MediateInformVo mediateInformVo = response.response.getModule();
                            Intent intent = new Intent(getActivity(), MediateInformVoActivity.class);
                            intent.putExtra("mediate_inform_vo", mediateInformVo);
                            startActivity(intent);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }
                });
    }
}
