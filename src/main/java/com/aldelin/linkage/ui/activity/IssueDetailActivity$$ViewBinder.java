/*
 * Binds the activity's nineGridView field to the R.id.nineGrid view in the given source, failing
 * if that view is missing, and sets the field back to null on unbind so it no longer holds the
 * view.
 */
package com.aldelin.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;
import com.aldelin.ninegrid.NineGridView;

public class IssueDetailActivity$$ViewBinder<T extends IssueDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nineGrid, "field 'nineGridView'");
    target.nineGridView = finder.castView(view, R.id.nineGrid, "field 'nineGridView'");
  }

  @Override public void unbind(T target) {
    target.nineGridView = null;
  }
}
