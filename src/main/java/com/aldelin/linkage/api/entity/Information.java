/*
 * Serializable information post such as a clue, notice, feedback or topic. It holds counters,
 * location, state and repeat-report data. Static helpers map state and reSubmit to string, color
 * and drawable resource ids. They follow the same order as Appeal's helpers: reSubmit 1 first,
 * then states 0 to 3.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.R;

import java.io.Serializable;

public class Information implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id; // Id
    public long parentInforId; // 父Id
    public String contentText; // 信息的正文
    public String nickName; // 用户的昵称
    public String mobile;
    public long commentNum; // 评论数量
    public long views; // 查看次数
    public long publishDate;
    public long publishUserId;// 发言人
    public long completedDate;
    public long concernNum;//关注总人数
    public long praiseNum;//点赞总数
    public long score;// 积分
    public String officialReply;//官方回复
    /**
     * INFOTYPE_CLUE and INFOTYPE_CLUE_ADD_TODATY both equal 0, so an infoType of 0 matches either
     * constant. A switch using both as case labels would not compile.
     */
    public static final int INFOTYPE_CLUE = 0;//线索
    public static final int INFOTYPE_NOTICE = 1;//社区通告
    public static final int INFOTYPE_NOTICE_APP = 99;//app通告
    public static final int INFOTYPE_FEEDBACK = 9;//我的反馈
    public static final int INFOTYPE_NOTICE_PEACE = 4 ;//平安宣传
    public static final int INFOTYPE_CLUE_ADD_TODATY = 0;//今天处理的事件
    public static final int INFOTYPE_CLUE_CLOSED_TODATY = 2;//所有完结的事件
    public static final int INFOTYPE_TOPIC = 5; //话题
    public int infoType; // 信息类别
    public static final int USER_STATE_PRIVATE = 1;// 不可见
    public int showState;
    public static final int SHOW_STATE_NOT_PUBLISH = 0; //不用发布的
    public int stepNum;
    public long themeContentId;
    /**
     * userShowState of 1 matches USER_STATE_PRIVATE, so 1 hides the post and 0 shows it.
     */
    public int userShowState; // 注册用户是否可见：1，不可见；0，可见
    public String title;
    public int delState; // 是否可以删除：1，不可以
    /**
     * A view count above this value marks a post as hot.
     */
    public static final int HOT_VIES = 100;//浏览量大于100位热点


    /** 问题ID*/
    public String issueId;

    /** 信息所属区域*/
    public String orgId;

    /** 当前状态 0:已添加 1:已受理 2：已完结 3: 已办理*/
    public int state;

    /** x 坐标*/
    public String x;

    /** y 坐标*/
    public String y;

    /** 坐标地址*/
    public String address;

    /** 百度经度*/
    public double baiduX;

    /** 百度纬度*/
    public double baiduY;

    /** 信息来源*/
    public int infoSource;

    public String departmentNo;

    /** 是否重复上报*/
    public int reSubmit;

    /** 重复上报时间*/
    public long reSubmitDate;

    /**
     * reSubmit 1 returns the repeat label whatever the state. For example, (state 3, reSubmit 0)
     * gives clue_state_handled, and (state 5, reSubmit 0) gives unknow.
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
     * Passes reSubmit 0, so this form never yields the repeat label.
     */
    public static int getStateStringRes(int state){
        return getStateStringRes(state, 0);
    }

    //根据状态获取颜色
    public static int getStateColorRes(int state, int reSubmit){
        // The default covers state 0 and any state outside 1 to 3, so state 5 gets the added color
        // even though its label is unknow.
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
        // Same fallback as the color helper: state 5 or -1 keeps the added background.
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
