/*
 * A TabLayout that draws a "hot" bitmap over chosen tabs after the normal tab drawing.
 * setRedPoints gives one flag per tab position and requests a redraw. dispatchDraw then walks the
 * tab views in order and places the bitmap at the right end of each flagged tab's label, 3 dp from
 * the top.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.util.MeasureUtil;

import java.util.List;

public class HotTabLayout extends TabLayout {

	private List<Boolean> redPoints;
	private Bitmap hotBitmap;

	public HotTabLayout(Context context) {
		this(context, null);
	}

	public HotTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HotTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		hotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hot);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A null or empty list draws nothing extra. Tabs beyond the end of a shorter list get no
		// badge, because of the index check below.
		if (redPoints == null || redPoints.size() < 1) {
			return;
		}
		// Child 0 of a TabLayout is the strip that holds one view per tab.
		ViewGroup parent_group = (ViewGroup) getChildAt(0);
		int count = parent_group.getChildCount();
		int x = 0;
		int threePx = MeasureUtil.dip2px(getContext(), 3f);
		for (int i = 0; i < count; i++) {
			LinearLayout parent_linear = (LinearLayout) parent_group.getChildAt(i);
			// x becomes the right edge of tab i: widths 100 and 120 give 100, then 220.
			x += parent_linear.getMeasuredWidth();
			float offsetX = 0;
			if (i < redPoints.size() && redPoints.get(i)) {
				// Child 1 is cast to TextView, which relies on the order of views inside each tab.
				TextView child = (TextView) parent_linear.getChildAt(1);
				float length = child.getPaint().measureText(child.getText().toString());
				int measuredHeight = child.getMeasuredHeight();
				// offsetX is the blank margin beside the centred label, so x - offsetX is the
				// label's right end. For a tab 120 wide with a 60-px label ending at x = 220, the
				// offset is 30 and the bitmap's left edge is 190.
				offsetX = (parent_linear.getMeasuredWidth() - length) / 2;
				canvas.drawBitmap(hotBitmap, x - offsetX, threePx, null);
			}
		}

	}

	public void setRedPoints(List<Boolean> redPoints) {
		this.redPoints = redPoints;
		invalidate();
	}
}
