/*
 * Wraps text in a span that paints it fully transparent, so it still takes up layout space but
 * cannot be seen.
 */
package com.aldelin.linkage.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {

    /**
     * Color 0 has zero alpha. One span instance is shared by every string built here.
     */
    private static final ForegroundColorSpan TRANSPARENT_SPAN = new ForegroundColorSpan(0);

    /**
     * Returns null for null or empty text.
     */
    public static SpannableString getTransparentTextSpan(String text) {
        SpannableString ss = null;
        if (!TextUtils.isEmpty(text)) {
            ss = new SpannableString(text);
            ss.setSpan(TRANSPARENT_SPAN, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
