/*
 * Runs a points lottery wheel for one lottery id, taken from the launching intent or, after
 * recreation, from the saved state; a missing or non-positive id closes the screen at once.
 * Start-up shows the cached point total, refreshes it from the application, and fetches the
 * lottery config, which supplies the cost per draw, today's remaining draws, the wheel image and
 * the rules text. Tapping the wheel spends a draw on the server, lowers the shown points and
 * remaining draws, and spins the wheel to the returned prize grade. When the spin ends, a reused
 * dialog shows the prize, and its button routes to a claim screen depending on goods type and
 * shipping method.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.LotteryConfig;
import com.aldelin.linkage.api.entity.LotteryResult;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.response.LotteryConfigResponse;
import com.aldelin.linkage.api.response.LotteryResultResponse;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.ActionButton;
import com.aldelin.linkage.widget.LotteryView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

/**
 * 抽奖
 */
public class LotteryActivity extends ActionBarActivity implements View.OnClickListener {

    public static final String KEY_LOTTERY_ID = "lottery_id";

    private String mDepartmentNo;
    private long mLotteryId;
    /**
     * Stays -1 until a cached rank is read. With -1, any non-negative lottery cost fails the
     * points check in lottery(), so no draw is sent before the score is known.
     */
    private int mScore = -1;

    private TextView mTodayRemain;
    private LotteryView mLotteryView;
    private LotteryConfig mLotteryConfig;
    private LotteryResult mLotteryResult;
    private Dialog mDialog;
    /**
     * True from the draw request until the spin finishes or the request fails; lottery() ignores
     * taps while it is set, so draws never overlap.
     */
    private boolean isLottery;

    public static void launch(Activity activity, long lotteryAllocationId) {
        Intent intent = new Intent(activity, LotteryActivity.class);
        intent.putExtra(LotteryActivity.KEY_LOTTERY_ID, lotteryAllocationId);
        activity.startActivity(intent);
    }

    public static void launchAgain(Activity activity) {
        Intent intent = new Intent(activity, LotteryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);

        mDepartmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
        if(savedInstanceState == null) {
            mLotteryId = getIntent().getLongExtra(KEY_LOTTERY_ID, 0);
        } else {
            mLotteryId = savedInstanceState.getLong(KEY_LOTTERY_ID);
        }

        // 0 is the default when the extra is missing, so a launch without an id ends here before
        // any view or request is set up.
        if(mLotteryId <= 0) {
            finish();
        } else {
            initActionBar();
            mCurrentScore = (TextView) findViewById(R.id.lottery_current_score);
            mConsumeScore = (TextView) findViewById(R.id.lottery_consume_score);
            mTodayRemain = (TextView) findViewById(R.id.lottery_today_remain);
            mLotteryView = (LotteryView) findViewById(R.id.lottery);

            findViewById(R.id.lottery_show_record).setOnClickListener(this);
            mLotteryView.setOnClickListener(this);
            // The wheel reports the end of its spin here, and only then is the result dialog
            // shown, so the prize appears after the animation rather than when the server replies.
            mLotteryView.setLotteryListener(new LotteryView.LotteryListener() {
                @Override
                public void onFinish(int degree) {
                    isLottery = false;
                    showLotteryDialog();
                }
            });
            updateScoreView(true);
            loadData(mDepartmentNo);
        }
    }

