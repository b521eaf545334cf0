/*
 * Collects a payment amount and a 16-digit bank account for a customer already looked up, sends
 * the payment, and opens a record screen with the result. The lookup result comes in as the
 * "paymentinfo" argument in onCreate and is shown once initParams has bound the views. The
 * business type and customer ID sent with the payment are copied from the hosting PaymentActivity.
 * The send-code button requests an SMS code for the encrypted phone number and starts a 60-second
 * countdown. A flag blocks a second submit while a payment request is outstanding, and either
 * callback clears it.
 */
package com.lanletia.linkage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.PaymentDateInfo;
import com.lanletia.linkage.api.entity.UserPaymentInfo;
import com.lanletia.linkage.api.entity.UserPaymentInquireInfo;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.PaymentResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.NextFragmentEvent;
import com.lanletia.linkage.util.AccountValidator;
import com.lanletia.linkage.util.CryptoUtils;
import com.lanletia.linkage.ui.activity.PaymentActivity;
import com.lanletia.linkage.ui.base.BaseFragment;
import com.lanletia.linkage.widget.CountDownButton;
import com.lanletia.linkage.widget.MoneyEditText;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class PaymentPriceFragment extends BaseFragment {
	private TextView mUserName;
	private TextView mCensus;
	private TextView mBalance;
	private MoneyEditText mPrice;
	private EditText mAccount;
	private EditText mTephone;
	private EditText mVerification;
	private CountDownButton mDownButton;
	private UserPaymentInquireInfo paymentInfo;
	private PaymentDateInfo CompanyDate;
	private String ywlx,customerID;
	private int mAction;
	/**
	 * False from the moment a payment request is sent until its success or error callback runs;
	 * while false, tapping submit only shows a busy toast.
	 */
	private boolean isOnKeyDownCanToSubmit = true;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Stays null when no argument was passed, and fillView then leaves the customer fields
			// blank.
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
		mAccount= (EditText) rootView.findViewById(R.id.payment_et_account);
		mTephone = (EditText) rootView.findViewById(R.id.payment_et_tephone);
		mVerification = (EditText) rootView.findViewById(R.id.payment_et_verification);
		mDownButton = (CountDownButton) rootView.findViewById(R.id.count_down_button);
		
		// Views must be bound before fillView writes to them, so these two calls come last.
		infoCommentDate();
		fillView();
	}
	private  void infoCommentDate() {
		// The context is cast directly, so this throws ClassCastException if any activity other
		// than PaymentActivity hosts the fragment; ywlx and customerID read here are what pay()
		// sends later.
		PaymentActivity fragmentContent = (PaymentActivity) mContext;
		CompanyDate = fragmentContent.mDateInfo;
		mAction = fragmentContent.mAction;
		ywlx = fragmentContent.mSubmitCompay;
		customerID = fragmentContent.mSubmitCustomerID;
	}
	
	private void fillView() {
		if (paymentInfo != null) {
			mUserName.setText(paymentInfo.userName);
			mCensus.setText(paymentInfo.customerId);
			// The balance shown here is read back in submitPayment as dueAmt, so the displayed
			// text is the value sent to the server.
			mBalance.setText(paymentInfo.dueAmt);
		}
		// The phone field is prefilled only when a stored phone exists; otherwise it is left empty
		// for the user.
		if (CryptoUtils.getUserPhone() != null) {
			mTephone.setText(CryptoUtils.getUserPhone());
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
			if(isOnKeyDownCanToSubmit){
				submitPayment();
			}else{
				toastIfResumed("正在处理中..");
			}
			break;
		}
	}

	private void submitPayment()
	{
		// Values come from the displayed text rather than from paymentInfo, so userName and dueAmt
		// are sent as empty strings when paymentInfo was null.
		String userName=mUserName.getText().toString().trim();
		String dueAmt =mBalance.getText().toString().trim();
		String totalAmt=mPrice.getText().toString().trim();
		String accountNo=mAccount.getText().toString().trim();
		String phoneNumber=mTephone.getText().toString().trim();

		if(TextUtils.isEmpty(totalAmt)){
			toastIfResumed("缴费金额不能为空");
			return;
		}
		if(TextUtils.isEmpty(accountNo)){
			toastIfResumed("银行账户不能为空");
			return;
		}
		// Length is checked before the prefix, so a 12-character number starting with 621014 gets
		// the 16-digit message, not the wrong-account one.
		if(accountNo.length()!=16){
			toastIfResumed("银行账户请输入16位");
			return;
		}
		// only accounts with these card prefixes are accepted
		if(!(accountNo.startsWith("621014")||accountNo.startsWith("621416"))){
			toastIfResumed("银行账户不正确");
			return;
		}
		// Set only after every input check passes, so a rejected input never leaves submit
		// blocked.
		isOnKeyDownCanToSubmit=false;
		ApiClient.pay(mContext, ywlx, customerID, totalAmt, dueAmt, accountNo,userName, new ResponseCallback<PaymentResponse>() {
			@Override
			public void onSuccess(PaymentResponse response) {
				// Cleared before the response is inspected, so submit works again whatever the
				// outcome.
				isOnKeyDownCanToSubmit=true;
				if (response.isSuccess()) {
					UserPaymentInfo paymentInfo = response.response.getModule();
					// CheckRespCodeError shows msg and returns true for every respCode, so the
					// flow goes on to the record screen after that toast.
					if (!CheckRespCodeError(paymentInfo)) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("paymentpriceinfo", paymentInfo);
					interNextFragment(bundle);
				} else {
					toastIfResumed(response.getErrorMessage());
				}
			}
			
			@Override
			public void onError(ApiException exException) {
				isOnKeyDownCanToSubmit=true;
				toastIfResumed(exException.getErrorMessage());
				
			}
		});
	}
	
	/**
	 * Checks run in order (empty, format, network), and only when all pass is the phone encrypted
	 * and the code requested.
	 */
	private void requestCode() {
		String phone = mTephone.getText().toString().trim();
		
		if(TextUtils.isEmpty(phone)){
			toastIfResumed(R.string.login_empty_account);
		}else if(AccountValidator.isInvalid(phone)){
			toastIfResumed(R.string.login_error_account);
		}else if (!NetworkUtils.isNetworkAvailable(mContext)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		}else{
			String enPhone;
			try {
				// If encryption throws, a generic error is shown and no request is sent.
				enPhone = CryptoUtils.encrypt(phone);
			} catch (Exception e) {
				toastIfResumed(R.string.unknow_error);
				return;
			}
			
			ApiClient.requestVerifyCode(mContext, enPhone, true, new ResponseCallback<BooleanResponse>() {

				@Override
				public void onSuccess(BooleanResponse response) {
					// The countdown starts only when the call succeeded and the module is true;
					// otherwise the error message is shown and the button stays usable.
					if (response.isSuccess() && response.response.getModule()) {
						toastIfResumed(R.string.msm_request_code);
						mDownButton.startCountDown(60);
					} else {
						toastIfResumed(response.getErrorMessage());
					}
				}

				@Override
				public void onError(ApiException exException) {
					toastIfResumed(exException.getErrorMessage());
				}
			});
		}
	}
	
	/**
	 * The fragment is not replaced here: the event is posted on the default bus, and
	 * PaymentRecordFragment reads the result under "paymentpriceinfo" in its onCreate.
	 */
	private void interNextFragment(Bundle bundle){
		NextFragmentEvent event=new NextFragmentEvent();
		event.fragment= new PaymentRecordFragment();
		event.fragment.setArguments(bundle);
		EventBus.getDefault().post(event);
	}
	private boolean CheckRespCodeError(UserPaymentInfo paymentInfo){
		// respCode is dereferenced directly, so a null respCode throws NullPointerException before
		// any toast.
		if(paymentInfo.respCode.equals("1")){
			toastIfResumed(paymentInfo.msg);
		}else if(paymentInfo.respCode.equals("2")){
			toastIfResumed(paymentInfo.msg);
		}else if(paymentInfo.respCode.equals("3")){
			toastIfResumed(paymentInfo.msg);
		}else{
			// This branch shows the message of the payment response.
			toastIfResumed(paymentInfo.msg);
		}
		return true;
	}
}
