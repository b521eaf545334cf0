/*
 * Shows a paged list of activities the user has joined, with pull-to-refresh, load-more in pages
 * of ROWS and delete on long press. onResume and pull-to-refresh reset to page 1 and call
 * getAdapterList. Page 1 builds and binds a fresh adapter, and later pages are appended to it.
 * Each request keeps the page number it was sent with, and its callbacks ignore the response if
 * PAGE_CURRENT has changed since. A confirmed delete that succeeds reloads the list from page 1.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.VolunteerInfoAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.VolunteeRintention;
import com.aldelin.linkage.api.entity.VolunteeRintentionListResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

public class VolunteerInfoShowFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemLongClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private VolunteerInfoAdapter mAdapter;
    /**
     * 1-based page of the latest request: set to 1 on refresh, raised on load-more and lowered
     * again when a load-more fails.
     */
    private int PAGE_CURRENT = 1;
    private final int ROWS=6;
    public static final int MOUDLE_MY_JION = 1;
    public static final int MOUDLE_ACTIVITY = 2;
    public static final int MOUDLE_ELEGANT = 3;
    /**
     * Display style taken from the "moudle_type" argument in initParams; the MOUDLE_ constants
     * above are its values.
     */
    private int mMoudle_type;//当前Fragment显示的样式

    /**
     * initParams reads the type from getArguments(), so the fragment must be created here; one
     * created otherwise has no arguments to read.
     */
    public static VolunteerInfoShowFragment getInstance(int moudleType) {
        VolunteerInfoShowFragment showFragment = new VolunteerInfoShowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("moudle_type", moudleType);
        showFragment.setArguments(bundle);
        return showFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my_task;
    }

    @Override
    public void initParams() {
        mMoudle_type=getArguments().getInt("moudle_type");
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swp_refreshlist);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        WrapContentLinearLayoutManager LayoutManager = new WrapContentLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(LayoutManager);
        // Each row gets 20 units of spacing through the item decoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(),20));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list reloads from page 1 every time the fragment resumes, for example after coming
        // back from another screen.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        PAGE_CURRENT =1;
        mSwipeRefreshLayout.setRefreshing(true);
        getAdapterList();
    }

    /**
     *我参与的活动列表
     */
    private void getAdapterList() {
      // Snapshot of the page used to spot stale replies.
      final int page = PAGE_CURRENT;
      SRAPI.getMyJoinList(getActivity(), PAGE_CURRENT, ROWS, new SimpleResponseListener<VolunteeRintentionListResponse>() {
          @Override
          public void onSuccess(VolunteeRintentionListResponse response) {
              // Example: a page-2 load-more is in flight when a refresh resets PAGE_CURRENT to 1;
              // the late page-2 reply sees 2 != 1 and is dropped.
              if (page != PAGE_CURRENT) {
                  return;
              }
              mSwipeRefreshLayout.setRefreshing(false);
              if (response.isSuccess()){
                PageEntity<VolunteeRintention>  pageEntity = response.response.getModule();
                  List<VolunteeRintention> listData=pageEntity.rows;
                  // Page 1 always replaces the adapter, so a refresh discards all earlier pages
                  // and wires up the listeners again.
                  if (page == 1) {
                      mAdapter = new VolunteerInfoAdapter(listData,getContext());
                      mAdapter.setOnLoadMoreListener(VolunteerInfoShowFragment.this);
                      mAdapter.bindToRecyclerView(mRecyclerView);
                      mAdapter.setOnItemLongClickListener(VolunteerInfoShowFragment.this);
                      mAdapter.setEnableLoadMore(true);
                      if (listData==null||listData.size()==0){
                          toastIfResumed("没有更多数据了!");
                      }
                      mRecyclerView.setAdapter(mAdapter);
                  } else {
                      // An empty later page appends nothing; the end check below still decides
                      // whether paging stops.
                      if (listData == null || listData.size() == 0) {

                      } else {
                          mAdapter.addData(listData);
                      }
                  }
                  // Loading stops when page equals records, or when records <= page × rows per
                  // page. For example, records 12 on page 2 with 6 rows gives 12 <= 12, so loading
                  // ends.
                  if (pageEntity.page == pageEntity.records
                          || (mAdapter != null && (mAdapter != null && pageEntity.records <= pageEntity.page * ROWS))) {
                      // Stops further load-more requests.
                      mAdapter.loadMoreEnd(false);
                  } else {
                      mAdapter.loadMoreComplete();
                  }
              }else {
                  // The spinner has already stopped; only the server's message is shown.
                  toastIfResumed(response.getErrorMessage());
              }
          }
        @Override
        public void onError(HError error) {
            super.onError(error);
            if (page != PAGE_CURRENT) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            // A failed load-more goes back one page so that the next load-more asks for the same
            // page again; a failed page 1 only shows the toast.
            if (page > 1 && mAdapter != null) {
                PAGE_CURRENT--;
                mAdapter.loadMoreFail();
            }
            toastIfResumed("获取列表失败");
        }

      });
    }
    /**
     *加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        PAGE_CURRENT++;
        getAdapterList();
    }
    /**
     * 处理列表item的长按事件(删除我参与的信息)
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read before the dialog opens, and the delete runs only if the user confirms.
        final VolunteeRintention data = (VolunteeRintention) adapter.getItem(position);
        DialogUtils.showConfirmDialog(getContext(), "是否删除该条我要参与信息?", "提示", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deteleInfo(data);
            }
        });
        // Returning true consumes the long press.
        return true;
    }
    /**
     * 删除我参与的信息
     */
    private void deteleInfo(VolunteeRintention data) {
         // Deletes by the item's id; on success the server's Boolean decides between reloading
         // from page 1 and showing a failure toast.
         SRAPI.deleteVolunteeRintention(getActivity(), data.getId(), new SimpleResponseListener<BooleanResponse>() {
             @Override
             public void onSuccess(BooleanResponse response) {
                 if (response.isSuccess()){
                     Boolean flag=response.response.getModule();
                     if (flag){
                          toastIfResumed("删除成功");
                          onRefresh();
                     }else{
                         toastIfResumed("删除失败");
                     }
                 }else{
                     toastIfResumed(response.getErrorMessage());
                 }
             }
             @Override
             public void onError(HError error) {
                 super.onError(error);
                 toastIfResumed("请求失败");
             }
         });
    }
}
