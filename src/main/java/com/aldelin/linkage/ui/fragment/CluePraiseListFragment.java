/*
 * Lists the users who praised one clue, identified by a clue id that newInstance stores in the
 * fragment arguments and onCreate reads back. loadData fetches the current page through
 * API.getPraisesUserList and passes either the rows or the error to handleData. Any EventPrise
 * received while the fragment is attached reloads the list through refreshData. The RecyclerView
 * is exposed to ScrollableHelper as the scrollable view.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PraiseAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.PriseUser;
import com.aldelin.linkage.api.response.PriseUserListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventPrise;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ScrollableHelper;
import com.aldelin.mobilelibrary.api.HError;

import org.greenrobot.eventbus.Subscribe;

public class CluePraiseListFragment extends BaseListFragment<PriseUser> implements
		ScrollableHelper.ScrollableContainer {
	private long clueId;

	/**
	 * Creating the fragment through this method matters because onCreate reads "clue_id" from the
	 * arguments set here.
	 */
	public static CluePraiseListFragment newInstance(long clueId) {
		CluePraiseListFragment fragment = new CluePraiseListFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("clue_id", clueId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clueId = getArguments().getLong("clue_id");
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_clue_praise;
	}

	private void loadPublicPageData(int page, int pageSize) {
		API.getPraisesUserList(getActivity(), clueId, 0, page, pageSize,
				new SimpleResponseListener<PriseUserListResponse>() {

					@Override
					public void onSuccess(PriseUserListResponse response) {
						// A failed response is toasted here and also passed to handleData.
						if (response.isSuccess()) {
							if (response.isSuccess()) {
								handleData(response.response.getModule().rows, null);
							} else {
								handleData(null, response.errorInfo);
							}
						} else {
							ToastUtil.toast(getActivity(), response.getErrorMessage());
							handleData(null, response.errorInfo);
						}
					}

					@Override
					public void onError(HError error) {
						// Request failures are toasted with the error's message, then passed to
						// handleData with null rows.
						ToastUtil.toast(getActivity(), error.getErrorMsg());
						handleData(null, error);
					}
				});
	}

	@Override
	public View getScrollableView() {
		return mRecyclerView;
	}

	@Override
	protected BaseQuickAdapter<PriseUser, BaseViewHolder> initAdapter() {
		// Both flags are set inside initAdapter, before the adapter is returned, and they turn off
		// swipe refresh and the empty view for this list.
		mSwipeRefreshEnable = false;
		mUseEmptyView = false;
		PraiseAdapter adapter = new PraiseAdapter(mDataList);
		return adapter;
	}

	@Override
	protected void loadData() {
		loadPublicPageData(page, pageSize);
	}

	@Subscribe
	public void onEventMainThread(EventPrise event) {
		// The list is reloaded only while the fragment is attached and its adapter exists.
		if (isAdded() && mAdapter != null) {
			refreshData();
		}
	}
}
