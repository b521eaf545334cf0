/*
 * Opens the ImageSelector picker with the app's theme color on its toolbar, either for several
 * images in a 3-column grid with a camera entry or in avatar mode.
 */
package com.aldelin.linkage.util;

import android.content.Context;

import com.aldelin.linkage.R;

import io.github.lijunguan.imgselector.ImageSelector;

public class PhotoPickerUtils {

    /**
     * 跳转到选择图片界面的请求码
     */
    public static final int REQUEST_SELECT_IMAGE = 4132;
    public static final String SELECTED_RESULT = "selected_result";

    /**
     * count is the most images the user may pick.
     */
    public static void pickerMultiMode(Context mContext, int count) {
        ImageSelector.getInstance()
                .setSelectModel(ImageSelector.MULTI_MODE)
                .setMaxCount(count)
                .setGridColumns(3)
                .setShowCamera(true)
                .setToolbarColor(mContext.getResources().getColor(R.color.theme_color))
                .startSelect(mContext);
    }

    public static void pickerAvatarMode(Context mContext) {
        ImageSelector.getInstance()
                .setSelectModel(ImageSelector.AVATOR_MODE)
                .setToolbarColor(mContext.getResources().getColor(R.color.theme_color))
                .startSelect(mContext);
    }
}
