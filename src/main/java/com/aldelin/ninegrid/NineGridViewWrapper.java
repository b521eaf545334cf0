/*
 * Image cell that draws its picture and, when setMoreNum holds a positive count, covers it with
 * maskColor and a centred white "+n" label. NineGridView sets the count on its last cell and
 * resets it to zero on the others. The paint is built once in the constructor, so onDraw allocates
 * only the label string.
 */
package com.aldelin.ninegrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Picture cell of a NineGridView, also used alone in layouts. When pictures were left out of the
 * grid, the last cell is dimmed and shows "+n".
 */
public class NineGridViewWrapper extends ImageView {

    private int moreNum = 0;
    private final int maskColor = 0x88000000;
    private final TextPaint textPaint;

    public NineGridViewWrapper(Context context) {
        this(context, null);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                context.getResources().getDisplayMetrics()));
    }

    public void setMoreNum(int moreNum) {
        // The redraw is skipped when the count has not changed. Zero or a negative value turns the
        // mask and label off at the next draw.
        if (this.moreNum != moreNum) {
            this.moreNum = moreNum;
            invalidate();
        }
    }

    public int getMoreNum() {
        return moreNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (moreNum > 0) {
            canvas.drawColor(maskColor);
            // The text is centred vertically. For example, with ascent -30 and descent 8 the sum
            // is -22, so the baseline sits at height/2 + 11 and the glyph box spans height/2 - 19
            // to height/2 + 19.
            float baseY = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText("+" + moreNum, getWidth() / 2f, baseY, textPaint);
        }
    }
}
