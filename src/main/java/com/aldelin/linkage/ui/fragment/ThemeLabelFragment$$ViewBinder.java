/*
 * Generated ButterKnife binder that assigns the fragment's indicator_line from the layout on bind
 * and sets it back to null on unbind.
 */
package com.aldelin.linkage.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;

public class ThemeLabelFragment$$ViewBinder<T extends ThemeLabelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, final Object source) {
      target.indicator_line = (View) finder.findRequiredView(source, R.id.indicator_line, "field 'indicator_line'");
  }

  @Override public void unbind(T target) {
      target.indicator_line = null;
  }
}
