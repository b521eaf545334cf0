/*
 * Wraps one Appeal with its attachments, split into image, video and voice lists, plus the
 * publisher's avatar URL and one Boolean flag per attachment kind, each starting false.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

public class AppealVo implements Serializable{
    public Appeal appeal;
    public List<AttachFile> files;
    public List<AttachFile> imgAttachFiles;
    public List<AttachFile> videoAttachFiles;
    public List<AttachFile> voiceAttachFiles;
    public String publishUserHeaderUrl;
    public Boolean hasImgAttach = false;
    public Boolean hasVoiceAttach = false;
    public Boolean hasVideoAttach = false;
}
