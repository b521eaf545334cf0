/*
 * Shows the current user's lottery records as a paged list for the current area's department.
 * loadData passes the page and pageSize from the base class through loadPageData to
 * loadPublicPageData, which requests that page and hands its rows to handleData. Unsuccessful
 * responses and network failures both go to handleError.
 */
package com.lanletia.linkage.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.ScoreLotteryRecordAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.LotteryRecordVo;
import com.lanletia.linkage.api.response.LotteryRecordListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.ui.base.BaseListFragment;
import com.lanletia.mobilelibrary.net.ApiException;

public class ScoreLotteryRecordFragment extends BaseListFragment<LotteryRecordVo> {

    @Override
    protected BaseQuickAdapter<LotteryRecordVo, BaseViewHolder> initAdapter() {
        ScoreLotteryRecordAdapter adapter = new ScoreLotteryRecordAdapter(mDataList);
        // The empty view shows the same no-data text the phone search list uses.
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        return adapter;
    }

    @Override
    protected void loadData() {
        loadPageData(page, pageSize);
    }
    private void loadPageData(int page, int pageSize) {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        // The query is keyed by the logged-in user's id and the department number of the current
        // area; the literal "1" is sent unchanged with every page.
        ApiClient.getLotteryRecordList(getActivity(), user.getId(), App.getApplication().getAreaSpecialEntity().departmentNo, "1",
                page, pageSize, new ResponseCallback<LotteryRecordListResponse>() {

                    @Override
                    public void onSuccess(LotteryRecordListResponse response) {
                        // Results that arrive after the fragment is finishing are dropped, so the
                        // list is not updated on a closing screen.
                        if (!isFinishing()) {
                            if (response.isSuccess()) {
                                handleData(response.response.getModule().rows, null);
                            } else {
                                handleError(response.errorInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        super.onFailure(exception);
                        // Network failures take the same error path as unsuccessful responses,
                        // after the base callback's own handling.
                        handleError(exception);
                    }

                });
    }
}
