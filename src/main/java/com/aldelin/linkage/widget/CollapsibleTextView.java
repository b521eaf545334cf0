/*
 * Text view that limits long text to a set number of lines and uses a separate toggle view to
 * expand and collapse it. Each text change posts a runnable that measures the full and collapsed
 * heights after layout and starts in the collapsed state. A size change retries this while a text
 * change is still pending. Toggle clicks switch between the two heights by comparing mMaximum, the
 * last value passed to setMaxHeight, with the full height. No heights are changed until a toggle
 * view is set.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CollapsibleTextView extends TextView implements TextWatcher, View.OnClickListener {

	private static final int DEFAULT_MAX_LINE_COUNT = 6;

	private String mCLoseText;

	private String mOpenText;

	private InnerRunnable mInnerRunnable;

	private Rect mRect;

	/**
	 * 内容高度
	 */
	private int mMaxHeight;

	/**
	 * 收缩行数
	 */
	private int mCollapsingLineCount = DEFAULT_MAX_LINE_COUNT;

	/** 收缩高度 */
	private int mCollapsingHeight;

	/** 当前高度 */
	private int mMaximum;

	private TextView mToggleView;

	/**
	 * 标记是否文本是否改变
	 */
	private boolean mTextChange;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInnerRunnable = new InnerRunnable();
		mRect = new Rect();
		mMaximum = Integer.MAX_VALUE;
		addTextChangedListener(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Text that arrived before the view had a size could not be measured, so the pending
		// change is retried once a non-zero size arrives.
		if (w > 0 && h > 0 && mTextChange) {
			post(mInnerRunnable);
		}
	}

	/**
	 * 设置自定义开/关View
	 */
	public void setToggleView(TextView view, String openText, String closeText) {
		mToggleView = view;
		mOpenText = openText;
		mCLoseText = closeText;
		mToggleView.setOnClickListener(this);
	}

	/**
	 * 收缩文本行数，默认6行
	 */
	public void setCollapsingLineCount(int count) {
		// Zero or negative counts fall back to six lines.
		mCollapsingLineCount = count <= 0 ? DEFAULT_MAX_LINE_COUNT : count;
	}

	/**
	 * 更新最大高度
	 */
	private void updateMaxLine(boolean recalculate) {
		// getLineCount is 0 until a layout exists; in that case the method returns early,
		// mTextChange stays set, and onSizeChanged can retry.
		int lineCount = getLineCount();
		if (mToggleView == null || lineCount == 0) {
			return;
		}

		if (recalculate) {
			// 内容超出收缩的高度
			getLineBounds(lineCount - 1, mRect);
			mMaxHeight = mRect.bottom + getPaddingBottom();
			if (lineCount > mCollapsingLineCount) {
				getLineBounds(mCollapsingLineCount, mRect);
				mCollapsingHeight = mRect.top + getPaddingBottom();
			} else {
				// Zero means the text fits, so the toggle is hidden and the full height applies.
				mCollapsingHeight = 0;
			}
		}

		// 内容不超出收缩的高度，隐藏收缩的按钮
		if (mCollapsingHeight == 0) {
			setMaxHeight(mMaxHeight);
			mToggleView.setVisibility(View.GONE);
		} else {
			mToggleView.setVisibility(View.VISIBLE);
			// 重算后或已展开时收缩，否则展开
			if (recalculate || mMaximum == mMaxHeight) {
				setMaxHeight(mCollapsingHeight);
				mToggleView.setText(mOpenText);
			} else {
				setMaxHeight(mMaxHeight);
				mToggleView.setText(mCLoseText);
			}
		}
		mTextChange = false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		mTextChange = true;
		post(mInnerRunnable);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		updateMaxLine(false);
	}

	@Override
	public void setMaxHeight(int maxpixels) {
		// Records the limit so updateMaxLine can tell which of the two heights is applied.
		super.setMaxHeight(maxpixels);
		mMaximum = maxpixels;
	}

	/**
	 * 重算收缩高度
	 */
	class InnerRunnable implements Runnable {

		@Override
		public void run() {
			updateMaxLine(true);
		}

	}
}
