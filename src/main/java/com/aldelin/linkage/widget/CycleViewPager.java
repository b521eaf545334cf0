/*
 * ViewPager that pages endlessly by keeping the current page in the middle copy of a larger
 * virtual range, with positions taken modulo the adapter's real count. It registers its own page
 * listener with the parent and forwards events to the caller's listener with real indices. After
 * each scroll settles, and before each programmatic jump, a position outside the middle block
 * moves back into it without animation. Only CyclePagerAdapter instances are accepted.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 用于循环轮播的ViewPager
 * <p/>
 * 用法： 0.0 指定Adapter {@link #setAdapter(android.support.v4.view.PagerAdapter)}
 * 0.1 如: {@link CycleViewPagerAdapter} 1.1
 * 设置翻页监听 {@link #setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener)}
 * 2.1 设置当前显示 Item 位置 {@link #setCurrentItem(int)}
 */
public class CycleViewPager extends ViewPager {

	protected CyclePagerAdapter mAdapter;

	protected OnPageChangeListener mPagelistener;

	public CycleViewPager(Context context) {
		super(context);
		// Registered through super because the overridden setter only stores the caller's
		// listener.
		super.setOnPageChangeListener(new ScrollPageListener());
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new ScrollPageListener());
	}

	/*
	 * 代理设置OnPageChangeListener
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mPagelistener = listener;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (!(adapter instanceof CyclePagerAdapter)) {
			throw new IllegalArgumentException("The adapter must be CycleViewPagerAdapter!");
		}

		// 设置为中间数据的第一个
		super.setAdapter(adapter);
		mAdapter = (CyclePagerAdapter) adapter;
		// Starting at realCount puts real page 0 at the start of the middle block, which spans
		// realCount to 2*realCount-1.
		super.setCurrentItem(mAdapter.getRealCount());
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Before an adapter is set, the call does nothing.
		if (mAdapter != null) {
			// 先把当前位置移回中间段
			moveItemIfNeed();
			int realCount = mAdapter.getRealCount();

			int curTotalItem = getCurrentItem() % realCount;

			// Targets of realCount or more wrap to the same real page.
			item = item % realCount;

			int moveToRightCount;
			int moveToLeftCount;

			// Counts the steps each way around the cycle. With 5 real pages, current 1 and target
			// 4, going right takes 3 and going left takes 5-4+1 = 2, so it moves back 2. A tie
			// moves right.
			if (item > curTotalItem) {
				moveToRightCount = item - curTotalItem;
				moveToLeftCount = realCount - item + curTotalItem;
			} else {
				moveToRightCount = realCount - curTotalItem + item;
				moveToLeftCount = curTotalItem - item;
			}
			// 选择步数较少的方向跳转
			if (moveToRightCount > moveToLeftCount) {
				super.setCurrentItem(getCurrentItem() - moveToLeftCount, smoothScroll);
			} else {
				super.setCurrentItem(getCurrentItem() + moveToRightCount, smoothScroll);
			}
		}
	}

	@Override
	public void setCurrentItem(int pos) {
		setCurrentItem(pos, true);
	}

	/**
	 * 当页面靠左或靠右， 重置到中间
	 */
	private void moveItemIfNeed() {
		if (mAdapter == null)
			return;
		int realCount = mAdapter.getRealCount();
		int curPos = getCurrentItem();
		// A position outside [realCount, 2*realCount) jumps to the same real page inside the
		// middle block; with 5 pages, position 11 becomes 11 % 5 + 5 = 6.
		if (curPos < realCount || curPos >= realCount * 2) {
			super.setCurrentItem(curPos % realCount + realCount, false);
		}
	}

	class ScrollPageListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is ViewPager's idle state, reached when a scroll has settled.
			if (state == 0)
				moveItemIfNeed(); // 当动画结束后，判断是否需要靠左右边缘
			if (mPagelistener != null) {
				mPagelistener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mPagelistener != null) {
				// 回调中， 返回位置在真实列表中的索引
				int currentPosition = mAdapter.getRealPosition(position);
				mPagelistener.onPageScrolled(currentPosition, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			int currentPosition = 0;
			if (mAdapter != null) {
				currentPosition = mAdapter.getRealPosition(position);
			}
			if (mPagelistener != null) {
				mPagelistener.onPageSelected(currentPosition);
			}

		}

	}

}
