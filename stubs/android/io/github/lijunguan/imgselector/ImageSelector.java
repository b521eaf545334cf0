/*
 * Stand-in for the io.github.lijunguan image-selector library (not served by any registry). Only
 * the members the app calls. startSelect opens ImageSelectorActivity, which lets the system's
 * image picker choose the pictures and answers the library's way: request code
 * REQUEST_SELECT_IMAGE (4132) with the chosen files' paths as a String ArrayList under
 * SELECTED_RESULT ("selected_result"). Grid columns, camera entry and toolbar colour are kept
 * but have no effect: the system picker has its own look.
 */
package io.github.lijunguan.imgselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ImageSelector {

    public static final int REQUEST_SELECT_IMAGE = 4132;
    public static final String SELECTED_RESULT = "selected_result";

    /** Select model 0: one picture; 1: up to the max count. */
    public static final int AVATOR_MODE = 0;
    public static final int MULTI_MODE = 1;

    static final String EXTRA_SELECT_MODEL = "select_model";
    static final String EXTRA_MAX_COUNT = "max_count";

    private static ImageSelector sInstance;

    private int mSelectModel = MULTI_MODE;
    private int mMaxCount = 9;
    private int mGridColumns = 3;
    private boolean mShowCamera = true;
    private int mToolbarColor;

    public static synchronized ImageSelector getInstance() {
        if (sInstance == null) {
            sInstance = new ImageSelector();
        }
        return sInstance;
    }

    public ImageSelector setSelectModel(int selectModel) {
        mSelectModel = selectModel;
        return this;
    }

    public ImageSelector setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public ImageSelector setGridColumns(int gridColumns) {
        mGridColumns = gridColumns;
        return this;
    }

    public ImageSelector setShowCamera(boolean showCamera) {
        mShowCamera = showCamera;
        return this;
    }

    public ImageSelector setToolbarColor(int toolbarColor) {
        mToolbarColor = toolbarColor;
        return this;
    }

    /**
     * The context must be an Activity: the result comes back to its onActivityResult.
     */
    public void startSelect(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("startSelect needs an Activity");
        }
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_MODEL, mSelectModel);
        intent.putExtra(EXTRA_MAX_COUNT, mSelectModel == AVATOR_MODE ? 1 : Math.max(1, mMaxCount));
        ((Activity) context).startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }
}
