/*
 * A ProgressBar drawn as a filled background circle with a stroked arc on top, whose sweep is the
 * progress fraction of 360 degrees, starting at the top. onSizeChanged sizes the circle to the
 * view and insets the arc's oval by half the stroke, so the stroke stays inside the bounds. onDraw
 * draws both, and the colour setters repaint.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.aldelin.linkage.util.MeasureUtil;

public class PieProgress extends ProgressBar {
	private final RectF mRect = new RectF();
	private final RectF mRectForeground = new RectF();
	private final Paint mPaintForeground = new Paint();// 画进度条前景
	private final Paint mPaintBackground = new Paint();// 画进度条背景
	private int mColorForeground = Color.parseColor("#CF000D");// 默认进度条前景颜色为红色
	private int mColorBackground = Color.TRANSPARENT;// 默认进度条背景颜色为透明
	/**
	 * 6 dp converted to pixels, used both as the stroke width and for the arc inset.
	 */
	private int strokeWidth = MeasureUtil.dip2px(getContext(), 6);

	public PieProgress(Context context) {
		this(context, null);
	}

	public PieProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PieProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaintForeground.setColor(mColorForeground);
		mPaintForeground.setAntiAlias(true);
		mPaintForeground.setDither(true);
		mPaintForeground.setStyle(Paint.Style.STROKE);
		mPaintForeground.setStrokeWidth(strokeWidth);

		mPaintBackground.setColor(mColorBackground);
		mPaintBackground.setAntiAlias(true);
		mPaintBackground.setDither(true);

		setIndeterminate(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until onSizeChanged has given the oval a width.
		if (mRect != null && mRect.width() != 0) {
			// useCenter = true fills a whole disc; with the default transparent colour it is
			// invisible.
			canvas.drawArc(mRect, -90, 360, true, mPaintBackground);// 画进度条背景区域
			// Angle -90 is twelve o'clock. The integer math multiplies first: progress 25 of max
			// 100 gives 25*360/100 = 90 degrees.
			canvas.drawArc(mRectForeground, -90, getProgress() * 360 / getMax(),
					false, mPaintForeground);// 画进度条前景
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRect.set(0, 0, w, h);
		// Width 200 with an 18-px stroke gives an oval from 9 to 191, so the stroke's outer edge
		// meets the view edge.
		mRectForeground.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth
				/ 2, h - strokeWidth / 2);
	}

	public void setForegroundColor(int color) {
		mColorForeground = color;
		mPaintForeground.setColor(color);
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		// Does not call super, so only the circle's paint changes, not the view's own background.
		mColorBackground = color;
		mPaintBackground.setColor(color);
		invalidate();
	}
}
