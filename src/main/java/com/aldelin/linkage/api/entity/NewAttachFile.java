/*
 * Describes one attachment: name, full path, content, owning object id, thumbnail URL, type id and
 * image size.
 */
package com.aldelin.linkage.api.entity;

/**
 * 附件信息
 */
public class NewAttachFile extends NewBaseDomain {
    private static final long serialVersionUID = 1L;
    // 附件名称
    public String fileName;
    // 文件完整路径
    public String physicsFullFileName;
    public String whenLong;
    // 附件内容
    public String fileData;
    //附件所属id
    public String objectId;
    //缩略图地址
    public String thumbnailImgUrl;
    //附件类型ID
    public Long attachType;
    /**
     * Boxed Long, so width and height are null until set.
     */
    public Long imgWidth;
    public Long imgHeight;

}
