package com.aldelin.lib.imgselector.model;

import java.io.Serializable;

/**
 * 鲁班压缩参数：图片长边不超过maxSide像素，文件不超过maxSize字节
 */
public class LubanOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 压缩后文件大小上限，单位B */
    private int maxSize = 200 * 1024;
    /** 压缩后长边上限，单位px */
    private int maxSide = 1280;

    private LubanOptions() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxSide() {
        return maxSide;
    }

    public static class Builder {

        private final LubanOptions options = new LubanOptions();

        public LubanOptions create() {
            return options;
        }
    }
}
