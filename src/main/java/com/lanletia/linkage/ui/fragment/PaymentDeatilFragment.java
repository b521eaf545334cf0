/*
 * Shows one payment record's details. onCreate takes the record id from the "deatil_id" argument
 * and the action from the host PaymentActivity, then starts the detail request straight away. The
 * success callback writes into the text views that initParams binds, so those views must exist by
 * the time the response arrives. checkState then turns the record's response code into a status
 * label.
 */
package com.lanletia.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.UserPaymentInfo;
import com.lanletia.linkage.api.response.PaymentResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.ui.activity.PaymentActivity;
import com.lanletia.linkage.ui.base.BaseFragment;
import com.lanletia.mobilelibrary.exception.ApiException;

/**
 *缴费详情
 */
public class PaymentDeatilFragment extends BaseFragment {


    private UserPaymentInfo datilInfo;
    private String deatil_id;
    private TextView mPayway;
    private TextView mPayexplain;
    private TextView mCustomerid;
    private TextView mPayamount;
    private TextView mCreatdate;
    private TextView mOrdernumber;
    private TextView mState;
    private TextView mState_msg;
    private int action;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("缴费详情");

        // With no arguments, deatil_id stays null and getDeatilDate only shows the id error toast.
        if (getArguments() != null) {
            deatil_id = getArguments().getString("deatil_id");
        }


        // The host must be a PaymentActivity, or this cast throws ClassCastException.
        action = ((PaymentActivity) mContext).mAction;

        getDeatilDate();

    }
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_people_deatil;
    }

    @Override
    public void initParams() {
        mPayway = (TextView) rootView.findViewById(R.id.payment_tv_payway);
        mPayexplain = (TextView) rootView.findViewById(R.id.payment_tv_payexplain);
        mCustomerid = (TextView) rootView.findViewById(R.id.payment_tv_customerid);
        mPayamount = (TextView) rootView.findViewById(R.id.payment_tv_payamount);
        mCreatdate = (TextView) rootView.findViewById(R.id.payment_tv_creatdate);
        mOrdernumber = (TextView) rootView.findViewById(R.id.payment_tv_ordernumber);
        mState = (TextView) rootView.findViewById(R.id.core_state);
        mState_msg = (TextView) rootView.findViewById(R.id.core_state_msg);
    }

    public void getDeatilDate(){
        // A null or empty id sends no request and shows only a toast.
        if (TextUtils.isEmpty(deatil_id)){
            toastIfResumed("id异常");

        }else{
            ApiClient.getPaymentDetail(mContext,deatil_id,new ResponseCallback<PaymentResponse>(){
                @Override
                public void onLoadSuccess(PaymentResponse response) {
                    // On failure only the error message is shown. On success with a null module,
                    // the views keep whatever they already showed.
                    if (response.success){
                        datilInfo =response.response.getModule();
                        if (datilInfo!=null){
                            mCustomerid.setText(datilInfo.customerId);
                            mPayexplain.setText(datilInfo.acno);
                            mPayamount.setText(datilInfo.money);
                            mCreatdate.setText(TimeFormatter.formatDate(datilInfo.createDate));
                            mOrdernumber.setText(datilInfo.sn);
                            // The status is set last, after the other fields are filled from the
                            // same record.
                            checkState(datilInfo);

                        }
                    }else{
                        toastIfResumed(response.getErrorMessage());
                    }
                }
                @Override
                public void onLoadError(ApiException e) {
                    super.onLoadError(e);
                    toastIfResumed(e.getErrorMsg());
                }
            });
        }
    }


    // respCode：1 交易成功，2 交易失败，3 正在处理中
    private  void checkState(UserPaymentInfo datilInfo1){
        // respCode is dereferenced here, so a null code throws NullPointerException. Codes other
        // than the three handled leave mState unchanged. Only the failure code fills mState_msg,
        // using the record's msg.
        if (datilInfo1.respCode.equals("1")){
            mState.setText("交易成功");
        }else if (datilInfo1.respCode.equals("2")){
            mState.setText("交易失败");
            mState_msg.setText(datilInfo1.msg);
        }else if (datilInfo1.respCode.equals("3")){
            mState.setText("正在处理中");
        }


    }

}
