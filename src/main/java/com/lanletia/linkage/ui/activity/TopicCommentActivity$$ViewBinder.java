/*
 * Binds the layout's nineGrid view into the activity's nineGridView field after the base list
 * binder has run, and clears that field again on unbind.
 */
package com.lanletia.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletia.linkage.R;
import com.lanletia.linkage.ui.base.BaseListActivity$$ViewBinder;
import com.lanletia.ninegrid.NineGridView;

public class TopicCommentActivity$$ViewBinder<T extends TopicCommentActivity> extends BaseListActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description when the layout has no nineGrid
    // view.
    view = finder.findRequiredView(source, R.id.nineGrid, "field 'nineGridView'");
    target.nineGridView = finder.castView(view, R.id.nineGrid, "field 'nineGridView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.nineGridView = null;
  }
}
