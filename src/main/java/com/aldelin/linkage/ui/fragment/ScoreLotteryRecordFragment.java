/*
 * Loads the user's lottery records page by page for the base list fragment and feeds each result
 * into its shared data handling. loadData passes the inherited page and pageSize through two
 * private steps to the lottery list request. That request is filtered by user id, the app's
 * current area department number and the fixed value "1". Successful rows go to handleData, and
 * failed responses or errors go to handleError.
 */
package com.aldelin.linkage.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ScoreLotteryRecordAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.LotteryRecordVo;
import com.aldelin.linkage.api.response.LotteryRecordListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.mobilelibrary.api.HError;

public class ScoreLotteryRecordFragment extends
		BaseListFragment<LotteryRecordVo> {

	@Override
	protected BaseQuickAdapter<LotteryRecordVo, BaseViewHolder> initAdapter() {
		ScoreLotteryRecordAdapter mAdapter = new ScoreLotteryRecordAdapter(mDataList);
		mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
		return mAdapter;
	}

	@Override
	protected void loadData() {
		loadPageData(page, pageSize);
	}

	private void loadPageData(int page, int pageSize) {
		loadPublicPageData(page, pageSize);
	}

	private void loadPublicPageData(int page, int pageSize) {
		API.getLotteryList(getActivity(), user.getId(), App.getApplication().getAreaSpecialEntity().departmentNo, "1",
				page, pageSize,
				new SimpleResponseListener<LotteryRecordListResponse>() {

					@Override
					public void onSuccess(LotteryRecordListResponse response) {
						// When isFinishing() reports true the response is dropped, and the list
						// and data are left untouched.
						if (isFinishing()) {
							return;
						}
						if (response.isSuccess()) {
							// Only the rows of the module are handed on, with null as the second
							// handleData argument.
							handleData(response.response.getModule().rows, null);

						} else {
							handleError(response.errorInfo);
						}
					}

					@Override
					public void onError(HError error) {
						super.onError(error);
						handleError(error);
					}
				});
	}

}
