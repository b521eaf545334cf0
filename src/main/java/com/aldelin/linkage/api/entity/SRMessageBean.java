/*
 * Serializable message-box record linking a userId and publicMessageBoxId to an information item,
 * with read and know flags, content in plain and encoded forms and author display details.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class SRMessageBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    public String id;

    public Long userId;

    public String messageType;
    
    public Long commentType;

    public String publicMessageBoxId;

    public Long messageVer;

    public Long isRead;

    public Long isKnow;

    public String infoContent;
    
    /**
     * Encoded counterpart of infoContent; both are stored as given and nothing here converts
     * between them.
     */
    public String infoContentEnCode;

    public Long informationId;
    
    public Long certifiedType;
    
    public String headerUrl;

    public Long infoState;

    public Long inforDelState;

    public Long infoType;

    public String content;
    /**
     * Primitive, unlike the boxed Long fields, so an unset value reads as 0 rather than null.
     */
    public long createDate;

    public String nickName;
    
    public String contentTextEnCode;
    
    public Long messageUserId;
    
}
