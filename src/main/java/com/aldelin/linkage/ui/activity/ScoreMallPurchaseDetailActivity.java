/*
 * Shows one score-mall item and lets the signed-in user pick a quantity and redeem it with points.
 * onCreate reads the item id and an optional activity number from the intent. getInfo fetches the
 * item, keeps it in data, and initData fills either the goods section with a quantity stepper or
 * the card section. loadScore keeps the user's balance in mScore. On confirm, onClick checks stock
 * and balance, then either submits the exchange directly through addExchangeGoods or hands the
 * item to IdInformationActivity. A successful direct exchange deducts the points from App's cache,
 * posts a refresh event and opens ScoreMallSuccessActivity.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.CommodityVo;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.response.CommodityVoResponse;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventRefreshScoreMall;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import org.greenrobot.eventbus.EventBus;

/*****
 *
 * 商品兑换界面
 *
 */
public class ScoreMallPurchaseDetailActivity extends ActionBarActivity implements View.OnClickListener {

    private ScrollView dataView;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    private LinearLayout mGoods;//商品
    private LinearLayout mCard;//卡券
    private RemoteImageView mImageView;//图片
    private TextView mTextType;//商品名
    private TextView mIntegral;//所需积分
    private ImageView mImageJian;//减号
    private TextView mNumber;//数量
    private ImageView mPlus;//加号
    private TextView mAllIntegral;//兑换所需的总积分
    private TextView mDetails;//商品详情
    private Button mOk;
    private long mCommodityId;//商品ID
    /**
     * Quantity being exchanged. For goods, onClick re-reads it from the mNumber text on every
     * click; for other item types it is forced to 1.
     */
    private long number;
    /**
     * Item from the last successful getGoodsById response. While it is null, onClick ignores
     * stepper and confirm clicks.
     */
    private CommodityVo data;
    /**
     * Stays -1 until a cached Rank is found; loadScore then overwrites it with the rank's
     * sumPoints.
     */
    private int mScore = -1;
    /**
     * Points for the confirmed exchange, set in onClick. addExchangeGoods sends it to the server
     * and, on success, subtracts it from the cached score.
     */
    private long totalScore;
    private String mActivityNo;

    /**
     * The activity number extra is written only when it is non-null, so processIntent reads null
     * when it was omitted.
     */
    public static void launch(Activity from, long mCommodityId, String mActivityNo) {
        Intent to = new Intent(from, ScoreMallPurchaseDetailActivity.class);
        to.putExtra("id", mCommodityId);
        if (mActivityNo != null) {
            to.putExtra("activity_no", mActivityNo);
        }
        from.startActivity(to);
    }

    private void processIntent(Intent intent) {
        // -1 is the default when no id extra is present; getInfo treats -1 as a removed item and
        // closes the screen.
        mCommodityId = intent.getLongExtra("id", -1);
        mActivityNo = intent.getStringExtra("activity_no");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        processIntent(getIntent());
        setContentView(R.layout.activity_score_mall_purchase_detail);
        setTitle(R.string.score_gift_detail);
        initView();
        // The item request and the score load run independently and asynchronously. onClick
        // compares against whatever mScore holds at the moment of the confirm tap.
        getInfo(mCommodityId);
        loadScore(true);
    }

