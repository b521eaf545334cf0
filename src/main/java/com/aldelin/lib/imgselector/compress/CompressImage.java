package com.aldelin.lib.imgselector.compress;

import com.aldelin.lib.imgselector.model.TImage;

import java.util.ArrayList;

/**
 * 图片压缩
 */
public interface CompressImage {

    void compress();

    /**
     * 压缩过程回调，都在主线程
     */
    interface CompressListener {

        void onCompressStart(String msg);

        /** 一张图片压缩成功 */
        void onCompressSuccess(TImage images);

        /** 一张图片压缩失败，其余图片不再压缩 */
        void onCompressFailed(TImage images, String error);

        /** 全部压缩成功 */
        void onCompressFinish(ArrayList<TImage> images);
    }
}
