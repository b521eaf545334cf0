/*
 * Fragment for view pager pages that runs initView and initListener on each view creation. It
 * calls initData only once, on view creation or on becoming visible, whichever comes first while
 * the page is visible.
 */
package com.aldelin.basic.lib.ui.fragment;

public abstract class CommonViewPageBaseFragment extends CommonBaseFragment {
    /**
     * Never reset, so data loads once per instance.
     */
    private boolean mIsDataInited;

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible() && !mIsDataInited) {
            initData();
            mIsDataInited = true;
        }
    }


    @Override
    protected void onViewCreated() {
        initView();
        initListener();
        if (!mIsDataInited && getUserVisibleHint()) {
            initData();
            mIsDataInited = true;
        }
    }
}
