/*
 * Base for paged RecyclerView screens. onCreate builds the adapter through initAdapter and
 * requests page 1. Each loadData call must end in one handleData call, because only handleData
 * lowers mPendingFirstPages and clears mLoadingMore. Pull-to-refresh and the adapter's load-more
 * share the page counter. These two fields keep them from overlapping, so a late first-page reply
 * is never appended as a later page.
 */
package com.aldelin.linkage.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 分页列表页面基类：下拉刷新、上拉加载更多、空数据和出错提示。
 * 子类在 initAdapter 里用 mDataList 建适配器，在 loadData 里按 page/pageSize 请求，
 * 结果交给 handleData。page 从 1 开始。
 */
public abstract class BaseListActivity<T> extends ActionBarActivity implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @Bind(R.id.recycler_list)
    protected RecyclerView mRecyclerView;
    /** 布局里没有 R.id.ptr_frame 时为 null，此时没有下拉刷新 */
    @Nullable
    @Bind(R.id.ptr_frame)
    protected PtrFrameLayout mSwipeRefreshLayout;

    /**
     * Null until setAdapter runs, for example while mLazySetAdapter is waiting. handleData and
     * checkCanDoRefresh check for this.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    /** 适配器与基类共用的数据列表 */
    protected List<T> mDataList = new ArrayList<>();
    /** initAdapter 里可替换，为 null 时用 LinearLayoutManager */
    protected RecyclerView.LayoutManager mLayoutManager;
    /** initAdapter 里可设置，为 null 时不加分割 */
    protected RecyclerView.ItemDecoration mItemDecoration;

    /**
     * The page being requested or last loaded. onLoadMoreRequested raises it, a failed page lowers
     * it again, and refreshData resets it to 1.
     */
    protected int page = 1;
    /** 已发出、尚未回来的第一页请求数 */
    private int mPendingFirstPages;
    /** 加载更多的请求已发出、尚未回来 */
    private boolean mLoadingMore;
    /**
     * A reply with fewer rows ends load-more; for example, 7 rows with the default 10.
     */
    protected int pageSize = 10;

    /** 是否允许下拉刷新 */
    protected boolean mSwipeRefreshEnable = true;
    /** 是否分页加载更多 */
    protected boolean mHasMore = true;
    /** 没有数据或出错时是否显示 mEmptyView / mErrorView */
    protected boolean mUseEmptyView = true;
    /** 为 true 时 onCreate 不建适配器，由子类调 setLazyLoadAdapter */
    protected boolean mLazySetAdapter = false;

    /**
     * The decoration currently on the RecyclerView, so a second setAdapter swaps it instead of
     * adding it twice.
     */
    private RecyclerView.ItemDecoration mAddedDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        initListView();
        // A subclass must set mLazySetAdapter before this line runs, for example in a field
        // initializer or before calling super.onCreate.
        if (!mLazySetAdapter) {
            setAdapter();
            refreshData();
        }
    }

    /**
     * 页面布局，须含 R.id.recycler_list，可含 R.id.ptr_frame
     */
    protected int getContentLayoutId() {
        return R.layout.activity_base_list;
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

    /**
     * 请求第 page 页，结果交给 handleData
     */
    protected abstract void loadData();

    private void initListView() {
        // Falls back to findViewById when the fields were not bound.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        }
        if (mSwipeRefreshLayout == null) {
            mSwipeRefreshLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        }
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area, R.drawable.ic_no_data);
        mErrorView.setEmptyStatus(R.string.list_load_failed);
        mErrorView.setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting();
                refreshData();
            }
        });
        if (mSwipeRefreshLayout != null) {
            // Pulling is ignored while the finger moves sideways.
            mSwipeRefreshLayout.disableWhenHorizontalMove(true);
            mSwipeRefreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refreshData();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // 列表滚到顶部且没有翻页请求在途时才可下拉；mSwipeRefreshEnable 运行中也可改
                    return mSwipeRefreshEnable && mAdapter != null && !mLoadingMore
                            && PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
                }
            });
        }
    }

    private void setAdapter() {
        mAdapter = initAdapter();
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(this);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Compared by reference: the same decoration object is never added again.
        if (mItemDecoration != mAddedDecoration) {
            if (mAddedDecoration != null) {
                mRecyclerView.removeItemDecoration(mAddedDecoration);
            }
            if (mItemDecoration != null) {
                mRecyclerView.addItemDecoration(mItemDecoration);
            }
            mAddedDecoration = mItemDecoration;
        }
        mAdapter.setOnItemClickListener(this);
        // Without mHasMore the adapter never asks for another page.
        if (mHasMore) {
            mAdapter.setOnLoadMoreListener(this);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * mLazySetAdapter 为 true 时由子类在数据准备好后调用：重新建适配器并从第一页加载
     */
    protected void setLazyLoadAdapter() {
        setAdapter();
        refreshData();
    }

    /**
     * 从第一页重新加载
     */
    protected void refreshData() {
        page = 1;
        // Counts each refresh still in flight. For example, two quick pulls make it 2, and both
        // replies are handled as page 1.
        mPendingFirstPages++;
        // 刷新期间不翻页，数据回来后 setNewData 重新打开
        if (mAdapter != null && mHasMore) {
            mAdapter.setEnableLoadMore(false);
        }
        loadData();
    }

    public BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return mAdapter;
    }

    @Override
    public void onLoadMoreRequested() {
        // 下拉刷新进行中时不翻页，刷新结果的 setNewData 会重新打开加载更多
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        // 第一页还没回来时不翻页（在列表布局当中被调到，所以稍后再复位加载更多）
        if (mPendingFirstPages > 0) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.loadMoreComplete();
                }
            });
            return;
        }
        // Raised before the request. handleData lowers it again if this page fails, so the next
        // try asks for the same page.
        page++;
        mLoadingMore = true;
        loadData();
    }

    /**
     * 处理一页数据。第一页替换列表，之后的页追加；不足 pageSize 条时结束加载更多。
     * error 不为空表示加载失败：第一页且无数据时显示 mErrorView，翻页失败则退回上一页。
     */
    protected void handleData(List<T> rows, Exception error) {
        hideWaiting();
        // Any reply ends the load-more state, so a refresh can be pulled again.
        mLoadingMore = false;
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.refreshComplete();
        }
        // 刷新发出的第一页请求可能有几次同时在途：它们的结果都按第一页处理
        boolean firstPage = page <= 1 || mPendingFirstPages > 0;
        if (mPendingFirstPages > 0) {
            mPendingFirstPages--;
        }
        // A reply can arrive before a lazy adapter exists. The counters above are already updated,
        // and the rows are dropped.
        if (mAdapter == null) {
            return;
        }
        if (error != null) {
            if (!firstPage) {
                // For example, a failed page 3 sets page back to 2, and the adapter's retry asks
                // for 3 again.
                page--;
                mAdapter.loadMoreFail();
            } else {
                if (mHasMore) {
                    mAdapter.setEnableLoadMore(true);
                }
                // The error view replaces only an empty list; a failed refresh keeps the rows
                // already shown.
                if (mUseEmptyView && mDataList.isEmpty()) {
                    mAdapter.setEmptyView(mErrorView);
                    mAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        int count = rows == null ? 0 : rows.size();
        if (firstPage) {
            // A subclass may pass mDataList itself. Clearing it first would empty both lists, so
            // that case skips the copy.
            if (rows != mDataList) {
                mDataList.clear();
                if (rows != null) {
                    mDataList.addAll(rows);
                }
            }
            if (mUseEmptyView && mDataList.isEmpty()) {
                mAdapter.setEmptyView(mEmptyView);
            }
            mAdapter.setNewData(mDataList);
        } else if (count > 0) {
            // If the adapter now holds another list, it gets mDataList back with the new rows
            // added.
            if (mAdapter.getData() == mDataList) {
                mAdapter.addData(rows);
            } else {
                mDataList.addAll(rows);
                mAdapter.setNewData(mDataList);
            }
        }
        // For example, a first page of 4 rows with pageSize 10 ends load-more without the "no
        // more" footer, and a later page of 4 shows the footer.
        if (!mHasMore) {
            mAdapter.setEnableLoadMore(false);
        } else if (count < pageSize) {
            // 第一页就不满时不显示“没有更多”
            mAdapter.loadMoreEnd(firstPage);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Does nothing here; subclasses override it to react to taps.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
