package com.aldelin.lib.attachment.helper;

/**
 * 声音记录类型
 */
public interface AudioRecorderType {

    /**
     * MP3格式
     */
    int MP3 = 0;

    /**
     * AAC格式
     */
    int AAC = 1;

    /**
     * AMR 格式
     */
    int AMR = 2;

    /**
     * WAV格式
     */
    int WAV = 3;
}
