/*
 * Butter Knife binder that looks up the view with id nineGrid and assigns it to the target's
 * nineGridView field, failing when that view is absent. unbind clears the field so the activity
 * stops holding the view.
 */
package com.aldelin.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;
import com.aldelin.ninegrid.NineGridView;

// Generated code from Butter Knife. Do not modify!
public class HisFeedBackListDetailActivity$$ViewBinder<T extends com.aldelin.linkage.ui.activity.HisFeedBackListDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.nineGrid, "field 'nineGridView'");
    target.nineGridView = (NineGridView) finder.castView(view, R.id.nineGrid, "field 'nineGridView'");
  }

  @Override public void unbind(T target) {
    target.nineGridView = null;
  }
}
