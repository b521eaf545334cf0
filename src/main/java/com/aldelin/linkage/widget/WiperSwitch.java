/*
 * The only state is mChecked, and its only writer is setChecked; performClick reaches it on a tap.
 * onDraw draws the switch from the padded bounds: a rounded track, then a white knob at one end,
 * which jumps between ends with no animation. The default size is 52 by 30 dp plus padding, unless
 * the parent's measure spec overrides it.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.aldelin.linkage.R;

/**
 * An on/off switch: a rounded track with a round knob, knob right and track coloured when on.
 * A tap flips it. Every change of state, by a tap or by setChecked, is reported to the
 * OnChangedListener; setting the state it already has reports nothing.
 */
public class WiperSwitch extends View {

    /**
     * Called after the state is stored and a redraw is requested, so isChecked already returns
     * checkState.
     */
    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnChangedListener mListener;

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WiperSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Made clickable so that a tap reaches performClick, where the toggling happens.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state again returns here: no redraw and no listener call.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.OnChanged(this, checked);
        }
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick runs any OnClickListener, so that listener
        // already sees the new value.
        setChecked(!mChecked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses an EXACTLY size as given and caps the wanted size under AT_MOST; for
        // example, at density 2 with no padding the view asks for 104 by 60 px.
        int width = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // A view with no room inside its padding draws nothing.
        if (right <= left || height <= 0) {
            return;
        }
        // Half the height, so both ends of the track are semicircles.
        float radius = height / 2;

        // The colours are looked up from resources on every draw.
        mPaint.setColor(ContextCompat.getColor(getContext(),
                mChecked ? R.color.switch_on : R.color.switch_off));
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The knob's radius is smaller than the track's by 8% of the height; for example, height
        // 60 gives radius 30, inset 4.8 and knob radius 25.2, with the knob centred one track
        // radius in from the chosen end.
        float inset = height * 0.08f;
        float knobRadius = radius - inset;
        float cx = mChecked ? right - radius : left + radius;
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
    }
}