    private void initActionBar() {
        setTitle(R.string.lottery);
        mActionBarHost.getTopBar().setBackgroundColor(ActivityCompat.getColor(this, R.color.white));
        mActionBarHost.setLeftIcon(R.drawable.jiantou_left);
        mActionBarHost.getTitleView().setTextColor(ActivityCompat.getColor(this, R.color.text_color_primary));

        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(
                getString(R.string.lottery_introduce),
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The rules button does nothing until the config has loaded.
                        if(mLotteryConfig != null) {
                            LotteryExplainActivity.launch(LotteryActivity.this, mLotteryConfig.activityDetails);
                        }
                    }
                });
        ActionButton actionButton = mActionBarHost.addRightButton(rightButton);
        actionButton.setTextColor(ActivityCompat.getColor(this, R.color.text_color_primary));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_LOTTERY_ID, mLotteryId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.putExtra(KEY_LOTTERY_ID, mLotteryId);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.lottery:
                // Taps on the wheel before the config arrives are ignored.
                if(mLotteryConfig != null) {
                    lottery();
                }
                break;

            case R.id.lottery_show_record:
                startActivity(new Intent(this, ScoreLotteryRecordListActivity.class));
                break;

            case R.id.dialog_lottery_button:
                if(mLotteryResult != null) {
                    // goodsType 0, or goodsType 1 with shippingMethod 1, opens the information
                    // form with the record id. goodsType 1 with shippingMethod 0 opens the success
                    // screen with the exchange code. Any other combination, such as goodsType 2 or
                    // 3, only dismisses the dialog.
                    if(mLotteryResult.goodsType == 0
                            || (mLotteryResult.goodsType == 1 && mLotteryResult.shippingMethod == 1)){
                        IdInformationActivity.launchLottery(this, "lottery", mLotteryResult.lotteryRecordId, mLotteryResult.goodsType, mLotteryResult.shippingMethod);
                    } else if(mLotteryResult.goodsType == 1 && mLotteryResult.shippingMethod == 0) {
                        ScoreMallSuccessActivity.launch(this, "lottery", null, mLotteryResult.goodsType, mLotteryResult.shippingMethod, mLotteryResult.exchangeCode, -1L);
                    }
                }
                // mDialog is non-null here because this button exists only inside the dialog built
                // by showLotteryDialog.
                if(mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
        }
    }

    private void loadData(String departmentNo){
        if(NetworkUtils.isNetworkAvailable(this)) {
            API.getLotteryConfig(this, user.getId(), departmentNo, mLotteryId, new SimpleResponseListener<LotteryConfigResponse>() {
                @Override
                public void onSuccess(LotteryConfigResponse response) {
                    // Replies that arrive after the screen has started finishing are dropped.
                    if(!isFinishing()) {
                        if (response.isSuccess()) {
                            mLotteryConfig = response.response.getModule();
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }

                        // Called even when the reply is unsuccessful; it does nothing while
                        // mLotteryConfig is still null.
                        initLotteryView();
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMsg());
                }
            });
        } else {
            toastIfResumed(R.string.errcode_network_unavailable);
        }
    }

    /**
     * Reads the point total from the application's cached rank and leaves mScore unchanged when no
     * rank is cached. With isCache true, it also asks the application to reload rank and score,
     * and on success calls itself with false to show the fresh total. The false call does not
     * reload, so the refresh happens only once.
     */
    private void updateScoreView(boolean isCache){
        Rank rank = App.getApplication().getRank();
        if(rank != null) {
            mScore = rank.pointsStatistics.sumPoints;
            mCurrentScore.setText(String.valueOf(mScore));
        }
        if(isCache) {
            App.getApplication().loadRankAndScore(null, new SimpleResponseListener<RankResponse>() {
                @Override
                public void onSuccess(RankResponse response) {
                    if (!isFinishing()) {
                        updateScoreView(false);
                    }
                }
            });
        }
    }

    /**
     * Applies a signed change to both the shown total and the application's copy, keeping the two
     * in step. A draw passes minus the cost and a points prize passes plus its quota; for example,
     * 100 points with a cost of 20 become 80.
     */
    private void changeScore(int score) {
        mScore = mScore + score;
        mCurrentScore.setText(String.valueOf(mScore));
        App.getApplication().changeScore(score);
    }

    private TextView mCurrentScore;
    private TextView mConsumeScore;
    /**
     * Fills the cost and remaining draws from the config, then loads the wheel image with Glide.
     * The wheel receives the image, together with the header drawable, only once loading succeeds
     * with a non-null drawable.
     */
    private void initLotteryView() {
        if(mLotteryConfig != null) {
            mConsumeScore.setText(String.valueOf(mLotteryConfig.lotteryPoints));
            mTodayRemain.setText(String.valueOf(mLotteryConfig.userLotteryDayNumber));

            // 下载并设置转盘图片
            Glide.with(this).load(mLotteryConfig.androidImgUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    if(drawable != null) {
                        mLotteryView.setRes(drawable,
                                ActivityCompat.getDrawable(LotteryActivity.this, R.drawable.custom_lottery_header));
                    }
                }
            });
        }
    }

    /**
     * The checks run in this order: a draw already running, missing config, points below cost, no
     * draws left today, no network. isLottery is set only just before the request, so a failed
     * check still lets the next tap try again.
     */
    private void lottery() {
        if(!isLottery) {
            if (mLotteryConfig == null) return;
            if (mScore < mLotteryConfig.lotteryPoints) {// 分值不足
                toastIfResumed(R.string.lottery_error_not_score);
            } else if (mLotteryConfig.userLotteryDayNumber <= 0) {// 今日剩余次数不足
                toastIfResumed(R.string.lottery_error_not_change);
            } else if (NetworkUtils.isNetworkAvailable(this)) {
                isLottery = true;
                API.addLotteryRecord(null, mLotteryConfig.lotteryActivityNo, new SimpleResponseListener<LotteryResultResponse>() {
                    @Override
                    public void onSuccess(LotteryResultResponse response) {
                        if(!isFinishing()) {
                            if (response.isSuccess()) {
                                mLotteryResult = response.response.getModule();

                                // 分值变化
                                changeScore(-mLotteryConfig.lotteryPoints);
                                // 剩余转盘机会减一
                                mLotteryConfig.userLotteryDayNumber = mLotteryConfig.userLotteryDayNumber - 1;
                                mTodayRemain.setText(String.valueOf(mLotteryConfig.userLotteryDayNumber));

                                // 执行转动动画
                                int degree = 360 - ((mLotteryResult.prizeGrade - 1) * 360 / 8);
                                // The formula splits a full turn into eight 45-degree steps by
                                // prize grade. Grade 1 gives 360 and grade 3 gives 360 - (2 * 360
                                // / 8) = 270.
                                mLotteryView.start(degree);
                            } else {
                                // Failure clears the flag so the user can retry; points and
                                // remaining draws change only on success, so nothing needs
                                // undoing.
                                isLottery = false;
                                toastIfResumed(response.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        isLottery = false;
                        toastIfResumed(error.getErrorMsg());
                    }
                });
            } else {
                toastIfResumed(R.string.errcode_network_unavailable);
            }
        }
    }

    private TextView mDialogTitle;
    private TextView mDialogMessage;
    private TextView mDialogButton;
    /**
     * Builds the dialog once, translucent and at least the screen's width, and reuses it for later
     * draws by updating only its texts. goodsType 0 and 2 show the quota, 1 shows the prize name
     * and 3 shows a no-prize message. Only type 2 changes the score here, adding its quota at
     * once. Nothing is shown when no result is stored.
     */
    private void showLotteryDialog() {
        if(mDialog == null) {
            mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View container = LayoutInflater.from(this).inflate(R.layout.dialog_lottery, null);
            container.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);

            mDialogTitle = (TextView) container.findViewById(R.id.dialog_lottery_title);
            mDialogMessage = (TextView) container.findViewById(R.id.dialog_lottery_message);
            mDialogButton = (TextView) container.findViewById(R.id.dialog_lottery_button);
            mDialogButton.setOnClickListener(this);

            mDialog.setContentView(container);
        }
        if(mLotteryResult != null) {
            // 设置文本
            switch (mLotteryResult.goodsType) {
                case 0:
                    mDialogTitle.setText(R.string.lottery_has_prize);
                    mDialogMessage.setText(getString(R.string.lottery_prize_cost, mLotteryResult.quota));
                    mDialogButton.setText(R.string.get);
                    break;

                case 1:
                    mDialogTitle.setText(R.string.lottery_has_prize);
                    mDialogMessage.setText(getString(R.string.lottery_prize_article, mLotteryResult.prizeName));
                    mDialogButton.setText(R.string.get);
                    break;

                case 2:
                    mDialogTitle.setText(R.string.lottery_has_prize);
                    mDialogMessage.setText(getString(R.string.lottery_prize_score, mLotteryResult.quota));
                    mDialogButton.setText(R.string.ok);

                    // 分值变化
                    changeScore(mLotteryResult.quota);
                    break;

                case 3:
                    mDialogTitle.setText(R.string.lottery_empty_prize);
                    mDialogMessage.setText(R.string.lottery_thinks);
                    mDialogButton.setText(R.string.ok);
                    break;
            }
            mDialog.show();
        }
    }
}
