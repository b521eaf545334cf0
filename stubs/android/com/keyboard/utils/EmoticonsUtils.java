/*
 * Stand-in for the emoticons keyboard's EmoticonsUtils (com.keyboard, not served by any
 * registry). Emoticons stay plain text: a small set of codes such as "[微笑]". buildFace marks
 * each code in a text so it is drawn as its emoji (the characters themselves are unchanged, so
 * the code is what gets sent and stored); getBuilder gives the set the keyboard offers.
 */
package com.keyboard.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

public class EmoticonsUtils {

    private static final String[][] FACES = {
            {"[微笑]", "\uD83D\uDE0A"},
            {"[大笑]", "\uD83D\uDE04"},
            {"[调皮]", "\uD83D\uDE1C"},
            {"[害羞]", "\uD83D\uDE33"},
            {"[流泪]", "\uD83D\uDE22"},
            {"[生气]", "\uD83D\uDE20"},
            {"[惊讶]", "\uD83D\uDE2E"},
            {"[酷]", "\uD83D\uDE0E"},
            {"[睡觉]", "\uD83D\uDE34"},
            {"[亲亲]", "\uD83D\uDE18"},
            {"[爱心]", "\u2764"},
            {"[赞]", "\uD83D\uDC4D"},
            {"[鼓掌]", "\uD83D\uDC4F"},
            {"[OK]", "\uD83D\uDC4C"},
            {"[玫瑰]", "\uD83C\uDF39"},
            {"[加油]", "\uD83D\uDCAA"},
    };

    public static EmoticonsKeyboardBuilder getBuilder(Context context) {
        EmoticonsKeyboardBuilder builder = new EmoticonsKeyboardBuilder();
        for (String[] face : FACES) {
            builder.add(face[0], face[1]);
        }
        return builder;
    }

    /** Marks the emoticon codes in builder so that textView draws them as emoji. */
    public static void buildFace(Context context, TextView textView, SpannableStringBuilder builder) {
        applyFaces(builder);
    }

    /** Shows content in textView with its emoticon codes drawn as emoji; builder is reused. */
    public static void displayFace(Context context, TextView textView, String content,
                                   SpannableStringBuilder builder) {
        builder.clear();
        builder.clearSpans();
        if (content != null) {
            builder.append(content);
        }
        applyFaces(builder);
        textView.setText(builder);
    }

    /** Removes the old emoji marks of text and marks every code it now holds. */
    public static void applyFaces(Spannable text) {
        for (FaceSpan span : text.getSpans(0, text.length(), FaceSpan.class)) {
            text.removeSpan(span);
        }
        String plain = text.toString();
        int index = plain.indexOf('[');
        while (index >= 0) {
            String face = null;
            int end = index + 1;
            for (String[] entry : FACES) {
                if (plain.startsWith(entry[0], index)) {
                    face = entry[1];
                    end = index + entry[0].length();
                    break;
                }
            }
            if (face != null) {
                text.setSpan(new FaceSpan(face), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index = plain.indexOf('[', end);
        }
    }

    /** The code whose text ends at end in text, or null. */
    public static String codeEndingAt(CharSequence text, int end) {
        String before = text.subSequence(0, end).toString();
        for (String[] entry : FACES) {
            if (before.endsWith(entry[0])) {
                return entry[0];
            }
        }
        return null;
    }

    /** Draws the emoji in place of the code it covers. */
    static class FaceSpan extends ReplacementSpan {

        private final String mFace;

        FaceSpan(String face) {
            mFace = face;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(mFace));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            canvas.drawText(mFace, x, y, paint);
        }
    }
}
