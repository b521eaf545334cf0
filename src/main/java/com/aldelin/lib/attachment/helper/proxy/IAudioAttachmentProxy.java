package com.aldelin.lib.attachment.helper.proxy;

/**
 * 音频附件proxy
 *
 */
public interface IAudioAttachmentProxy extends IAttachmentProxy {

    /**
     * 跳转至录音页面
     * @param filePath 文件保存地址
     * @param timeRecordSetting
     * @param maxDuration
     * @param minDuration
     * @param fromType
     */
    void gotoAudioRecord(String filePath,int timeRecordSetting,int maxDuration,int minDuration,int fromType);

    /**
     * 播放音频
     * @param audioUrl
     */
    void gotoPlayAudio(String audioUrl);
}
