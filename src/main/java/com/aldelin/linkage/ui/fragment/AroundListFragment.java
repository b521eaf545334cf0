/*
 * Lists clue records near a point given by the fragment arguments, paged through BaseListFragment.
 * Arguments are read in initParams, and each load sends a fixed radius with the point and state to
 * API.getAroundClueList. A result is shown only up to a page cap that depends on the state.
 * Clicking a row opens the clue detail once the login check passes. Delete events from EventBus
 * remove the matching row from the adapter.
 */
package com.aldelin.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.App;
import com.aldelin.linkage.adapter.AroundListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.response.InformationVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventDeleteInformation;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AroundListFragment extends BaseListFragment<InformationVo> {

    private double longitude;
    private double latitude;
    private int mState;

    @Override
    public void initParams() {
        // The fields are filled before super.initParams() runs, so they are already set when the
        // base setup continues and when initAdapter passes the coordinates to the adapter.
        mState = getArguments().getInt("progress_state");
        longitude = getArguments().getDouble("progress_x");
        latitude = getArguments().getDouble("progress_y");
        super.initParams();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        AroundListAdapter baseQuickAdapter = new AroundListAdapter(mDataList, longitude, latitude);
        return baseQuickAdapter;
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(final int pageNum, final int pageSize) {

        // Fixed search radius sent with every page request.
        long distance = 5000;

        API.getAroundClueList(getActivity(), longitude, latitude, distance, mState, pageNum, pageSize, new SimpleResponseListener<InformationVoListResponse>() {
            @Override
            public void onSuccess(InformationVoListResponse response) {
                if (response.isSuccess()) {

                    List<InformationVo> informationVos = null;

                    // Caps how deep paging goes. State -1 keeps rows while the server page is 5 or
                    // less, and other states keep them while it is 2 or less. For example, state 0
                    // at page 3 passes null rows to handleData.
                    if (mState == -1) {
                        if (response.response.getModule().page <= 5) {
                            informationVos = response.response.getModule().rows;
                        }
                    } else {
                        if (response.response.getModule().page <= 2) {
                            informationVos = response.response.getModule().rows;
                        }
                    }

                    handleData(informationVos, null);

                } else {
                    // Server-side failures and transport errors both go to handleData with a null
                    // list and the error.
                    handleData(null, response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                handleData(null, error);
            }
        });

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Opens the detail only after the user check passes, and skips a null item at the
        // position.
        if (App.getApplication().getUser_2().checkLogin(getActivity())) {
            InformationVo informationVo = mAdapter.getItem(position);
            if (informationVo != null) {
                ClueDetailActivity.launch(getActivity(), null, String.valueOf(informationVo.information.id), false, false, 0, 0, false);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventDeleteInformation event) {
        // Ignores events whose obj equals this fragment's own toString, and acts only on inforType
        // 0.
        if (!toString().equals(event.obj)
                && event.inforType == 0) {
            if (mAdapter != null) {
                List<InformationVo> informationVoList = mAdapter.getData();
                if (!CollectionUtils.isEmpty(informationVoList)) {
                    InformationVo deleInformation = null;
                    // Stops at the first row whose information id matches, then removes that row
                    // by its index in the adapter data.
                    for (InformationVo informationVo : informationVoList) {
                        if (informationVo.information.id == event.informId) {
                            deleInformation = informationVo;
                            break;
                        }
                    }
                    if (deleInformation != null) {
                        mAdapter.remove(mAdapter.getData().indexOf(deleInformation));
                    }
                }
            }
        }
    }
}
