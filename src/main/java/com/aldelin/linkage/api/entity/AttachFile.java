/*
 * Serializable attachment metadata with image dimensions, a play-length string and an attachType
 * compared against IMAGE (0) and RECORD (1).
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class AttachFile implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String whenLong; // 播放时长
    public Long imgHeight; // 图片高
    public Long imgWidth; // 图片宽
    public static final long IMAGE = 0l;
    public static final long RECORD = 1l;
    public Long attachType;//附件类型,0图片,1音频
    public String fileName;
    public String thumbnailImgUrl;
    public String informationId; // 信息的附件所属
    public String physicsFullFileName;
    /**
     * The only private field here, with no accessor in this class.
     */
    private String fileRelativePath;
    public String appealId;
}
