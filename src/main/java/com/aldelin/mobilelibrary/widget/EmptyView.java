/*
 * Builds a vertical, centred placeholder in code: a text view and, below it, a refresh button that
 * starts visible only for type 2. setEmptyStatus fills in the text and can put an image above it.
 * setRefreshButton styles the button, and hiddenRefreshButton hides it again.
 */
package com.aldelin.mobilelibrary.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The placeholder a list shows when it has no rows (type 1) or when loading failed (type 2):
 * a text with an image above it, and for errors a refresh button.
 */
public class EmptyView extends LinearLayout {

    private final TextView mTextView;
    private final Button mRefreshButton;

    public EmptyView(Context context, int type) {
        this(context, null, type);
    }

    /**
     * From a layout: an empty-list view.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        // A view inflated from a layout always gets type 1, so its button starts hidden.
        this(context, attrs, 1);
    }

    private EmptyView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView);
        mRefreshButton = new Button(context);
        // Any type other than 2 uses GONE, so the hidden button takes no space in the layout.
        mRefreshButton.setVisibility(type == 2 ? VISIBLE : GONE);
        addView(mRefreshButton);
    }

    /**
     * Changes only the text; an image set earlier stays.
     */
    public void setEmptyStatus(int strRes) {
        mTextView.setText(strRes);
    }

    public void setEmptyStatus(int strRes, int drawableRes) {
        mTextView.setText(strRes);
        // The zeros clear the other sides, and a drawableRes of 0 removes the image above the
        // text.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    public void setRefreshButton(int textRes, int iconRes, int colorRes, int backgroundRes) {
        mRefreshButton.setText(textRes);
        // Puts the icon left of the button's text; 0 removes it.
        mRefreshButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // colorRes must be a color resource, because it is resolved through
        // ContextCompat.getColor.
        mRefreshButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        mRefreshButton.setBackgroundResource(backgroundRes);
    }

    public void hiddenRefreshButton() {
        mRefreshButton.setVisibility(GONE);
    }

    public void setOnRefreshButtonClickListener(View.OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }
}
