/*
 * Looks up the required nine-grid view in the given source and stores it in the activity's
 * nineGridView field on bind, then sets that field back to null on unbind so the activity keeps no
 * old view reference.
 */
package com.lanletia.linkage.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletia.linkage.R;
import com.lanletia.ninegrid.NineGridView;

public class IssueDetailActivity$$ViewBinder<T extends IssueDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.nineGrid, "field 'nineGridView'");
        target.nineGridView = finder.castView(view, R.id.nineGrid, "field 'nineGridView'");
    }

    @Override
    public void unbind(T target) {
        target.nineGridView = null;
    }
}
