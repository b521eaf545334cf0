/*
 * Shows the user's points screen: a summary request fills in the total, a pie chart and a
 * per-category legend list, while a paged request fills a record list with pull-to-refresh and
 * load-more. PAGE_CURRENT is shared by onRefresh, onLoadMoreRequested and the record callbacks. It
 * says which page the next response belongs to and is rolled back when a later page fails. The
 * summary is fetched once, from onCreate through initView. The record list restarts at page 1 on
 * every onResume, which also covers the first display.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.MyIntegralListAdapter;
import com.aldelin.linkage.adapter.MyIntegralTypeAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.ScoreData;
import com.aldelin.linkage.api.response.CreditsListResponse;
import com.aldelin.linkage.api.response.ScoreDataResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.beans.ActivityIntegral;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.linkage.widget.pieviewlibrary.AnimationPercentPieView;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends ActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Page to request next. onRefresh resets it to 1, onLoadMoreRequested increments it, and
     * onError undoes a failed increment.
     */
    private int PAGE_CURRENT = 1;

    /**
     * Number of records requested per page.
     */
    private final int ROWS = 5;
    /**
     * Passed to isUseEmpty when the first page comes back empty.
     */
    protected boolean mUseEmptyView = true;

    private SwipeRefreshLayout mRefreshSwp;//下拉刷新
    private RecyclerView mRecyclerList;
    private MyIntegralListAdapter mAdapter;

    private AnimationPercentPieView mAnimationPieView;//饼状图布局
    private TextView mRowNumberTv;//总积分
    private ListView mTypeListLv;//列表
    private MyIntegralTypeAdapter mTypeListLvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        initTopBar();
        initView();
        if (!user.checkLogin(this) || user.checkLoginGrid(this)) {
        }
    }

    private void initTopBar() {
        setTitle(R.string.my_integral);
        mActionBarHost.addRightButton(new ActionBarHost.RightButton("说明", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntegralInstructionActivity.start(MyIntegralActivity.this);
            }
        }));
    }

    private void initView() {
        mAnimationPieView = (AnimationPercentPieView) findViewById(R.id.animationPieView_myIntegral);
        mRowNumberTv = (TextView) findViewById(R.id.tv_myIntegral_rowNumber);
        mTypeListLv = (ListView) findViewById(R.id.lv_myIntegral_type);

        mRefreshSwp = (SwipeRefreshLayout) findViewById(R.id.swp_refreshlist);
        mRecyclerList = (RecyclerView) findViewById(R.id.recycler_list);

        mRefreshSwp.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        final WrapContentLinearLayoutManager LayoutManager = new WrapContentLinearLayoutManager(mContext);
        mRecyclerList.setLayoutManager(LayoutManager);
        mRecyclerList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRefreshSwp.setOnRefreshListener(this);

        // The activity itself is the listener. onClick acts on this id and hands every click to
        // super.onClick first.
        findViewById(R.id.tv_myIntegral_exchange).setOnClickListener(this);
        // Loaded once per creation, unlike the record list, which reloads on each resume.
        getIntegralInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, and the page-1 branch rebuilds the
        // adapter, so pages appended earlier are dropped.
        onRefresh();
    }

    /**
     * Requests page PAGE_CURRENT with ROWS records. The same callback serves both refresh and
     * load-more, and it tells them apart only by the current page number.
     */
    private void getIntegralRecordList() {
        SRAPI.getIntegralRecordList(this, PAGE_CURRENT, ROWS, new SimpleResponseListener<CreditsListResponse>() {
            @Override
            public void onSuccess(CreditsListResponse response) {
                // The spinner is stopped on every success, even when isSuccess is false.
                mRefreshSwp.setRefreshing(false);
                if (response.isSuccess()) {
                    final PageEntity<ActivityIntegral> moduleEntity = response.response.getModule();
                    final List<ActivityIntegral> rows = moduleEntity.rows;
                    // Page 1 gets a new adapter, so a refresh replaces the old records instead of
                    // appending to them.
                    if (PAGE_CURRENT == 1) {
                        mAdapter = new MyIntegralListAdapter(MyIntegralActivity.this, rows);
                        mAdapter.setOnLoadMoreListener(MyIntegralActivity.this);
                        mAdapter.bindToRecyclerView(mRecyclerList);
                        mAdapter.setEnableLoadMore(true);
                        // The empty view is set only when the list exists and has zero rows.
                        if (rows != null && rows.size() == 0) {
                            mAdapter.setEmptyView(mEmptyView);
                            mAdapter.isUseEmpty(mUseEmptyView);
                        }
                        mRecyclerList.setAdapter(mAdapter);
                    } else if (rows != null && rows.size() != 0) {
                        mAdapter.addData(rows);
                    }

                    // More pages remain when this is not the last page and the records returned so
                    // far do not yet cover the total. For example, on page 2 of total 3 with
                    // records 12 and 5 rows, 12 > 2*5, so loadMoreComplete is called. On page 3,
                    // page equals total, so loadMoreEnd is called.
                    if (moduleEntity.page != moduleEntity.total && (mAdapter == null || mAdapter == null
                            || (rows != null && moduleEntity.records > moduleEntity.page * rows.size()))) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd(false);
                    }
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                mRefreshSwp.setRefreshing(false);
                // A failed later page is undone so the next load-more retries the same page. A
                // page-1 failure leaves the counter at 1.
                if (PAGE_CURRENT > 1) {
                    PAGE_CURRENT -= 1;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Fetches the total and the per-category breakdown. It shows a toast on failure and does
     * nothing when the module is null.
     */
    private void getIntegralInfo() {
        SRAPI.getIntegralInfo(this, new SimpleResponseListener<ScoreDataResponse>() {
            @Override
            public void onSuccess(ScoreDataResponse response) {
                if (response.isSuccess()) {
                    ScoreData result = response.response.getModule();
                    if (result != null) {
                        setIntegralInfo(result);
                    }
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                showToast("请求失败");
            }
        });
    }

    /**
     * Builds parallel name and value lists and skips zero categories, so pie slices and legend
     * rows match by index. For example, type1=0, type2=30, type3=0 and type4=10 give two names and
     * the values [30, 10].
     */
    private void setIntegralInfo(ScoreData result) {
        mRowNumberTv.setText("总积分：" + String.valueOf(result.score));
        List<String> nameList = new ArrayList<>();
        List<Integer> dataList = new ArrayList<>();

        if (result.type1 != 0) {
            nameList.add("注册/登录");
            dataList.add(result.type1);
        }
        if (result.type2 != 0) {
            nameList.add("事件相关");
            dataList.add(result.type2);
        }
        if (result.type3 != 0) {
            nameList.add("活动相关");
            dataList.add(result.type3);
        }
        if (result.type4 != 0) {
            nameList.add("分享/邀请");
            dataList.add(result.type4);
        }

        String[] names = nameList.toArray(new String[nameList.size()]);
        Integer[] datas = dataList.toArray(new Integer[dataList.size()]);
        mAnimationPieView.setData(datas, names);

        // The legend is given the pie's colours so each row matches its slice.
        mTypeListLvAdapter = new MyIntegralTypeAdapter(MyIntegralActivity.this, nameList, dataList, mAnimationPieView.getColors());
        mTypeListLv.setAdapter(mTypeListLvAdapter);

    }

    @Override
    public void onRefresh() {
        // Reset before the request so the callback treats the response as a fresh first page.
        PAGE_CURRENT = 1;
        // Turned on here because onResume calls this method directly, without any swipe gesture.
        mRefreshSwp.setRefreshing(true);
        getIntegralRecordList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request, and onError reverts it if the request fails.
        PAGE_CURRENT += 1;
        getIntegralRecordList();
    }

    /**
     * Launches this screen from any Context.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, MyIntegralActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_myIntegral_exchange:
                showToast("正在对接中");
                break;
            default:
                break;
        }
    }
}
