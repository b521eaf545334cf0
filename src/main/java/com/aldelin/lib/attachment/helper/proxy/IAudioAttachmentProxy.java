package com.aldelin.lib.attachment.helper.proxy;

/**
 * 音频附件proxy
 *
 */
public interface IAudioAttachmentProxy extends IAttachmentProxy {

    /**
     * 跳转至录音页面
     * @param saveDir 文件保存地址
     * @param maxDuration
     * @param minDuration
     * @param requestCode
     * @param recordType
     */
    void gotoAudioRecord(String saveDir,int maxDuration,int minDuration,int requestCode,int recordType);

    /**
     * 播放音频
     * @param audioUrl
     */
    void gotoPlayAudio(String audioUrl);
}
