package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * One user in a praise list. certifiedType starts at 0 (unverified), and 2 means official.
 * praiseDate is a String rather than a long.
 */
public class PriseUser implements Serializable{

    public long certifiedType = 0; //0:未认证 2：官方认证

    /**性别*/
    public String gender;
    private static final long serialVersionUID = 1L;
    public long id;
    //用户ID
    public long userId;
    //密码
    public String password;
    //状态
    public long state;
    //地址
    public String address;
    //手机
    public String mobile;
    //验证码
    public String validateCode;
    //用户头像
    public String headerUrl;
    //点赞时间
    public String praiseDate;
    //用户昵称
    public String nickName;
    //	删除状态
    public long delState;
    //		用户头像文件名
    public String headerFileName;
}
