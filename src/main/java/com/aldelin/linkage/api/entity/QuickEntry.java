/*
 * Serializable shortcut item holding a display name and an image id.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class QuickEntry implements Serializable {
    /**
     * 定义首页一级高频入口数
     */
    public static final int MAIN_SENIOR_ITEM_NUMBER = 8;

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public String name;
    /**
     * An int id rather than a path or URL, so the image is looked up by this id.
     */
    public int imageId;

}
