/*
 * Shows one points-mall item, fetched by id, and lets the user go on to its purchase screen.
 * launch passes the id as an Intent extra, and onCreate reads it back with -1 as the fallback,
 * binds the views and calls getInfo. getInfo closes the screen when the id is missing, shows an
 * error panel when offline, or else requests the item. A successful reply is stored in data and
 * drawn by initData, while failures go to showErrorView. Both the reload button on the error panel
 * and the submit button are handled in onClick.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.CommodityVo;
import com.aldelin.linkage.api.response.CommodityVoResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

public class ScoreMallDetailActivity extends ActionBarActivity implements View.OnClickListener {
    private ScrollView dataView;
    private RemoteImageView imageView;
    private TextView tv_type;
    private TextView tv_integral;
    private TextView tv_exchange;
    private TextView tv_stock;
    private TextView tv_details;
    private TextView mSubmit;
    private DrawableCenterTextView reloadButton;
    private TextView textError;

    /**
     * 所显示的商品信息
     */
    private CommodityVo data;
    /**
     * Null until the first failure inflates the ViewStub, then reused; once inflated, the stub
     * replaces itself in the layout and cannot be found by id again.
     */
    private View errorView;
    /**
     * Kept so that the reload button can repeat the request with the same id; -1 means the Intent
     * carried no id.
     */
    private long mCommodityId;

    /**
     * Puts the id under the "id" key, which onCreate reads back with getLongExtra.
     */
    public static void launch(Activity context, long commodityId) {
        Intent intent = new Intent(context, ScoreMallDetailActivity.class);
        intent.putExtra("id", commodityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        mCommodityId = getIntent().getLongExtra("id", -1);
        setContentView(R.layout.activity_score_mall_detail);
        setTitle(R.string.score_gift_detail);
        initView();
        // Called after initView because the request callbacks write into the views bound there.
        getInfo(mCommodityId);
    }

    private void initView() {
        dataView = (ScrollView) findViewById(R.id.sv_data);
        imageView = (RemoteImageView) findViewById(R.id.imageView);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        tv_stock = (TextView) findViewById(R.id.tv_stock);
        tv_details = (TextView) findViewById(R.id.tv_details);
        mSubmit = (TextView) findViewById(R.id.tv_submit);
        mSubmit.setOnClickListener(this);
    }

    private void getInfo(Long mCommodityId) {
        // The boxed id is unboxed for this comparison, so -1 is the "no id" marker set in
        // onCreate.
        if (mCommodityId == -1) {
            ToastUtil.toast(this, getResources().getString(R.string.score_infor_delete));
            finish();
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorView(getString(R.string.errcode_network_unavailable));
        } else {
            API.getGoodsById(this, mCommodityId, new SimpleResponseListener<CommodityVoResponse>() {
                @Override
                public void onSuccess(CommodityVoResponse response) {
                    // The reply can arrive after the screen is closing, so the views are left
                    // alone in that case.
                    if (!isFinishing()) {
                        if (response.isSuccess()) {
                            data = response.response.getModule();
                            initData();
                        } else {
                            showErrorView(response.getErrorMessage());
                        }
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
     * Hides the item view and shows the message both as a toast, through toastIfResumed, and in
     * the error panel.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            // Reached only on the first failure; if the stub is absent, only the item view is
            // hidden and no panel appears.
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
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
     * Needs errorView to be set; it looks the child views up again on each call and routes reload
     * clicks to onClick.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(this);
    }


    /**
     * Does nothing while data is null, so a successful reply with no module leaves the screen as
     * it was.
     */
    private void initData() {
        if (data != null) {
            dataView.setVisibility(View.VISIBLE);
            showNormal();
            // With no image URL, the loading placeholder is shown instead.
            if (data.androidGoodsUrl != null) {
                imageView.setImageUri(data.androidGoodsUrl);
            } else {
                imageView.setImageResource(R.drawable.custom_default_image_loading);
            }

            tv_type.setText(data.goodsName != null ? data.goodsName : "无商品名");
            // Numeric fields are turned into text and inserted into formatted string resources.
            tv_integral.setText(getString(R.string.score_points, String.valueOf(data.exchangePoints)));
            tv_exchange.setText(getString(R.string.score_has_exchange_num, String.valueOf(data.hasExchangeNum)));
            tv_stock.setText(getString(R.string.score_goods_num, String.valueOf(data.goodsNum)));
            tv_details.setText(data.goodsDetails != null ? data.goodsDetails : "无商品简介");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            // Taps are ignored until the item has loaded; null goes where the list screen passes
            // an activity number.
            if (data != null) {
                ScoreMallPurchaseDetailActivity.launch(this, data.id, null);
            }
        } else if (id == R.id.btn_reload) {
            // Repeats the same request, which can again end in the error panel or the item view.
            getInfo(mCommodityId);
        }
    }

}
