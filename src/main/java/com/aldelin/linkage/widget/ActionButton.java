/*
 * Action-bar button that shows an icon and a label, centred in the LinearLayout's default
 * horizontal row. Both children start hidden, and each appears only when its setter gives it
 * content, so a button can be icon-only, text-only or both.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of the action bar: an icon and a text side by side; each shows once it is set.
 */
public class ActionButton extends LinearLayout {

    private final ImageView mImageView;
    private final TextView mTextView;

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children are created GONE, so an icon or text that was never set takes no space in
        // the row.
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mImageView.setVisibility(View.GONE);
        addView(mImageView);
        mTextView = new TextView(context);
        mTextView.setVisibility(View.GONE);
        addView(mTextView);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
        mImageView.setVisibility(View.VISIBLE);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
        mTextView.setVisibility(View.VISIBLE);
    }

    public void setTextColor(ColorStateList colors) {
        mTextView.setTextColor(colors);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * The size in pixels, as from getDimensionPixelSize.
     */
    public void setTextSize(int px) {
        // The unit is pixels, so a value already converted from dp or sp is not scaled a second
        // time.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
