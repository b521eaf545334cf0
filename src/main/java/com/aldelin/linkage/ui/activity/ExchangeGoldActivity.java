/*
 * Lets the user turn their area points into gold coins. onCreate wires an input view and a success
 * view, then fetches the conversion rule (points per coin) from the server. onResume reads the
 * point total from the app-wide Rank and loads it once if none is cached. The point total mScore
 * and the fetched mConvertibleGold are shared by every method: each maximum is mScore divided by
 * points per coin. Each edit re-checks the input against that maximum. Commit checks the amount
 * again, asks for confirmation, calls the exchange API, deducts the points locally, shows the
 * success view and posts a gold-change event.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.ConvertibleGold;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.ConvertibleGoldResponse;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.eventbus.EventGoldChange;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class ExchangeGoldActivity extends ActionBarActivity implements View.OnClickListener, TextWatcher {
    /**
     * Conversion rule from the server; it stays null until getConvertibleGold succeeds, and every
     * maximum check treats null as zero coins available.
     */
    private ConvertibleGold mConvertibleGold;
    private TextView mArea;
    private TextView mAreaScore;
    private TextView mUseScore;
    private TextView mExchangeScale;
    private TextView mMaxUserScore;
    private EditText mExchageScore;
    private View mExchangeCommit;
    private View mExchangeLayout;

    private View mSuccessLayout;

    private TextView mRemainScore;

    //当前积分
    private int mScore;

    /**
     * Built on first use and reused after that, so its confirm listener reads the input field when
     * it is clicked rather than keeping a value from when it was built.
     */
    private Dialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gold);
        needSession();
        initActionBar();

        //兑换视图
        mExchangeLayout = findViewById(R.id.exchange_gold_layout);
        mArea = (TextView) mExchangeLayout.findViewById(R.id.gold_area);
        mAreaScore = (TextView) mExchangeLayout.findViewById(R.id.gold_area_score);
        mUseScore = (TextView) mExchangeLayout.findViewById(R.id.gold_area_use_score);
        mExchageScore = (EditText) mExchangeLayout.findViewById(R.id.gold_exchange_score);
        mExchangeScale = (TextView) mExchangeLayout.findViewById(R.id.gold_exchange_scale);
        mMaxUserScore = (TextView) mExchangeLayout.findViewById(R.id.gold_max_use_score);

        //兑换成功视图
        mSuccessLayout = findViewById(R.id.exchange_success_layout);
        mRemainScore = (TextView) mSuccessLayout.findViewById(R.id.remain_score);

        // Attached before showExchangeLayout runs, so clearing the field there already runs
        // updateExchangeButton once.
        mExchageScore.addTextChangedListener(this);

        mExchangeCommit = mExchangeLayout.findViewById(R.id.gold_exchange_commit);
        mExchangeCommit.setOnClickListener(this);

        mSuccessLayout.findViewById(R.id.gold_goto_mall).setOnClickListener(this);
        mSuccessLayout.findViewById(R.id.gold_exchange_again).setOnClickListener(this);
        showExchangeLayout();

        // With no rule fetched yet, these calls show zero coins and hide the scale; the server
        // reply refreshes them again.
        updateUseScore(App.getApplication().getAreaSpecialEntity().countyOrgName);
        updateExchangeButton();
        getConvertibleGold();
    }

    private void initActionBar() {
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(getString(R.string.my_gold), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExchangeGoldActivity.this, MyGoldActivity.class));
            }
        });
        mActionBarHost.addRightButton(rightButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the app-wide Rank each time the screen becomes visible and starts a load if
        // none is cached.
        updateScoreView(true);
    }

    /**
     * loadData is true only from onResume; the load callback passes false, so a load that still
     * leaves rank null does not start another one.
     */
    private void updateScoreView(boolean loadData) {
        Rank rank = App.getApplication().getRank();
        mArea.setText(getString(R.string.gold_area_score, App.getApplication().getAreaSpecialEntity().countyOrgName));
        if (rank == null) {
            // No rank counts as zero points, which makes every maximum zero until a rank arrives.
            mScore = 0;
            mAreaScore.setText("");
            mRemainScore.setText("");
        } else {
            mScore = rank.pointsStatistics.sumPoints;
            mAreaScore.setText(String.valueOf(mScore));
            mRemainScore.setText(String.valueOf(mScore));
        }
        updateUseScore(App.getApplication().getAreaSpecialEntity().countyOrgName);

        if(loadData && rank == null) {
            App.getApplication().loadRankAndScore(null,new SimpleResponseListener<RankResponse>() {
                @Override
                public void onSuccess(RankResponse response) {
                    if(!isFinishing()) {
                        updateScoreView(false);
                    }
                }
            });
        }
    }

    private void updateUseScore(String orgName) {
        if (mConvertibleGold != null && mScore > 0) {
            // Integer division drops the remainder: 250 points at 100 points per coin gives 2
            // coins.
            int maxExchangeGold = mScore / mConvertibleGold.points;
            mUseScore.setText(getString(R.string.gold_area_use_score, orgName == null ? "" : orgName, maxExchangeGold));
        } else {
            mUseScore.setText(getString(R.string.gold_area_use_score, orgName == null ? "" : orgName, 0));
        }
        //兑换比例
        if (mConvertibleGold == null) {
            mExchangeScale.setVisibility(View.GONE);
        } else {
            mExchangeScale.setVisibility(View.VISIBLE);
            mExchangeScale.setText(getString(R.string.gold_exchange_scale, mConvertibleGold.points));
        }
    }

    /**
     * Sets the input state from four cases: no rule (neutral, hint hidden), empty or zero
     * (highlighted, hint shown), within the maximum (neutral), above it (highlighted, maximum
     * shown).
     */
    private void updateExchangeButton() {
        String str = mExchageScore.getText().toString().trim();
        int exchangeScore;
        if (TextUtils.isEmpty(str)) {
            exchangeScore = 0;
        } else {
            exchangeScore = Integer.parseInt(str);
        }
        // With 250 points at 100 per coin the maximum is 2, so typing 3 reaches the last branch
        // and shows 2 as the limit.
        int maxExchangeGold = mConvertibleGold == null ? 0 : (mScore / mConvertibleGold.points);// 最多兑换多少金币
        if(mConvertibleGold == null) {
            mExchageScore.setBackgroundResource(R.drawable.bg_rect_fillet_divider);
            mMaxUserScore.setVisibility(View.INVISIBLE);
        } else if (exchangeScore <= 0) {
            mExchageScore.setBackgroundResource(R.drawable.bg_rect_fillet_theme);
            mMaxUserScore.setVisibility(View.VISIBLE);
            mMaxUserScore.setText(getString(R.string.exchange_gold_hint));
        } else if (exchangeScore <= maxExchangeGold) {
            mExchageScore.setBackgroundResource(R.drawable.bg_rect_fillet_divider);
            mMaxUserScore.setVisibility(View.INVISIBLE);
        } else {
            // 超了
            mExchageScore.setBackgroundResource(R.drawable.bg_rect_fillet_theme);
            mMaxUserScore.setVisibility(View.VISIBLE);
            mMaxUserScore.setText(getString(R.string.gold_max_use_score, maxExchangeGold));
        }
    }

    private void showExchangeLayout() {
        mExchangeLayout.setVisibility(View.VISIBLE);
        mSuccessLayout.setVisibility(View.GONE);
        // Clearing the field fires afterTextChanged, which puts the input back into its
        // empty-input state.
        mExchageScore.setText("");
        setTitle(R.string.exchange_gold_title);
    }

    private void showSuccessLayout() {
        mExchangeLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        setTitle(R.string.gold_exchange_success_title);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on each edit, so the highlight and hint always match the current text.
        updateExchangeButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gold_exchange_commit: {
                String str = mExchageScore.getText().toString().trim();
                // With no rule or an empty field the click does nothing.
                if (!TextUtils.isEmpty(str) && mConvertibleGold != null) {
                    int exchangeGold = Integer.parseInt(str);
                    int maxExchangeGold = mScore / mConvertibleGold.points;// 最多兑换多少金币
                    // Only an amount from 1 up to the maximum opens the dialog: at 250 points and
                    // 100 per coin, 1 or 2 pass and 3 is ignored with no message.
                    if (maxExchangeGold > 0 && exchangeGold > 0 && exchangeGold <= maxExchangeGold) {
                        showConfirmDialog();
                    }
                }
            }
            break;
            case R.id.gold_goto_mall: {
                startActivity(new Intent(this, CreditActivity.class));
                // Finishing removes this screen from the back stack, so going back from the mall
                // skips it.
                finish();
                return;
            }
            case R.id.gold_exchange_again: {
                showExchangeLayout();
                // Prefills the new maximum, worked out from mScore, which the last exchange
                // already reduced.
                mExchageScore.setText(String.valueOf(mScore / mConvertibleGold.points));
                return;
            }
        }
    }

    private void showConfirmDialog() {
        if (mConfirmDialog == null) {
            AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
            builder.setMessage(R.string.gold_exchange_commit_confirm);
            builder.setPositiveButton(R.string.cancel, null);
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Parses the field again when confirmed; the commit check made sure it held a
                    // valid amount when the dialog opened.
                    String str = mExchageScore.getText().toString().trim();
                    exchangeGold(Integer.parseInt(str));
                }
            });
            mConfirmDialog = builder.create();
        }
        mConfirmDialog.show();
    }

    private void exchangeGold(final int exchangeGold) {
        // When offline no request is sent and only a toast is shown.
        if(NetworkUtils.isNetworkAvailable(this)) {
            AreaSpecialEntity areaSpecialEntity = App.getApplication().getAreaSpecialEntity();
            API.exchangeGold(this, areaSpecialEntity.departmentNo, areaSpecialEntity.countyOrgName, exchangeGold, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    if (!isFinishing()) {
                        if (response.isSuccess()) {
                            // The cost is coins times points per coin, passed as a negative
                            // number: 2 coins at 100 points each passes -200.
                            // updateScoreView(false) then re-reads the Rank without starting a
                            // load.
                            App.getApplication().changeScore(-exchangeGold * mConvertibleGold.points);
                            updateScoreView(false);
                            showSuccessLayout();

                            //通知金币有变化
                            EventGoldChange event = new EventGoldChange();
                            event.exchangeGold = exchangeGold;
                            // Subscribers on the default EventBus get the number of coins gained.
                            EventBus.getDefault().post(event);
                        } else {
                            // A failed exchange keeps the input view and its text so the user can
                            // retry.
                            toastIfResumed(response.getErrorMessage());
                        }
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

    private void getConvertibleGold() {
        if(NetworkUtils.isNetworkAvailable(this)) {
            API.getConvertibleGold(this, App.getApplication().getAreaSpecialEntity().departmentNo, new SimpleResponseListener<ConvertibleGoldResponse>() {
                @Override
                public void onSuccess(ConvertibleGoldResponse response) {
                    if (!isFinishing()) {
                        if (response.isSuccess()) {
                            // The module can be null; the null checks in the update methods treat
                            // that as no rule.
                            mConvertibleGold = response.response.getModule();
                            updateScoreView(false);
                            if (mScore > 0 && mConvertibleGold != null) {
                                // Prefills the largest affordable amount, for example 2 when 250
                                // points meet a rule of 100 per coin.
                                mExchageScore.setText(String.valueOf(mScore / mConvertibleGold.points));
                            }
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                        // Runs after success or failure, so the coin text and input state match
                        // whatever rule is now held.
                        updateUseScore(App.getApplication().getAreaSpecialEntity().countyOrgName);
                        updateExchangeButton();
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMsg());
                    // A network error leaves the rule as it was; these calls redraw the views from
                    // it.
                    updateUseScore(App.getApplication().getAreaSpecialEntity().countyOrgName);
                    updateExchangeButton();
                }
            });
        } else {
            toastIfResumed(R.string.errcode_network_unavailable);
        }

    }

}
