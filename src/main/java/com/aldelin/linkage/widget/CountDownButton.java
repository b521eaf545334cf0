/*
 * Text view that disables itself and shows the remaining seconds after startCountDown, then
 * re-enables with resend text once time runs out. Elapsed time is SystemClock.uptimeMillis minus
 * the start time, and the text is refreshed by a runnable that reposts itself every second.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;

/**
 * 用法：
 * <pre>
 * 1. 开始倒计时，禁用 #startCountDown()、#startCountDown(int)
 * 2. 关闭倒计时，恢复 resetCountDown()
 * 3. 是否已在倒计时  isCountDown()
 * </pre>
 * 
 */
public class CountDownButton extends TextView {

	private static final int DEFAULT_TOTAL_SECOND = 60;

	/** 总共耗时 */
	private int mTotalSecond = DEFAULT_TOTAL_SECOND;

	/** 开始运行时间 */
	private long mStartTime;

	public CountDownButton(Context context) {
		super(context);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			// 不可见的情况下，不再更新
			if (getVisibility() == View.VISIBLE) {
				updateView();
			}
		}
	};

	private void updateView() {
		long uptime = SystemClock.uptimeMillis();
		// Integer division floors the elapsed seconds. With 60 total, at 59.5 s second is 59 and 1
		// is shown; 0 stays on screen until second reaches 61.
		long second = ((uptime - mStartTime) / 1000);
		// 未倒计时完毕
		if (mTotalSecond - second >= 0) {
			setText(String.format(getContext().getString(R.string.msm_second_remain),
					String.format("%d", mTotalSecond - second)));
			postDelayed(mCountDownRunnable, 1000);
		} else {
			setEnabled(true);
			setText(R.string.msm_resend);
			setBackgroundColor(getResources().getColor(R.color.title_blue));
		}
	}

	public void startCountDown() {
		startCountDown(DEFAULT_TOTAL_SECOND);
	}

	/**
	 * 开始CountDown动作
	 */
	public void startCountDown(int secondCount) {
		// Any chain left from an earlier start is cancelled first, so two runnables never update
		// the text together.
		removeCallbacks(mCountDownRunnable);
		setEnabled(false);
		mTotalSecond = secondCount;
		mStartTime = SystemClock.uptimeMillis();
		post(mCountDownRunnable);
	}

	/**
	 * 检查是否仍在倒计时
	 *
	 * @return true未完成，false已完成
	 */
	public boolean isCountDown() {
		long uptime = SystemClock.uptimeMillis();
		// Uses the same floored seconds as updateView, so this stays true through the second in
		// which 0 is shown.
		long second = (uptime - mStartTime) / 1000;
		// 未倒计时完毕
		return mTotalSecond >= second;
	}

	/**
	 * 重置状态
	 */
	public void resetCountDown() {
		// A total of 0 makes isCountDown false once a full second has passed since the start. A
		// running chain then takes the finished branch on its next tick.
		mTotalSecond = 0;
		setEnabled(true);
		setSelected(false);
		setText(R.string.msm_resend);
	}
}
