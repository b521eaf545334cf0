/*
 * Shows the user's exchange records as a paged list built on the base list fragment. loadData
 * sends the inherited page and pageSize with the user id, parsed to a long, and the area
 * department number. Successful rows go to handleData, and both a failed response and a transport
 * error go to handleError.
 */
package com.aldelin.linkage.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ScoreMallRecordAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.RecoreVo;
import com.aldelin.linkage.api.response.RecoreVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.mobilelibrary.api.HError;

/**
 * 兑换记录
 */

public class ScoreMallRecordFragment extends BaseListFragment<RecoreVo> {

	@Override
	protected BaseQuickAdapter<RecoreVo, BaseViewHolder> initAdapter() {
		mEmptyView.setEmptyStatus(R.string.no_data_center);
		ScoreMallRecordAdapter scoreMallRecordAdapter = new ScoreMallRecordAdapter(
				mDataList);
		return scoreMallRecordAdapter;
	}

	@Override
	protected void loadData() {
		loadPublicPageData(page, pageSize);

	}

	private void loadPublicPageData(int page, int pageSize) {
		// Long.parseLong throws NumberFormatException for a non-numeric user id, before any
		// request is sent.
		API.getExchangeRecordList(getActivity(), Long.parseLong(user.getId()), page,
				pageSize, App.getApplication().getAreaSpecialEntity().departmentNo,
				new SimpleResponseListener<RecoreVoListResponse>() {

					@Override
					public void onSuccess(RecoreVoListResponse response) {
						// A response that reports failure takes the same handleError path as a
						// network error.
						if (response.isSuccess()) {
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
