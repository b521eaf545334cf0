/*
 * Builds a run of repeated SPACE4 text whose drawn width, measured with a view's or paint's font,
 * comes as close as whole characters allow to a requested pixel length.
 */
package com.aldelin.linkage.util;

import android.text.TextPaint;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;

public class AppTextUtils {

    public static final String SPACE4 = App.getApplication().getString(R.string.space4);

    public AppTextUtils() {
    }

    public static String getSpacesString(TextView tv, float length) {
        return getSpacesString(tv.getPaint(), length);
    }

    public static String getSpacesString(TextPaint tp, float length) {
        float space4Length = tp.measureText(SPACE4);
        StringBuilder builder = new StringBuilder();
        while (space4Length < length) {
            builder.append(SPACE4);
            length -= space4Length;
        }
        // Rounds the leftover width to whole characters. For example, if SPACE4 has n characters
        // measuring 20 px and the request is 50 px, two copies leave 10, so n*10/20 rounded more
        // characters follow.
        int index = (int) ((float) SPACE4.length() * length / space4Length + 0.5F);
        builder.append(SPACE4.substring(0, index));
        return builder.toString();
    }

}
