/*
 * Shows a paged points ranking for the current area's department, topped by a row with the user's
 * own rank. loadData, the list base-class hook, forwards page and pageSize to loadPublicPageData.
 * That method requests the ranking for the departmentNo of the app's area entity and hands the
 * rows or the error to handleData. Separately, initView binds the header views and then calls
 * initModel, which loads the user's own rank and points, fills the header row and posts a
 * RankUpdateEvent on the default EventBus. Tapping the own-rank row opens the user's home page,
 * and tapping the list header opens the area ranking.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.RankListAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Rank;
import com.lanletia.linkage.api.response.PageResponse;
import com.lanletia.linkage.api.response.RankResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.RankUpdateEvent;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.mobilelibrary.net.ApiException;

import org.greenrobot.eventbus.EventBus;

/**
 * 积分排行详情界面
 */
public class RankListActivity extends BaseListActivity<Rank> implements View.OnClickListener {
    /**
     * 排行列表顶部
     */
    private RelativeLayout mListHeader;

    /**
     * 自己排行列表头部
     */
    private RelativeLayout mMyHeader;
    /**
     * 头像
     */
    private RemoteCircleImageView mMyImageHead;
    /**
     * 认证标识
     */
    private ImageView mMyIcon;
    /**
     * 姓名
     */
    private TextView mMyName;
    /**
     * 所属机构
     */
    private TextView mMyOrgname;
    /**
     * 分数
     */
    private TextView mMyFen;
    /**
     * 排名
     */
    private TextView mMyRanking;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setTitle(R.string.module_rank);
        addRightButton(new ActionBarHost.ActionBarButton(getString(R.string.score_rule), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RankListActivity.this, ScoreRuleActivity.class));
            }
        }));
        // initView also starts the header request in initModel, so the header loads in parallel
        // with the first list page.
        initView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected BaseQuickAdapter<Rank, BaseViewHolder> initAdapter() {
        // Sets the empty-list message before the adapter is built over the shared mDataList.
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        return new RankListAdapter(mDataList);
    }

    @Override
    protected void loadData() {
        // page and pageSize are supplied by the list base class; this only forwards them.
        loadPublicPageData(page, pageSize);
    }


    private void initModel() {
        App.getApplication().loadRankAndScore(this, new ResponseCallback<RankResponse>() {
            @Override
            public void onResponse(RankResponse response) {
                // The reply can arrive after the screen has begun closing; returning here keeps it
                // from filling views of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    Rank rank = response.response.getModule();
                    // The certification icon shows only for a certified type above 0.
                    if (user.getCertifiedType() > 0) {
                        mMyIcon.setVisibility(View.VISIBLE);
                    } else {
                        mMyIcon.setVisibility(View.GONE);
                    }

                    mMyName.setText(user.getNickName());
                    mMyOrgname.setText(App.getApplication().getAreaSpecialEntity().countyOrgName);
                    // The total points are shown with a unit suffix, so a sumPoints of 120 is
                    // shown as "120 积分".
                    mMyFen.setText(rank.pointsStatistics.sumPoints + " 积分");

                    if (!TextUtils.isEmpty(user.getHeaderUrl())) {
                        mMyImageHead.setImageUri(user.getHeaderUrl());
                    } else {
                        mMyImageHead.setImageResource(R.drawable.icon_default_user_head);
                    }
                    // A rank of 0 or below shows as blank, and a rank of 12 shows as "No.12".
                    mMyRanking.setText(rank.rankingNo > 0 ? "No." + rank.rankingNo : "");


                    // The event carries the department, rank and total points, so subscribers
                    // elsewhere can show the same figures without loading them again.
                    RankUpdateEvent event = new RankUpdateEvent();
                    event.departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
                    event.rankingNo = rank.rankingNo;
                    event.sumPoints = rank.pointsStatistics.sumPoints;
                    EventBus.getDefault().post(event);
                } else {
                    // A failed reply only shows the server's message, and the header keeps its
                    // layout defaults.
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onError(ApiException exception) {
                super.onError(exception);
                toastIfResumed(exception.getMessage());
            }
        });
    }

    private void initView() {
        mListHeader = (RelativeLayout) findViewById(R.id.rl_header);
        mMyHeader = (RelativeLayout) findViewById(R.id.rl_user_head);
        mMyImageHead = (RemoteCircleImageView) findViewById(R.id.image_head);
        mMyIcon = (ImageView) findViewById(R.id.v_icon);
        mMyName = (TextView) findViewById(R.id.tv_name);
        mMyOrgname = (TextView) findViewById(R.id.tv_org_name);
        mMyFen = (TextView) findViewById(R.id.tv_fen);
        mMyRanking = (TextView) findViewById(R.id.tv_ranking);
        mListHeader.setOnClickListener(this);
        mMyHeader.setOnClickListener(this);
        initModel();
    }

    /**
     * 加载排行列表分页数据
     */
    private void loadPublicPageData(int page, int pageSize) {
        // Each page is requested for the same departmentNo that initModel puts into
        // RankUpdateEvent, so the list and the header event refer to one ranking.
        ApiClient.getRankList(this, App.getApplication().getAreaSpecialEntity().departmentNo,
                page, pageSize, new ResponseCallback<PageResponse>() {
                    @Override
                    public void onResponse(PageResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            onDataSuccess(response);
                        } else {
                            // An unsuccessful reply is only toasted here, while a network error
                            // goes to handleData with the exception.
                            toastIfResumed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        handleData(null, exception);
                    }
                });
    }

    private void onDataSuccess(PageResponse response) {
        if (response.isSuccess()) {
            // Only the rows of the page module are passed; each handleData call gets either rows
            // or an error, with null in the other slot.
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_head:
                // Opens the home page only when a user object is present; otherwise the tap does
                // nothing.
                if (user != null) {
                    UserHomePageActivity.start(this, user.getId());
                }
                break;
            // The list header leads to the area-wide ranking screen.
            case R.id.rl_header:
                Intent intent = new Intent(this, AreaRankListActivity.class);
                startActivity(intent);
                break;
        }
    }

}
