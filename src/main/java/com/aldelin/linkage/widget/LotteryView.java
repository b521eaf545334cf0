/*
 * A wheel view that spins a middle drawable about its centre and draws a fixed header drawable
 * over it. start() runs a custom Animation whose interpolated time sets mDegree, and onDraw
 * rotates the canvas by that angle. When the spin ends, the angle settles on the target and is
 * passed to the listener. Clicks are filtered: a touch-down records whether it hit a square
 * centred on the view, and the outside click listener runs only for such touches while the wheel
 * is idle. Drawables can only be swapped while idle.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.aldelin.linkage.R;
import com.aldelin.linkage.util.Logger;

public class LotteryView extends View implements View.OnClickListener {

	public interface LotteryListener {
		void onFinish(int lotteryNumber);
	}

	// 默认转动时间
	private static final int DEFAULT_DURATION = 5 * 1000;
	// 默认转动偏移量
	private static final int DEFAULT_OFFSET = 10;

	private int mMiddleDrawableRadius;
	private int mHeaderDrawableRadius;
	/**
	 * False while a spin runs; start() and setRes() do nothing until onAnimationEnd sets it back.
	 */
	private boolean mIDLE = true;
	private Drawable mMiddleDrawable;
	private Drawable mHeaderDrawable;
	private int mDegree = 0;
	/**
	 * Angle where the last spin stopped; the next spin starts from here.
	 */
	private int mLastDegree = 0;
	private int mTargetDegree = 0;
	private int mDuration = DEFAULT_DURATION;
	private int mOffset = DEFAULT_OFFSET;
	private LotteryListener mLotteryListener;
	/**
	 * Holds the caller's listener. The view registers itself as the real click listener in init
	 * and forwards from onClick.
	 */
	private OnClickListener mLotteryClickListener;
	private int mCenterX;
	private int mCenterY;
	private boolean mClick;
	private int mClickRadius;
	private int mBgDrawableRadius;

	private Animation mAnimation = new Animation() {

		@Override
		public void reset() {
			super.reset();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The total sweep is 3600 - last + target degrees, just under ten turns, landing on
			// the target. With last 90 and target 30 the sweep is 3540, and at t = 1 the angle is
			// (90 + 3540) % 360 = 30.
			mDegree = (mLastDegree + (int) ((3600 - mLastDegree + mTargetDegree) * interpolatedTime))
					% 360;
			invalidate();
		}
	};
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mIDLE = true;
			// Pins the angle to the target and saves it as the start point for the next spin.
			mDegree = mTargetDegree;
			mLastDegree = mTargetDegree;
			if (mLotteryListener != null) {
				// start() stored degree % 360, and Java keeps the sign, so an argument of -30
				// arrives here as -30.
				mLotteryListener.onFinish(mDegree % 360);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	public LotteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LotteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMiddleDrawable != null) {
			// The centre is recomputed on each draw, and dispatchTouchEvent reads it. Before the
			// first draw, the hit square sits around (0,0).
			mCenterX = getWidth() / 2;
			mCenterY = getHeight() / 2;
			Logger.e("CJH", "mDegree:" + mDegree);
			// save/restore limits the rotation to the middle drawable, so the header drawn next
			// stays upright.
			canvas.save();
			canvas.rotate(mDegree % 360, mCenterX, mCenterY);
			mMiddleDrawable.setBounds(mCenterX - mMiddleDrawableRadius, mCenterY
					- mMiddleDrawableRadius, mCenterX + mMiddleDrawableRadius, mCenterY
					+ mMiddleDrawableRadius);
			mMiddleDrawable.draw(canvas);
			canvas.restore();
			if (mHeaderDrawable != null) {
				mHeaderDrawable.setBounds(mCenterX - mHeaderDrawableRadius, mCenterY
						- mHeaderDrawableRadius, mCenterX + mHeaderDrawableRadius, mCenterY
						+ mHeaderDrawableRadius);
				mHeaderDrawable.draw(canvas);
			}
		}
	}

	/**
	 * 开始转动到指定角度
	 */
	public void start(int degree) {
		// Ignored while a spin is running or before a wheel drawable is set.
		if (mIDLE && mMiddleDrawable != null) {
			mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			mAnimation.setDuration(mDuration);
			mAnimation.setAnimationListener(mAnimationListener);
			// For example, 725 becomes 5.
			mTargetDegree = degree % 360;
			mIDLE = false;
			startAnimation(mAnimation);
		}
	}

	public void setRes(Drawable middleDrawable, Drawable header) {
		if (mIDLE) {
			this.mMiddleDrawable = middleDrawable;
			this.mHeaderDrawable = header;
			invalidate();
		}
	}

	public void setParameter() {

	}

	/**
	 * 初始化默认值
	 */
	private void init() {
		// Both radii come from the same dimension, so the wheel and the header are drawn at the
		// same size.
		mMiddleDrawableRadius = getResources().getDimensionPixelSize(R.dimen.w526) / 2;
		mHeaderDrawableRadius = getResources().getDimensionPixelSize(R.dimen.w526) / 2;
		// Half the side of the square hit area around the centre.
		mClickRadius = getResources().getDimensionPixelSize(R.dimen.w118) / 2;
		mIDLE = true;
		// Calls super directly, because this class's own setOnClickListener only stores the
		// listener.
		super.setOnClickListener(this);
	}

	public void setLotteryListener(LotteryListener l) {
		mLotteryListener = l;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.mLotteryClickListener = l;
	}

	@Override
	public void onClick(View v) {
		// Forwards only when idle and the press began inside the hit square. Clearing mClick
		// afterwards makes each click need a fresh ACTION_DOWN.
		if (mIDLE && mClick) {
			if (mLotteryClickListener != null) {
				mLotteryClickListener.onClick(v);
			}
		}
		mClick = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mClick = false;
			// Strict square test: with a centre of 200 and a radius of 50, x must lie strictly
			// between 150 and 250.
			if (x > mCenterX - mClickRadius && x < mCenterX + mClickRadius
					&& y > mCenterY - mClickRadius && y < mCenterY + mClickRadius) {
				mClick = true;
			}
		}
		// The event is always passed on, so ordinary click handling still reaches onClick.
		return super.dispatchTouchEvent(event);
	}
}