    private void initView() {
        dataView = (ScrollView) findViewById(R.id.sv_data);
        mGoods = (LinearLayout) findViewById(R.id.ll_goods);
        mCard = (LinearLayout) findViewById(R.id.ll_card);
        mImageView = (RemoteImageView) findViewById(R.id.imageView);
        mTextType = (TextView) findViewById(R.id.tv_type);
        mIntegral = (TextView) findViewById(R.id.tv_integral);
        mImageJian = (ImageView) findViewById(R.id.iv_jian);
        mNumber = (TextView) findViewById(R.id.tv_number);
        mPlus = (ImageView) findViewById(R.id.iv_plus);
        mAllIntegral = (TextView) findViewById(R.id.tv_all_integral);
        mDetails = (TextView) findViewById(R.id.tv_details);
        mOk = (Button) findViewById(R.id.bt_ok);

        mImageJian.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    /**
     * Three outcomes. An id of -1 toasts and finishes. Without a network the error view is shown.
     * Otherwise the item is requested, and the response either fills the view through initData or
     * shows the error view with the server message.
     */
    private void getInfo(Long mCommodityId) {
        if (mCommodityId == -1) {
            ToastUtil.toast(this, this.getResources().getString(R.string.score_infor_delete));
            finish();
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorView(getString(R.string.errcode_network_unavailable));
        } else {
            API.getGoodsById(this, mCommodityId, new SimpleResponseListener<CommodityVoResponse>() {
                @Override
                public void onSuccess(CommodityVoResponse response) {
                    // Drops a response that arrives after the activity has started finishing, so a
                    // closing screen is not updated.
                    if (isFinishing()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        ScoreMallPurchaseDetailActivity.this.data = response.response.getModule();
                        initData();
                    } else {
                        showErrorView(response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    showErrorView(error.getErrorMsg());
                }
            });
        }
    }

    /**
     * Hides the content and shows the error panel. The ViewStub is inflated only on the first
     * call; later calls reuse the inflated view and refresh its message and reload button.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            // Once inflated, the stub is replaced in the hierarchy and its id no longer resolves,
            // so later calls take the errorView branch instead.
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * The reload button routes to onClick, which calls getInfo again with the same commodity id.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this);
    }

    /**
     * Copies the cached point total into mScore. If nothing is cached and loadData is true, it
     * asks App to load rank and score, then calls itself with false. That second call reads the
     * refreshed cache but cannot start another request.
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
                }
            });
        }
    }

    /**
     * Shows the content and hides any error panel. Goods items reset the quantity to 1 and the
     * total to one unit's price; other types show the profile text in the card section instead.
     */
    private void initData() {
        if (data != null) {
            dataView.setVisibility(View.VISIBLE);
            showNormal();
            if (data.androidThumbnailImgUrl != null) {
                mImageView.setImageUri(data.androidThumbnailImgUrl);
            } else {
                mImageView.setImageResource(R.drawable.custom_default_image_loading);
            }
            mTextType.setText(data.goodsName != null ? data.goodsName : "无商品名");
            mIntegral.setText(getString(R.string.score_points, String.valueOf(data.exchangePoints)));
            if (data.goodsType == CommodityVo.STATE_GOODS) {
                mGoods.setVisibility(View.VISIBLE);
                mCard.setVisibility(View.GONE);
                mNumber.setText("1");
                // The starting total equals one unit, matching the "1" written above, so the
                // stepper arithmetic in onClick begins from a consistent pair.
                mAllIntegral.setText(getString(R.string.score_points, String.valueOf(data.exchangePoints)));
            } else {
                mGoods.setVisibility(View.GONE);
                mCard.setVisibility(View.VISIBLE);
                mDetails.setText(data.goodsProfile != null ? data.goodsProfile : "暂无详情");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The reload check does not return. After a reload click the data block still runs, but
        // none of its id branches match btn_reload.
        int id = v.getId();
        if (id == R.id.btn_reload) {
            getInfo(mCommodityId);
        }
        if (data != null) {
            // For goods, the quantity is parsed from the displayed text, so the label is the
            // source of truth. For example, a label of "3" gives number 3.
            number = data.goodsType == CommodityVo.STATE_GOODS ? Long.parseLong(mNumber.getText().toString()) : 1;
            if (id == R.id.iv_jian) {
                // Minus never goes below 1; at 1 the label and total are rewritten unchanged.
                if (number > 1) {
                    number -= 1;
                }
                mNumber.setText(Long.toString(number));
                mAllIntegral.setText(getString(R.string.score_points, String.valueOf(data.exchangePoints * number)));
            } else if (id == R.id.iv_plus) {
                // Plus has no upper bound; stock is checked only on confirm. With exchangePoints
                // 200, tapping plus at 2 gives number 3 and a total of 600.
                number += 1;
                mNumber.setText(Long.toString(number));
                mAllIntegral.setText(getString(R.string.score_points, String.valueOf(data.exchangePoints * number)));
            } else if (id == R.id.bt_ok) {
                // Goods cost price times quantity; other types cost the single price. For example,
                // 200 points × 3 gives 600.
                totalScore = data.goodsType == CommodityVo.STATE_GOODS ? data.exchangePoints * number : data.exchangePoints;
                // Stock is checked before the balance. Zero or negative stock, or fewer units than
                // requested, shows the low-stock toast. For example, goodsNum 2 with number 3
                // stops here.
                if (data.goodsNum <= 0 || data.goodsNum < number) {
                    ToastUtil.toast(this, this.getResources().getString(R.string.score_low_stocks));
                } else if (totalScore > mScore) {
                    ToastUtil.toast(this, this.getResources().getString(R.string.score_low_score));
                } else {
                    //判断是商品还是卡券
                    if (data.goodsType == CommodityVo.STATE_GOODS && data.shippingMethod == CommodityVo.STATE_GOODS_RECEIVE) {
                        // The button stays disabled until the response, blocking repeat
                        // submissions; both failure paths turn it back on.
                        mOk.setEnabled(false);
                        addExchangeGoods();
                    } else {
                        IdInformationActivity.launchScore(this, "mall", data, mActivityNo, number);
                    }
                }
            }
        }
    }

    //添加兑换商品
    private void addExchangeGoods() {
        // Sends the user's nickname, id and mobile number, the item's name, type, id and number,
        // and totalScore and quantity. It also sends the area department number and county name
        // from App's area entity, with zero or null for the remaining parameters.
        API.addExchangeGoods(this, user.getNickName(), Long.parseLong(user.getId()), user.getMobile(),
                data.goodsName, data.goodsType, totalScore, App.getApplication().getAreaSpecialEntity().departmentNo,
                App.getApplication().getAreaSpecialEntity().countyOrgName, number, data.id, data.goodsNo, 0, 0, null,
                null, null, 0, null, null, null, new SimpleResponseListener<CommodityVoResponse>() {
                    @Override
                    public void onSuccess(CommodityVoResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            CommodityVo submitData = response.response.getModule();
                            ToastUtil.toast(ScoreMallPurchaseDetailActivity.this, ScoreMallPurchaseDetailActivity.this.getResources().getString(R.string.score_success));
                            // Deducts the spent points from App's cached score, so other screens
                            // see the new balance without a reload.
                            App.getApplication().changeScore(-(int) totalScore);
                            // The refresh event is posted before the success screen opens and this
                            // screen finishes.
                            EventRefreshScoreMall event = new EventRefreshScoreMall();
                            event.unRefresh = true;
                            EventBus.getDefault().post(event);
                            // Fields come from the server's response item rather than data. A
                            // lottery id of -1 marks this as a mall exchange.
                            ScoreMallSuccessActivity.launch(ScoreMallPurchaseDetailActivity.this, "mall", submitData.exchangeOverDate,
                                    submitData.goodsType, submitData.shippingMethod, submitData.exchangeCode, -1);
                            finish();
                        } else {
                            // Re-enabled so the user can retry after a rejected submission.
                            mOk.setEnabled(true);
                            toastIfResumed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        mOk.setEnabled(true);
                        toastIfResumed(error.getErrorMsg());
                    }
                });
    }
}
