/*
 * ButterKnife binder that, after the base list activity's bindings, finds the required nineGrid
 * view and casts it into the activity's nineGridView field; unbind runs the base unbind and then
 * clears that field.
 */
package com.aldelin.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.BaseListActivity$$ViewBinder;
import com.aldelin.ninegrid.NineGridView;

public class TopicCommentActivity$$ViewBinder<T extends TopicCommentActivity> extends BaseListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.nineGrid, "field 'nineGridView'");
    target.nineGridView = finder.castView(view, R.id.nineGrid, "field 'nineGridView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.nineGridView = null;
  }
}
