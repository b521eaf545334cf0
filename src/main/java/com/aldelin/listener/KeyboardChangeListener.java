package com.aldelin.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window for the soft keyboard: when the visible part of the window
 * shrinks by more than a quarter of the screen, the keyboard is taken as shown. The listener
 * hears only changes (shown, hidden, or a new height while shown).
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /**
         * @param keyboardHeight in pixels; 0 when hidden
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View mDecorView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mIsShow;
    private int mKeyboardHeight;

    public KeyboardChangeListener(Activity activity) {
        mDecorView = activity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        int screenHeight = mDecorView.getRootView().getHeight();
        if (screenHeight <= 0) return;
        Rect visible = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(visible);
        int hidden = screenHeight - visible.bottom;
        boolean isShow = hidden > screenHeight / 4;
        int keyboardHeight = isShow ? hidden : 0;
        if (isShow == mIsShow && keyboardHeight == mKeyboardHeight) return;
        mIsShow = isShow;
        mKeyboardHeight = keyboardHeight;
        if (mKeyBoardListener != null) {
            mKeyBoardListener.onKeyboardChange(isShow, keyboardHeight);
        }
    }
}
