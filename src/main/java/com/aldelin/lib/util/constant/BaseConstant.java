package com.aldelin.lib.util.constant;

import android.os.Environment;

/**
 * Folders of the library on external storage. Every path is absolute and ends with a separator,
 * so a file name can be appended directly.
 */
public interface BaseConstant {

    String AUDIO_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/cache/audio/";// 音频缓存
    String RECORDING_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/recording/";// 录音文件
    String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/cache/image/";// 图片缓存
    String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/image/";// 图片
    String VIDEO_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/cache/video/";// 视频缓存
    String FILES_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/cache/files/";// 附件缓存
    String LOG_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/log/";// 崩溃日志
    String APK_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/apk/";// 升级安装包
    String CROP_IMAGE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/aldelin/cache/crop/";// 裁剪图片
}
