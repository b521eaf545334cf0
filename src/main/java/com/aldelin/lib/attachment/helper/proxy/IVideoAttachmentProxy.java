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
     * @param limit
     * @param set1
     * @param randomFileName
     * @param set2
     */
    void gotoVideoRecord(int limit, int set1, String randomFileName, int set2);

    /**
     * 调用系统相机录像
     *
     * @param videoQuality 录像质量
     * @param randomFileName 本地保存路径
     * @param videoMaxSize 视频大小限制
     */
    void gotoVideoRecordBySystemCamera(int videoQuality, String randomFileName, int videoMaxSize);

    /**
     * 播放视频
     * @param url 视频地址
     * @param coverImgUrl 封面图片
     * @param sharedElement 转场动画依附view
     */
    void gotoPlayVideo(String url, String coverImgUrl, View sharedElement);

}
