/*
 * Binds the count-down pie progress and the mask view of AddClueActivity from a view source, and
 * clears both fields again on unbind.
 */
package com.aldelin.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;
import com.aldelin.linkage.widget.PieProgress;

public class AddClueActivity$$ViewBinder<T extends AddClueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so both views must exist in the layout the
    // activity inflates.
    view = finder.findRequiredView(source, R.id.id_count_down_progress, "field 'id_count_down_progress'");
    // castView gives the PieProgress field its own type, while mask_view is a plain View and is
    // assigned directly.
    target.id_count_down_progress = finder.castView(view, R.id.id_count_down_progress, "field 'id_count_down_progress'");
    view = finder.findRequiredView(source, R.id.mask_view, "field 'mask_view'");
    target.mask_view = view;
  }

  @Override public void unbind(final T target) {
    target.id_count_down_progress = null;
    target.mask_view = null;
  }
}
