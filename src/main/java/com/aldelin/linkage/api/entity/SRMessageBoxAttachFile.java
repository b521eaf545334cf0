/*
 * Serializable attachment row tied to a message box by publicMessageBoxId, with file name,
 * relative and physical paths, attachType, image height and width, a thumbnail URL and whenLong
 * kept as a String.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class SRMessageBoxAttachFile implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public String publicMessageBoxId;

    public String fileName;

    public String fileRelativePath;

    public String physicsFullFileName;

    public Long attachType;

    public String whenLong;
    
    public Long imgHeight;
    
    public Long imgWidth;
    
    public String thumbnailImgUrl;

}
