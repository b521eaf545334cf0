/*
 * Shows one organisation's data-center statistics and lets users above street level switch to
 * another organisation. onCreate reads the user's org name, level and department number, builds
 * the title and title button, binds the text views, then requests statistics for departmentNo. A
 * successful response fills the views through initData; any failure hides the scroll view and
 * shows a lazily inflated error view with a reload button. An AreaSelectedEvent replaces the org
 * fields and the saved selection lists, then fetches again. Row taps open rank or form screens for
 * the current org, except at level 4, where the rows do nothing.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Organization;
import com.lanletia.linkage.api.entity.StatisticsCount;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.DataCenterResponse;
import com.lanletia.linkage.event.AreaSelectedEvent;
import com.lanletia.linkage.util.ToastUtil;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.error.RequestError;
import com.lanletia.mobilelibrary.util.NetworkUtil;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class DataCenterActivity extends ActionBarActivity {

    /**
     * False until the first AreaSelectedEvent with selected set; once true, the title button
     * reopens the selector with the saved ids and lists below instead of starting it fresh.
     */
    private boolean unRepeatSelect = false;
    /**
     * Decides whether the statistic rows are clickable; it starts as the user's own level and is
     * replaced by each selected event's level, so picking a level-4 street makes the rows inert
     * even for a higher-level user.
     */
    private int mLevel;
    /**
     * Last selected city, area and street ids, handed back to the selector so it can reopen on the
     * same choice.
     */
    private String mCurrentCityId;
    private String mCurrentAreaId;
    private String mCurrentStreetId;
    /**
     * The event handler replaces these references with the event's own lists rather than adding to
     * them.
     */
    private ArrayList<Organization> mCityList = new ArrayList<>();
    private ArrayList<Organization> mAreaList = new ArrayList<>();
    private ArrayList<Organization> mStreetList = new ArrayList<>();


    private TextView tvUpUserNumber, tvTodayUserNumber, tvRegisterRate, tvUpClueNumber, tvAddClueNumber,
            tvClosedClueNumber, tvCompletionRate, tvAverageClue, tvAverageTime, tvAverageScoreNumber,
            tvScoreRateNumber;
    /**
     * Module from the last successful response; initData does nothing while it is null.
     */
    private StatisticsCount mData;
    private TextView textError;
    /**
     * Inflated from the vs_blank stub on the first error and reused afterwards, because an
     * inflated ViewStub is removed from the layout and cannot be found by id again.
     */
    private View errorView;
    private DrawableCenterTextView reloadButton;
    private ScrollView dataView;
    /**
     * Org name for the title and for the detail screens; the province name is swapped for the
     * whole-province string wherever this is set.
     */
    private String titleOrgName;
    /**
     * orgId is passed to the detail screens and departmentNo is the key sent with the statistics
     * request; the event handler updates both together with the names.
     */
    private String orgId;
    /**
     * Title-button label, shortened by updataArea when longer than four characters.
     */
    private String orgName;
    private String departmentNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needSession();
        setContentView(R.layout.activity_data_center);
        // Order matters: the title needs titleOrgName from loadInitialData, and initView must
        // assign dataView before getData, because getData calls showErrorView synchronously when
        // offline and that hides dataView.
        loadInitialData();
        initActionBar();
        initView();
        getData();
    }


    private void loadInitialData() {
        // If the user's org name equals the province name, the title shows the whole-province
        // string instead; any other name is used as is.
        titleOrgName = getString(R.string.zhe_jiang_province).equals(user.getDataCenterOrgName()) ?
                getString(R.string.whole_province) : user.getDataCenterOrgName();
        orgId = App.getApplication().getCurrentUser().getDataCenterOrgId();
        departmentNo = App.getApplication().getCurrentUser().getDataCenterDepartmentNo();

        mLevel = App.getApplication().getCurrentUser().getDataCenterLevel();
    }

    private void initActionBar() {
        setTitle(getString(R.string.title_data, titleOrgName));
        // Users at level 4 get no title button at all; every other level gets one, but its click
        // only acts when the level is below 4.
        if (user.getDataCenterLevel() != 4) {// 街道员不允许选择
            if (user.getDataCenterOrgName() != null) {
                // A missing org name shows the location-unknown string; a known one is shortened
                // for the button label.
                orgName = updataArea(user.getDataCenterOrgName());
            } else {
                orgName = getString(R.string.location_unknown);
            }
            ActionBarHost.ActionBarButton titleButton = new ActionBarHost.ActionBarButton(
                    orgName.equals(getString(R.string.zhe_jiang_province)) ?
                            getString(R.string.whole_province) : orgName, R.drawable.home_icon_down,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (user.checkLogin(DataCenterActivity.this)) {
                                if (user.getDataCenterLevel() < 4) {// 权限高可以选择机构
                                    // After a first selection the selector is launched with the
                                    // saved level, ids and lists; before that it starts fresh,
                                    // which needs a known org name, otherwise only a toast is
                                    // shown.
                                    if (unRepeatSelect) {
                                        DataCenterSelectAreaActivity.launch(DataCenterActivity.this,
                                                false, mLevel, mCurrentCityId, mCurrentAreaId, mCurrentStreetId,
                                                mCityList, mAreaList, mStreetList);
                                    } else {
                                        if (user.getDataCenterOrgName() != null) {
                                            DataCenterSelectAreaActivity.launch(DataCenterActivity.this, true);
                                        } else {
                                            ToastUtil.show(DataCenterActivity.this, R.string.user_location_unknown);
                                        }

                                    }
                                }
                            }
                        }
                    });
            mActionBarHost.setTitleButton(titleButton);
        }
    }


    private void initView() {

        dataView = (ScrollView) findViewById(R.id.sv_data);
        tvUpUserNumber = (TextView) findViewById(R.id.up_user_number);
        tvTodayUserNumber = (TextView) findViewById(R.id.today_user_number);
        tvRegisterRate = (TextView) findViewById(R.id.register_rate_number);
        tvUpClueNumber = (TextView) findViewById(R.id.up_clue_number);
        tvAddClueNumber = (TextView) findViewById(R.id.add_clue_number);
        tvClosedClueNumber = (TextView) findViewById(R.id.closed_clue_number);
        tvCompletionRate = (TextView) findViewById(R.id.completion_rate);
        tvAverageClue = (TextView) findViewById(R.id.average_clue);
        tvAverageTime = (TextView) findViewById(R.id.average_time);
        tvAverageScoreNumber = (TextView) findViewById(R.id.average_score_number);
        tvScoreRateNumber = (TextView) findViewById(R.id.score_rate_number);
    }


    private void getData() {
        // Offline, no request is sent and the error view appears at once; its reload button
        // retries through doOnClick.
        if (NetworkUtil.isNetworkAvailable(this)) {
            ApiClient.getDataCenterStatistics(this, departmentNo, new ResponseCallback<DataCenterResponse>() {
                        @Override
                        public void onSuccess(DataCenterResponse response) {
                            // Responses arriving after the activity started finishing are dropped
                            // without touching any view.
                            if (!DataCenterActivity.this.isFinishing()) {

                                // Only a successful response updates mData; an unsuccessful one
                                // shows its server error message instead.
                                if (response.isSuccess()) {
                                    mData = response.response.getModule();
                                    initData();
                                } else {
                                    showErrorView(response.getErrorMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            super.onFailure(error);
                            showErrorView(error.getErrorMessage());
                        }
                    }
            );
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    private void showErrorView(final String errorMessage) {
        toastIfResumed(errorMessage);
        dataView.setVisibility(View.GONE);
        // The first error inflates the stub; later errors only make the cached view visible again
        // and refresh its text.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMessage);
        } else {
            ViewStub vsShow = (ViewStub) findViewById(R.id.vs_blank);
            if (vsShow != null) {
                errorView = vsShow.inflate();
                setErrorMsg(errorMessage);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String errorMessage) {
        // The reload button gets this activity as its listener, and the btn_reload case in
        // doOnClick calls getData again.
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMessage);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this);
    }

    private void initData() {
        // With a null module every view is left as it was, so neither data nor a new error is
        // shown.
        if (mData != null) {
            dataView.setVisibility(View.VISIBLE);
            showNormal();//显示正常布局  成功时隐藏失败布局
            // At level 4 the arrows become INVISIBLE rather than GONE, so the rows keep their
            // spacing, and the row listeners are set to null so taps do nothing.
            findViewById(R.id.arrow_right_up).setVisibility(mLevel == 4 ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.arrow_right_add).setVisibility(mLevel == 4 ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.arrow_right_closed).setVisibility(mLevel == 4 ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.arrow_right_rate).setVisibility(mLevel == 4 ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.arrow_right_average).setVisibility(mLevel == 4 ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.arrow_right_time).setVisibility(mLevel == 4 ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.rl_up_user).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_today_user).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_register_rate).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_up_clue).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_add_clue).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_closed_clue).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_completion_rate).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_average_clue).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_average_time).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_average_score).setOnClickListener(mLevel == 4 ? null : this);
            findViewById(R.id.rl_score_rate).setOnClickListener(mLevel == 4 ? null : this);
            // The total-users figure is cumulativeUsers plus todayUserAdd, and the next row shows
            // yesterdayUserAdd rather than a today value.
            tvUpUserNumber.setText(String.valueOf(mData.cumulativeUsers + mData.todayUserAdd));
            tvTodayUserNumber.setText(String.valueOf(mData.yesterdayUserAdd));
            tvRegisterRate.setText(String.valueOf(mData.registrationRate));
            tvUpClueNumber.setText(String.valueOf(mData.cumulativeInfos));
            tvAddClueNumber.setText(String.valueOf(mData.todayInfoAdd));
            tvClosedClueNumber.setText(String.valueOf(mData.todayCompleted));
            tvCompletionRate.setText(String.valueOf(mData.completedRate));
            tvAverageClue.setText(String.valueOf(mData.perCapita));
            // Average time is the only figure with a unit, the closed_time string appended after
            // the number.
            tvAverageTime.setText(String.valueOf(mData.avgCompletedDay) + getString(R.string.closed_time));
            tvAverageScoreNumber.setText(String.valueOf(mData.avgCompletedScore));
            tvScoreRateNumber.setText(String.valueOf(mData.completedScoreRate));

        }
    }

    @Override
    protected void doOnClick(View v) {
        // Each statistic row except the two clue rows opens DataCenterRankActivity with a type key
        // naming the figure; the added and closed clue rows open DataCenterFormActivity with codes
        // 0 and 2 and also pass departmentNo.
        switch (v.getId()) {
            case R.id.rl_up_user:
                DataCenterRankActivity.launch(DataCenterActivity.this, "cumulativeUser", titleOrgName, orgId);
                break;
            case R.id.rl_today_user:
                DataCenterRankActivity.launch(DataCenterActivity.this, "todayUserAdd", titleOrgName, orgId);
                break;
            case R.id.rl_register_rate:
                DataCenterRankActivity.launch(DataCenterActivity.this, "registrationRate", titleOrgName, orgId);
                break;
            case R.id.rl_up_clue:
                DataCenterRankActivity.launch(DataCenterActivity.this, "cumulativeInfo", titleOrgName, orgId);
                break;
            case R.id.rl_add_clue:
                DataCenterFormActivity.launch(DataCenterActivity.this, 0, titleOrgName, orgId, departmentNo);
                break;
            case R.id.rl_closed_clue:
                DataCenterFormActivity.launch(DataCenterActivity.this, 2, titleOrgName, orgId, departmentNo);
                break;
            case R.id.rl_completion_rate:
                DataCenterRankActivity.launch(DataCenterActivity.this, "completedRate", titleOrgName, orgId);
                break;
            case R.id.rl_average_clue:
                DataCenterRankActivity.launch(DataCenterActivity.this, "perCapita", titleOrgName, orgId);
                break;
            case R.id.rl_average_time:
                DataCenterRankActivity.launch(DataCenterActivity.this, "avgCompletedDay", titleOrgName, orgId);
                break;
            case R.id.rl_average_score:
                DataCenterRankActivity.launch(DataCenterActivity.this, "avgCompletedScore", titleOrgName, orgId);
                break;
            case R.id.rl_score_rate:
                DataCenterRankActivity.launch(DataCenterActivity.this, "completedScoreRate", titleOrgName, orgId);
                break;

            // Reached from the error view's reload button, which setErrorMsg wires to this
            // activity.
            case R.id.btn_reload:
                getData();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(AreaSelectedEvent event) {
        // Events with selected false are ignored entirely, leaving the current org and data
        // unchanged.
        if (event.selected) {
            // Saved so the next title click reopens the selector on this same choice.
            unRepeatSelect = event.selected;
            mLevel = event.level;
            mCurrentCityId = event.cityId;
            mCurrentAreaId = event.areaId;
            mCurrentStreetId = event.streetId;
            mCityList = event.cityList;
            mAreaList = event.areaList;
            mStreetList = event.streetList;

            // Choosing the user's own level restores the user's own org; levels 2, 3 and 4 look up
            // the chosen id in the matching list. Example: level 3 with an areaId that matches an
            // entry in areaList takes that entry's name, id and department number.
            if (event.level == user.getDataCenterLevel()) {
                titleOrgName = user.getDataCenterOrgName();
                orgName = updataArea(user.getDataCenterOrgName());
                orgId = user.getDataCenterOrgId();
                departmentNo = user.getDataCenterDepartmentNo();
            } else if (event.level == 2) {// 市级
                if (event.cityList != null) {
                    for (Organization org : event.cityList) {
                        // TextUtils.equals treats two nulls as equal. If no entry matches, or the
                        // list is null, the previous org values stay and the same org is fetched
                        // again.
                        if (TextUtils.equals(org.id, event.cityId)) {
                            titleOrgName = org.orgName;
                            orgName = updataArea(org.orgName);
                            orgId = org.id;
                            departmentNo = org.departmentNo;
                            break;
                        }
                    }
                }
            } else if (event.level == 3) {//区级
                if (event.areaList != null) {
                    for (Organization org : event.areaList) {
                        if (TextUtils.equals(org.id, event.areaId)) {
                            titleOrgName = org.orgName;
                            orgName = updataArea(org.orgName);
                            orgId = org.id;
                            departmentNo = org.departmentNo;
                            break;
                        }
                    }
                }

            } else if (event.level == 4) {//街道
                if (event.streetList != null) {
                    for (Organization org : event.streetList) {
                        if (TextUtils.equals(org.id, event.streetId)) {
                            titleOrgName = org.orgName;
                            orgName = updataArea(org.orgName);
                            orgId = org.id;
                            departmentNo = org.departmentNo;
                            break;
                        }
                    }
                }
            }
            // Applied after every branch, because the user's own org name can be the province name
            // too.
            titleOrgName = titleOrgName.equals(getString(R.string.zhe_jiang_province)) ?
                    getString(R.string.whole_province) : titleOrgName;
            setTitle(getString(R.string.title_data, titleOrgName));
            // Sets the text of the first button in mActionBarHost.buttons to the possibly
            // shortened orgName.
            mActionBarHost.buttons.get(0).setText(orgName.equals(getString(R.string.zhe_jiang_province))
                    ? getString(R.string.whole_province) : orgName);
            // Fetches with the new departmentNo; initData then reapplies the level-4 row rules
            // using the new mLevel.
            getData();

        }
    }

    /**
     * Names longer than four characters become their first three characters plus an ellipsis, so a
     * five-character name ABCDE gives ABC...; names of four or fewer are returned unchanged. The
     * argument must not be null, since length is called on it.
     */
    private String updataArea(String orgName) {

        if (orgName.length() > 4) {

            StringBuilder mSb = new StringBuilder();
            mSb.append(orgName.substring(0, 3));
            mSb.append("...");
            orgName = mSb.toString();
        }
        return orgName;
    }
}
