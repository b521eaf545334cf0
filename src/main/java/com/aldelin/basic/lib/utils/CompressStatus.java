/*
 * Integer status codes for the stages of compression (start, progress, completion and error),
 * numbered upward from 19000.
 */
package com.aldelin.basic.lib.utils;

public interface CompressStatus {
    /**
     * 开始压缩
     */
    public static final int ZIP_START = 19000;
    /**
     * 进行压缩
     */
    public static final int ZIP_PROGRESS = 19001;
    /**
     * 完成压缩
     */
    public static final int ZIP_COMPLETED = 19002;
    /**
     * 压缩出错
     */
    public static final int ZIP_ERROR = 19003;
}
