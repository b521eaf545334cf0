/*
 * Shows the user's gold total in a list header above a paged list of gold records, with an
 * action-bar button that opens a help page. onCreate adds the help button and the header, then
 * fetches the total. Each later loadData fetches the total again along with the requested record
 * page. Record pages go to the base list's handleData, and failures also show their message as a
 * toast.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ScoreMallAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.GoldRecord;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.response.GoldRecordListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.SumGoldResponse;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

public class MyGoldActivity extends BaseListActivity<GoldRecord> {
  private TextView mGold;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    needSession();
    setTitle(R.string.my_gold);
    initActionBar();
    initView();
    loadActive();
  }

  @Override protected BaseQuickAdapter<GoldRecord, BaseViewHolder> initAdapter() {
    ScoreMallAdapter scoreMallAdapter = new ScoreMallAdapter(mDataList);
    // With setHeaderAndEmpty(true), the gold header stays visible while the empty view shows for a
    // list with no records.
    scoreMallAdapter.setHeaderAndEmpty(true);
    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
    return scoreMallAdapter;
  }

  @Override protected void loadData() {
    loadActive();
    loadPublicPageData(page, pageSize);
  }

  private void initActionBar() {
    ActionBarHost.RightButton rightButton =
        new ActionBarHost.RightButton(getString(R.string.gold_help), 0, new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Opens the help text bundled in the app's assets rather than a network page.
            BrowserActivity.launch(MyGoldActivity.this, getString(R.string.gold_help),
                "file:///android_asset/gold_help.html");
          }
        });
    mActionBarHost.addRightButton(rightButton);
  }

  private void initView() {
    // The header and mGold must exist before loadActive's callback writes the total into mGold.
    View header = LayoutInflater.from(this).inflate(R.layout.layout_my_gold_header, null);
    mGold = (TextView) header.findViewById(R.id.my_gold);
    mAdapter.addHeaderView(header);
  }

  private void loadActive() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      API.getMyGold(null, new SimpleResponseListener<SumGoldResponse>() {

        @Override public void onSuccess(SumGoldResponse response) {
          if (!isFinishing()) {
            if (response.isSuccess()) {
              // A successful response with no module shows 0; failures and errors leave the
              // previous value in place.
              if (response.response.getModule() == null) {
                mGold.setText(String.valueOf(0));
              } else {
                mGold.setText(String.valueOf(response.response.getModule().sumGolds));
              }
            }
          }
        }

        @Override public void onError(HError error) {
          super.onError(error);
        }
      });
    }
  }

  private void loadPublicPageData(int page, int pageSize) {
    API.setGetGoldRecordList(this, page, pageSize,
        new SimpleResponseListener<GoldRecordListResponse>() {

          @Override public void onSuccess(GoldRecordListResponse response) {
            if (!isFinishing()) {
              if (response.isSuccess()) {
                PageEntity<GoldRecord> pageEntity = response.response.getModule();
                // A successful response without a page body passes nothing to handleData.
                if (pageEntity != null) {
                  handleData(response.response.getModule().rows, null);
                }
              } else {
                // Server-side failures toast their message and pass errorInfo to handleData;
                // network errors do the same in the opposite order.
                loadFinish(response.getErrorMessage());
                handleData(null, response.errorInfo);
              }
            }
          }

          @Override public void onError(HError error) {
            handleData(null, error);
            loadFinish(error.getErrorMsg());
          }
        });
  }

  /**
   * Empty or null messages are skipped.
   */
  private void loadFinish(String errorMsg) {
    if (!TextUtils.isEmpty(errorMsg)) {
      toastIfResumed(errorMsg);
    }
  }

  @Override public void onResume() {
    super.onResume();
  }
}
