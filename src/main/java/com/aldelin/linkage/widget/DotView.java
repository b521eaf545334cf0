/*
 * Draws a row of page-indicator dots inside the padding, using a focus drawable for the current
 * dot, which may be larger than the others. Sizes come from styled attributes read in the
 * three-argument constructor, and onSizeChanged fits them to the content height. onDraw places the
 * row according to the alignment mode. setTotal and setIndex set the count and the current dot;
 * only setIndex schedules a redraw.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.aldelin.linkage.R;

/**
 * 页码指示圆点，当前点使用激活样式
 * <p>
 * 1. 符合布局中的Padding值
 * </p>
 */
public class DotView extends View {

	/** 居中 */
	public static final int MODE_CENTER = 0;
	/** 左对齐 */
	public static final int MODE_LEFT = 1;
	/** 右对齐 */
	public static final int MODE_RIGHT = 2;

	private int paddingTop;
	private int paddingLeft;
	private int paddingRight;
	private int paddingBottom;
	/** 所有点的数量 */
	private int total;
	/** 当前点的index */
	private int current;
	/** 普通的点的大小 */
	private int normalSize;
	/** 激活点的大小 */
	private int focusSize;

	/** 宽度 */
	private int width;
	/** 高度 */
	private int height;
	/** 普通点之间的水平间距 */
	private int spacing;

	/** 模式。取值{@link #MODE_CENTER}、{@link #MODE_LEFT}、{@link #MODE_RIGHT} */
	private int mode;

	private Drawable mFocus;
	private Drawable mNormal;

	public DotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotView, defStyle, 0);
		// Attributes are read by index. Missing sizes default to -1 so onSizeChanged can replace
		// them, and focusSize defaults to normalSize.
		mFocus = a.getDrawable(0);
		mNormal = a.getDrawable(2);
		spacing = a.getDimensionPixelSize(4, -1);
		normalSize = a.getDimensionPixelSize(3, -1);
		focusSize = a.getDimensionPixelSize(1, normalSize);
		mode = a.getInt(5, MODE_CENTER);
		a.recycle();
		init();
	}

	public DotView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DotView(Context context) {
		super(context);
	}

	private void init() {
		// Padding is captured once, in the constructor.
		paddingLeft = this.getPaddingLeft();
		paddingRight = this.getPaddingRight();
		paddingTop = this.getPaddingTop();
		paddingBottom = this.getPaddingBottom();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (normalSize > 0 && width > 0 && total > 0) {
			canvas.save();
			int offsetX = paddingLeft;
			if (mode == MODE_CENTER) {
				// Row width is (total-1) steps of spacing+normalSize plus one focusSize. Four 10
				// px dots with 6 px spacing and a 14 px focus dot give 3*16+14 = 62 px, so in a
				// 100 px width the row starts 19 px in.
				offsetX += (width - ((total - 1) * (spacing + normalSize) + (focusSize))) / 2;
			} else if (mode == MODE_RIGHT) {
				offsetX += width - ((total - 1) * (spacing + normalSize) + (focusSize));
			}
			// 普通点纵向居中
			int offsetY = paddingTop + (height - normalSize) / 2;
			for (int i = 0; i < total; i++) {
				// Dots after the current one shift right by focusSize-normalSize to make room for
				// the larger focus dot. The current index is skipped here and drawn last.
				if (i < current) {
					int left = offsetX + (spacing + normalSize) * i;
					mNormal.setBounds(left, offsetY, left + normalSize, offsetY + normalSize);
					mNormal.draw(canvas);
				} else if (i > current) {
					int left = offsetX + (spacing + normalSize) * i + (focusSize - normalSize);
					mNormal.setBounds(left, offsetY, left + normalSize, offsetY + normalSize);
					mNormal.draw(canvas);
				}
			}
			// 绘制激活点，纵向居中
			offsetX = offsetX + current * (spacing + normalSize);
			offsetY = paddingTop + (height - focusSize) / 2;
			mFocus.setBounds(offsetX, offsetY, offsetX + focusSize, offsetY + focusSize);
			mFocus.draw(canvas);
			canvas.restore();
		}
	}

	public void setTotal(int total) {
		// Counts below 1 become 1, so total > 0 holds after any call.
		this.total = total < 1 ? 1 : total;
	}

	public void setIndex(int index) {
		// Clamps to 0..total-1; with 5 dots, 7 becomes 4 and -2 becomes 0.
		current = index <= 0 ? 0 : Math.min(index, this.total - 1);
		postInvalidate();
	}

	/**
	 * 设置对齐模式
	 * 
	 * @param mode 取值{@link #MODE_CENTER}、{@link #MODE_LEFT}、{@link #MODE_RIGHT}
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			height = (h - paddingTop - paddingBottom);
			width = (w - paddingLeft - paddingRight);
			// 大小处理
			if (normalSize <= 0 || normalSize > height) {
				normalSize = height;
			}
			if (focusSize <= 0 || focusSize > height) {
				focusSize = height;
			}
			// 间距处理
			if (spacing == -1) {
				spacing = normalSize;
			}
		}
	}

}
