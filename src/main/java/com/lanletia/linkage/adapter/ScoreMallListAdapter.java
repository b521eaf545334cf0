/*
 * Binds each CommodityVo into a points-mall row with thumbnail, name, points price, exchanged
 * count, stock for goodsType 1, and a go-exchange image that is light or gray. The light or gray
 * choice reads mActivePrompt, which setmActivePrompt stores, so the prompt takes effect only on
 * rows bound after it is set.
 */
package com.lanletia.linkage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.ActivePromptEntity;
import com.lanletia.linkage.api.entity.CommodityVo;
import com.lanletia.linkage.widget.RemoteImageView;

import java.util.List;

public class ScoreMallListAdapter extends SimpleBaseQuickAdapter<CommodityVo> {
    /**
     * Holds the balances that limit goodsType 0 items; while it is null no limit applies and such
     * in-stock items stay light.
     */
    private ActivePromptEntity mActivePrompt;

    public void setmActivePrompt(ActivePromptEntity mActivePrompt) {
        this.mActivePrompt = mActivePrompt;
    }

    public ScoreMallListAdapter(List<CommodityVo> listDatas) {
        super(R.layout.item_score_mall_list, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityVo item) {
        RemoteImageView mImage = helper.getView(R.id.imageView);
        TextView mName = helper.getView(R.id.tv_type);
        TextView mIntegral = helper.getView(R.id.tv_integral);
        TextView mExchange = helper.getView(R.id.tv_exchange);
        TextView mStock = helper.getView(R.id.tv_stock);
        TextView mGo = helper.getView(R.id.iv_exchange);

        if (item.androidThumbnailImgUrl != null) {
            mImage.setImageUri(item.androidThumbnailImgUrl);
        } else {
            mImage.setImageResource(R.drawable.custom_default_image_loading);
        }
        // A null goods name shows a fixed placeholder name.
        mName.setText(item.goodsName != null ? item.goodsName : "无商品名");
        mIntegral.setText(mContext.getString(R.string.score_points, String.valueOf(item.exchangePoints)));
        mExchange.setText(mContext.getString(R.string.score_has_exchange_num, String.valueOf(item.hasExchangeNum)));
        if (item.goodsType == 1) {
            mStock.setVisibility(View.VISIBLE);
            mStock.setText(mContext.getString(R.string.score_goods_num, String.valueOf(item.goodsNum)));
        } else {
            mStock.setVisibility(View.GONE);
        }
        // Any item with goodsNum 0 or less is gray, whatever its type or the prompt.
        if (item.goodsNum > 0) {
            if (item.goodsType == 0) {
                if (mActivePrompt != null) {
                    // minShare is the smaller of the two balances: goodsBalance 80 and
                    // exchangeBalance 50 give 50, so a quota of 60 shows gray and a quota of 50
                    // shows light.
                    long minShare = mActivePrompt.goodsBalance >= mActivePrompt.exchangeBalance ? mActivePrompt.exchangeBalance : mActivePrompt.goodsBalance;
                    if (item.quota > minShare) {
                        mGo.setBackgroundResource(R.drawable.icon_go_exchange_gray);
                    } else {
                        mGo.setBackgroundResource(R.drawable.icon_go_exchange_light);
                    }
                } else {
                    mGo.setBackgroundResource(R.drawable.icon_go_exchange_light);
                }
            } else {
                // In-stock goods of any type other than 0 are always light.
                mGo.setBackgroundResource(R.drawable.icon_go_exchange_light);
            }
        } else {
            mGo.setBackgroundResource(R.drawable.icon_go_exchange_gray);
        }

    }
}
