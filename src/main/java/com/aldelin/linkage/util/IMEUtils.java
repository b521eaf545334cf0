/*
 * Shows the soft keyboard on an edit field, reports whether the input method is active, and hides
 * the keyboard for a view's window, all through the system InputMethodManager.
 */
package com.aldelin.linkage.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class IMEUtils {

    public static void hideSoftinput(View clickView) {
    }

    public static void hideSoftinput(Context context) {
    }

    /**
     * Makes the field focusable and focused before asking for the keyboard. A disabled field gets
     * nothing.
     */
    public static void showSoftinput(EditText editText) {
        if (editText != null) {
            InputMethodManager imm =
                    (InputMethodManager) editText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (editText != null && editText.isEnabled()) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                boolean manager = imm.showSoftInput(editText, 0);
                Log.e("manager", manager + "");
            }
        }
    }

    public static boolean isSoftinput(Context context) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    /**
     * Hides the keyboard for v's window and returns true only if a keyboard was actually hidden by
     * the call.
     */
    public static boolean isSHowKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
