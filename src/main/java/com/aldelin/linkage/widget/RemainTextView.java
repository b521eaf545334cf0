/*
 * Shows how many characters remain out of a maximum (500 unless changed) and switches to the theme
 * colour once the count goes over.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldelin.linkage.R;

public class RemainTextView extends TextView {

    private int mMaxNum = 500;
    private int mCurrentNum;

    public RemainTextView(Context context) {
        super(context);
    }

    public RemainTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemainTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not refresh the text; the new limit shows on the next setCurrentNum.
     */
    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    /**
     * A negative num is ignored, but the text is still refreshed from the last count. With max
     * 500, num 520 shows -20 in theme_color and num 480 shows 20 in the secondary colour.
     */
    public void setCurrentNum(int num) {
        if (num >= 0) {
            mCurrentNum = num;
        }
        int remain = mMaxNum - mCurrentNum;
        setText(String.valueOf(remain));
        if (remain >= 0) {
            setTextColor(ActivityCompat.getColor(getContext(), R.color.text_color_secondary));
        } else {
            //超过最大文字量
            setTextColor(ActivityCompat.getColor(getContext(), R.color.theme_color));
        }
    }

    /**
     * True only for a count from 1 up to the maximum, so both empty input and overflow are
     * invalid.
     */
    public boolean isValide() {
        return mCurrentNum > 0 && mMaxNum >= mCurrentNum;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    public int getCurrentNum() {
        return mCurrentNum;
    }
}
