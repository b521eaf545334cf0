/*
 * Shows a paged list of payment records using the list machinery of BaseListFragment. onCreate
 * sets the title and reads the payment result that the price screen passes as "paymentpriceinfo".
 * initAdapter disables swipe refresh and the empty view and wraps mDataList in
 * PaymentRecordAdapter. loadData queries the current page and pageSize and hands either the rows
 * or the error to handleData.
 */
package com.lanletia.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.PaymentRecordAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.PaymentDateInfo;
import com.lanletia.linkage.api.entity.UserPaymentInfo;
import com.lanletia.linkage.api.response.PaymentRecordResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.base.BaseListFragment;
import com.lanletia.mobilelibrary.exception.ApiException;

import java.util.List;

public class PaymentRecordFragment extends BaseListFragment<UserPaymentInfo>{

	private TextView mElectric_cesus;
	private TextView mNatgas_census;
	private TextView mWater_census;
	private TextView mElectric_time;
	private TextView mNatgas_time;
	private TextView mWater_time;
	private ListView mPayment_history;
	private List<String>  mHistoryList;
	private PaymentDateInfo CompanyDate;
	private int mAction;
	private UserPaymentInfo mUserPaymentInfo;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("缴费记录");
		if (getArguments() != null) {
			// Stays null when the fragment is created without arguments.
			mUserPaymentInfo=(UserPaymentInfo) getArguments().getSerializable("paymentpriceinfo");
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_clue_praise;
	}
	
	@Override
	protected BaseQuickAdapter<UserPaymentInfo, BaseViewHolder> initAdapter() {
		mSwipeRefreshEnable = false;
		mUseEmptyView = false;
		// The adapter is given mDataList itself, the list the base class keeps, rather than a
		// copy.
		return new PaymentRecordAdapter(mDataList);
	}

	@Override
	protected void loadData() {
		loadRecordPageData(page, pageSize);
	}
	
	private void loadRecordPageData(final int page, int size) {
		ApiClient.queryPaymentRecords(getActivity(), page, size, new ResponseCallback<PaymentRecordResponse>() {
			@Override
			public void onSuccess(PaymentRecordResponse response) {
				if (response.isSuccess()) {
					// On success the rows go in with a null error; on failure null rows go in with
					// errorInfo, so handleData always receives exactly one of the two.
					handleData(response.response.getModule().rows, null);
				} else {
					handleData(null, response.errorInfo);
				}
			}
			
			@Override
			public void onError(ApiException exException) {
				// Only transport errors show a toast here before handleData; a failed response is
				// passed on without one.
				ToastUtils.show(getActivity(), exException.getErrorMessage());
				handleData(null, exException);
			}
		});
	}

}
