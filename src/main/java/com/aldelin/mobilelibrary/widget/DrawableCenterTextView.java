package com.aldelin.mobilelibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that keeps its compound drawable next to the text and centres the two together
 * (a plain TextView pins drawableLeft/Right to its edges and drawableTop/Bottom to its top and
 * bottom). Used for icon-and-count buttons such as praise and comment.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        int padding = getCompoundDrawablePadding();
        float dx = 0;
        float dy = 0;
        int gravity = getGravity();
        // The text is aligned to the side of its drawable; the canvas then moves both by half of
        // the free space.
        if (drawables[0] != null || drawables[2] != null) {
            Drawable drawable = drawables[0] != null ? drawables[0] : drawables[2];
            float content = getTextWidth() + drawable.getBounds().width() + padding;
            float free = Math.max(0,
                    getWidth() - getPaddingLeft() - getPaddingRight() - content);
            if (drawables[0] != null) {
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                dx = free / 2;
            } else {
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                dx = -free / 2;
            }
        } else if (drawables[1] != null || drawables[3] != null) {
            Drawable drawable = drawables[1] != null ? drawables[1] : drawables[3];
            float content = getLineCount() * getLineHeight() + drawable.getBounds().height()
                    + padding;
            float free = Math.max(0,
                    getHeight() - getPaddingTop() - getPaddingBottom() - content);
            if (drawables[1] != null) {
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                dy = free / 2;
            } else {
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                dy = -free / 2;
            }
        }
        if (getGravity() != gravity) setGravity(gravity);
        canvas.save();
        canvas.translate(dx, dy);
        super.onDraw(canvas);
        canvas.restore();
    }

    private float getTextWidth() {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) return 0;
        float max = 0;
        for (String line : text.toString().split("\n")) {
            max = Math.max(max, getPaint().measureText(line));
        }
        return max;
    }
}
