package com.aldelin.lib.attachment.helper.proxy;

import android.view.View;

/**
 * 视频附件proxy
 *
 */
public interface IVideoAttachmentProxy extends IAttachmentProxy {

    /**
     * 跳转到视屏录制页面
     *
     * @param maxDuration
     * @param minDuration
     * @param saveDir
     * @param requestCode
     */
    void gotoVideoRecord(int maxDuration, int minDuration, String saveDir, int requestCode);

    /**
     * 调用系统相机录像
     *
     * @param maxDuration
     * @param saveFile 本地保存路径
     * @param requestCode
     */
    void gotoVideoRecordBySystemCamera(int maxDuration, String saveFile, int requestCode);

    /**
     * 播放视频
     * @param url 视频地址
     * @param coverImgUrl 封面图片
     * @param sharedElement 转场动画依附view
     */
    void gotoPlayVideo(String url, String coverImgUrl, View sharedElement);

}
