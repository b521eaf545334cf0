/*
 * Shows a paged list of payment records using the list machinery of BaseListFragment. onCreate
 * sets the title and keeps any payment reply passed under "paymentpriceinfo". initAdapter turns
 * off pull-to-refresh and the empty view and builds a PaymentRecordAdapter on the inherited
 * mDataList. loadData requests the inherited current page and size, and the callback passes either
 * the returned rows or the error to handleData.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PaymentRecordAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.PaymentDateInfo;
import com.aldelin.linkage.api.entity.UserPaymentInfo;
import com.aldelin.linkage.api.response.PaymentRecordListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;

import java.util.List;

public class PaymentRecordFragment extends BaseListFragment<UserPaymentInfo> {
    // 支付记录列表
    private ListView mPayment_history;
    private List<String> mHistoryList;
    private PaymentDateInfo CompanyDate;
    private TextView mWater_time;
    private TextView mWater_census;
    private TextView mNatgas_time;
    private TextView mNatgas_census;
    private TextView mElectric_time;
    private TextView mElectric_cesus;
    private int mAction;
    /**
     * Taken from the "paymentpriceinfo" argument posted by the payment screens; null when no
     * arguments were given.
     */
    private UserPaymentInfo mUserPaymentInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("缴费记录");
        if (getArguments() != null) {
            mUserPaymentInfo = (UserPaymentInfo) getArguments().getSerializable("paymentpriceinfo");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_clue_praise;
    }

    @Override
    protected BaseQuickAdapter<UserPaymentInfo, BaseViewHolder> initAdapter() {
        // Both flags are set inside initAdapter, before the adapter is returned, turning off
        // pull-to-refresh and the empty view for this list.
        mSwipeRefreshEnable = false;
        mUseEmptyView = false;
        // The adapter is built on the inherited mDataList rather than on a list of its own.
        PaymentRecordAdapter recordAdapter = new PaymentRecordAdapter(mDataList);
        return recordAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize are inherited fields, passed through unchanged to the request.
        loadRecordPageData(page, pageSize);
    }



    private void loadRecordPageData(int page, int size) {
        API.getRecordUserList(getActivity(), page, size, new SimpleResponseListener<PaymentRecordListResponse>() {
            @Override
            public void onSuccess(PaymentRecordListResponse response) {
                if (response.isSuccess()) {
                    // On success, handleData gets the rows and a null error; on a failed response,
                    // it gets null rows and the response's errorInfo.
                    handleData(response.response.getModule().rows, null);
                } else {
                    handleData(null, response.errorInfo);
                }
            }
            @Override
            public void onError(HError error) {
                // A transport error shows a toast here before the HError goes to handleData; a
                // failed response shows no toast in this callback.
                ToastUtil.toast(getActivity(), error.getErrorMsg());
                handleData(null, error);
            }
        });
    }
}
