/*
 * Shows a paged list of operation notices for the department number of the app's current area. The
 * base list fragment calls loadData, which goes through loadPageData to loadPublicPageData. That
 * method calls the notice API with the current page and pageSize. Rows from a successful response
 * go to handleData; a failed response or a network error goes to handleError. Area-change events
 * trigger a reload, deletion events drop the matching row, and tapping a row opens its detail
 * screen.
 */
package com.aldelin.linkage.ui.fragment;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.NoticeAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.NoticeVo;
import com.aldelin.linkage.api.response.NoticeVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventAreaChange;
import com.aldelin.linkage.eventbus.EventDeleteNotice;
import com.aldelin.linkage.ui.activity.OperationNoticeDetailActivity;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 通知列表fragment
 */
public class NoticeFragment extends BaseListFragment<NoticeVo> {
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
        // The empty view shows the no-data-for-this-area text when the list has no rows.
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
        // The department number is read again on every request, so after an area change the next
        // page or refresh uses the new area.
        String departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        API.getOperationNoticeList(getActivity(), departmentNo, page, pageSize,new SimpleResponseListener<NoticeVoListResponse>() {
            @Override
            public void onSuccess(NoticeVoListResponse response) {
                onDataSuccess(response);
            }

            @Override
            public void onError(HError e) {
                // The listener's default error handling runs first, then the list's own error
                // path.
                super.onError(e);
                onDataError(e);
            }
        });

    }

    private void onDataSuccess(NoticeVoListResponse response) {
        // A response whose isSuccess is false is handled like a network error: its errorInfo goes
        // to handleError and no rows are added.
        if (response.isSuccess())
            handleData(response.response.getModule().rows, null);
        else
            onDataError(response.errorInfo);
    }

    private void onDataError(Exception e) {
        handleError(e);
    }


    @Subscribe
    public void onEventMainThread(EventAreaChange event) {
        // Only refresh while resumed; otherwise the reload in onResume covers it.
        if (isResumed()) {
            refreshIfNeed();
        }
    }

    @Subscribe
    public void onEventMainThread(EventDeleteNotice event) {

        if (mAdapter != null) {
            List<NoticeVo> list = mAdapter.getData();
            NoticeVo vo = null;
            if (list != null) {
                // If several rows share the id, the last one found is kept, so one event removes
                // at most one row.
                for (NoticeVo vo1 : list) {
                    if (vo1.id == event.noticeId) {
                        vo = vo1;
                    }
                }
                if (vo != null) {
                    // The index is looked up just before removing; vo came from this same list, so
                    // indexOf finds it. The adapter's remove updates both its data and the shown
                    // rows.
                    int pos = mAdapter.getData().indexOf(vo);
                    mAdapter.remove(pos);
                }
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data, and the notice's id is passed to the detail
        // screen.
        NoticeVo vo=mAdapter.getItem(position);

        OperationNoticeDetailActivity.launch(getActivity(),vo.id);

    }

}
