/*
 * Registers one global-layout listener on the activity's content child; whenever the visible
 * frame's bottom edge moves, it sets that child's height to the visible height or back to the full
 * root height and requests a new layout.
 */
package com.aldelin.linkage.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * With a translucent status bar, adjustResize does not shrink the content when the soft
 * keyboard shows: this resizes the content view to the visible area itself.
 */
public class AndroidBug5497Workaround {

    private final View mChild;
    private final FrameLayout.LayoutParams mParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // No reference is kept, because the listener added in the constructor holds the instance.
        new AndroidBug5497Workaround(activity);
    }

    /**
     * Call this after setContentView, since content must already have a child with FrameLayout
     * parameters.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChild = content.getChildAt(0);
        mParams = (FrameLayout.LayoutParams) mChild.getLayoutParams();
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resize();
                    }
                });
    }

    private void resize() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        // Layouts that leave the visible bottom unchanged are skipped, so requestLayout does not
        // trigger endless resizes.
        if (usableHeight != mUsableHeightPrevious) {
            int fullHeight = mChild.getRootView().getHeight();
            int keyboard = fullHeight - usableHeight;
            // The keyboard counts as shown when it covers more than a quarter of the root: with
            // full 1920 and bottom 1100, 820 > 480 gives height 1100; with bottom 1920 the height
            // goes back to 1920.
            mParams.height = keyboard > fullHeight / 4 ? usableHeight : fullHeight;
            mChild.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
