/*
 * Vertical page header that, once its XML children are inflated, looks them up by id: a status bar
 * strip, a top bar with a left button, a title and a middle area, a row of right buttons, and a
 * content frame. onFinishInflate must have run before any setter is called, because every view
 * field is null until then. By default the left button finishes the hosting Activity, and taps on
 * the top bar go to the listener set through setOnTopBarClickListener. Each right button is
 * described by a RightButton that is bound to the ActionButton inflated when it is added, so its
 * later setText calls update the shown button.
 */
package com.aldelin.linkage.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用作页面头部 【返回箭头/title/右侧按钮】
 */
public class ActionBarHost extends LinearLayout {

	private FocusedTextView mTitleView;

	private View topBar;
	/**
	 * 右侧按钮显示区域
	 */
	private LinearLayout mRightView;
	
	/**
	 * 右侧按钮列表
	 */
	public List<RightButton> rightButtonList;

	/**
	 * 左侧按钮
	 */
	private View mLeftBtn;
	private ImageView mLeftIcon;

	private TextView mLeftText;

	/**
	 * 中间视图显示区域
	 */

	private LinearLayout mMiddleView;
	//沉浸效果view
	private View mStatusBar;

	public ActionBarHost(Context context) {
		this(context, null);
	}

	public ActionBarHost(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
	}

