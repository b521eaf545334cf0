/*
 * A Checkable TextView: setChecked switches the text between two resource colours and, while
 * checked, onDraw adds a bar in the checked colour under the text. toggle goes through setChecked,
 * and setting the state it already has does nothing.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.aldelin.linkage.R;

/**
 * 标签按钮：选中时文字变为主题色并在底部画一条下划线。
 */
public class UnderLineTextView extends TextView implements Checkable {

    private boolean mChecked;
    /**
     * Always painted in the checked colour, because the bar is drawn only while checked.
     */
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineHeight;
    private final int mNormalColor;
    private final int mCheckedColor;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCheckedColor = ContextCompat.getColor(context, R.color.theme_color);
        mNormalColor = ContextCompat.getColor(context, R.color.text_dark);
        mLinePaint.setColor(mCheckedColor);
        // 2 dp rounded to whole pixels: at density 3.0, 2*3 + 0.5 = 6.5 truncates to 6; at 1.5,
        // 3.5 truncates to 3.
        mLineHeight = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        setTextColor(mNormalColor);
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged state skips the colour change and the redraw.
        if (mChecked != checked) {
            mChecked = checked;
            setTextColor(checked ? mCheckedColor : mNormalColor);
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // 下划线与文字同宽，居中在底部
            float textWidth = Math.min(getPaint().measureText(getText().toString()),
                    getWidth() - getPaddingLeft() - getPaddingRight());
            // Centred on the whole view width, not the padded area: (120 - 80) / 2 puts the left
            // edge at 20.
            float left = (getWidth() - textWidth) / 2f;
            // The bar takes the bottom mLineHeight pixels of the view.
            canvas.drawRect(left, getHeight() - mLineHeight, left + textWidth, getHeight(), mLinePaint);
        }
    }
}
