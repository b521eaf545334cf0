/*
 * Carries one Psychological record for transfer, extending BaseVO with its image, voice and video
 * attachments, an EvaluateDispute, a status and an integer list held in conDoList. Each attachment
 * kind has a list field and a separate Boolean flag, and the accessors only read or replace
 * fields, so callers must keep each flag in step with its list.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

public class PsychologicalVo extends BaseVO{
    
    private static final long serialVersionUID = 1L;

    private Psychological psychological;
    
    private List<Integer> conDoList;
    
    private Integer status;
    
    /**
     * Public and without accessors, unlike the private fields around it, so callers read and write
     * it directly.
     */
    public EvaluateDispute evaluatePsychological;
    
    /**
     * Public Integer instance fields rather than static constants, so every object carries its own
     * copies of 10, 20, 30 and 40, and any holder can reassign them.
     */
    public Integer FORWARD = 10; 
    public Integer REPLY = 20; 
    public Integer VIDEO = 30;
    public Integer COMPLETE = 40;
    
    /**
     * Stays null until setImgAttachFiles is called; no empty list is created by default.
     */
    private List<NewAttachFile> imgAttachFiles;
    
    private List<NewAttachFile> voiceAttachFiles;
    
    private List<NewAttachFile> videoAttachFiles;
    
    /**
     * Starts false; setHasImgAttach never looks at imgAttachFiles, so a true flag with a null list
     * is possible.
     */
    private Boolean hasImgAttach=false;
    
    private Boolean hasVoiceAttach=false;
    
    private Boolean hasVideoAttach = false;

    public Psychological getPsychological() {
        return psychological;
    }

    public void setPsychological(Psychological psychological) {
        this.psychological = psychological;
    }

    public List<Integer> getConDoList() {
        return conDoList;
    }

    public void setConDoList(List<Integer> conDoList) {
        this.conDoList = conDoList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getHasImgAttach() {
        return hasImgAttach;
    }

    public void setHasImgAttach(Boolean hasImgAttach) {
        this.hasImgAttach = hasImgAttach;
    }

    public Boolean getHasVoiceAttach() {
        return hasVoiceAttach;
    }

    public void setHasVoiceAttach(Boolean hasVoiceAttach) {
        this.hasVoiceAttach = hasVoiceAttach;
    }
    
    public Boolean getHasVideoAttach() {
        return hasVideoAttach;
    }

    public void setHasVideoAttach(Boolean hasVideoAttach) {
        this.hasVideoAttach = hasVideoAttach;
    }

    public List<NewAttachFile> getImgAttachFiles() {
        return imgAttachFiles;
    }

    public void setImgAttachFiles(List<NewAttachFile> imgAttachFiles) {
        this.imgAttachFiles = imgAttachFiles;
    }

    public List<NewAttachFile> getVoiceAttachFiles() {
        return voiceAttachFiles;
    }

    public void setVoiceAttachFiles(List<NewAttachFile> voiceAttachFiles) {
        this.voiceAttachFiles = voiceAttachFiles;
    }
    
    public List<NewAttachFile> getVideoAttachFiles() {
        return videoAttachFiles;
    }

    public void setVideoAttachFiles(List<NewAttachFile> videoAttachFiles) {
        this.videoAttachFiles = videoAttachFiles;
    }
}
