/*
 * setData stores the values, gives each index a colour from an eight-entry palette, sums the
 * positive values, and restarts a one-second animator that moves mProgress from 0 to 1 and redraws
 * on each frame. onDraw fits a circle in the padded area and lays the slices clockwise from twelve
 * o'clock, drawing only as much total angle as mProgress allows, so the slices appear one after
 * another. Percent labels appear only when the animation is complete. With no positive value, a
 * grey disc is drawn instead.
 */
package com.aldelin.linkage.widget.pieviewlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Pie chart whose slices grow in from the top when the data is set. Each slice shows its share in
 * per cent; the slice colours (getColors) are for a legend beside it.
 */
public class AnimationPercentPieView extends View {

    /**
     * The colours repeat after eight entries: index 8 reuses the colour of index 0, and index 9
     * that of index 1.
     */
    private static final int[] PALETTE = {
            Color.parseColor("#4A90E2"), Color.parseColor("#F5A623"),
            Color.parseColor("#7ED321"), Color.parseColor("#D0021B"),
            Color.parseColor("#9013FE"), Color.parseColor("#50E3C2"),
            Color.parseColor("#F8E71C"), Color.parseColor("#8B572A")};
    /**
     * Animation length in milliseconds.
     */
    private static final long DURATION = 1000;

    private Paint mArcPaint;
    private Paint mTextPaint;
    private RectF mRect = new RectF();
    /**
     * Starts empty, so until setData is called the total is 0 and onDraw shows the grey disc.
     */
    private Integer[] mDatas = new Integer[0];
    private int[] mColors = new int[0];
    private long mTotal;
    /** 0..1, how far the slices have grown. */
    private float mProgress = 1f;
    private ValueAnimator mAnimator;

    public AnimationPercentPieView(Context context) {
        this(context, null);
    }

    public AnimationPercentPieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationPercentPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to pixels for the current display, so label size follows the user's font
        // scale.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * The values and their names (for the legend), in the same order; null values count as 0.
     */
    public void setData(Integer[] datas, String[] names) {
        // A null array is treated as no data.
        mDatas = datas == null ? new Integer[0] : datas;
        mColors = new int[mDatas.length];
        mTotal = 0;
        for (int i = 0; i < mDatas.length; i++) {
            mColors[i] = PALETTE[i % PALETTE.length];
            // Null, zero and negative values are left out of the total, and onDraw skips them too,
            // so they get a colour but no slice.
            if (mDatas[i] != null && mDatas[i] > 0) {
                mTotal += mDatas[i];
            }
        }
        startAnimation();
    }

    /**
     * The colour of each slice, by the index of setData.
     */
    public int[] getColors() {
        return mColors;
    }

    private void startAnimation() {
        // Cancels an earlier animation so that two animators do not both write mProgress.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation so it no longer invalidates a view that has left the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the smaller side; for example, a 300 by 200 padded area gives radius 100.
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (mTotal <= 0) {
            mArcPaint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawCircle(cx, cy, radius, mArcPaint);
            return;
        }
        // drawArc measures angles clockwise from three o'clock, so -90 degrees starts at twelve
        // o'clock.
        float start = -90f;
        float sweepLimit = 360f * mProgress;
        for (int i = 0; i < mDatas.length; i++) {
            int value = mDatas[i] == null ? 0 : mDatas[i];
            if (value <= 0) {
                continue;
            }
            float sweep = 360f * value / mTotal;
            // start + 90 is the angle already used by earlier slices. For example, values 1 and 3
            // (total 4) at progress 0.5 give a limit of 180: the first slice draws its full 90,
            // and the second draws min(270, 180 - 90) = 90.
            float drawn = Math.min(sweep, sweepLimit - (start + 90f));
            // Once the limit is used up, no later slice is drawn this frame.
            if (drawn <= 0) {
                break;
            }
            mArcPaint.setColor(mColors[i]);
            canvas.drawArc(mRect, start, drawn, true, mArcPaint);
            // Labels wait for the finished animation and skip slices under 15 degrees, which is
            // under about 4.2% of the total.
            if (mProgress >= 1f && sweep >= 15f) {
                // the share, in the middle of the slice
                double middle = Math.toRadians(start + sweep / 2);
                float tx = (float) (cx + radius * 0.6f * Math.cos(middle));
                // ascent is negative, so subtracting half of ascent plus descent centres the text
                // vertically on the point.
                float ty = (float) (cy + radius * 0.6f * Math.sin(middle))
                        - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
                // The share is rounded; for example, 1 of 3 gives 33%, so the labels need not add
                // up to 100.
                canvas.drawText(Math.round(100f * value / mTotal) + "%", tx, ty, mTextPaint);
            }
            // Moves on by the full sweep even while this slice is only partly drawn.
            start += sweep;
        }
    }
}
