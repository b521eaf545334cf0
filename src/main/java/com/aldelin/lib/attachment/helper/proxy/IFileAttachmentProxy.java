package com.aldelin.lib.attachment.helper.proxy;

import com.aldelin.lib.attachment.helper.FileDownloadCallback;
import com.aldelin.lib.util.struct.StringHashMap;

/**
 * 文件附件proxy
 *
 */
public interface IFileAttachmentProxy extends IAttachmentProxy {


    /**
     * 跳转到文件选择器
     *
     * @param chooseMode
     * @param maxCount
     * @param requestCode
     */
    void gotoFilePicker(int chooseMode, int maxCount,  int requestCode);

    /**
     * 跳转到视频选择器
     *
     * @param maxCount
     * @param requestCode
     */
    void gotoPickVideo(int maxCount, int requestCode);

    /**
     * 跳转到音频选择器
     *
     * @param maxCount
     * @param requestCode
     */
    void gotoPickAudio(int maxCount, int requestCode);

    /**
     * 下载文件
     * @param fileUrl 远程url
     * @param headers 请求头
     * @param downloadCallback 下载状态回调
     */
    void downloadFile(String fileUrl, StringHashMap headers, FileDownloadCallback downloadCallback);

    /**
     * 打开文件
     * @param filePath 文件本地地址
     */
    void openFile(String filePath);
}
