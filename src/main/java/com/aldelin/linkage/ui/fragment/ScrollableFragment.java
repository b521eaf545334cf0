/*
 * Abstract support Fragment whose subclasses must implement ScrollableHelper.ScrollableContainer.
 */
package com.aldelin.linkage.ui.fragment;

import android.support.v4.app.Fragment;

import com.aldelin.linkage.widget.ScrollableHelper;

public abstract class ScrollableFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
