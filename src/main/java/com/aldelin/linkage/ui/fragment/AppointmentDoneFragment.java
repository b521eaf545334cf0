/*
 * A list fragment on BaseListFragment that shows the inherited data list through a
 * DisputeDoingAdapter; its load step sends no request.
 */
package com.aldelin.linkage.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.adapter.DisputeDoingAdapter;
import com.aldelin.linkage.ui.base.BaseListFragment;

/**
 * Descripe：已办文件
 */
public class AppointmentDoneFragment extends BaseListFragment {

    @Override
    protected BaseQuickAdapter initAdapter() {
        // mDataList is the list inherited from BaseListFragment, so the adapter shows whatever
        // rows the base class holds.
        DisputeDoingAdapter adapter=new DisputeDoingAdapter(mDataList);
        return adapter;
    }

    @Override
    protected void loadData() {

    }
}
