package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 兑换记录:
 * 参数：
 * id : Id
 * exchangeDate : 兑换时间
 * exchangeOverDate : 兑换结束时间
 * exchangeState : 兑换状态：申请、已成功、已失败
 * goodsType : 商品类型：抽奖、商城
 * goodsName : 商品名称
 * shippingMethod : 配送方式：邮递、领取
 * exchangeNum : 积分数量
 * exchangePoints : 兑换码
 * userMobile : 用户手机号
 * userNickName : 用户昵称
 * confirmUser : 确认兑换人信息
 * confirmExchangeDate : 确认兑换时间
 * goodsConfigurationId : id
 * operators : 运营商
 * quota : 兑换
 */
public class ExchangeRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id ;
    /**
     * Both dates are long values, while confirmExchangeDate is a string.
     */
    public long exchangeDate;//兑换时间
    public long exchangeOverDate;//兑换结束时间
    /**
     * An unset exchangeState is 0, which is STATE_APPLY.
     */
    public int exchangeState;//状态：申请,已成功
    /**
     * Values for exchangeState.
     */
    public static final int STATE_APPLY = 0;//申请兑换
    public static final int STATE_SUCCESS = 1;//已完成
    public static final int STATE_FAILED = 2;//已失败

    public static final String STATE_LOTTERY = "lottery";//抽奖
    public static final String STATE_MALL = "mall";//商城
    public int goodsType;//抽奖or商城
    public String goodsName;//商品名称
    public int shippingMethod;//邮递or领取
    public int exchangeNum;//积分数量
    public int exchangePoints;//兑换码
    public String userMobile;
    public String userNickName;
    public String confirmUser;
    public String confirmExchangeDate;//确认兑换时间
    public long goodsConfigurationId ;
    public int operators;
    public int quota;
    public String orgName;
    public String departmentNo;
    public String exchangeCode;
}
