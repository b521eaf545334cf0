/*
 * Lists mediation protocols page by page, reloading from the first page each time the fragment
 * resumes. Tapping a row fetches the full protocol by id and opens the protocol screen with it,
 * while the adapter's sign button opens the signature screen with the row's own entity. The
 * adapter reports sign-button taps back through the ItemEventListener this fragment implements.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.DisputeProtocolAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.MediateProtocol;
import com.aldelin.linkage.api.entity.MediateProtocolListPesponse;
import com.aldelin.linkage.api.entity.MediateProtocolVo;
import com.aldelin.linkage.api.entity.MediateProtocolVoPesponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.activity.DisputeProtocolActivity;
import com.aldelin.linkage.ui.activity.SignatureActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.until.SpacesItemDecoration;

/**
 * 纠纷调解协议列表
 */
public class DisputeProtocolListFragment extends BaseListFragment implements DisputeProtocolAdapter.ItemEventListener {

    private DisputeProtocolAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new DisputeProtocolAdapter(mDataList);
        // Registers this fragment to receive the adapter's sign-button callbacks.
        mAdapter.setItemEventListener(this);
        mItemDecoration = new SpacesItemDecoration(getActivity(), 20);
        return mAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize come from the base list fragment, which advances them when paging.
        loadProtocolPageData(page, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a protocol signed on another screen shows its new state when
        // the user returns.
        refreshData();
    }

    private void loadProtocolPageData(int pageIndex, int pageSize) {
        SRAPI.findMediateProtocolGridPage(getActivity(), pageIndex, pageSize,
                new SimpleResponseListener<MediateProtocolListPesponse>() {
                    @Override
                    public void onSuccess(MediateProtocolListPesponse response) {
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
    public void signatureBtnClick(MediateProtocol mediateProtocol) {
        Intent intent = new Intent(getActivity(), SignatureActivity.class);
        // The list entity itself is passed on; no detail request is made before signing.
        intent.putExtra("extra_data", mediateProtocol);
        startActivity(intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data.
        MediateProtocol mediateProtocol = mAdapter.getData().get(position);
        // The screen opens only after the detail request succeeds; there is no onError handler, so
        // a failed request opens nothing.
        SRAPI.findMediateProtocolById(getActivity(), mediateProtocol.getId(),
                new SimpleResponseListener<MediateProtocolVoPesponse>() {
                    @Override
                    public void onSuccess(MediateProtocolVoPesponse response) {
                        if (response.isSuccess()) {
                            MediateProtocolVo mediateProtocolVo = response.response.getModule();
                            Intent intent = new Intent(getActivity(), DisputeProtocolActivity.class);
                            intent.putExtra("mediate_protocol_vo", mediateProtocolVo);
                            startActivity(intent);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }

                    }
                });
    }
}
