/*
 * Serializable summary of one published information item, with its type, state, view count, author
 * details, reSubmit state and image attachments.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommentEntity implements Serializable {
    public long publishDate;
    public long views;
    public long publishUserId;
    public int state;
    public long createDate;
    public String contentText;
    // 信息的类型：
    // 88:议事咨询，90:投票，91:信息更正，92:预警信息，93:文件通知，94:治保采证,95:服务信息(党员先锋、工青妇、老干部服务),96:村民待办事宜
    public int infoType;
    /**
     * Defaults to 0 when no id is supplied.
     */
    public long informationId = 0;
    public String title;
    public String headerUrl;
    public boolean hasImgAttach;
    /**
     * Paired with hasImgAttach, but the two are set independently and this list may be null.
     */
    public ArrayList<AttachFile> imgAttachFiles;
    public int reSubmit; // 1 可以重新申述 ; 0 可以继续上传资料 ; -1 有预警 ; -2 为不可进行更多操作。
    public long themeContentId;
    public long reSubmitDate;
    public String themeContentName;
    public String nickName;
    public int infoSource;//0 平台反馈，1第三方上送，2 语音接口录入 3 后台录入
    public int certifiedType;
}
