package com.aldelin.ninegrid;

import java.io.Serializable;

/**
 * One picture of a nine-grid or preview: the small image shown in a list and the full-size image
 * shown in the preview. Serializable so a list of them can travel in an Intent.
 */
public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String thumbnailUrl;
    public String bigImageUrl;

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
