/*
 * Fills each row of the points mall list with a thumbnail, name, price in points, exchanged count,
 * an optional stock count and an exchange icon. The icon is gray or light depending on stock and,
 * for type 0 goods, on the balances in an ActivePromptEntity supplied through setmActivePrompt.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ActivePromptEntity;
import com.aldelin.linkage.api.entity.CommodityVo;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.List;

public class ScoreMallListAdapter extends SimpleBaseQuickAdapter<CommodityVo> {

    /**
     * Stays null until setmActivePrompt is called, and while it is null only goodsNum decides the
     * icon. The setter does not rebind rows that are already shown.
     */
    private ActivePromptEntity mActivePrompt;

    public void setmActivePrompt(ActivePromptEntity mActivePrompt) {
        this.mActivePrompt = mActivePrompt;
    }

    public ScoreMallListAdapter(List<CommodityVo> commodityList) {
        super(R.layout.item_score_mall_list, commodityList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityVo commodityVo) {
        RemoteImageView mImageView = helper.getView(R.id.imageView);
        TextView mTextType = helper.getView(R.id.tv_type);
        TextView mIntegral = helper.getView(R.id.tv_integral);
        TextView mExchange = helper.getView(R.id.tv_exchange);
        TextView mStock = helper.getView(R.id.tv_stock);
        TextView mChange = helper.getView(R.id.iv_exchange);

        if (commodityVo.androidThumbnailImgUrl != null) {
            mImageView.setImageUri(commodityVo.androidThumbnailImgUrl);
        } else {
            mImageView.setImageResource(R.drawable.custom_default_image_loading);
        }
        // A fixed label is used when the name is null.
        mTextType.setText(commodityVo.goodsName != null ? commodityVo.goodsName : "无商品名");
        mIntegral.setText(mContext.getString(R.string.score_points, String.valueOf(commodityVo.exchangePoints)));
        mExchange.setText(mContext.getString(R.string.score_has_exchange_num, String.valueOf(commodityVo.hasExchangeNum)));
        // The stock count is shown only for goodsType 1.
        if (commodityVo.goodsType == 1) {
            mStock.setVisibility(View.VISIBLE);
            mStock.setText(mContext.getString(R.string.score_goods_num, String.valueOf(commodityVo.goodsNum)));
        } else {
            mStock.setVisibility(View.GONE);//余量选择
        }
        //换取图标设置
        if (commodityVo.goodsNum > 0) {
            //账户可兑余量，积分余量
            if ((commodityVo.goodsType == 0) && mActivePrompt != null && commodityVo.quota>(
                    mActivePrompt.goodsBalance >= mActivePrompt.exchangeBalance ?
                    mActivePrompt.exchangeBalance : mActivePrompt.goodsBalance))
                mChange.setBackgroundResource(R.drawable.icon_go_exchange_gray);
            else {
                // The light icon means stock is positive and, for type 0 goods, the quota does not
                // exceed the smaller of goodsBalance and exchangeBalance. With goodsBalance 5,
                // exchangeBalance 3 and quota 4, the limit is 3 and the icon turns gray instead.
                mChange.setBackgroundResource(R.drawable.icon_go_exchange_light);
            }
        } else {
            // A goodsNum of zero or less gives the gray icon.
            mChange.setBackgroundResource(R.drawable.icon_go_exchange_gray);
        }
    }
}
