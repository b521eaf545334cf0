/*
 * Holds the current page's scrollable view for a layout that slides a header away, and answers two
 * questions for it: is that view at its top, and where should leftover fling speed go. The view is
 * fetched from the ScrollableContainer on every call, so a container may return a different view
 * over time. Until setCurrentScrollableContainer is called, there is no view: isTop reports true
 * and flings are dropped.
 */
package com.aldelin.linkage.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * ScrollableLayout 的助手：记住当前页里可滚动的控件，判断它是否已在顶部，
 * 并把快速滑动的余下速度交给它。
 */
public class ScrollableHelper {

    /**
     * 提供当前页里可滚动的控件（列表、ScrollView 等）
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        if (mCurrentScrollableContainer == null) {
            return null;
        }
        return mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * 当前可滚动控件是否已滚到顶部；没有可滚动控件时算在顶部
     */
    public boolean isTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return true;
        }
        if (scrollableView instanceof AbsListView) {
            AbsListView listView = (AbsListView) scrollableView;
            // An empty list has no first child to check, so it counts as at the top.
            if (listView.getChildCount() == 0) {
                return true;
            }
            // At the top only when adapter item 0 is shown and its top is not above the top
            // padding; for example, a first child at top 0 with padding 8 is scrolled 8 pixels in,
            // so this is false.
            return listView.getFirstVisiblePosition() == 0
                    && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
        }
        if (scrollableView instanceof ScrollView) {
            return scrollableView.getScrollY() <= 0;
        }
        // Any other view, such as a RecyclerView, is asked whether it can still scroll toward its
        // start (direction -1).
        return !scrollableView.canScrollVertically(-1);
    }

    /**
     * 让当前可滚动控件以 velocityY（像素/秒，正值向下翻内容）继续滑动
     */
    public void smoothScrollBy(int velocityY) {
        View scrollableView = getScrollableView();
        // A view of any other type, or a null view, fails every instanceof check and ignores the
        // velocity.
        if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velocityY);
        } else if (scrollableView instanceof AbsListView) {
            ((AbsListView) scrollableView).fling(velocityY);
        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).fling(velocityY);
        }
    }
}
