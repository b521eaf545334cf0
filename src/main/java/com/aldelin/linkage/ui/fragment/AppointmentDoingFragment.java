/*
 * A list fragment on BaseListFragment whose adapter hook returns null and whose load step sends no
 * request.
 */
package com.aldelin.linkage.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.ui.base.BaseListFragment;

public class AppointmentDoingFragment extends BaseListFragment {

    @Override
    protected BaseQuickAdapter initAdapter() {
        return null;
    }

    @Override
    protected void loadData() {

    }
}
