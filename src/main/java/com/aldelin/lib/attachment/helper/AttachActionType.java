package com.aldelin.lib.attachment.helper;

/**
 * 附件行为类型接口
 */
public interface AttachActionType {

    /**
     * 选择图片
     */
    int TYPE_CHOOSE_IMG = 0;

    /**
     * 录制语音
     */
    int TYPE_RECORD_AUDIO = 1;

    /**
     * 录制视频
     */
    int TYPE_RECORD_VIDEO = 2;

    /**
     * 选择文件
     */
    int TYPE_CHOOSE_FILE = 3;

    /**
     * 选择音频
     */
    int TYPE_CHOOSE_AUDIO = 4;

    /**
     * 选择视频
     */
    int TYPE_CHOOSE_VIDEO = 5;
}
