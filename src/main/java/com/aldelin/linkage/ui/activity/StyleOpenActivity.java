/*
 * Lists style-open entries in a pull-to-refresh RecyclerView, with the mode taken from the
 * "style_type" extra. Mode 0 requests state "my" and adds a button that opens
 * AddStyleOpenActivity; mode 1 requests state "org". Every resume, return from that screen, or
 * swipe resets to page 1 and reloads through SRAPI.findStyleOpenPage. The response rebuilds the
 * adapter on page 1 or appends rows on later pages, then tells the adapter whether more pages
 * remain.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.StyleOpenAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.StyleOpen;
import com.aldelin.linkage.api.entity.StyleOpenListRepesone;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

public class StyleOpenActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Request code for the add screen; onActivityResult reloads the list for it.
     */
    private int REQUEST_OK = 100;
    /**
     * onRefresh resets this to 1. setListDataToView rebuilds the adapter when it is 1 and appends
     * otherwise.
     */
    private int PAGE_CURRENT = 1;
    private RecyclerView mRecyclerView;
    private StyleOpenAdapter mAdapter;
    private int Style_Type;//0,志愿活动；  1，风采展示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is absent; then no title or add button is set and the
        // request uses state "my".
        Style_Type = getIntent().getIntExtra("style_type",-1);
        setContentView(R.layout.fragment_my_task);
        setActionBar();
        initParams();

    }

    /**
     * 设置title 以及右上角的按钮
     */
    private void setActionBar(){
        if(Style_Type == 0){
            setTitle("志愿活动");
            addRightButton(new ActionBarHost.RightButton("新增",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StyleOpenActivity.this,AddStyleOpenActivity.class);
                    startActivityForResult(intent,REQUEST_OK);
                }
            }));
        }else if(Style_Type == 1){
            setTitle("风采展示");
        }

        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initParams() {
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swp_refreshlist);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list);
        WrapContentLinearLayoutManager LayoutManager = new WrapContentLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(LayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(this,20));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code of the add request, including a cancel.
        if(requestCode == REQUEST_OK){
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate loads nothing, so this call also provides the first load.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        PAGE_CURRENT = 1;
        // The spinner is switched on here because refresh is also started from code, not only by a
        // swipe; both callbacks switch it off.
        mSwipeRefreshLayout.setRefreshing(true);
        this.getAdapterList();
    }

    /**
     * state starts as "my", so any Style_Type other than 1 sends "my".
     */
    private void getAdapterList(){
        String state = "my";
        if(Style_Type == 0){
            state = "my";
        }
        if(Style_Type == 1){
            state = "org";
        }
        SRAPI.findStyleOpenPage(StyleOpenActivity.this,state, new SimpleResponseListener<StyleOpenListRepesone>() {
            @Override
            public void onSuccess(StyleOpenListRepesone response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if(response.isSuccess()){
                    setListDataToView(response);
                }else{
                    // A response that arrives but reports failure shows the server's message, only
                    // while the screen is resumed.
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                mSwipeRefreshLayout.setRefreshing(false);
                toastIfResumed("列表获取失败");
            }
        });
    }

    /**
     * More pages are assumed when page differs from records and records exceeds page times the row
     * count. For example, page 1 with 10 rows and records 25 gives 25 > 10, so loadMoreComplete
     * runs; with records 10 loadMoreEnd runs, as it does when rows is null.
     */
    private void setListDataToView(StyleOpenListRepesone response){
        PageEntity<StyleOpen> moduleEntity = response.response.getModule();
        List<StyleOpen> rows = moduleEntity.rows;
        if(PAGE_CURRENT == 1){
            // A fresh adapter on page 1 drops earlier rows, so reloads do not duplicate entries.
            // An empty first page still installs an empty adapter and shows a toast.
            mAdapter = new StyleOpenAdapter(rows,this);
            mAdapter.bindToRecyclerView(mRecyclerView);
            if(rows == null || rows.size() == 0){
                toastIfResumed("没有更多数据了!");
            }
            mRecyclerView.setAdapter(mAdapter);
        }else if(rows != null && rows.size() != 0){
            mAdapter.addData(rows);
        }
        //判断是否有更多数据
        if ((moduleEntity.page != moduleEntity.records) && rows != null && (mAdapter == null || mAdapter == null ||  moduleEntity.records > (moduleEntity.page * rows.size())))
            mAdapter.loadMoreComplete();
        else
            mAdapter.loadMoreEnd(false);
    }
}
