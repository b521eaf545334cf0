/*
 * Fragment that only supplies its layout and keeps the base fragment's initialization as it is.
 */
package com.aldelin.linkage.ui.fragment;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.BaseFragment;

public class WaterFragment extends BaseFragment{
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_people_warter;
    }

    @Override
    public void initParams() {
        super.initParams();

    }
}
