/*
 * Finds the view with id ptr_frame in the source and stores it in TelActivity.mPtrFrame;
 * findRequiredView reports an error if the view is missing. unbind clears the field.
 */
package com.aldelin.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.aldelin.linkage.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TelActivity$$ViewBinder<T extends TelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = (PtrFrameLayout) finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
  }

  @Override public void unbind(T target) {
    target.mPtrFrame = null;
  }
}
