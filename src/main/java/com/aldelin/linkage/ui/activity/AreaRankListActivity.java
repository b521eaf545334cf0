/*
 * County score ranking shown as a paged list of 15 entries per page, loaded with API.getScoreRank
 * and shown through AreaRankAdapter. The screen requires a session. On a server failure or a
 * transport error it shows a toast and passes the error to handleData with no rows.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AreaRankAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.response.RankListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.mobilelibrary.api.HError;

public class AreaRankListActivity extends BaseListActivity<Rank> {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    needSession();
    setTitle(R.string.county_rank);
  }

  @Override protected BaseQuickAdapter initAdapter() {
    // The page size is overridden here, so every ranking request made after the adapter is built
    // asks for 15 entries per page.
    pageSize = 15;
    mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area, R.drawable.ic_no_data);
    AreaRankAdapter baseQuickAdapter = new AreaRankAdapter(mDataList);
    return baseQuickAdapter;
  }

  @Override protected void loadData() {
    loadPublicPageData(page, pageSize);
  }

  private void loadPublicPageData(int p, int ps) {
    API.getScoreRank(this, p, ps, new SimpleResponseListener<RankListResponse>() {
      @Override public void onSuccess(@NonNull RankListResponse response) {
        if (response.isSuccess()) {
          handleData(response.response.getModule().rows, null);
        } else {
          toastIfResumed(response.getErrorMessage());
          // Passes null rows with the error info, so handleData gets the failure instead of data;
          // the transport-error path below does the same.
          handleData(null, response.errorInfo);
        }
      }

      @Override public void onError(@NonNull HError error) {
        super.onError(error);
        toastIfResumed(error.getErrorMsg());
        handleData(null, error);
      }
    });
  }
}
