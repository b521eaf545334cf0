package com.aldelin.lib.attachment.helper.proxy;

import java.util.ArrayList;

/**
 * 图片附件proxy
 *
 */
public interface IPictureAttachmentProxy extends IAttachmentProxy {
    /**
     * 显示网络图片浏览页面
     *
     * @param imgs
     * @param from
     */
    void gotoPhotoViewNet(ArrayList<String> imgs, int from);

    /**
     * 显示本地图片浏览页面
     *
     * @param imgs
     * @param from
     * @param ignoreViewScope
     * @param requestCode
     */
    void gotoPhotoViewLocal(ArrayList<String> imgs, int from, boolean ignoreViewScope, int requestCode);

    /**
     * 显示图片选择器
     *
     * @param selectMode
     * @param maxCount
     * @param showCamera
     * @param preview
     * @param crop
     * @param compress
     * @param requestCode
     */
    void gotoImageSelector(int selectMode, int maxCount, boolean showCamera, boolean preview, boolean crop, boolean compress, int requestCode);
}
