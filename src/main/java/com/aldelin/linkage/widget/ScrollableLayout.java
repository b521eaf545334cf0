/*
 * Lays out its children vertically, one header taller than the visible area, and uses its own
 * scrollY, clamped to 0..getMaxY, to slide the header off. onInterceptTouchEvent takes over a
 * vertical drag while the header can still move, onTouchEvent scrolls by the finger's travel and
 * starts a fling on release, and computeScroll runs that fling. Once the header is gone,
 * computeScroll passes the remaining speed to the current page's view through the helper. Pulling
 * the header back waits for helper.isTop(), which is true while no container has been set.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 头部可滑走的竖向布局：第一个子控件是头部，其余（如标签栏和 ViewPager）在下面。
 * 向上滑先把头部滑出去（最多 getMaxY()），头部滑完后交给当前页的列表；
 * 列表回到顶部后再向下滑则把头部拉回来。当前页的列表由 getHelper() 指定。
 */
public class ScrollableLayout extends LinearLayout {

    /**
     * Shared with the pages through getHelper; its isTop gates pulling the header back, and its
     * smoothScrollBy receives the speed left over from a fling.
     */
    private final ScrollableHelper mHelper = new ScrollableHelper();
    /**
     * Drives header flings; any new touch down stops it, so a finger catches a moving header where
     * it is.
     */
    private final Scroller mScroller;
    /**
     * Platform thresholds scaled to the screen: the distance before a move counts as a drag, and
     * the fling speed range in pixels per second.
     */
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;

    /**
     * Header height plus its vertical margins, recomputed in every onMeasure; scrollTo keeps
     * scrollY within 0..mMaxY.
     */
    private int mMaxY;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /**
     * True once this layout owns the current vertical drag, set either by interception or by
     * passing the slop in onTouchEvent; cleared on up and cancel.
     */
    private boolean mDragging;
    /** 上一次 computeScroll 时 Scroller 的位置，用来算交给列表的速度 */
    private int mLastScrollerY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forced vertical because the first child is treated as a header stacked above the rest.
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    /**
     * 头部完全滑出时的滚动距离，即头部高度
     */
    public int getMaxY() {
        return mMaxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header is measured with an unspecified height, so it reports its natural height
            // whatever space the parent offers.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            // For example, a 200 px header with 10 px top and bottom margins gives mMaxY 220.
            mMaxY = header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        } else {
            mMaxY = 0;
        }
        // 比可见区域高出一个头部，头部滑走后下面的内容正好占满
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, with a 1000 px tall spec and mMaxY 220, the layout is measured at exactly
        // 1220 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
        // If the header got shorter, a scrollY past the new limit is pulled back to it.
        if (getScrollY() > mMaxY) {
            scrollTo(0, mMaxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll from drags, flings and measuring ends here, since scrollBy calls scrollTo;
        // with mMaxY 220, a request for 300 lands at 220 and a request for -5 lands at 0.
        if (y > mMaxY) {
            y = mMaxY;
        } else if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y);
    }

    private boolean isHeaderGone() {
        return getScrollY() >= mMaxY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                // Stops a running fling so the finger holds the header in place.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Only a move past the slop that is more vertical than horizontal is considered;
                // mostly horizontal swipes stay with the children.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // 上滑且头部还在，或下滑、列表已在顶部且头部已滑走一部分
                    if ((dy < 0 && !isHeaderGone()) || (dy > 0 && getScrollY() > 0 && mHelper.isTop())) {
                        mDragging = true;
                        // Restarting from the interception point keeps the slop distance from
                        // being applied as a jump on the first scroll.
                        mLastY = ev.getY();
                        // Returning true routes the rest of the gesture to onTouchEvent.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker is obtained per gesture and recycled on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子控件接手时自己处理后续手势
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                // Claiming the down keeps the rest of the gesture coming to this layout.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Positive when the finger moves up; for example, last 500 and now 480 give
                    // 20, which slides the header 20 px further off.
                    int deltaY = (int) (mLastY - y);
                    // 下拉时只有列表在顶部才把头部拉回
                    if (deltaY > 0 || mHelper.isTop()) {
                        scrollBy(0, deltaY);
                    }
                    mLastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Pixels per second, capped at the maximum; negated so that a finger moving up
                    // gives a positive value, the direction that raises scrollY.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) -mVelocityTracker.getYVelocity();
                    // A release slower than the minimum fling speed leaves the header where it is.
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        fling(velocityY);
                    }
                }
                recycleVelocityTracker();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void fling(int velocityY) {
        // Records the starting offset so computeScroll can tell an upward fling (final position
        // above the start) from a downward one.
        mLastScrollerY = getScrollY();
        // The Scroller gets no real bounds; the stops at 0 and mMaxY are applied in computeScroll
        // and scrollTo.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // Invalidating makes the next draw call computeScroll, which keeps posting frames until
        // the fling stops.
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            // An upward fling that reaches mMaxY pins the header and ends; the Scroller's current
            // speed, for example 3000 px/s, becomes a fling of the inner view with the same value.
            if (mScroller.getFinalY() > mLastScrollerY && currY >= mMaxY) {
                // 头部已滑完，余下的速度交给列表
                scrollTo(0, mMaxY);
                int velocity = (int) mScroller.getCurrVelocity();
                mScroller.forceFinished(true);
                mHelper.smoothScrollBy(velocity);
                return;
            }
            // A downward fling that reaches 0 stops with the header fully shown, and nothing is
            // passed on.
            if (currY <= 0 && mScroller.getFinalY() < mLastScrollerY) {
                scrollTo(0, 0);
                mScroller.forceFinished(true);
                return;
            }
            // Between the two bounds, the layout follows the Scroller and asks for another frame.
            scrollTo(0, currY);
            postInvalidate();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
