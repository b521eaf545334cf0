/*
 * Abstract cyclic adapter that keeps a pool of page views: destroyed pages return to the pool and
 * new pages take from it. Subclasses create the views and bind data to them.
 */
package com.aldelin.linkage.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播的Adapter, 回收并复用View
 *
 */
public abstract class CycleViewPagerAdapter extends CyclePagerAdapter {

	private List<View> mViews = new ArrayList<View>();

	public CycleViewPagerAdapter() {
		// Four views are created up front by calling the subclass createView.
		for (int i = 0; i < 4; i++)
			mViews.add(this.createView());
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is the view itself, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View mv = getView(position);
		container.addView(mv);
		return mv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
		// The removed view goes back to the pool for the next instantiateItem.
		mViews.add(v);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	private View getView(int pos) {
		View view;
		// An empty pool falls back to a new view. Either way the view is rebound, since a pooled
		// one still shows an earlier page, and it receives the pager's position rather than a real
		// index.
		if (mViews.size() == 0) {
			view = createView();
			bindView(view, pos);
		} else {
			view = mViews.get(0);
			mViews.remove(0);
			bindView(view, pos);
		}
		return view;
	}

	@Override
	public abstract int getRealCount();

	@Override
	public abstract int getRealPosition(int pos);

	// 绑定数据
	public abstract void bindView(View view, int position);

	// 由子类创建View
	public abstract View createView();

}
