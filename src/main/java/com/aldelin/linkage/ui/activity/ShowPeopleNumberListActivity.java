/*
 * Shows a paged, pull-to-refresh list of the people signed up for one volunteer activity, whose id
 * comes from the "volunteer_data" intent extra. PAGE_CURRENT is the shared paging state: refresh
 * resets it to 1, load-more raises it by one, and a failed load-more lowers it back. Both paths
 * call getAdapterList, which rebuilds the adapter for page 1 and appends rows for later pages. The
 * load-more end state and the total-count button are both set from the page data in each
 * successful response.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PeopleNumberAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ActivityPersonnelbean;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.PersonnelListPesponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.until.testEntiy;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

public class ShowPeopleNumberListActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerList;
    private SwipeRefreshLayout mRefreshSwp;
    private Button totalNumberBtn;

    /**
     * One-based page number sent with each request; it changes only in onRefresh,
     * onLoadMoreRequested and the failure rollbacks.
     */
    private int PAGE_CURRENT = 1;
    /**
     * Rows requested per page.
     */
    private final int ROWS = 10;

    private PeopleNumberAdapter mAdapter;
    private List<testEntiy> mData;
    private String mVolunteerActivityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_number_list);
        mVolunteerActivityId = getIntent().getStringExtra("volunteer_data");
        initTitlebar();
        initParams();
    }

    private void initTitlebar() {
        setTitle("招募人员列表");
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initParams() {
        mRefreshSwp = (SwipeRefreshLayout) findViewById(R.id.swp_refreshlist);
        recyclerList = (RecyclerView) findViewById(R.id.recycler_list);
        totalNumberBtn = (Button) findViewById(R.id.total_number);
        WrapContentLinearLayoutManager LayoutManager = new WrapContentLinearLayoutManager(mContext);
        recyclerList.setLayoutManager(LayoutManager);
        recyclerList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRefreshSwp.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, so the list always starts from fresh
        // data.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response handler build a new adapter rather than append to
        // the old one.
        PAGE_CURRENT = 1;
        mRefreshSwp.setRefreshing(true);
        getAdapterList();
    }

    /**
     * 列表数据
     */
    private void getAdapterList() {
        SRAPI.getVolunteerPeopleList(this, mVolunteerActivityId, PAGE_CURRENT, ROWS, new SimpleResponseListener<PersonnelListPesponse>() {
            @Override
            public void onSuccess(PersonnelListPesponse response) {
                mRefreshSwp.setRefreshing(false);
                if (response.isSuccess()) {
                    PageEntity<ActivityPersonnelbean> moduleEntity = response.response.getModule();
                    List<ActivityPersonnelbean> rows = moduleEntity.rows;
                    // Page 1 creates and binds a new adapter with load-more enabled, which drops
                    // any rows from earlier pages.
                    if (PAGE_CURRENT == 1) {
                        mAdapter = new PeopleNumberAdapter(ShowPeopleNumberListActivity.this, rows);
                        mAdapter.setOnLoadMoreListener(ShowPeopleNumberListActivity.this);
                        mAdapter.bindToRecyclerView(recyclerList);

                        mAdapter.setEnableLoadMore(true);
                        if (rows == null || rows.size() == 0) {
                            toastIfResumed("没有更多数据了!");
                        }
                        recyclerList.setAdapter(mAdapter);
                    } else {
                        // An empty later page adds nothing; the end check below decides whether
                        // load-more stops.
                        if (rows == null || rows.size() == 0) {
                        } else {
                            mAdapter.addData(rows);
                        }
                    }

                    // Loading stops when the returned page equals total, or when the records seen
                    // so far reach the record count. For example, with 20 records, page 2 and 10
                    // rows, 20 <= 2 * 10 ends the list; with 25 records it would continue.
                    if (moduleEntity.page == moduleEntity.total) {
                        mAdapter.loadMoreEnd(false);
                    } else {
                        if (mAdapter == null || mAdapter == null || rows == null || moduleEntity.records <= moduleEntity.page * rows.size()) {
                            mAdapter.loadMoreEnd(false);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                    // The button shows the server's total record count, not the number of rows
                    // loaded so far.
                    totalNumberBtn.setText("总共" + moduleEntity.records + "人");
                } else {
                    // A failed later page rolls the counter back so the next load-more asks for
                    // the same page again; a failed first page only shows the toast.
                    if (PAGE_CURRENT > 1 && mAdapter != null) {
                        PAGE_CURRENT--;
                        mAdapter.loadMoreFail();
                    }
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                mRefreshSwp.setRefreshing(false);
                if (PAGE_CURRENT > 1 && mAdapter != null) {
                    PAGE_CURRENT--;
                    mAdapter.loadMoreFail();
                }
                toastIfResumed(error.getErrorMsg());
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request so the response handler sees a value above 1 and
        // appends to the existing adapter.
        PAGE_CURRENT++;
        getAdapterList();
    }
}
