package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 中奖记录
 *
 */
public class LotteryRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    /** ID */
    public long id;
    /** 发放状态：0 未兑换，1 已兑换 */
    public int exchangeState;
    /** 收货方式:0 自提，1 物流 */
    public int shippingMethod;
    /** 兑换码 */
    public String exchangeCode;
    /** 商品类型:0 运营商商品，1 积分 */
    public int goodsType;
    /** 收货状态：0未领取，1已领取 */
    public int receiveState;
    /** 兑换时间 */
    public long exchangeDate;
    /** 商品名称 */
    public String goodsName;

    /**
     * STATE_NOT and STATE_ALREADY are the 0 and 1 values of both exchangeState and receiveState.
     * shippingMethod and goodsType use their own 0/1 meanings.
     */
    public static final int STATE_NOT = 0;
    public static final int STATE_ALREADY = 1;
}
