/*
 * ButterKnife binder for ClueDetailActivity: bind finds the required nineGrid view in the source,
 * casts it and stores it in target.nineGridView; unbind sets that field back to null so the view
 * is not held.
 */
package com.aldelin.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;
import com.aldelin.ninegrid.NineGridView;

public class ClueDetailActivity$$ViewBinder<T extends com.aldelin.linkage.ui.activity.ClueDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nineGrid, "field 'nineGridView'");
    target.nineGridView = finder.castView(view, R.id.nineGrid, "field 'nineGridView'");
  }

  @Override public void unbind(T target) {
    target.nineGridView = null;
  }
}
