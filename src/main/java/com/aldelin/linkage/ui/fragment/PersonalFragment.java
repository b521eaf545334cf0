/*
 * Builds the "mine" screen: a header with avatar, nickname, certification and grid entries and a
 * level badge, plus sign-in state, score, gold balance and draft count, with taps that open the
 * related activities. On each onResume every section is first drawn from cached state. Some
 * sections then start a network request, and its callback calls the same update method again to
 * redraw. The fields mSignUserId, mGoldUserId and mDraftUserId tie cached values to the id of the
 * logged-in user, so switching accounts drops stale values. Request timestamps and
 * TimerUtil.overRefreshTime keep requests from repeating, and EventBus events adjust score and
 * gold from outside.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Draft;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.entity.SignScore;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.SignScoreResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.SumGoldResponse;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.eventbus.EventAreaChange;
import com.aldelin.linkage.eventbus.EventGoldChange;
import com.aldelin.linkage.greendao.DraftDao;
import com.aldelin.linkage.ui.activity.AboutActivity;
import com.aldelin.linkage.ui.activity.AttentionListActivity;
import com.aldelin.linkage.ui.activity.ComplaintListActivity;
import com.aldelin.linkage.ui.activity.CreditActivity;
import com.aldelin.linkage.ui.activity.DraftActivity;
import com.aldelin.linkage.ui.activity.FansListActivity;
import com.aldelin.linkage.ui.activity.FeedbackActivity;
import com.aldelin.linkage.ui.activity.GridVerificationActivity;
import com.aldelin.linkage.ui.activity.InviteFriendsActivity;
import com.aldelin.linkage.ui.activity.MedalWallActivity;
import com.aldelin.linkage.ui.activity.MyCommentActivity;
import com.aldelin.linkage.ui.activity.MyConcernActivity;
import com.aldelin.linkage.ui.activity.MyLevelActivity;
import com.aldelin.linkage.ui.activity.PersonalInformationActivity;
import com.aldelin.linkage.ui.activity.ScoreMallListActivity;
import com.aldelin.linkage.ui.activity.SettingActivity;
import com.aldelin.linkage.ui.activity.SignInRecordActivity;
import com.aldelin.linkage.ui.activity.UserClueActivity;
import com.aldelin.linkage.ui.activity.UserSignInActivity;
import com.aldelin.linkage.ui.activity.UserTopicActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.util.TimerUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.query.CountQuery;

/**
 * 我的界面
 */

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    private ScrollView mScrollView;
    private View mUserLayout;
    private RemoteImageView mUserImage;
    private TextView mUserNick;
    private RelativeLayout mUserSignLayout;
    private LinearLayout mUserSignOclick;
    private TextView mUserSign;
    private View mScoreLayout;
    private TextView mScoreView;
    private TextView mScoreType;
    private TextView mDraftCount;
    private View mGoldLayout;
    private TextView mGoldView;
    private ImageView level;
    /**
     * Stamped when a sign-state request is sent and again when it succeeds; updateSignView passes
     * it to TimerUtil.overRefreshTime to decide whether to ask the server again.
     */
    private long mRequestSignTime;
    /**
     * Stamped only after a profile fetch succeeds, so a failed fetch leaves the old value and a
     * later updateUserView may try again.
     */
    private long mRequestUserTime;
    /**
     * Zero or less means the balance must be fetched. It is set on a successful fetch and reset to
     * 0 on a user switch and on every EventGoldChange, so gold is refetched on demand rather than
     * by elapsed time.
     */
    private long mRequestGoldTime;
    /**
     * -1 means the balance is unknown, and it is then shown as empty text rather than 0.
     */
    private int mGold = -1;
    /**
     * Count queries cached for mDraftUserId, so the greenDAO queries are built once per user
     * instead of on every resume.
     */
    private CountQuery<Draft> mDraftCountQuery;
    private CountQuery<Draft> mDraftUnReadQuery;
    private String mDraftUserId;
    /**
     * Id of the user known to have signed in; null means not signed or not yet known.
     * updateSignView and userSingIn compare it with the current user id.
     */
    private String mSignUserId;
    /**
     * The user whose gold balance mGold holds. When the logged-in user changes, the balance is
     * reset and fetched again.
     */
    private String mGoldUserId;
    private View myUserSign;
    private ImageView mUserAuthentication;//认证图片
    private TextView mAauthentication, tvGrid;//职务认证标题
    private View vDividerSign, vDividerGrid;// 分割线

    @Override
    public void initParams() {
        // The left button is hidden because this screen has nothing to go back to; only the
        // settings button is added on the right.
        mActionBarHost.setTitleBarVisibility(true);
        setTitle(R.string.mine);
        getActionBarHost().getLeftBtn().setVisibility(View.INVISIBLE);
        initActionBar();

        mScrollView = rootView.findViewById(R.id.scroll_view);

        mUserLayout = rootView.findViewById(R.id.user_layout);
        mUserImage = mUserLayout.findViewById(R.id.user_image);
        mUserAuthentication = mUserLayout.findViewById(R.id.user_authentication);
        mUserNick = mUserLayout.findViewById(R.id.user_nick);
        mUserSignLayout = mUserLayout.findViewById(R.id.lv_user_sign);
        mUserSignOclick = mUserLayout.findViewById(R.id.lv_user_sign_click);
        mUserSign = mUserLayout.findViewById(R.id.user_sign);
        level = mUserLayout.findViewById(R.id.tv_level);
        myUserSign = mUserLayout.findViewById(R.id.my_user_sign);

        mScoreLayout = rootView.findViewById(R.id.user_score_layout);
        mScoreView = rootView.findViewById(R.id.user_score);
        mScoreType = rootView.findViewById(R.id.user_score_type);
        mDraftCount = rootView.findViewById(R.id.draft_count);
        mGoldLayout = rootView.findViewById(R.id.user_gold_layout);
        mGoldView = rootView.findViewById(R.id.user_gold);
        vDividerSign = rootView.findViewById(R.id.view_divider1);
        mAauthentication = rootView.findViewById(R.id.user_sign_authentication);
        vDividerGrid = rootView.findViewById(R.id.view_divider2);
        tvGrid = rootView.findViewById(R.id.grid_participant);

        // Every clickable view below reports to this fragment, and onClick tells them apart by
        // view id.
        level.setOnClickListener(this);
        mUserSignOclick.setOnClickListener(this);
        mUserImage.setOnClickListener(this);
        mUserLayout.setOnClickListener(this);
        rootView.findViewById(R.id.my_medal).setOnClickListener(this);
        rootView.findViewById(R.id.score_mall).setOnClickListener(this);
        rootView.findViewById(R.id.gold_mall).setOnClickListener(this);
        rootView.findViewById(R.id.my_attention).setOnClickListener(this);
        rootView.findViewById(R.id.my_fans).setOnClickListener(this);
        rootView.findViewById(R.id.my_module_clue).setOnClickListener(this);
        rootView.findViewById(R.id.my_module_topic).setOnClickListener(this);
        rootView.findViewById(R.id.my_module_attention).setOnClickListener(this);
        rootView.findViewById(R.id.my_module_comment).setOnClickListener(this);
        rootView.findViewById(R.id.about_us).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.invite_friends).setOnClickListener(this);
        rootView.findViewById(R.id.my_complaint).setOnClickListener(this);
        mAauthentication.setOnClickListener(this);
        tvGrid.setOnClickListener(this);
        rootView.findViewById(R.id.draft).setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_personal;
    }

    private void initActionBar() {
        // Settings opens only when user.checkLogin returns true for the host activity.
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(null, R.drawable.myinfo_icon_set, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
            }
        });
        mActionBarHost.addRightButton(rightButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the header and the gold row depend on login here; the update calls below check
        // login themselves.
        if (user.isLogin()) {
            updateUserView();
            mGoldLayout.setVisibility(View.VISIBLE);
        } else {
            updateNoUserView();
            mGoldLayout.setVisibility(View.GONE);
        }
        updateSignView();
        // true lets updateScoreView reload rank data when the cached copy is missing or out of
        // date.
        updateScoreView(true);
        updateGoldView();
        updateDraftCount();
    }

    @Override
    public void onTopBarClickListener() {
        // Tapping the title bar returns the scroll view to the top.
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Resets the header to its logged-out look and hides the certification, grid and level views,
     * which only make sense for a logged-in user.
     */
    private void updateNoUserView() {
        mUserImage.setImageResource(R.drawable.icon_default_user_head);
        mUserNick.setText(getString(R.string.not_login));
        vDividerSign.setVisibility(View.GONE);
        mAauthentication.setVisibility(View.GONE);
        vDividerGrid.setVisibility(View.GONE);
        tvGrid.setVisibility(View.GONE);
        mUserAuthentication.setVisibility(View.GONE);
        level.setVisibility(View.GONE);
    }

    private void updateUserView() {
        // An empty avatar URL falls back to the bundled default head image.
        if (TextUtils.isEmpty(user.getHeaderUrl())) {
            mUserImage.setImageResource(R.drawable.icon_default_user_head);
        } else {
            mUserImage.setImageUri(user.getHeaderUrl());
        }
        if (TextUtils.isEmpty(user.getNickName())) {
            // With no nickname, the last four characters of the mobile number go into
            // format_display_mobile; for example "13800001234" gives "1234".
            String phone = user.getMobile();
            mUserNick.setText(String.format(getString(R.string.format_display_mobile), phone.substring(phone.length() - 4)));
        } else {
            mUserNick.setText(user.getNickName());
        }
        //加载职务认证标题
        if (user.getCertifiedType() > 0 && getString(R.string.app_name).equals(getString(R.string.string_yuhang))) {
            vDividerSign.setVisibility(View.VISIBLE);
            mAauthentication.setVisibility(View.VISIBLE);
            mUserAuthentication.setVisibility(View.VISIBLE);
            vDividerGrid.setVisibility(View.VISIBLE);
            tvGrid.setVisibility(View.VISIBLE);
        } else if (user.getCertifiedType() > 0 && !getString(R.string.app_name).equals(getString(R.string.string_yuhang))
                || user.getCertifiedType() <= 0 && getString(R.string.app_name).equals(getString(R.string.string_yuhang))) {
            vDividerSign.setVisibility(View.VISIBLE);
            vDividerGrid.setVisibility(View.GONE);
            mAauthentication.setVisibility(user.getCertifiedType() > 0 ? View.VISIBLE : View.GONE);
            mUserAuthentication.setVisibility(user.getCertifiedType() > 0 ? View.VISIBLE : View.GONE);
            tvGrid.setVisibility(getString(R.string.app_name).equals(getString(R.string.string_yuhang)) ? View.VISIBLE : View.GONE);
        } else {
            vDividerSign.setVisibility(View.GONE);
            mAauthentication.setVisibility(View.GONE);
            mUserAuthentication.setVisibility(View.GONE);
            vDividerGrid.setVisibility(View.GONE);
            tvGrid.setVisibility(View.GONE);
        }
        level.setVisibility(View.VISIBLE);
        // Grades 0 to 5 map to badge drawables; any other grade keeps whatever background the
        // badge already had.
        String grade = String.valueOf(user.getGrade());
        if (!TextUtils.isEmpty(grade)) {
            if (grade.equals("0")) {
                level.setBackgroundResource(R.drawable.lv_zero);
            } else if (grade.equals("1")) {
                level.setBackgroundResource(R.drawable.lv_one);
            } else if (grade.equals("2")) {
                level.setBackgroundResource(R.drawable.lv_two);
            } else if (grade.equals("3")) {
                level.setBackgroundResource(R.drawable.lv_three);
            } else if (grade.equals("4")) {
                level.setBackgroundResource(R.drawable.lv_four);
            } else if (grade.equals("5")) {
                level.setBackgroundResource(R.drawable.lv_five);
            }
        }
        // Refreshes the stored profile from the server when the last successful fetch is old
        // enough. The callback redraws this view with the new data.
        if (TimerUtil.overRefreshTime(mRequestUserTime)) {
            updateUserInformation();
        }
    }

    private void updateScoreView(boolean loadData) {
        // The rank is cached on App, so this screen and the app share one copy; null means nothing
        // has loaded yet, and the score row is hidden.
        Rank rank = App.getApplication().getRank();
        String mPrompt = "";
        if (rank == null) {
            mScoreLayout.setVisibility(View.GONE);
            mScoreView.setText("");
            mScoreType.setText("");
        } else {
            mScoreLayout.setVisibility(View.VISIBLE);
            mScoreView.setText(String.valueOf(rank.pointsStatistics.sumPoints));
            // hasExchange picks the prompt: 0 gives none, 1 the gift prompt and 2 the phone
            // prompt; any other value also leaves it empty.
            if (rank.hasExchange == 0) {
                mPrompt = "";
            } else if (rank.hasExchange == 1) {
                mPrompt = getString(R.string.prompt_change_gift);
            } else if (rank.hasExchange == 2) {
                mPrompt = getString(R.string.prompt_change_phone);
            }
            mScoreType.setText(mPrompt);
        }
        // A reload is requested when there is no rank, when the rank's own update time is stale,
        // or when it differs from the points statistics' update time, which means the two parts
        // came from different loads.
        if (loadData && (rank == null || TimerUtil.overRefreshTime(rank.lastUpdateTime)
                || rank.lastUpdateTime != rank.pointsStatistics.lastUpdateTime)) {
            App.getApplication().loadRankAndScore(null, new SimpleResponseListener<RankResponse>() {
                @Override
                public void onSuccess(RankResponse response) {
                    if (!isFinishing()) {
                        // Passing false redraws from the new cache without starting another load,
                        // so the callback cannot loop.
                        updateScoreView(false);
                    }
                }
            });
        }
    }

    private void updateGoldView() {
        // A different logged-in user invalidates the cached balance, and setting the time to 0
        // forces a fetch for the new user.
        if (user.isLogin() && !user.getId().equals(mGoldUserId)) {
            mGoldUserId = user.getId();
            mGold = -1;
            mRequestGoldTime = 0;
        }
        if (user.isLogin() && mGold >= 0) {
            mGoldView.setText(String.valueOf(mGold));
        } else {
            mGoldView.setText("");
        }
        if (NetworkUtils.isNetworkAvailable(getActivity()) && user.isLogin() && mRequestGoldTime <= 0) {
            // The user id is captured so that a response arriving after logout or an account
            // switch is dropped instead of showing another user's gold.
            final String goldUserId = user.getId();
            API.getMyGold(null, new SimpleResponseListener<SumGoldResponse>() {
                @Override
                public void onSuccess(SumGoldResponse response) {
                    if (!isFinishing() && response.isSuccess() && user.isLogin() && goldUserId.equals(user.getId())) {
                        // The time is stamped before the recursive updateGoldView, so that call
                        // only redraws and does not fetch again.
                        mRequestGoldTime = System.currentTimeMillis();
                        // A successful response with no module counts as a balance of 0.
                        if (response.response.getModule() == null) {
                            mGold = 0;
                        } else {
                            mGold = response.response.getModule().sumGolds;
                        }
                        updateGoldView();
                    }
                }
            });
        }
    }

    private void updateDraftCount() {
        if (!user.isLogin()) {
            mDraftCount.setText("");
        } else {
            // The queries are rebuilt only when the user changes or on first use. Both filter
            // drafts by Type 1 and the user id, and the second also requires ReadState 0 (unread).
            if (user.getId().equals(mDraftUserId) == false || mDraftCountQuery == null) {
                mDraftUserId = user.getId();
                mDraftCountQuery = App.getApplication().getDaoSession().getDraftDao().queryBuilder()
                        .where(DraftDao.Properties.Type.eq(1), DraftDao.Properties.UserId.eq(user.getId())).buildCount();
                mDraftUnReadQuery = App.getApplication().getDaoSession().getDraftDao().queryBuilder()
                        .where(DraftDao.Properties.Type.eq(1), DraftDao.Properties.UserId.eq(user.getId())
                                , DraftDao.Properties.ReadState.eq(0)).buildCount();
            }
            long count = mDraftCountQuery.count();
            long unCount = mDraftUnReadQuery.count();
            if (count > 0) {
                mDraftCount.setText(String.valueOf(count));
                // The selected state marks the count when at least one draft is unread, so the
                // layout can style it differently; a total of zero shows nothing.
                if (unCount > 0) {
                    mDraftCount.setSelected(true);
                } else {
                    mDraftCount.setSelected(false);
                }
            } else {
                mDraftCount.setText("");
            }
        }
    }

    public void updateSignView() {
        // The signed look is shown only while the logged-in user matches mSignUserId. Otherwise
        // mSignUserId is cleared, so logging out or switching users also forgets the signed state.
        if (user.isLogin() && user.getId().equals(mSignUserId)) {
            mUserSignLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner));
            mUserSign.setText(R.string.user_sign);
            mUserSign.setTextColor(getResources().getColor(R.color.text_color_secondary));
            myUserSign.setVisibility(View.GONE);
        } else {
            mUserSignLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_theme));
            mUserSign.setText(R.string.user_not_sign);
            mUserSign.setTextColor(getResources().getColor(R.color.theme_color));
            mSignUserId = null;
            myUserSign.setVisibility(View.VISIBLE);
        }
        // After drawing from the cache, asks the server when the last sign-state request is old
        // enough; the response calls back into this method.
        if (TimerUtil.overRefreshTime(mRequestSignTime)) {
            getSignState();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Most entries go through user.checkLogin first. About-us and grid verification open
        // without it, and the certification entry checks only the certified type.
        switch (v.getId()) {
            case R.id.tv_level:
                if (user.checkLogin(getActivity())) {
                    intent = new Intent();
                    intent.setClass(getActivity(), MyLevelActivity.class);
                    startActivity(intent);
                }
                break;
            // The whole user layout and the avatar both open personal information, so a tap
            // anywhere on the header does the same thing.
            case R.id.user_layout:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                }
                break;
            case R.id.user_image:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                }
                break;
            case R.id.lv_user_sign_click:
                userSingIn();
                break;
            case R.id.my_medal:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MedalWallActivity.class));
                }
                break;
            case R.id.score_mall:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), ScoreMallListActivity.class));
                }
                break;
            case R.id.gold_mall:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), CreditActivity.class));
                }
                break;
            case R.id.my_attention:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getContext(), AttentionListActivity.class));
                }
                break;
            case R.id.my_fans:
                if (user.checkLogin(getActivity())) {
                    FansListActivity.launch(getActivity(),user.getId());
                }
                break;
            case R.id.my_module_clue:
                if (user.checkLogin(getActivity())) {
                    UserClueActivity.launchClue(getActivity());
                }
                break;
            case R.id.my_module_topic:
                if (user.checkLogin(getActivity())) {
                    UserTopicActivity.launchTopic(getActivity());
                }
                break;
            case R.id.my_module_comment:
                if (user.checkLogin(getActivity())) {
                    intent = new Intent(getActivity(), MyCommentActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_module_attention:
                if (user.checkLogin(getActivity())) {
                    intent = new Intent(getActivity(), MyConcernActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_complaint:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), ComplaintListActivity.class));
                }
                break;
            case R.id.invite_friends:
                if (user.checkLogin(getActivity())) {//若已登录
                    // Without an invite code the invite screen is not opened and the user is asked
                    // to log in again instead.
                    if (TextUtils.isEmpty(user.getInviteCode())) {
                        toastIfResumed("您暂未获取到邀请码，请重新登录！");
                    } else {
                        startActivity(new Intent(getContext(), InviteFriendsActivity.class));
                    }
                }
                break;
            case R.id.draft:
                if (user.checkLogin(getActivity())) {
                    DraftActivity.launch(getActivity());
                }
                break;
            case R.id.feedback:
                if (user.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }
                break;
            case R.id.about_us:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.user_sign_authentication://用户职务认证
                if (user.getCertifiedType() > 0) {
                    startActivity(new Intent(getActivity(), UserSignInActivity.class));
                }
                break;
            case R.id.grid_participant://网格认证
                startActivity(new Intent(getActivity(), GridVerificationActivity.class));
                break;
            default:
                break;
        }
    }

    private void getSignState() {
        // The time is stamped before the request, so resumes that come while it is in flight do
        // not send a duplicate.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && user.isLogin()) {
            mRequestSignTime = System.currentTimeMillis();
            // Sign-in state is asked for the department number of the area currently held by App,
            // so changing area can change the answer.
            API.getUserSignState(null, App.getApplication().getAreaSpecialEntity().departmentNo, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    if (!isFinishing() && user.isLogin() && response.isSuccess()) {
                        // The module is read as a boolean that says whether the current user has
                        // signed in; the redraw then uses mSignUserId.
                        boolean isSign = response.response.getModule();
                        mRequestSignTime = System.currentTimeMillis();
                        if (isSign) {
                            mSignUserId = user.getId();
                        } else {
                            mSignUserId = null;
                        }
                        updateSignView();
                    }
                }
            });
        }
    }

    private void userSingIn() {
        if (user.checkLogin(getActivity())) {
            final Intent intent = new Intent(mContext, SignInRecordActivity.class);
            // If the user is already known to have signed in, no request is made and the record
            // screen opens with isTodaySigned true. Otherwise the sign-in API runs first.
            if (user.getId().equals(mSignUserId) == false) {
                API.userSignIn(null, App.getApplication().getAreaSpecialEntity().departmentNo, new SimpleResponseListener<SignScoreResponse>() {
                    @Override
                    public void onSuccess(SignScoreResponse response) {
                        if (response.isSuccess()) {
                            // After a successful sign-in the record screen opens with
                            // isTodaySigned false; opening is skipped if the fragment is
                            // finishing.
                            intent.putExtra("isTodaySigned", false);
                            if (!isFinishing()) {
                                startActivity(intent);
                            }
                            SignScore sscore = response.response.getModule();
                            // Only a positive daily score marks the user as signed and adds daily
                            // plus bonus to the shared score; for example daily 5 and bonus 3 add
                            // 8. The score row then redraws without reloading.
                            if (sscore != null && sscore.dailyScore > 0) {
                                mSignUserId = user.getId();
                                App.getApplication().changeScore(sscore.dailyScore + sscore.bonusScore);
                                if (!isFinishing()) {
                                    updateScoreView(false);
                                }
                            }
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
            } else {
                intent.putExtra("isTodaySigned", true);
                startActivity(intent);
            }
        } else {
            // This branch runs when user.checkLogin returns false, and it shows the
            // network-unavailable message.
            toastIfResumed(R.string.errcode_network_unavailable);
        }
    }

    private void updateUserInformation() {//更新用户信息
        if (user.isLogin() && NetworkUtils.isNetworkAvailable(getActivity())) {
            // The id is captured so that a response is saved only if the same user is still logged
            // in when it arrives.
            final String userId = user.getId();
            API.getUserById(null, userId, new SimpleResponseListener<UserResponse>() {
                @Override
                public void onSuccess(UserResponse response) {
                    if (response.isSuccess() && user.isLogin() && userId.equals(user.getId())) {
                        UserBasicInfo model = response.response.getModule();
                        if (model != null) {
                            // When the response has no sid, the current session's sid is kept, so
                            // saving the profile does not overwrite it with an empty value.
                            if (TextUtils.isEmpty(model.sid)) {
                                model.sid = user.getSid();
                            }
                            user.saveUser(model);
                            // The time is stamped before updateUserView, which checks it again, so
                            // the redraw does not start a second fetch right away.
                            mRequestUserTime = System.currentTimeMillis();
                            if (!isFinishing()) {
                                updateUserView();
                            }
                        }
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(EventAreaChange event) {
        // Only a resumed fragment reloads here; a paused one picks up the new area's score in
        // onResume.
        if (isResumed()) {
            updateScoreView(true);
        }
    }

    @Subscribe
    public void onEventMainThread(EventGoldChange event) {
        // Any gold change forces a refetch the next time updateGoldView runs, for example on
        // resume; the view itself is not redrawn here.
        mRequestGoldTime = 0;
        // Integer.MIN_VALUE means the event carries no absolute balance. In that case a positive
        // exchangeGold is added to a known balance, so 100 plus 20 gives 120, and an unknown
        // balance of -1 stays unknown.
        if (event.gold != Integer.MIN_VALUE) {
            mGold = event.gold;
        } else if (event.exchangeGold > 0 && mGold >= 0) {
            mGold += event.exchangeGold;
        }
    }
}
