/*
 * Serializable wrapper for one dispute mediation with its image, voice and video attachments, its
 * evaluation and a list of integer codes. Its Boolean attachment flags start false.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 纠纷调解封装对象
 */

public class DisputeMediationVo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<NewAttachFile> imgAttachFiles;
    public List<NewAttachFile> voiceAttachFiles;
    public List<NewAttachFile> videoAttachFiles;

    public List<Integer> conDoList ;
    /**
     * 纠纷调解信息
     */
    public DisputeMediation disputeMediation;

    public EvaluateDispute evaluateDispute ;

    //是否有附件

    public Boolean hasImgAttach = false;
    public Boolean hasVoiceAttach = false;
    public Boolean hasVideoAttach = false;

    public int status;

    /**
     * Action codes 10, 20, 30, 40, 50 and 60, held as static Integer fields.
     */
    public static Integer FORWARD = 10;
    public static Integer REPLY = 20;
    public static Integer VIDEO = 30;
    public static Integer INFORM = 40;
    public static Integer PROTOCOL = 50;
    public static Integer BACKTO = 60;

}
