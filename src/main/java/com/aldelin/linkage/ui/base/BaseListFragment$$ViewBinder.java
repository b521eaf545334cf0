/*
 * Binds the list fragment's views for ButterKnife. bind looks up the required R.id.recycler_list
 * view and the optional R.id.ptr_frame view in source and stores them in the target's fields.
 * unbind sets both fields back to null, so the fragment stops holding the views.
 */
package com.aldelin.linkage.ui.base;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;

public class BaseListFragment$$ViewBinder<T extends com.aldelin.linkage.ui.base.BaseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_list, "field 'mRecyclerView'");
    view = finder.findOptionalView(source, R.id.ptr_frame, null);
    target.mSwipeRefreshLayout = finder.castView(view, R.id.ptr_frame, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
