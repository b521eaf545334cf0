/*
 * Sends the text typed in the search field to SRAPI.getBusinessInfo and lists the returned info in
 * a RecyclerView. The search button routes to onClick. An empty field shows a toast and sends no
 * request. A response whose state is not "200" shows a different toast instead of a list. A fresh
 * adapter is built for each successful query, replacing the earlier results.
 */
package com.aldelin.linkage.ui.activity.onlineWorking;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.onlineWorking.BusinessQueryAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.onlineWorking.BusinessQueryResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.ResponseListener;

/**
 * 业务查询详情页面
 */

public class BusinessQueryActivity extends ActionBarActivity {
    private RecyclerView mBusinessQueryRecView;
    private BusinessQueryAdapter mAdapter;
    private EditText mSearchEdit;
    private Button mSearchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_business_query);
        setTitle(getString(R.string.business_query));
        initView();
    }

    private void initView() {
        mBusinessQueryRecView = (RecyclerView) findViewById(R.id.rv_businessQuery);
        mBusinessQueryRecView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mSearchEdit = (EditText) findViewById(R.id.search);
        mSearchBtn = (Button) findViewById(R.id.btn_search);
        mSearchEdit.setHint("\u8bf7\u8f93\u5165\u4e1a\u52a1\u6d41\u6c34\u53f7\u8fdb\u884c\u67e5\u8be2");
        mSearchBtn.setText(getString(R.string.btn_query));
        // The activity itself is the listener, so the button's clicks arrive in the overridden
        // onClick below.
        mSearchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click first; only the search button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btn_search) {
            final String text = mSearchEdit.getText().toString();
            // Only non-empty text reaches the network; an empty field ends in a toast.
            if (!TextUtils.isEmpty(text)) {
                SRAPI.getBusinessInfo(this, mSearchEdit.getText().toString(), new ResponseListener<BusinessQueryResponse>() {
                    @Override
                    public void onSuccess(BusinessQueryResponse response) {
                        // state is compared with the string "200". On any other value the adapter
                        // is not replaced, so the list keeps whatever it showed before.
                        if (response.state.equals("200")) {
                            // Each success swaps in a new adapter, so results are not appended to
                            // those of an earlier search.
                            mAdapter = new BusinessQueryAdapter(response.info);
                            mBusinessQueryRecView.setAdapter(mAdapter);
                        } else {
                            toastIfResumed("\u6ca1\u6709\u67e5\u8be2\u5230\u6d41\u6c34\u5355\u53f7\u7684\u6570\u636e\uff01");
                        }
                    }
                });
            } else {
                toastIfResumed("\u8bf7\u8f93\u5165\u6d41\u6c34\u5355\u53f7\uff01");
            }
        }
    }

}