	/**
	 * 4.4以上才显示沉浸效果状态栏
	 * 
	 * @param needShow
	 */
	public void setStatusBarVisibility(boolean needShow) {
		// The strip is shown only when it is asked for and the API level is 19 (KITKAT) or higher.
		// In every other case it is GONE, so it takes up no space.
		if (needShow) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mStatusBar.setVisibility(View.VISIBLE);
			} else {
				mStatusBar.setVisibility(View.GONE);
			}
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain every one of these ids, or the matching field stays
		// null and later calls on it throw.
		mStatusBar = findViewById(R.id.view_status_bar);
		mRightView = (LinearLayout) findViewById(R.id.rl_right);
		mMiddleView = (LinearLayout) findViewById(R.id.rl_middle);
		mLeftBtn = findViewById(R.id.left_btn);
		mLeftIcon = (ImageView) findViewById(R.id.left_icon);
		mLeftText = (TextView) findViewById(R.id.left_text);
		mTitleView = (FocusedTextView) findViewById(R.id.action_bar_title);
		topBar = findViewById(R.id.top_bar);
		mContentView = (FrameLayout) findViewById(R.id.content_view);
		// Default back behaviour. A view keeps only one click listener, so setLeftButtonListener
		// replaces it entirely.
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 模拟finish操作
				Context context = getContext();
				// Only an Activity context is finished. With any other context a tap does nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		topBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTopBarClickListener != null) {
					mOnTopBarClickListener.onTopBarClickListener();
				}
			}
		});
		// Runs last because it needs mStatusBar from the lookups above.
		setStatusBarVisibility(true);
	}

	private FrameLayout mContentView;

	/**
	 * 设置右侧按钮
	 *
     * @param rb
     */

	public ActionButton addRightButton(RightButton rb) {
		// Created on the first add. Every added button is appended to it.
		if (rightButtonList == null) {
			rightButtonList = new ArrayList<>();
		}
		rightButtonList.add(rb);
		mRightView.setVisibility(View.VISIBLE);
		// Inflated with no parent, so the layout params come from the addView call below.
		ActionButton ab = (ActionButton) inflate(getContext(),
				R.layout.action_button, null);
		rb.setActionButton(ab);
		// An icon value of 0 or below means no icon, and empty text means no text. A button can
		// have both.
		if (rb.icon > 0) {
			ab.setImageResource(rb.icon);
			ab.setScaleType(ImageView.ScaleType.CENTER);
		}
		if (!TextUtils.isEmpty(rb.text)) {
			ab.setText(rb.text);
			ab.setTextColor(ContextCompat.getColorStateList(getContext(),
					R.color.action_bar_text));
			ab.setTextSize(getResources().getDimensionPixelSize(R.dimen.w32));

		}
		ab.setOnClickListener(rb.listener);
		// Index 0 puts each new button at the start of the row, so the button added last comes
		// first. For example, adding A and then B gives the order B, A.
		mRightView.addView(ab, 0, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		return ab;
	}

	// 右侧按钮可以是图标和文字两个按钮，并存。
	public ActionButton addIconRightButton(RightButton rb) {
		if (rightButtonList == null) {
			rightButtonList = new ArrayList<>();
		}
		rightButtonList.add(rb);
		mRightView.setVisibility(View.VISIBLE);
		ActionButton ab = (ActionButton) inflate(getContext(),
				R.layout.action_button, null);
		rb.setActionButton(ab);
		if (!TextUtils.isEmpty(rb.text)) {
			ab.setText(rb.text);
			ab.setTextColor(ContextCompat.getColorStateList(getContext(),
					R.color.action_bar_text));
			ab.setTextSize(getResources().getDimensionPixelSize(R.dimen.w32));

		}
		if (rb.icon > 0) {
			ab.setImageResource(rb.icon);
			ab.setScaleType(ImageView.ScaleType.CENTER);
		}
		ab.setOnClickListener(rb.listener);
		mRightView.addView(ab, 0, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		return ab;
	}

	/**
	 * 自定义设置左侧按钮图标
	 * 
	 * @param imageId
	 */
	public void setLeftIcon(int imageId) {
		mLeftIcon.setImageResource(imageId);
	}

	/**
	 * 自定义设置左侧按钮文字
	 * 
	 * @param text
	 */
	public void setLeftText(String text) {
		// Makes the text visible on every call, and this method never hides it again, even for
		// empty text.
		mLeftText.setVisibility(View.VISIBLE);
		mLeftText.setText(text);
	}

	/**
	 * 设置左侧按钮是否显示
	 * 
	 * @param visibility
	 */
	public void setLeftButtonVisibility(int visibility) {
		mLeftBtn.setVisibility(visibility);
	}

	/**
	 * 如需监听返回按钮事件，调用此方法
	 * 
	 * @param listener
	 */
	public void setLeftButtonListener(OnClickListener listener) {
		// Replaces the default finish-the-Activity listener set in onFinishInflate.
		mLeftBtn.setOnClickListener(listener);
	}

	/**
	 * 获取返回按钮视图
	 */
	public View getLeftBtn() {
		return mLeftBtn;
	}
	
	public View getTopBar() {
		return topBar;
	}

	public FrameLayout getContentView() {
		return mContentView;
	}

	/**
	 * 设置标题（资源文件）
	 * 
	 * @param title
	 */
	public void setTitle(int title) {
		mTitleView.setText(title);
	}

	/**
	 * 设置标题（字符串）
	 * 
	 * @param title
	 */
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	/**
	 * 获取标题控件视图
	 */
	public TextView getTitleView() {
		return mTitleView;
	}

	/**
	 * 设置标题栏显示或者隐藏
	 * @param needShow
     */
	public void setTitleBarVisibility(boolean needShow) {
		// GONE hides the top bar and frees its space, while the status bar strip and the content
		// frame are not affected.
		topBar.setVisibility(needShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取右侧显示区域
	 */
	public LinearLayout getRightView() {
		return mRightView;
	}

	/**
	 * 切换显示标题或中间视图
	 *
	 * @param isSearchStyle
	 *            true 时隐藏标题，显示中间视图
	 */
	public void changeMiddleView(boolean isSearchStyle) {
		// The title and the middle area are never visible together.
		mTitleView.setVisibility(isSearchStyle ? View.GONE : View.VISIBLE);
		mMiddleView.setVisibility(isSearchStyle ? View.VISIBLE : View.GONE);
	}
	/**
	 * 添加中间视图
	 *
	 * @param view
	 */
	public void addMiddleView(View view) {
		addMiddleView(view, false);
	}

	/**
	 * 添加中间视图
	 *
	 * @param view
	 */
	public void addMiddleView(View view, boolean isMatchParent) {
		// Views are appended and never cleared here, so repeated calls stack up. The height is
		// always MATCH_PARENT, and only the width follows the flag.
		mMiddleView.addView(view,
				new LayoutParams(isMatchParent ? LayoutParams.MATCH_PARENT
						: LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Holds one right button's icon, text and listener. The outer class reads these fields
	 * directly.
	 */
	public static class RightButton {
		private int icon;
		private String text;
		private OnClickListener listener;
		private ActionButton actionButton;

		public RightButton(int icon, OnClickListener listener) {
			this.icon = icon;
			this.listener = listener;
			if (actionButton != null) {
				actionButton.setOnClickListener(listener);
			}
		}

		public RightButton(String text, OnClickListener listener) {
			this.text = text;
			this.listener = listener;
			if (actionButton != null) {
				actionButton.setOnClickListener(listener);
				actionButton.setText(text);
			}
		}

		public RightButton(String text, int icon, OnClickListener listener) {
			this.text = text;
			this.icon = icon;
			this.listener = listener;
		}

		/**
		 * Stores the text and, once a view is bound, updates the shown button as well.
		 */
		public void setText(String text) {
			this.text = text;
			if (actionButton != null) {
				actionButton.setText(text);
			}
		}

		/**
		 * Called from addRightButton and addIconRightButton. After this call, setText reaches the
		 * view.
		 */
		public void setActionButton(ActionButton actionButton) {
			this.actionButton = actionButton;
		}
	}

	public void setOnTopBarClickListener(OnTopBarClickListener l) {
		mOnTopBarClickListener = l;
	}

	/**
	 * Null until it is set, and the top bar click checks for null before calling it.
	 */
	private OnTopBarClickListener mOnTopBarClickListener;

	public interface OnTopBarClickListener {
		public void onTopBarClickListener();
	}
}
