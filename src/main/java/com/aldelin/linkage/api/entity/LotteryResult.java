package com.aldelin.linkage.api.entity;

/**
 * Outcome of one draw. goodsType and shippingMethod use the same 0/1 codes as LotteryRecord.
 */
public class LotteryResult {
    /** 中奖记录ID */
    public long lotteryRecordId;
    /** 奖品等级 */
    public int prizeGrade;
    /** 奖品类型：0 运营商商品，1 积分 */
    public int goodsType;
    /** 奖品名称 */
    public String prizeName;
    /** 定额红包 */
    public int quota;
    /**兑换码*/
    public String exchangeCode;
    /**收货方式: 0 自提，1 物流*/
    public int shippingMethod;
}
