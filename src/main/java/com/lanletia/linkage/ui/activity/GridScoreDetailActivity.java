/*
 * Lists the volunteer score entries for one grid id, with a header that shows the user's total
 * score. When the base list asks for data, loadScore first fetches the member record to get the
 * total, then chooses the header and the empty-state text. Only after that does loadPublicPageData
 * request the current page of entries and pass the rows to handleData. launch stores the grid id
 * in the intent, and onCreate reads it back.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.GridScoreAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.GridParticipantScore;
import com.lanletia.linkage.api.entity.PageEntity;
import com.lanletia.linkage.api.response.GridDispatchResponse;
import com.lanletia.linkage.api.response.GridScorePageResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.mobilelibrary.http.ApiException;

import java.text.DecimalFormat;

/**
 * 志愿积分明细
 */
public class GridScoreDetailActivity extends BaseListActivity<GridParticipantScore> {

    private long mGridId;
    /**
     * Total score from the last successful fetch; it stays 0 if the record never arrives.
     */
    private double mUserScore;

    private View headerView;
    private TextView tvScore;

    /**
     * The id travels under "grid_id"; if the extra is missing, processIntent reads it as 0.
     */
    public static void launch(Activity activity, long gridId) {
        Intent intent = new Intent(activity, GridScoreDetailActivity.class);
        intent.putExtra("grid_id", gridId);

        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mGridId = intent.getLongExtra("grid_id", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mGridId is set before super.onCreate runs, so it is already in place for anything called
        // from there.
        processIntent(getIntent());
        needSession();
        super.onCreate(savedInstanceState);
        setTitle(R.string.grid_score_detail);

        initView();
    }

    @Override
    protected BaseQuickAdapter<GridParticipantScore, BaseViewHolder> initAdapter() {
        GridScoreAdapter adapter = new GridScoreAdapter(mDataList);
        // Lets the header stay visible alongside the empty view, so a user with a total but no
        // entries still sees the total.
        adapter.setHeaderAndEmpty(true);
        return adapter;
    }

    @Override
    protected void loadData() {
        loadScore();
    }

    private void initView() {
        // Inflated without a parent and kept aside; it is attached to the adapter only when the
        // total is positive.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_score_detail_header, null);
        tvScore = (TextView) headerView.findViewById(R.id.tv_score_number);
    }

    /**
     * A null module shows "0" and leaves mUserScore at its earlier value. The page of entries is
     * requested only after the total has been handled, and only when the call succeeded.
     */
    private void loadScore() {
        ApiClient.getGridDispatch(null, user.getMobile(), new ResponseCallback<GridDispatchResponse>() {

            @Override
            public void onSuccess(GridDispatchResponse responseData) {
                if (isFinishing()) {
                    return;
                }

                if (responseData.isSuccess()) {
                    if (responseData.response.getModule() == null) {
                        tvScore.setText(String.valueOf(0));
                    } else {
                        mUserScore = responseData.response.getModule().integral;
                        tvScore.setText(new DecimalFormat("0.0").format(mUserScore));
                    }
                    // Example: a total of 4.5 shows "4.5", attaches the header and uses the area
                    // no-data text, while a total of 0 shows no header and uses the grid no-data
                    // text.
                    if (mUserScore > 0) {
                        mAdapter.setHeaderView(headerView);
                        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
                    } else {
                        mEmptyView.setEmptyStatus(R.string.grid_no_data);
                    }
                    loadPublicPageData(page, pageSize);
                } else {
                    handleError(responseData.errorInfo);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                handleError(e);
            }
        });
    }

    /**
     * Successful rows go to handleData with a null error; a success with a null page does nothing.
     * Failures show a toast and pass the error to handleData with null rows.
     */
    private void loadPublicPageData(int page, int pageSize) {
        ApiClient.getGridScores(this, mGridId, page, pageSize, new ResponseCallback<GridScorePageResponse>() {
            @Override
            public void onSuccess(GridScorePageResponse responseData) {
                if (isFinishing()) {
                    return;
                }
                if (responseData.isSuccess()) {
                    PageEntity<GridParticipantScore> mPublicPageData = responseData.response.getModule();
                    if (mPublicPageData != null) {
                        handleData(mPublicPageData.rows, null);
                    }
                } else {
                    loadFinish(responseData.getErrorMessage());
                    handleData(null, responseData.errorInfo);
                }
            }

            @Override
            public void onError(ApiException error) {
                handleData(null, error);
                loadFinish(error.getMessage());
            }
        });
    }

    /**
     * A null or empty message produces no toast.
     */
    private void loadFinish(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            toastIfResumed(errorMsg);
        }
    }
}
