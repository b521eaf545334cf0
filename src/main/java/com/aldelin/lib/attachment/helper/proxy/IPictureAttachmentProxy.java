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
     * @param visibleWidth
     */
    void gotoPhotoViewLocal(ArrayList<String> imgs, int from, boolean ignoreViewScope, int visibleWidth);

    /**
     * 显示图片选择器
     *
     * @param limit
     * @param from
     * @param imgSize
     * @param photoCrop
     * @param compress
     * @param showCamera
     * @param position
     */
    void gotoImageSelector(int limit, int from, boolean imgSize, boolean photoCrop, boolean compress, boolean showCamera, int position);
}
