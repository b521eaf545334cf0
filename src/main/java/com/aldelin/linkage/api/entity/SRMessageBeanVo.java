/*
 * Wraps one SRMessageBean with its image and voice attachment lists; both Boolean flags start
 * false and are not derived from whether the lists hold anything.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

public class SRMessageBeanVo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public SRMessageBean umMessageBox;

    public Boolean hasImgAttach = false;

    public Boolean hasVoiceAttach = false;

    public List<SRMessageBoxAttachFile> imgAttachFiles;

    public List<SRMessageBoxAttachFile> voiceAttachFiles;
}
