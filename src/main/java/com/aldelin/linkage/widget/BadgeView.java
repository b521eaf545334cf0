/*
 * Small count badge pinned to the top-right corner of another view. The constructor styles the
 * text and rounded background and keeps the badge hidden. Given a target, it moves that target
 * into a new FrameLayout that takes the target's old slot in the parent, with the badge layered
 * above it. show and hide only toggle visibility, while the margin and colour setters restyle the
 * badge in place.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标控件右上角的小数字。构造时把目标控件放进一个 FrameLayout，角标叠在其上，
 * 初始隐藏，show() 后显示。
 */
public class BadgeView extends TextView {

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private int mBadgeMarginH;
    private int mBadgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Margins and padding are in dp. At density 2 the badge sits 10 px from the right and top
        // edges, with 10 px side padding and 2 px top and bottom padding.
        mBadgeMarginH = (int) (5 * density);
        mBadgeMarginV = (int) (5 * density);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int paddingH = (int) (5 * density);
        int paddingV = (int) (1 * density);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setRoundBackground(DEFAULT_BADGE_COLOR);
        // The badge stays hidden until show() is called.
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    /**
     * 用容器替换目标控件在父布局中的位置，目标和角标都放进容器
     */
    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent != null) {
            // The container goes in at the target's own index with the target's layout params, so
            // the parent lays it out exactly where the target was.
            int index = parent.indexOfChild(target);
            // The target must leave its parent before it is added to the container, because a view
            // can belong to only one parent.
            parent.removeView(target);
            if (lp != null) {
                parent.addView(container, index, lp);
            } else {
                parent.addView(container, index);
            }
        }
        // When the target had no parent, the container is built and filled but not inserted
        // anywhere.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The badge is added after the target, so FrameLayout draws it on top.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        // Holds only once the badge sits in a FrameLayout, which applyTo arranges; before that,
        // margins are only stored.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            lp.setMargins(0, mBadgeMarginV, mBadgeMarginH, 0);
            // Setting the params back requests a new layout, so changed margins take effect.
            setLayoutParams(lp);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 圆角底色，参数为颜色资源 id
     */
    public void setBadgeBackgroundColor(int colorRes) {
        setRoundBackground(ContextCompat.getColor(getContext(), colorRes));
    }

    private void setRoundBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The corner radius is 20 dp scaled by density, giving the badge rounded ends.
        drawable.setCornerRadius(20 * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(drawable);
    }

    /**
     * 距目标右边和上边的距离，像素
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        // Values in pixels replace the dp defaults and take effect at once when the badge is
        // already in its container.
        mBadgeMarginH = horizontal;
        mBadgeMarginV = vertical;
        applyLayoutParams();
    }
}
