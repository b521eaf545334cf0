/*
 * Serializable record of a reported appeal: its text, reporter, location, urgency, appointment,
 * rating and final processing step. Static helpers turn a numeric state and a repeat-report flag
 * into Android string, color and drawable resource ids. All three helper families check in the
 * same order: a reSubmit of 1 wins over any state, then states 0 to 3 each pick their own
 * resource.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.R;

import java.io.Serializable;

public class Appeal implements Serializable {
    public String id;
    public String contentText; // 信息的正文
    public String nickName; // 用户的昵称
    public String mobile;
    public String updateUser; // 基础字段：最后更新人
    public String updateDate; // 基础字段：更新时间
    public String createUser; // 基础字段：创建人
    public String createDate; // 基础字段：创建时间
    public Long publishUserId;// 发言人
    public String orgId;// 被上报的事件，所属机构
    public String address;// 当前地址
    public String targetOrgId;// 上报对象的orgid
    public double x;
    public double y;
    public int state;   //当前状态
    public Long publishDate;//上报时间
    public String order;//倒排字段(用于区分事件详情下的话题)
    public String sortField;//排序字段
    public Long evaluate;//评价星级
    public Long appointment;//预约时间（时间戳，0：不预约，其他：已预约）
    //加急程度（0：普通，1：加急）
    public Long urgent;
    public double baiduX;// 当前经纬度
    public double baiduY;// 当前经纬度
    public String datumInquiry;//事件附件资料(民政事件资料)
    public AppealStep completeStep;//事件完结步骤

    /**
     * Checks reSubmit before state, so (state 2, reSubmit 1) gives the repeat label. Any state
     * other than 0 to 3, with reSubmit not 1, returns R.string.unknow.
     */
    public static int getStateStringRes(int state, int reSubmit){
        if(reSubmit == 1) return R.string.clue_state_repeat;
        if(state == 0) return R.string.clue_state_added;
        if(state == 1) return R.string.clue_state_accepted;
        if(state == 2) return R.string.clue_state_finish;
        if(state == 3) return R.string.clue_state_handled;
        return R.string.unknow;
    }

    /**
     * Passes reSubmit 0, so only the state decides the label here.
     */
    public static int getStateStringRes(int state){
        return getStateStringRes(state, 0);
    }

    //根据状态获取颜色
    public static int getStateColorRes(int state, int reSubmit){
        // Starts at the added color, so state 0 and any unknown state such as 7 both end with it.
        // The string helper returns unknow for 7 instead.
        int rs = R.color.clue_state_added;
        if (reSubmit == 1) {
            rs = R.color.clue_state_repeat;
        } else {
            if (state != 0) {
                if (state == 1) {
                    rs = R.color.clue_state_accepted;
                } else if (state == 2) {
                    rs = R.color.clue_state_finish;
                } else if (state == 3) {
                    rs = R.color.clue_state_handled;
                }
            }
        }
        return rs;
    }
    public static int getStateColorRes(int state){
        return getStateColorRes(state, 0);
    }


    //根据状态获取背景
    public static int getStateBGRes(int state, int reSubmit){
        // Same fallback as the color helper: state 0 and any state outside 1 to 3 keep the added
        // background.
        int rs = R.drawable.clue_state_added;
        if (reSubmit == 1) {
            rs = R.drawable.clue_state_repeat;
        } else {
            if (state != 0) {
                if (state == 1) {
                    rs = R.drawable.clue_state_accepted;
                } else if (state == 2) {
                    rs = R.drawable.clue_state_finish;
                } else if (state == 3) {
                    rs = R.drawable.clue_state_handled;
                }
            }
        }
        return rs;
    }

    public static int getStateBGRes(int state) {
        return getStateBGRes(state, 0);
    }
}
