/*
 * Shows a bill that was looked up earlier (user name, customer number, amount due) and collects a
 * payment amount, a 16-digit bank account and a phone number for an SMS code, then submits the
 * payment. onCreate reads the lookup result from the arguments; initParams binds views, copies the
 * carrier code and customer ID from PaymentActivity, and fills the labels. onClick routes two
 * buttons: one requests a verification code and starts a countdown, and the other validates the
 * form and submits, guarded by a flag while the request runs. A successful reply posts an EventBus
 * event that carries a PaymentRecordFragment with the reply as its arguments.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.PaymentDateInfo;
import com.aldelin.linkage.api.entity.UserPaymentInfo;
import com.aldelin.linkage.api.entity.UserPaymentInquireInfo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserPaymentResponse;
import com.aldelin.linkage.eventbus.EventPaymentComment;
import com.aldelin.linkage.ui.activity.PaymentActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.util.Utils;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.linkage.widget.MoneyEditText;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class PaymentPriceFragment extends BaseFragment {

    private TextView mUserName;//用户名字
    private TextView mCensus;//用户号
    private TextView mBalance;//余额
    private MoneyEditText mPrice;//缴费金额
    private EditText mAccount;//银行账号
    private EditText mTephone;//手机号
    private EditText mVerification;//短信验证码
    private CountDownButton mDownButton;
    /**
     * Read from the "paymentinfo" argument; when it is absent, fillView leaves the three labels as
     * the layout defines them.
     */
    private UserPaymentInquireInfo paymentInfo;//接收信息
    private PaymentDateInfo CompanyDate;
    private int mAction;
    /**
     * ywlx and customerID come from PaymentActivity, not from the form, and are what submitPayment
     * sends; the customer number label is only displayed.
     */
    private String ywlx;
    private String customerID;
    /**
     * Cleared while a payment request is pending and reset in both callbacks; while it is false, a
     * submit tap only shows a busy toast.
     */
    private boolean isOnKeyDownCanToSubmit = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, so paymentInfo may remain null.
        if (getArguments() != null) {
            paymentInfo = (UserPaymentInquireInfo) getArguments().getSerializable("paymentinfo");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_people_electric_sub;
    }

    @Override
    public void initParams() {
        mUserName = (TextView) rootView.findViewById(R.id.payment_tv_username);
        mCensus = (TextView) rootView.findViewById(R.id.payment_tv_census);
        mBalance = (TextView) rootView.findViewById(R.id.payment_tv_balance);
        mPrice = (MoneyEditText) rootView.findViewById(R.id.payment_et_price);
        mAccount = (EditText) rootView.findViewById(R.id.payment_et_account);
        mTephone = (EditText) rootView.findViewById(R.id.payment_et_tephone);
        mVerification = (EditText) rootView.findViewById(R.id.payment_et_verification);
        mDownButton = (CountDownButton) rootView.findViewById(R.id.count_down_button);
        infoCommentDate();
        fillView();
    }

    private void infoCommentDate() {
        PaymentActivity mActivity = (PaymentActivity) mContext;
        CompanyDate = mActivity.mDateInfo;
        mAction = mActivity.mAction;
        ywlx = mActivity.mSubmitCompay;
        customerID = mActivity.mSubmitCustomerID;
    }

    private void fillView() {
        if (paymentInfo != null) {
            mUserName.setText(paymentInfo.userName);
            mCensus.setText(paymentInfo.customerId);
            mBalance.setText(paymentInfo.dueAmt);
        }

        // The stored phone number is used to prefill the field only when it is non-null.
        if (Utils.getPhoneNumber() != null) {
            mTephone.setText(Utils.getPhoneNumber());
        }

    }

    @Override
    public void initListener() {
        mDownButton.setOnClickListener(this);
        rootView.findViewById(R.id.payment_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.count_down_button:
                requestCode();
                break;
            case R.id.payment_btn_submit:
                if (isOnKeyDownCanToSubmit) {
                    submitPayment();
                } else {
                    toastIfResumed("正在处理中..");
                }
                break;
        }
    }

    private void submitPayment() {
        String customerName = mUserName.getText().toString().trim();
        // The due amount is taken from the balance label, so it is whatever fillView displayed, or
        // the layout's text if paymentInfo was null.
        String dueAmt = mBalance.getText().toString().trim();
        String payAmt = mPrice.getText().toString().trim();
        String account = mAccount.getText().toString().trim();
        mTephone.getText().toString().trim();
        // Only the amount and account are validated (present, 16 characters, one of two prefixes);
        // the phone and verification code fields are not checked here.
        if (TextUtils.isEmpty(payAmt)) {
            toastIfResumed("缴费金额不能为空");
        } else if (TextUtils.isEmpty(account)) {
            toastIfResumed("银行账户不能为空");
        } else if (account.length() != 16) {
            toastIfResumed("银行账户请输入16位");
        } else if (!(account.startsWith("621014") || account.startsWith("621416"))) {
            toastIfResumed("银行账户不正确");
        } else {
            this.isOnKeyDownCanToSubmit = false;
            // customerName is read from the user name label, which fillView filled from the lookup
            // result.
            API.userPaymentPriceService(mContext, ywlx, customerID, payAmt, dueAmt, account, customerName,
                    new SimpleResponseListener<UserPaymentResponse>() {
                        @Override
                        public void onSuccess(UserPaymentResponse response) {
                            isOnKeyDownCanToSubmit = true;
                            if (response.isSuccess()) {
                                UserPaymentInfo submitInfo = response.response.getModule();
                                // The message is shown for any respCode, and navigation to the
                                // record list then follows.
                                if (CheckRespCodeError(submitInfo)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("paymentpriceinfo", submitInfo);
                                    interNextFragment(bundle);
                                }
                            } else {

                                toastIfResumed(response.getErrorMessage());

                            }
                        }

                        @Override
                        public void onError(HError error) {
                            isOnKeyDownCanToSubmit = true;
                            toastIfResumed(error.getErrorMsg());
                        }
                    });
        }
    }

    private void requestCode() {
        // Validation order is empty, format (refused when checkPhone returns true), then network;
        // each failure toasts a string resource and sends nothing.
        String phoneNum = mTephone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            toastIfResumed(R.string.login_empty_account);
        } else if (RegexUtils.checkPhone(phoneNum)) {
            toastIfResumed(R.string.login_error_account);
        } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            String phone = "";
            try {
                // The encrypted number, not the typed one, is sent; if encryption throws, a
                // generic error toast is shown and the request is skipped.
                phone = Utils.encrypt(phoneNum);
            } catch (Exception e) {
                toastIfResumed(R.string.unknow_error);
                return;
            }
            API.getValidateCode(mContext, phone, true, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    // Both a successful response and a true module are required before the
                    // countdown starts with 60; otherwise the server's error message is shown.
                    if (response.isSuccess() && response.response.getModule()) {
                        toastIfResumed(R.string.msm_request_code);
                        mDownButton.startCountDown(60);
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    toastIfResumed(error.getErrorMsg());
                }
            });
        }
    }

    /**
     * 跳转到下一个fragment
     */
    private void interNextFragment(Bundle bundle) {
        EventPaymentComment mevent = new EventPaymentComment();
        // Unlike the phone top-up screen, no carrier code or customer ID is set on this event,
        // only the next fragment and its arguments.
        mevent.nextFragment = new PaymentRecordFragment();
        mevent.nextFragment.setArguments(bundle);
        EventBus.getDefault().post(mevent);
    }

    /**
     * 提示返回信息，始终返回true
     */
    private boolean CheckRespCodeError(UserPaymentInfo PaymentInfo) {
        // Every branch shows the same msg; respCode only selects which branch runs.
        if (PaymentInfo.respCode.equals("1")) {
            toastIfResumed(PaymentInfo.msg);
        } else if (PaymentInfo.respCode.equals("2")) {
            toastIfResumed(PaymentInfo.msg);
        } else if (PaymentInfo.respCode.equals("3")) {
            toastIfResumed(PaymentInfo.msg);
        } else {
            toastIfResumed(PaymentInfo.msg);
        }

        return true;
    }
}
