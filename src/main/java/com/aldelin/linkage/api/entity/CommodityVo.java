/*
 * Serializable goods record for the goods wall. goodsType is compared to STATE_CARD or
 * STATE_GOODS, and shippingMethod to STATE_GOODS_RECEIVE or STATE_GOODS_SEND.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 商品墙部分：公共的商品，卡票商品部分使用
 */
public class CommodityVo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id ;
    public String goodsName;
    public String goodsNo;
    public String orgName;
    //抽奖的状态：0卡票，1商品
    public final static int STATE_CARD = 0;
    public final static int STATE_GOODS = 1;
    /**
     * Holds 0 for a card ticket or 1 for goods, matching the constants above.
     */
    public int goodsType;//商品或卡票
    //商品状态：领取，邮递
    public final static int STATE_GOODS_RECEIVE = 0;
    public final static int STATE_GOODS_SEND = 1;
    /**
     * Holds 0 for pick up or 1 for delivery by post.
     */
    public int shippingMethod;//商品领取方式

    public String exchangeCode;
    public String exchangeOverDate;
    public long exchangePoints;
    public String goodsDetails;
    public String goodsProfile;
    public long goodsNum;
    public String departmentNo;
    public int quota;
    public long hasExchangeNum;
    public int operators;

    public String androidGoodsUrl;
    public String androidThumbnailImgUrl;
}
