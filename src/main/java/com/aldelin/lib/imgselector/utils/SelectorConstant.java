/*
 * Request codes, intent extra keys and mode values shared by the selector screens to pass settings
 * in and results out. ImageSelector implements this interface so it can use these names without a
 * prefix.
 */
package com.aldelin.lib.imgselector.utils;

public interface SelectorConstant {
    // 请求加载系统相册和相机
    int REQUEST_IMAGE = 66;
    int REQUEST_CAMERA = 67;

    // 返回结果列表的key
    String REQUEST_OUTPUT = "outputList";

    String RESULT_COMPRESSED = "result_compressed";
    String RESULT_TYPE = "resultType";

    String EXTRA_ENABLE_PREVIEW = "EnablePreview";

    // Selector模式
    String EXTRA_SELECT_MODE = "SelectMode";
    // 1.多选 2.单选
    int MODE_MULTIPLE = 1;
    /**
     * Values stored under EXTRA_SELECT_MODE.
     */
    int MODE_SINGLE = 2;

    //最大选择数量
    String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";

    // 是否显示相机
    String EXTRA_SHOW_CAMERA = "ShowCamera";
    //从相机返回字段(false从Selector选择;true从Camera拍摄)
    String EXTRA_TAKE_CAMERA_PHOTO = "takeCameraPhoto";

    //是否启用压缩图片
    String EXTRA_ENABLE_COMPRESS = "EnableCompress";
    //压缩参数配置
    String EXTRA_COMPRESS_CONFIG = "CompressConfig";
    // 压缩的同时是否显示压缩进度条 true显示， false 不显示
    String EXTRA_SHOW_COMPRESS_DIALOG = "ShowCompressDialog";

    // Get Record for Camera
    String BUNDLE_CAMERA_PATH = "CameraPath";

    /**
     * Permission request codes, kept apart from the activity request codes 66 and 67.
     */
    int CODE_FOR_READ_PERMISSION = 100;  //动态申请读写存储的请求码
    int CODE_FOR_CAMERA_PERMISSION = 101; //动态申请相机

    String EXTRA_ENABLE_CROP = "EnableCrop";
}
