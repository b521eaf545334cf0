package com.aldelin.lib.widget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Top bar with a back icon (id iv_menu_back) on the left, a centred title and text items added
 * on either side. Every click on the back icon or an item reaches the
 * OnActionBarItemClickListener with the item's id. Until setCenterText is called the title is
 * the hosting activity's title.
 */
public class CommonActionBar extends RelativeLayout implements View.OnClickListener {

    public interface OnActionBarItemClickListener {
        void onActionBarItemClick(View v, int itemId);
    }

    private TextView mCenterText;
    private LinearLayout mLeftItems;
    private LinearLayout mRightItems;
    private OnActionBarItemClickListener mListener;

    public CommonActionBar(Context context) {
        this(context, null);
    }

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_common_action_bar, this, true);
        if (getBackground() == null) setBackgroundResource(R.color.lib_action_bar_bg);
        mCenterText = (TextView) findViewById(R.id.tv_action_bar_center);
        mLeftItems = (LinearLayout) findViewById(R.id.ll_action_bar_left);
        mRightItems = (LinearLayout) findViewById(R.id.ll_action_bar_right);
        findViewById(R.id.iv_menu_back).setOnClickListener(this);
        if (context instanceof Activity) {
            mCenterText.setText(((Activity) context).getTitle());
        }
    }

    public void setCenterText(String text) {
        mCenterText.setText(text);
    }

    /**
     * Adds a text item after the back icon.
     */
    public void addTextItemLeft(int itemId, String text) {
        mLeftItems.addView(createTextItem(itemId, text));
    }

    /**
     * Adds a text item at the right end.
     */
    public void addTextItemRight(int itemId, String text) {
        mRightItems.addView(createTextItem(itemId, text));
    }

    public void setOnActionBarItemClickListener(OnActionBarItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) mListener.onActionBarItemClick(v, v.getId());
    }

    private TextView createTextItem(int itemId, String text) {
        TextView item = new TextView(getContext());
        item.setId(itemId);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(ContextCompat.getColorStateList(getContext(),
                R.color.lib_action_bar_item_text));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        item.setPadding(padding, 0, padding, 0);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        item.setOnClickListener(this);
        return item;
    }
}
