/*
 * Shows the details of one payment record, fetched by an id passed in the fragment arguments.
 * onCreate reads the id and the host activity's action, then calls getDeatilDate, which issues the
 * request. Its success callback fills the text views that initParams looked up, and checkState
 * then turns the record's response code into a status label. Errors from the server or the network
 * are shown as toasts, and a missing id stops the request before it is sent.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.UserPaymentInfo;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserPaymentResponse;
import com.aldelin.linkage.ui.activity.PaymentActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.mobilelibrary.api.HError;

public class PaymentDeatilFragment extends BaseFragment {

    /**
     * Record id read from the "deatil_id" argument; when it is null or empty, no request is sent.
     */
    private String deatil_id;
    /**
     * Mode copied from the host PaymentActivity when the fragment is created.
     */
    private int     action;
    private TextView mPayway;
    private TextView mPayexplain;
    private TextView mCustomerid;
    private TextView mPayamount;
    private TextView mCreatdate;
    private TextView mOrdernumber;
    private TextView mState;
    private TextView mState_msg;
    /**
     * The last record loaded; it stays null until a successful response has a module.
     */
    private UserPaymentInfo datilInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the "payment details" screen title.
        setTitle("缴费详情");
        if (getArguments() != null) {
            deatil_id = getArguments().getString("deatil_id");
        }
        // The fragment must be hosted by a PaymentActivity, or this cast throws
        // ClassCastException.
        PaymentActivity pay = (PaymentActivity)mContext;
        action = pay.mAction;
        getDeatilDate();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_people_deatil;
    }

    @Override
    public void initParams() {
        mPayway = (TextView)rootView.findViewById(R.id.payment_tv_payway);
        mPayexplain = (TextView)rootView.findViewById(R.id.payment_tv_payexplain);
        mCustomerid = (TextView)rootView.findViewById(R.id.payment_tv_customerid);
        mPayamount = (TextView)rootView.findViewById(R.id.payment_tv_payamount);
        mCreatdate = (TextView)rootView.findViewById(R.id.payment_tv_creatdate);
        mOrdernumber = (TextView)rootView.findViewById(R.id.payment_tv_ordernumber);
        mState = (TextView)rootView.findViewById(R.id.core_state);
        mState_msg = (TextView)rootView.findViewById(R.id.core_state_msg);

    }

    public void getDeatilDate() {
        // Covers both a missing argument bundle and an empty id, since deatil_id keeps its default
        // null in the first case.
        if (TextUtils.isEmpty(deatil_id)) {
            this.toastIfResumed("id异常");
            return;
        }
        API.getDeatilUserList(mContext,
                deatil_id,
                new SimpleResponseListener<UserPaymentResponse>() {
                    @Override
                    public void onSuccess(UserPaymentResponse response) {
                        // A response can arrive without error but still be marked unsuccessful, so
                        // that case is shown as a toast instead of filling the views.
                        if (response.success) {
                            datilInfo = response.response.getModule();
                            if (datilInfo != null) {
                                mCustomerid.setText(datilInfo.customerId);
                                mPayexplain.setText(datilInfo.acno);
                                mPayamount.setText(datilInfo.money);
                                // The raw server timestamp is formatted for display rather than
                                // shown as is.
                                mCreatdate.setText(ServerTimeUtils.TimeToDisplay(datilInfo.createDate));
                                mOrdernumber.setText(datilInfo.sn);

                                checkState(datilInfo);

                            }
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }

                    }

                    @Override
                    public void onError(HError error) {
                        // The base listener's error handling runs first, and the message is then
                        // shown only if the fragment is resumed.
                        super.onError(error);
                        toastIfResumed(error.getErrorMsg());
                    }
                });


    }

    /**
     * Codes "1", "2" and "3" set the success, failure and in-progress labels; any other code
     * leaves the status text unchanged. Only the failure case also fills the message view with the
     * server's explanation.
     */
    private void checkState(UserPaymentInfo info) {
        if(info.respCode.equals("1")){
            mState.setText("交易成功");
        }else if(info.respCode.equals("2")){
            mState.setText("交易失败");
            mState_msg.setText(info.msg);
        }else if(info.respCode.equals("3")){
            mState.setText("正在处理中");
        }
    }
}
