/*
 * Pull-to-refresh header driven by PtrFrameLayout through the PtrUIHandler callbacks. Reset and
 * prepare show the pull prompt. Position changes while the finger is down switch between the pull
 * and release prompts. Begin shows the spinner with the refreshing text, and complete hides the
 * spinner and shows the done text. The view keeps no state beyond its two children.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header for PtrFrameLayout: a spinner and a line of text that follow the pull
 * ("下拉刷新" → "释放刷新" → "正在刷新..." → "刷新完成"). Add it both as header view and as UI handler.
 */
public class CustomPtrHeader extends LinearLayout implements PtrUIHandler {

    private ProgressBar mProgress;
    private TextView mTitle;

    public CustomPtrHeader(Context context) {
        this(context, null);
    }

    public CustomPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp of top and bottom padding gives the row room around the 20 dp spinner.
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        mProgress = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(dp(20), dp(20));
        lp.rightMargin = dp(8);
        addView(mProgress, lp);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setTextColor(0xFF666666);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Sets the initial idle look; the callback ignores its frame argument, so null is accepted
        // here.
        onUIReset(null);
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 20 dp at density 2.625 is
        // 52.5, which becomes 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgress.setVisibility(View.GONE);
        mTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgress.setVisibility(View.GONE);
        mTitle.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgress.setVisibility(View.VISIBLE);
        mTitle.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgress.setVisibility(View.GONE);
        mTitle.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // only while pulling: the text tells whether letting go now refreshes
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
            // Other statuses keep the text set by the refresh callbacks, and once the finger lifts
            // the last prompt stays.
            return;
        }
        // isOverOffsetToRefresh tells whether the pull has passed the distance at which a release
        // starts a refresh.
        if (ptrIndicator.isOverOffsetToRefresh()) {
            mTitle.setText("释放刷新");
        } else {
            mTitle.setText("下拉刷新");
        }
    }
}
