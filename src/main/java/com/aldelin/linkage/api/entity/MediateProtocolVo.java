/*
 * Bundles a mediation agreement with its signature attachments. Each party has a single file,
 * while other signatures and the mediation body's signatures are lists. All are reached through
 * plain accessors.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

public class MediateProtocolVo extends BaseVO {
    private static final long serialVersionUID = 1L;

    private MediateProtocol mediateProtocol;//调解协议书
    private NewAttachFile firstSign;//被申请人
    private NewAttachFile secondSign;//申请人
    /**
     * Both lists are stored and returned by reference, with no defensive copy and no empty
     * default. They are null until set, and edits to a returned list change this object.
     */
    private List<NewAttachFile> adminSign;//其它签字
    private List<NewAttachFile> mediateSign;//人民调解组织签字

    public MediateProtocol getMediateProtocol() {
        return mediateProtocol;
    }

    public void setMediateProtocol(MediateProtocol mediateProtocol) {
        this.mediateProtocol = mediateProtocol;
    }

    public NewAttachFile getFirstSign() {
        return firstSign;
    }

    public void setFirstSign(NewAttachFile firstSign) {
        this.firstSign = firstSign;
    }

    public NewAttachFile getSecondSign() {
        return secondSign;
    }

    public void setSecondSign(NewAttachFile secondSign) {
        this.secondSign = secondSign;
    }

    public List<NewAttachFile> getAdminSign() {
        return adminSign;
    }

    public void setAdminSign(List<NewAttachFile> adminSign) {
        this.adminSign = adminSign;
    }

    public List<NewAttachFile> getMediateSign() {
        return mediateSign;
    }

    public void setMediateSign(List<NewAttachFile> mediateSign) {
        this.mediateSign = mediateSign;
    }
}
