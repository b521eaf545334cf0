/*
 * Shows a dashboard of user and clue statistics for one organization, and lets the user open
 * rankings or switch to another area. onCreate reads the user's data-center organization, sets the
 * title and the area button, binds the number views and then calls getData. getData fetches counts
 * by departmentNo and passes them to initData. A failed response, a request error or a missing
 * network goes to showErrorView instead. An EventSelectAreaHistory with unSelect set replaces
 * orgId, departmentNo and the shown names, then fetches again. mLevel decides whether the
 * statistic rows react to clicks: at level 4 they do nothing.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.StatisticsCount;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StatisticsCountResponse;
import com.aldelin.linkage.eventbus.EventSelectAreaHistory;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class DataCenterActivity extends ActionBarActivity {

    /**
     * Name shown in the title and passed to the rank and form screens. The zhe_jiang_province name
     * is replaced by the whole_province string before display.
     */
    private String titleOrgName;
    /**
     * Area button label, shortened by updataArea to 3 characters plus "..." when longer than 4. It
     * stays null for a level-4 user, because no button is made then.
     */
    private String orgName;
    private String orgId;
    /**
     * Key sent with the statistics request. Changing it and calling getData is how another area
     * gets loaded.
     */
    private String departmentNo;
    private ScrollView dataView;
    private TextView tvUpUserNumber;
    private TextView tvTodayUserNumber;
    private TextView tvRegisterRate;
    private TextView tvScoreRateNumber;
    private TextView tvUpClueNumber;
    private TextView tvAddClueNumber;
    private TextView tvClosedClueNumber;
    private TextView tvCompletionRate;
    private TextView tvAverageClue;
    private TextView tvAverageTime;
    private TextView tvAverageScoreNumber;
    private StatisticsCount mData;
    /**
     * Level of the area now shown. It starts as the user's own level and follows each selection
     * event. At 4 the rows lose their arrows and click handlers.
     */
    private int mLevel;
    /**
     * Inflated from the vs_blank ViewStub on the first error and reused afterwards, since a stub
     * can be inflated only once.
     */
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    /**
     * Stays false until a selection event arrives. After that, the area button reopens the picker
     * with the saved level, ids and lists instead of a fresh one.
     */
    private boolean unRepeatSelect = false;
    private String mCurrentCityId;
    private String mCurrentAreaId;
    private String mCurrentStreetId;
    /**
     * City, area and street lists from the last selection event, handed back to the picker so it
     * can restore its state.
     */
    private ArrayList<Organization> mCityList = new ArrayList<>();
    private ArrayList<Organization> mAreaList = new ArrayList<>();
    private ArrayList<Organization> mStreetList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        setContentView(R.layout.activity_data_center);
        // loadInitialData has to run first: initActionBar reads titleOrgName, and getData reads
        // departmentNo.
        loadInitialData();
        initActionBar();
        initView();
        // initView has to run before getData, because without a network showErrorView touches
        // dataView at once.
        getData();
    }

    /**
     * 加载初始数据
     */
    private void loadInitialData() {
        // The title name is read from user, while the id, department number and level are read
        // from getUser_2. Only the zhe_jiang_province name is swapped for whole_province.
        titleOrgName = getString(R.string.zhe_jiang_province).equals(user.getDataCenterOrgName())
                ? getString(R.string.whole_province) : user.getDataCenterOrgName();
        orgId = App.getApplication().getUser_2().getDataCenterOrgId();
        departmentNo = App.getApplication().getUser_2().getDataCenterDepartmentNo();
        mLevel = App.getApplication().getUser_2().getDataCenterLevel();

    }

    /**
     * actionbar
     */
    private void initActionBar() {
        setTitle(getString(R.string.title_data, titleOrgName));
        // Level-4 users get no area button, so orgName stays null for them.
        if (user.getDataCenterLevel() != 4) {
            if (user.getDataCenterOrgName() != null) {
                orgName = updataArea(user.getDataCenterOrgName());
            } else {
                orgName = getString(R.string.location_unknown);
            }
            ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(orgName.equals(getString(R.string.zhe_jiang_province)) ? getString(R.string.whole_province) : orgName, R.drawable.home_icon_down, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only for a logged-in user below level 4. Before any
                    // selection it opens fresh, and only if the user has an organization name;
                    // otherwise a toast says the location is unknown.
                    if (user.checkLogin(DataCenterActivity.this) && user.getDataCenterLevel() < 4) {
                        if (unRepeatSelect) {
                            // After a selection, the saved level, ids and lists are passed so the
                            // picker reopens where it was left.
                            DataCenterSelectAreaActivity.launch(DataCenterActivity.this, false, mLevel, mCurrentCityId, mCurrentAreaId, mCurrentStreetId, mCityList, mAreaList, mStreetList);
                        } else {
                            if (user.getDataCenterOrgName() != null) {
                                DataCenterSelectAreaActivity.launch(DataCenterActivity.this, true);
                            } else {
                                ToastUtil.toast(DataCenterActivity.this, R.string.user_location_unknown);
                            }
                        }
                    }
                }
            });
            mActionBarHost.addIconRightButton(rightButton);
        }
    }

    /**
     * init view
     */
    private void initView() {
        dataView = findViewById(R.id.sv_data);
        tvUpUserNumber = findViewById(R.id.up_user_number);
        tvTodayUserNumber = findViewById(R.id.today_user_number);
        tvRegisterRate = findViewById(R.id.register_rate_number);
        tvUpClueNumber = findViewById(R.id.up_clue_number);
        tvAddClueNumber = findViewById(R.id.add_clue_number);
        tvClosedClueNumber = findViewById(R.id.closed_clue_number);
        tvCompletionRate = findViewById(R.id.completion_rate);
        tvAverageClue = findViewById(R.id.average_clue);
        tvAverageTime = findViewById(R.id.average_time);
        tvAverageScoreNumber = findViewById(R.id.average_score_number);
        tvScoreRateNumber = findViewById(R.id.score_rate_number);

    }

    private void getData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The result arrives in callbacks. A successful response fills the views through
            // initData. A failed response or an error shows the error layout with the returned
            // message.
            API.getInforStatisticsCount(this, departmentNo, new SimpleResponseListener<StatisticsCountResponse>() {
                @Override
                public void onSuccess(StatisticsCountResponse obj) {
                    // A late result is dropped once the activity is finishing, so the views of a
                    // closing screen are never updated.
                    if (isFinishing()) {
                        return;
                    }
                    if (obj.isSuccess()) {
                        // A null module leaves the screen unchanged, because initData acts only on
                        // non-null mData.
                        mData = obj.response.getModule();
                        initData();
                    } else {
                        showErrorView(obj.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    showErrorView(error.getErrorMsg());
                }

            });
        } else //断网情况
        {
            // Without a network no request is made and the error layout shows at once. Its reload
            // button retries through getData.
            showErrorView(getString(R.string.errcode_network_unavailable));
        }

    }

    /**
     * 网络或服务错误显示
     */
    private void showErrorView(String errorMsg) {
        // The message is toasted if the screen is resumed, and is also written into the error
        // layout.
        toastIfResumed(errorMsg);
        dataView.setVisibility(View.GONE);
        // Later errors reuse the inflated view, while the first error inflates the stub. If the
        // stub is absent, only the toast and the hidden data view remain.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    /**
     * 正常布局显示
     */
    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 填充错误布局中的错误描述
     */
    private void setErrorMsg(String errorMsg) {
        // Needs errorView to be non-null. Both views are looked up again on every call.
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        // The reload click reaches doOnClick through this activity, where the btn_reload case
        // calls getData.
        reloadButton.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Does nothing when mData is null, so the previous state of the screen stays.
        if (mData != null) {
            dataView.setVisibility(View.VISIBLE);
            showNormal();
            // At level 4 the arrows are hidden, with INVISIBLE keeping their space. Every row also
            // loses its listener, so no rank or form screen can open.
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

            // The total adds today's new users to the cumulative count. For example,
            // cumulativeUsers 100 and todayUserAdd 5 show 105.
            tvUpUserNumber.setText(String.valueOf(mData.cumulativeUsers + mData.todayUserAdd));
            tvTodayUserNumber.setText(String.valueOf(mData.todayUserAdd));
            tvRegisterRate.setText(String.valueOf(mData.registrationRate));
            tvUpClueNumber.setText(String.valueOf(mData.cumulativeInfos));
            tvAddClueNumber.setText(String.valueOf(mData.todayInfoAdd));
            tvClosedClueNumber.setText(String.valueOf(mData.todayCompleted));
            tvCompletionRate.setText(String.valueOf(mData.completedRate));
            tvAverageClue.setText(String.valueOf(mData.perCapita));
            // Average completion days get the closed_time string appended as their unit.
            tvAverageTime.setText(String.valueOf(mData.avgCompletedDay) + getString(R.string.closed_time));
            tvAverageScoreNumber.setText(String.valueOf(mData.avgCompletedScore));
            tvScoreRateNumber.setText(String.valueOf(mData.completedScoreRate));
        }
    }

    @Override
    protected void doOnClick(View v) {

        // Most statistic rows open DataCenterRankActivity with a key string naming that statistic.
        // New clues and closed clues instead open DataCenterFormActivity, with 0 and 2
        // respectively.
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
                DataCenterFormActivity.launch(this, 0, titleOrgName, orgId, departmentNo);
                break;
            case R.id.rl_closed_clue:
                DataCenterFormActivity.launch(this, 2, titleOrgName, orgId, departmentNo);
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
            // Reload button of the error layout, wired in setErrorMsg.
            case R.id.btn_reload:
                getData();
                break;

        }
    }

    @Subscribe
    public void onEventMainThread(EventSelectAreaHistory event) {
        // Events whose unSelect is false are ignored entirely.
        if (event.unSelect) {
            // Saving the selection here makes the next picker launch restore it.
            unRepeatSelect = event.unSelect;
            mLevel = event.level;
            mCurrentCityId = event.currentCityId;
            mCurrentAreaId = event.currentAreaId;
            mCurrentStreetId = event.currentStreetId;
            mCityList = event.cityList;
            mAreaList = event.areaList;
            mStreetList = event.streetList;
            // At the user's own level, the user's organization is restored. Otherwise the selected
            // id is looked up in the list for that level: cities at 2, areas at 3, streets at 4.
            // If no entry matches, or the list is null, the previous names and ids stay.
            if (event.level == user.getDataCenterLevel()) {
                titleOrgName = user.getDataCenterOrgName();
                orgName = updataArea(user.getDataCenterOrgName());  // 地区显示
                orgId = user.getDataCenterOrgId();
                departmentNo = user.getDataCenterDepartmentNo();
            } else if (event.level == 2 && event.cityList != null) {
                for (Organization organization : event.cityList) {
                    if (TextUtils.equals(organization.id, event.currentCityId)) {
                        titleOrgName = organization.orgName;
                        orgName = updataArea(organization.orgName);  // 地区显示
                        orgId = organization.id;
                        departmentNo = organization.departmentNo;
                        break;
                    }
                }
            } else if (event.level == 3 && event.areaList != null) {
                for (Organization organization : event.areaList) {
                    if (TextUtils.equals(organization.id, event.currentAreaId)) {
                        titleOrgName = organization.orgName;
                        orgName = updataArea(organization.orgName);  // 地区显示
                        orgId = organization.id;
                        departmentNo = organization.departmentNo;
                        break;
                    }
                }
            } else if (event.level == 4 && event.streetList != null) {
                for (Organization organization : event.streetList) {
                    if (TextUtils.equals(organization.id, event.currentStreetId)) {
                        titleOrgName = organization.orgName;
                        orgName = updataArea(organization.orgName);  // 地区显示
                        orgId = organization.id;
                        departmentNo = organization.departmentNo;
                        break;
                    }
                }
            }
            // titleOrgName holds the full, unshortened name here, so the zhe_jiang_province
            // comparison sees the whole value.
            titleOrgName = titleOrgName.equals(getString(R.string.zhe_jiang_province)) ? getString(R.string.whole_province) : titleOrgName;
            setTitle(getString(R.string.title_data, titleOrgName));
            // The first right button is the area button added in initActionBar.
            mActionBarHost.rightButtonList.get(0).setText(orgName.equals(getString(R.string.zhe_jiang_province)) ? getString(R.string.whole_province) : orgName);

            // Fetches again using the departmentNo chosen above.
            getData();
        }
    }

    /**
     * orgName 长度大于4时截取前3个字符并加省略号，避免布局挤压
     */
    private String updataArea(String orgName) {
        // Names longer than 4 characters keep their first 3 and gain "...". For example, a
        // 5-character name becomes 3 characters plus "...". Names of 4 or fewer characters come
        // back unchanged. orgName must not be null.
        if (orgName.length() > 4) {
            orgName = orgName.substring(0, 3) + "...";
        }
        return orgName;
    }

}
