/*
 * Lists the score records for one grid dispatch, opened with the id passed to launch. The list
 * base class's load hook, loadData, chains two requests. The first fetches the user's dispatch
 * record to show the total score in a header and to pick the empty-state text. Only if that
 * succeeds is the page of score rows requested. Rows and errors are handed to handleData, and
 * failures of the row request are also toasted through loadFinish.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.GridScoreAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.GridParticipantScore;
import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.response.GridDispatchResponse;
import com.aldelin.linkage.api.response.GridParticipantScoreListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.mobilelibrary.api.HError;

import java.text.DecimalFormat;

/**
 * 积分详情页
 *
 */
public class GridScoreDetailActivity extends BaseListActivity<GridParticipantScore> {
    private View headerView;
    private TextView tvScore;
    /**
     * Id read from the grid_id extra; it is 0 when the extra is absent.
     */
    private long mGridId;
    /**
     * Total score from the last dispatch response that had a module; it keeps its earlier value
     * (initially 0) when the module comes back null.
     */
    private double mUserScore;

    /**
     * The id travels under the grid_id key that processIntent reads back.
     */
    public static void launch(Activity activity, long id) {
        Intent intent = new Intent(activity, GridScoreDetailActivity.class);
        intent.putExtra("grid_id", id);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mGridId = intent.getLongExtra("grid_id", 0);
    }

    /**
     * mGridId and the session requirement are set before super.onCreate runs; the header view is
     * inflated only after it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        processIntent(getIntent());
        needSession();
        super.onCreate(savedInstanceState);
        setTitle(R.string.grid_score_detail);
        initView();
    }

    @Override protected BaseQuickAdapter<GridParticipantScore, BaseViewHolder> initAdapter() {
        GridScoreAdapter adapter = new GridScoreAdapter(mDataList);
        // Lets the header show together with the empty view when the list has no rows.
        adapter.setHeaderAndEmpty(true);
        return adapter;
    }

    @Override protected void loadData() {
        loadScore();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflated with no parent; it is attached to the adapter only when the score is positive.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_score_detail_header, null);
        tvScore = (TextView)headerView.findViewById(R.id.tv_score_number);
    }

    /**
     * A null module shows "0" but leaves mUserScore unchanged. If the score is positive, the
     * header is attached and the "no data in area" empty text is used; otherwise the header stays
     * off and the "grid no data" text is used. The row request then uses the base class's page and
     * pageSize. A failure here goes to handleError, and no rows are requested.
     */
    private void loadScore() {
        API.getGridParticipantDispatch(null, user.getMobile(),
                new SimpleResponseListener<GridDispatchResponse>() {
                    @Override public void onSuccess(GridDispatchResponse response) {
                        if (GridScoreDetailActivity.this.isFinishing()) return;
                        if (response.isSuccess()) {
                            if (response.response.getModule() == null) {
                                tvScore.setText(String.valueOf(0));
                            } else {
                                mUserScore = response.response.getModule().integral;
                                tvScore.setText(
                                        new DecimalFormat("0.0").format(mUserScore));
                            }
                            if (mUserScore > 0) {
                                mAdapter.setHeaderView(headerView);
                                mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
                            } else {
                                mEmptyView.setEmptyStatus(R.string.grid_no_data);
                            }
                            loadPublicPageData(page, pageSize);
                        } else {
                            handleError(response.errorInfo);
                        }
                    }

                    @Override public void onError(HError error) {
                        super.onError(error);
                        handleError(error);
                    }
                });
    }

    /**
     * 加载数据
     *
     * @param page
     * @param pageSize
     */
    private void loadPublicPageData(int page, int pageSize) {
        // A successful reply with a null page does nothing. A failed reply toasts the message and
        // passes the error to handleData with null rows.
        API.findGridParticipantScore(this, mGridId, page, pageSize,
                new SimpleResponseListener<GridParticipantScoreListResponse>() {
                    @Override public void onSuccess(GridParticipantScoreListResponse response) {
                        if (isFinishing()) return;
                        if (response.isSuccess()) {
                            PageEntity<GridParticipantScore> pageEntity = response.response.getModule();
                            if (pageEntity != null) {
                                handleData(response.response.getModule().rows, null);
                            }
                        } else {
                            loadFinish(response.getErrorMessage());
                            handleData(null, response.errorInfo);
                        }
                    }

                    @Override public void onError(HError error) {
                        handleData(null, error);
                        loadFinish(error.getErrorMsg());
                    }
                });

    }

    /**
     * Skips the toast when the message is null or empty.
     */
    private void loadFinish(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            toastIfResumed(errorMsg);
        }
    }
}
