/*
 * Fragment base for pages that implement ScrollTabHolder and keep a second holder, set by the
 * host, to report to.
 */
package com.aldelin.linkage.widget;

import android.support.v4.app.Fragment;

public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }
}
