/*
 * Binds SignLayout's three view fields through ButterKnife. bind looks up each id in the source,
 * fails with the quoted field description if it is missing, and casts the view to the field's
 * type. unbind clears the same fields, so they are null afterwards.
 */
package com.aldelin.linkage.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;

public class SignLayout$$ViewBinder<T extends com.aldelin.linkage.widget.SignLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_circle, "field 'tvCircle'");
    target.tvCircle = finder.castView(view, R.id.tv_circle, "field 'tvCircle'");
    view = finder.findRequiredView(source, R.id.tv_rect, "field 'tvRect'");
    target.tvRect = finder.castView(view, R.id.tv_rect, "field 'tvRect'");
    view = finder.findRequiredView(source, R.id.tv_plus, "field 'tvPlus'");
    target.tvPlus = finder.castView(view, R.id.tv_plus, "field 'tvPlus'");
  }

  @Override public void unbind(T target) {
    target.tvCircle = null;
    target.tvRect = null;
    target.tvPlus = null;
  }
}
