/*
 * Lists open-government items under three tabs, and each tab maps to a state code sent to the
 * server: news is 1, notice 2 and issue 3. Changing tabs triggers a reload, moves the highlighted
 * indicator line, recolors the tab text and retitles the screen. Each load reads the checked tab
 * to pick the state, requests the page, and hands the rows or the error to the base list handling.
 * A tap on an item's widget opens OpenGovernmentBrowserActivity with the current tab title and the
 * item's detail url.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.GovernmentAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.OpenGovernmentVo;
import com.lanletia.linkage.api.response.GovernmentListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.mobilelibrary.exception.ApiException;

public class OpenGovernmentListActivity extends BaseListActivity<OpenGovernmentVo>
        implements GovernmentAdapter.ItemWidgetViewClickListener {

    private RadioButton mGovnews;
    private RadioButton mGovnotice;
    private RadioButton mGovissue;
    private RadioGroup mTabGroup;

    private TextView mLine1;
    private TextView mLine2;
    private TextView mLine3;

    /**
     * Holds a string resource id, not text. It feeds the action bar title and, once resolved, the
     * title passed to the browser, which loads a page only when that title is non-empty.
     */
    private int mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = R.string.gov_news;
        setTitle(R.string.gov_news);
        initView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_opengovernment_list;
    }

    @Override
    protected BaseQuickAdapter<OpenGovernmentVo, BaseViewHolder> initAdapter() {
        GovernmentAdapter adapter = new GovernmentAdapter(mDataList);
        adapter.setOnItemWidgetViewClickListener(this);
        return adapter;
    }

    @Override
    protected void loadData() {
        loadPageData(page, pageSize);
    }

    /*--------------------------------------
    * view
    * --------------------------------------*/

    private void initView() {
        mLine1 = (TextView) findViewById(R.id.line1);
        mLine2 = (TextView) findViewById(R.id.line2);
        mLine3 = (TextView) findViewById(R.id.line3);

        mGovnews = (RadioButton) findViewById(R.id.govnews_tabRb);
        mGovnotice = (RadioButton) findViewById(R.id.govnotice_tabRb);
        mGovissue = (RadioButton) findViewById(R.id.govissue_tabRb);
        mTabGroup = (RadioGroup) findViewById(R.id.group);
        mTabGroup.setOnCheckedChangeListener(mTabChangeListener);
    }

    /*--------------------------------------
    * 业务处理
    * --------------------------------------*/
    private String mState = "1";

    private void loadPageData(int page, int pageSize) {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        // The state comes from whichever radio button is checked at load time; if the buttons are
        // not found yet or none is checked, the previous mState is reused, starting from 1.
        if (mGovnews != null && mGovnotice != null && mGovissue != null) {
            if (mGovnews.isChecked()) {
                mState = "1";
            } else if (mGovnotice.isChecked()) {
                mState = "2";
            } else if (mGovissue.isChecked()) {
                mState = "3";
            }
        }
        ApiClient.loadGovernmentList(this, mState, page, pageSize, new ResponseCallback<GovernmentListResponse>() {
            @Override
            public void onSuccess(GovernmentListResponse loadClueResponse) {
                onDataSuccess(loadClueResponse);
            }

            @Override
            public void onFailure(ApiException exception) {
                onDataError(exception);
            }
        });
    }

    private void onDataSuccess(GovernmentListResponse openGovernmentVoListResponse) {
        if (openGovernmentVoListResponse.isSuccess()) {
            // The empty-state content is set before handleData so that it is in place when an
            // empty rows list is shown.
            mEmptyView.setEmptyContent(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
            handleData(openGovernmentVoListResponse.response.getModule().rows, null);
        } else {
            // A reply marked as failed goes through the same error path with its errorInfo.
            onDataError(openGovernmentVoListResponse.errorInfo);
        }
    }

    private void onDataError(Exception exception) {
        // Only ApiException failures get the network-failure toast, but every error still reaches
        // handleData with a null list.
        if (exception instanceof ApiException) {
            toastIfResumed(R.string.network_failure);
        }
        handleData(null, exception);
    }

    private RadioGroup.OnCheckedChangeListener mTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // The RadioGroup has already marked the new button checked when this runs, so
            // loadPublicPageData reads the new tab's state even though the colors and title change
            // afterwards.
            refreshData();
            switch (checkedId) {
                case R.id.govnews_tabRb:
                    mLine1.setBackgroundResource(R.color.theme_color_sr);
                    mLine2.setBackgroundResource(R.color.white);
                    mLine3.setBackgroundResource(R.color.white);
                    mGovnews.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mGovnotice.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mGovissue.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    // mTitle changes together with the visible title, so a later item tap passes
                    // the matching tab name.
                    mTitle = R.string.gov_news;
                    setTitle(R.string.gov_news);
                    break;
                case R.id.govnotice_tabRb:
                    mLine1.setBackgroundResource(R.color.white);
                    mLine2.setBackgroundResource(R.color.theme_color_sr);
                    mLine3.setBackgroundResource(R.color.white);
                    mGovnews.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mGovnotice.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mGovissue.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mTitle = R.string.gov_notice;
                    setTitle(R.string.gov_notice);
                    break;
                case R.id.govissue_tabRb:
                    mLine1.setBackgroundResource(R.color.white);
                    mLine2.setBackgroundResource(R.color.white);
                    mLine3.setBackgroundResource(R.color.theme_color_sr);
                    mGovnews.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mGovnotice.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mGovissue.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mTitle = R.string.gov_issue;
                    setTitle(R.string.gov_issue);
                    break;
            }
        }
    };

    /*--------------------------------------
     * implements
     * --------------------------------------*/

    @Override
    public View.OnClickListener onItemClickListener() {
        // Returns the shared listener below; initAdapter registered this activity with the adapter
        // as its ItemWidgetViewClickListener.
        return onItemClickListener;
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold the item's position as an Integer, or the cast
            // fails; a null item is skipped.
            Object tag = v.getTag();
            OpenGovernmentVo openGovernmentVo = mAdapter.getItem((int) tag);
            if (openGovernmentVo != null) {
                // The tab title is resolved from mTitle at click time, and the item's detailUrl
                // becomes the browser's base url.
                OpenGovernmentBrowserActivity.start(OpenGovernmentListActivity.this,getResources().getString(mTitle), openGovernmentVo, openGovernmentVo.detailUrl);
            }
        }
    };
}
