/*
 * Lists the business records tied to the user's ID card number. It reuses the business query
 * layout with its search row hidden. Status code dictionary entries arrive in the "statusCode"
 * intent extra and are passed to the adapter along with the records. The list loads once in
 * onCreate, and nothing here refreshes it later.
 */
package com.aldelin.linkage.ui.activity.onlineWorking;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.onlineWorking.MyBusinessAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.api.entity.onlineWorking.BusinessQueryResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;
import com.aldelin.mobilelibrary.api.ResponseListener;

import java.util.List;

/**
 * 我的业务
 */

public class MyBusinessActivity extends ActionBarActivity {
    private RecyclerView mBusinessQueryRecView;
    private MyBusinessAdapter mAdapter;
    private LinearLayout mSearchLayout;
    /**
     * Dictionary list from the launching intent; it is null when the extra is absent.
     */
    private List<PropertyDictSelect> mStatusCodeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // Unchecked cast of the Serializable extra, read before the layout is set.
        mStatusCodeList = (List<PropertyDictSelect>) getIntent().getSerializableExtra("statusCode");
        setContentView(R.layout.activity_business_query);
        setTitle(getString(R.string.my_business));
        initView();
        // initView must run first, because the callback in initData sets an adapter on
        // mBusinessQueryRecView.
        initData();
    }

    private void initView() {
        mBusinessQueryRecView = (RecyclerView) findViewById(R.id.rv_businessQuery);
        mBusinessQueryRecView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mSearchLayout = (LinearLayout) findViewById(R.id.ll_search);
        // The layout is shared with BusinessQueryActivity, so its search row is hidden here.
        mSearchLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // Without an ID card number no request is made, and the list stays empty with no message.
        if (!TextUtils.isEmpty(user.getIdCardNo())) {
            SRAPI.getBusinessList(this, user.getIdCardNo(), new ResponseListener<BusinessQueryResponse>() {
                @Override
                public void onSuccess(BusinessQueryResponse response) {
                    if (response.state.equals("200")) {
                        mAdapter = new MyBusinessAdapter(response.info);
                        // The status codes are handed over before the adapter is attached to the
                        // view.
                        mAdapter.setStatusCode(mStatusCodeList);
                        mBusinessQueryRecView.setAdapter(mAdapter);
                    } else {
                        toastIfResumed(getString(R.string.reminder_failed));
                    }
                }
            });
        }
    }
}
