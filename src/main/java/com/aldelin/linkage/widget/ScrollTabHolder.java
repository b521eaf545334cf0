/*
 * Callbacks that a paged list and its host exchange about scrolling: list scroll events tagged
 * with a page position, page changes, and scroll adjustments.
 */
package com.aldelin.linkage.widget;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    void adjustScroll(int scrollTimes, boolean isScrolledByKeyboard) ;

    void onScroll4Keyboard(int top, int viewType, boolean needFix) ;

    void resumScroll() ;

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                  int totalItemCount, int pagePosition);

    void onPageSelected(int position) ;

}
