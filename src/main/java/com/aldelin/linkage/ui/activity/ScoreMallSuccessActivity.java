/*
 * Shows the result of a score-mall exchange or a lottery draw and offers links to the records or
 * to try again. launch packs the type ("mall" or "lottery"), expiry date, goods type, shipping
 * method, exchange code and lottery id into the intent, and processIntent reads them back.
 * initData picks the link labels by type and the result text by goods type and shipping method. It
 * also shows the remaining points that loadScore takes from App's cached Rank or fetches once.
 * onClick and onBackPressed route onward based on the same type string.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventRefreshLottery;
import com.aldelin.linkage.ui.base.ActionBarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/****
 *
 * 兑换成功界面、抽奖成功界面
 *
 */
public class ScoreMallSuccessActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView mResult;//返回结果
    private TextView mCode;// 兑换码
    private TextView mCareful;//注意事项
    private TextView mResidueScore;//剩余积分
    private TextView mCheck;//查看兑换记录 或抽奖记录
    private TextView mContinue;//继续兑换 或继续抽奖
    /**
     * Stays -1 until a Rank is available; if nothing is cached, initData displays that -1.
     */
    private int mScore = -1;
    private String mType;// 判断是商城兑换还是抽奖
    private String mExchangeOverDate;
    private int mGoodsType;//判断是商品还是卡券
    private int mShippingMethod;
    public String mExchangeCode;
    /**
     * ScoreMallPurchaseDetailActivity passes -1 here for mall exchanges.
     */
    private long mLotteryId;//抽奖返回id

    /**
     * Null strings are skipped, so those extras read back as null; the int and long values are
     * always written.
     */
    public static void launch(Activity from, String mType, String mExchangeOverDate, int mGoodsType, int mShippingMethod, String mExchangeCode, long mLotteryId) {

        Intent to = new Intent(from, ScoreMallSuccessActivity.class);
        if (mType != null) {
            to.putExtra("exchange_type", mType);
        }
        if (mExchangeOverDate != null) {
            to.putExtra("exchange_over_date", mExchangeOverDate);
        }
        if (mExchangeCode != null) {
            to.putExtra("exchange_code", mExchangeCode);
        }
        to.putExtra("goods_type", mGoodsType);
        to.putExtra("shipping_method", mShippingMethod);
        to.putExtra("lottery_id", mLotteryId);
        from.startActivity(to);
    }

    private void processIntent(Intent intent) {
        mType = intent.getStringExtra("exchange_type");
        mExchangeOverDate = intent.getStringExtra("exchange_over_date");
        // The -1 defaults for shipping method and goods type match none of the initData branches,
        // so the result and remark texts keep their layout values.
        mShippingMethod = intent.getIntExtra("shipping_method", -1);
        mExchangeCode = intent.getStringExtra("exchange_code");
        mGoodsType = intent.getIntExtra("goods_type", -1);
        mLotteryId = intent.getLongExtra("lottery_id", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        processIntent(getIntent());
        setTitle(R.string.order_confirm);
        setContentView(R.layout.activity_score_mall_success);
        initView();
        // loadScore runs before initData so that a cached score is displayed. A score fetched
        // later is written to mResidueScore when it arrives.
        loadScore(true);
        initData();
    }

    private void initView() {
        mResult = (TextView) findViewById(R.id.tv_result);
        mCode = (TextView) findViewById(R.id.tv_code);
        mCareful = (TextView) findViewById(R.id.tv_be_careful);
        mResidueScore = (TextView) findViewById(R.id.tv_score);
        mCheck = (TextView) findViewById(R.id.tv_check);
        mContinue = (TextView) findViewById(R.id.tv_continue_to_exchange);
        mCheck.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }

    /**
     * Same lookup as on the purchase screen, but the fetch callback also writes the total to
     * mResidueScore, because initData has already run by the time it arrives.
     */
    private void loadScore(boolean loadData) {
        Rank rank = App.getApplication().getRank();
        if (rank != null) {
            mScore = rank.pointsStatistics.sumPoints;
        }
        if (loadData && rank == null) {
            App.getApplication().loadRankAndScore(null, new SimpleResponseListener<RankResponse>() {
                @Override
                public void onSuccess(RankResponse response) {
                    loadScore(false);
                    mResidueScore.setText(String.valueOf(mScore));
                }
            });
        }
    }

    private void initData() {
        // Any other type value leaves both link labels as defined in the layout.
        if (mType.equals("mall")) {
            mCheck.setText(R.string.exchange_record);
            mContinue.setText(R.string.score_buy_gift_again);
        } else if (mType.equals("lottery")) {
            mCheck.setText(R.string.draw_record);
            mContinue.setText(R.string.draw_continue);
        }
        // Goods type 0, and goods type 1 with shipping method 1, share the submit text and hide
        // the code, differing only in the remark. Goods type 1 with shipping method 0 shows the
        // exchange code and an expiry date.
        if (mGoodsType == 0) {
            mResult.setText(R.string.score_card_success_submit);
            mCode.setVisibility(View.GONE);
            mCareful.setText(R.string.score_card_remark);
        } else if (mGoodsType == 1 && 1 == mShippingMethod) {
            mResult.setText(R.string.score_card_success_submit);
            mCode.setVisibility(View.GONE);
            mCareful.setText(R.string.score_send_remark);
        } else if (mGoodsType == 1 && mShippingMethod == 0) {
            mResult.setText(R.string.score_goods_success_submit);
            mCode.setVisibility(View.VISIBLE);
            mCode.setText(mExchangeCode);
            // mExchangeOverDate is parsed as epoch milliseconds and formatted as year-month-day in
            // the device time zone. For example, "0" becomes 1970-01-01 under UTC.
            mCareful.setText(getString(R.string.score_receive_remark,
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(mExchangeOverDate)))));
        }
        mResidueScore.setText(String.valueOf(mScore));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_check) {
            if (mType.equals("mall")) {//商城兑换记录
                startActivity(new Intent(this, ScoreRecordActivity.class));
            } else if (mType.equals("lottery")) {//抽奖记录列表
                // The lottery id is posted on the event bus before the record list is started.
                EventRefreshLottery event = new EventRefreshLottery();
                event.mLotteryId = mLotteryId;
                EventBus.getDefault().post(event);
                startActivity(new Intent(this, ScoreLotteryRecordListActivity.class));
            }
        } else if (id == R.id.tv_continue_to_exchange) {
            if (mType.equals("mall")) {//重新购买
                startActivity(new Intent(this, ScoreMallListActivity.class));
            } else if (mType.equals("lottery")) {//继续抽奖
                LotteryActivity.launchAgain(this);
            }
        }
    }

    /**
     * Back from a lottery result goes to LotteryActivity.launchAgain instead of closing this
     * screen; other types close normally.
     */
    @Override
    public void onBackPressed() {
        if (mType.equals("lottery")) {
            LotteryActivity.launchAgain(this);
        } else {
            super.onBackPressed();
        }
    }
}
