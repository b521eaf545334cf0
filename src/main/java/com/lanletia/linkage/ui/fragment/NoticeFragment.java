package com.lanletia.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.NoticeAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.NoticeVo;
import com.lanletia.linkage.api.response.NoticeListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.ActivityDestroyEvent;
import com.lanletia.linkage.event.InformationDeletedEvent;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.ui.activity.OperationNoticeDetailActivity;
import com.lanletia.linkage.ui.base.BaseListFragment;
import com.lanletia.mobilelibrary.exception.ApiException;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 通知列表fragment
 */
public class NoticeFragment extends BaseListFragment<NoticeVo> {
    /**
     * Sent as the department number on every notice request.
     */
    private String mDepartmentNo = "3611";

    @Override
    public void initParams() {
        super.initParams();
        mActionBarHost.setTitleBarVisibility(true);
        setTitle(R.string.notice);
    }

    @Override
    protected BaseQuickAdapter<NoticeVo, BaseViewHolder> initAdapter() {
        NoticeAdapter adapter = new NoticeAdapter(mDataList, mContext);
        // Each notice request asks for 15 rows.
        pageSize = 15;
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        return adapter;
    }


    @Override
    protected void loadData() {
        loadPageData(page, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads every time the fragment resumes.
        refreshIfNeed();
    }

    private void refreshIfNeed() {
        refreshData();
    }

    private void loadPageData(int page, int pageSize) {
        loadPublicPageData(page,pageSize);
    }

    /**
     * 加载通知列表
     * @param page
     * @param pageSize
     */
    private void loadPublicPageData(int page, int pageSize) {
        String departmentNo = this.mDepartmentNo;
        ApiClient.getNoticeList(getActivity(), departmentNo, page, pageSize,new ResponseCallback<NoticeListResponse>() {
            @Override
            public void onLoadSuccess(NoticeListResponse response) {
                onDataSuccess(response);
            }

            @Override
            public void onLoadError(ApiException e) {
                super.onLoadError(e);
                onDataError(e);
            }
        });

    }

    private void onDataSuccess(NoticeListResponse response) {
        if (response.isSuccess())
            handleData(response.response.getModule().rows, null);
        else
            onDataError(response.errorInfo);
    }

    private void onDataError(Exception e) {
        handleError(e);
    }


    @Subscribe
    public void onEventMainThread(ActivityDestroyEvent event) {
        // Only refresh while resumed; otherwise the reload in onResume covers it.
        if (isResumed()) {
            refreshIfNeed();
        }
    }

    @Subscribe
    public void onEventMainThread(InformationDeletedEvent event) {

        if (mAdapter != null) {
            List<NoticeVo> list = mAdapter.getData();
            NoticeVo vo = null;
            if (list != null) {
                // If several rows share the id, the last one found is kept, so one event removes
                // at most one row.
                for (NoticeVo vo1 : list) {
                    if (vo1.id == event.deletedId) {
                        vo = vo1;
                    }
                }
                if (vo != null) {
                    int pos = mAdapter.getData().indexOf(vo);
                    mAdapter.remove(pos);
                }
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EventTracker.onEvent(getActivity(), "EVENT_NOTICE_CLICK_DETAILS");
        NoticeVo vo=mAdapter.getItem(position);

        OperationNoticeDetailActivity.launch(getActivity(),vo.id);

    }

}
