/*
 * Shows a paged rank list for the user's department, with a header row summarising the signed-in
 * user's own rank and points. onCreate adds a score-rule button and calls initView, which binds
 * the header views and requests the user's own rank and score. When that request succeeds, the
 * header is filled in and an EventRefreshRank is posted on the default EventBus. loadData fetches
 * the list page by page from the local-rank API, and every outcome is passed to handleData as
 * either rows or an error. Tapping the user's row opens their home page, and tapping the list
 * header opens the area rank list.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.RankListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.response.RankListResponse;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventRefreshRank;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.api.HError;

import org.greenrobot.eventbus.EventBus;

public class RankListActivity extends BaseListActivity<Rank> implements View.OnClickListener {

    private RelativeLayout mListHeader;
    private RelativeLayout mMyHeader;
    private RemoteCircleImageView mMyImageHead;
    private ImageView mMyIcon;
    private TextView mMyName;
    private TextView mMyOrgname;
    private TextView mMyFen;
    private TextView mMyRanking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.module_rank);
        addRightButton(new ActionBarHost.RightButton(getString(R.string.score_rule), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RankListActivity.this,ScoreRuleActivity.class));
            }
        }));
        // initView finds the header views by id and immediately starts the own-rank request, so it
        // needs the content layout and the user state prepared by the preceding calls.
        initView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected BaseQuickAdapter<Rank, BaseViewHolder> initAdapter() {
        // The adapter wraps mDataList itself, so rows that handleData puts in that list are what
        // the adapter shows.
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        RankListAdapter adapter = new RankListAdapter(mDataList);
        return adapter;
    }

    @Override
    protected void loadData() {
        loadPublicPageData(page, pageSize);
    }

    private void initModel() {
        App.getApplication().loadRankAndScore(this, new SimpleResponseListener<RankResponse>() {
            @Override
            public void onSuccess(RankResponse response) {
                // The response can arrive after the screen is closing, so stop here instead of
                // writing into its views.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    Rank mMyRank = response.response.getModule();
                    // The badge icon shows only for a certifiedType above zero; zero or a negative
                    // value hides it.
                    if (user.getCertifiedType() > 0) {
                        mMyIcon.setVisibility(View.VISIBLE);
                    } else {
                        mMyIcon.setVisibility(View.GONE);
                    }
                    mMyName.setText(user.getNickName());
                    mMyOrgname.setText(App.getApplication().getAreaSpecialEntity().countyOrgName);
                    // The suffix after the total means "points"; a sumPoints of 120 shows as "120
                    // 积分".
                    mMyFen.setText(mMyRank.pointsStatistics.sumPoints + " 积分");
                    if (!TextUtils.isEmpty(user.getHeaderUrl())) {
                        mMyImageHead.setImageUri(user.getHeaderUrl());
                    } else {
                        mMyImageHead.setImageResource(R.drawable.icon_default_user_head);
                    }
                    // A rankingNo of 5 shows "No.5"; zero or a negative value, meaning no rank,
                    // leaves the field blank.
                    mMyRanking.setText(mMyRank.rankingNo > 0 ? "No." + mMyRank.rankingNo : "");
                    // The department number, ranking and points are broadcast so that any EventBus
                    // subscriber can update its own rank display.
                    EventRefreshRank event=new EventRefreshRank();
                    event.departmentNo=App.getApplication().getAreaSpecialEntity().departmentNo;
                    event.rankingNo = mMyRank.rankingNo;
                    event.sumPoints = mMyRank.pointsStatistics.sumPoints;
                    EventBus.getDefault().post(event);
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
            }
        });
    }

    private void initView() {
        mListHeader = ((RelativeLayout) findViewById(R.id.rl_header));
        mMyHeader = ((RelativeLayout) findViewById(R.id.rl_user_head));
        mMyImageHead = ((RemoteCircleImageView) findViewById(R.id.image_head));
        mMyIcon = ((ImageView) findViewById(R.id.v_icon));
        mMyName = ((TextView) findViewById(R.id.tv_name));
        mMyOrgname = ((TextView) findViewById(R.id.tv_org_name));
        mMyFen = ((TextView) findViewById(R.id.tv_fen));
        mMyRanking = ((TextView) findViewById(R.id.tv_ranking));

        mListHeader.setOnClickListener(this);
        mMyHeader.setOnClickListener(this);
        initModel();
    }

    private void loadPublicPageData(int page, int pageSize) {
        // The list is scoped to the same departmentNo that the rank event reports, taken from the
        // application's area entity.
        API.getLocalRank(this,App.getApplication().getAreaSpecialEntity().departmentNo, page, pageSize,
                new SimpleResponseListener<RankListResponse>() {
            @Override
            public void onSuccess(RankListResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    // A failed response shows a toast and is also passed on to handleData.
                    onDataSuccess(response);
                } else {
                    toastIfResumed(response.getErrorMessage());
                    onDataSuccess(response);
                }
            }

            @Override
            public void onError(HError error) {
                // A transport error supplies no rows, so handleData gets null data plus the
                // HError.
                handleData(null, error);
            }
        });
    }
    /**
     * Maps a response onto handleData: on success it passes the page's rows, otherwise it passes
     * null rows with the response's errorInfo.
     */
    private void onDataSuccess(RankListResponse response) {
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_head:
                // The user's home page needs the user's id, so nothing opens while user is null.
                if (user != null) {
                    UserHomePageActivity.start(this, user.getId());
                }
                break;
            case R.id.rl_header:
                startActivity(new Intent(this,AreaRankListActivity.class));
                break;
            default:
                break;
        }
    }
}
