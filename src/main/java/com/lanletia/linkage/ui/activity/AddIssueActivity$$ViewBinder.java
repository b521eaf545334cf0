/*
 * Binds the activity's countdown PieProgress and mask view by id through ButterKnife's finder,
 * failing if either view is absent, and on unbind nulls both fields so the activity no longer
 * holds those views.
 */
package com.lanletia.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletia.linkage.R;
import com.lanletia.linkage.widget.PieProgress;

public class AddIssueActivity$$ViewBinder<T extends AddIssueActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.id_count_down_progress, "field 'id_count_down_progress'");
        target.id_count_down_progress = (PieProgress) finder.castView(view, R.id.id_count_down_progress, "field 'id_count_down_progress'");
        view = finder.findRequiredView(source, R.id.mask_view, "field 'mask_view'");
        target.mask_view = view;
    }

    @Override
    public void unbind(T target) {
        target.id_count_down_progress = null;
        target.mask_view = null;
    }
}
