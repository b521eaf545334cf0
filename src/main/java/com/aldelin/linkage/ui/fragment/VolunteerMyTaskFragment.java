/*
 * Shows a paged list of the current user's tasks, with pull-to-refresh and load-more in pages of
 * ROWS. onResume and pull-to-refresh reset PAGE_CURRENT to 1 and call getMyTaskList. Page 1 builds
 * a fresh adapter, and later pages are appended to it. Callbacks read PAGE_CURRENT when the reply
 * arrives, not when the request was sent.
 */
package com.aldelin.linkage.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.VolunteerMyTaskAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ActivityPersonnelbean;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.PersonnelListPesponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

public class VolunteerMyTaskFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mRefreshSwp;
    private RecyclerView recyclerList;
    private VolunteerMyTaskAdapter mAdapter;
    /**
     * 1-based page of the latest request: reset on refresh, raised on load-more, lowered on a
     * failed load-more.
     */
    private int PAGE_CURRENT = 1;
    private final int ROWS = 6;
    protected boolean mUseEmptyView = true;
    private static final String TAG = "VolunteerMyTaskFragment";

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_task;
    }

    @Override
    public void initParams() {
        // The host's title bar is hidden while this list is shown.
        mActionBarHost.setTitleBarVisibility(false);//不显示标题
        mRefreshSwp = (SwipeRefreshLayout) rootView.findViewById(R.id.swp_refreshlist);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        // Spinner colors come from the swipeRefreshColors array resource.
        mRefreshSwp.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        WrapContentLinearLayoutManager LayoutManager = new WrapContentLinearLayoutManager(mContext);
        recyclerList.setLayoutManager(LayoutManager);
        recyclerList.addItemDecoration(new SpacesItemDecoration(getContext(), 20));
        mRefreshSwp.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        PAGE_CURRENT = 1;
        mRefreshSwp.setRefreshing(true);
        getMyTaskList();
    }

    /**
     * 任务列表获取
     */
    private void getMyTaskList() {
        // Tasks are requested for the id of the user held by the base class, one page of ROWS at a
        // time.
        SRAPI.MyTastList(getActivity(), user.getId(), PAGE_CURRENT, ROWS, new SimpleResponseListener<PersonnelListPesponse>() {
            @Override
            public void onSuccess(PersonnelListPesponse response) {
                mRefreshSwp.setRefreshing(false);
                if (response.isSuccess()) {
                    PageEntity<ActivityPersonnelbean> pageEntity = response.response.getModule();
                    List<ActivityPersonnelbean> listData = pageEntity.rows;
                    // Page 1 replaces the adapter and its load-more listener; an empty first page
                    // also shows a toast.
                    if (PAGE_CURRENT == 1) {
                        mAdapter = new VolunteerMyTaskAdapter(getContext(), listData);
                        mAdapter.setOnLoadMoreListener(VolunteerMyTaskFragment.this);
                        mAdapter.bindToRecyclerView(recyclerList);
                        mAdapter.setEnableLoadMore(true);
                        if (listData == null || listData.size() == 0) {
                            toastIfResumed("没有更多数据了!");
                        }
                        recyclerList.setAdapter(mAdapter);
                    } else {
                        if (listData == null || listData.size() == 0) {

                        } else {
                            mAdapter.addData(listData);
                        }
                    }
                    // Paging ends when page equals total, when no rows came back, or when records
                    // <= page × rows returned. For example, records 6 on page 1 with 6 rows gives
                    // 6 <= 6 and ends. Records 8 on page 2 with 2 rows gives 8 <= 4, which is
                    // false, so it ends only if total is 2.
                    if (pageEntity.page == pageEntity.total
                            || (mAdapter != null && (listData == null || pageEntity.records <= pageEntity.page * listData.size()))) {
                        mAdapter.loadMoreEnd(false);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                // A failed request stops the refresh spinner; a failed load-more rolls back the page
                // and marks the footer as failed so it can be retried.
                mRefreshSwp.setRefreshing(false);
                if (PAGE_CURRENT > 1 && mAdapter != null) {
                    PAGE_CURRENT--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Logs each load-more request at error level before the page is raised.
        Log.e(TAG, "onLoadMoreRequested");
        PAGE_CURRENT++;
        getMyTaskList();
    }
}
