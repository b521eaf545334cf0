/*
 * Collects a mobile phone top-up: the user picks an amount and, when offered, a carrier from two
 * grids (or types them), then enters a phone number and a 16-digit bank account and submits.
 * initParams binds the views and copies carrier data and an action code from the hosting
 * PaymentActivity, and initTypeView fills the carrier grid from that data. One GridAdapter class
 * serves both grids, and its click handler writes the amount field or the carrier fields (ywlx,
 * the carrier label, customerName) that submitPayment later reads and sends. A flag blocks repeat
 * submits while a request is in flight. A successful reply is handed on through an EventBus event
 * that carries a new PaymentRecordFragment.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.PaymentDateInfo;
import com.aldelin.linkage.api.entity.UserPaymentInfo;
import com.aldelin.linkage.api.entity.UserPaymentInquireInfo;
import com.aldelin.linkage.api.response.PaymentQueryResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserPaymentResponse;
import com.aldelin.linkage.eventbus.EventPaymentComment;
import com.aldelin.linkage.ui.activity.PaymentActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.widget.MoneyEditText;
import com.aldelin.linkage.widget.MyGridView;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class PaymentPhoneFragment extends BaseFragment {
    private EditText tephone_number;
    private TextView mCompany_ywlx;//运营商
    private MyGridView mCompanys;
    private MoneyEditText mTephone_price;
    private EditText mAccount;
    private MyGridView mPrice;
    private Button mPrepaidPhone;//手机充值
    private String mTephoneNumberCustomerID; //缴费用户ID（用户手机号）
    private PaymentDateInfo CompanyDate;
    /**
     * Action code copied from PaymentActivity; initTypeView builds the carrier choice only when it
     * equals 3.
     */
    private int mAction;
    /**
     * Carrier code looked up in CompanyDate.compays by the carrier's display key; it is sent to
     * the payment service and forwarded in the navigation event.
     */
    private String ywlx;
    /**
     * Set only when a carrier is clicked in the carrier grid, so it stays null when initTypeView
     * preselects a single carrier.
     */
    private String customerName;
    private ArrayList<String> mList;
    private UserPaymentInquireInfo mPaymentInfo;
    /**
     * Amount labels for the type-1 grid; a click strips the 元 suffix, so tapping "50元" puts "50"
     * into the amount field.
     */
    private String[] mPriceList = {"10元", "20元", "50元", "100元", "200元", "500元"};
    /**
     * Cleared when a payment request starts and set back in both callbacks; while it is false, a
     * second tap only shows a busy toast.
     */
    private boolean isOnKeyDownCanToNewx = true;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_peopel_phone;
    }

    @Override
    public void initParams() {
        tephone_number = (EditText) rootView.findViewById(R.id.payment_tephonenumber);
        mCompany_ywlx = (TextView) rootView.findViewById(R.id.payment_company_select);
        mCompanys = (MyGridView) rootView.findViewById(R.id.people_gv_companys);
        mTephone_price = (MoneyEditText) rootView.findViewById(R.id.payment_et_tephoneprice);
        mAccount = (EditText) rootView.findViewById(R.id.payment_et_account);
        mPrice = (MyGridView) rootView.findViewById(R.id.people_gv_price);
        mPrepaidPhone = (Button) rootView.findViewById(R.id.prepaid_phone);
        mPrepaidPhone.setOnClickListener(this);
        // Type 1 tells GridAdapter that this grid fills the amount field.
        mPrice.setAdapter(new GridAdapter(1, mPriceList));
        mPrice.setHorizontalSpacing(20);
        mPrice.setVerticalSpacing(20);
        // The cast throws ClassCastException unless the host context is a PaymentActivity;
        // initTypeView reads CompanyDate, so it has to run after these assignments.
        PaymentActivity mActivity = (PaymentActivity) mContext;
        CompanyDate = mActivity.mDateInfo;
        mAction = mActivity.mAction;
        initTypeView(mAction);
    }

    private void initTypeView(int action) {
        mList = new ArrayList<>();
        // Any action other than 3 leaves the carrier label and grid untouched and ywlx null.
        if (action == 3) {
            if (CompanyDate.compays.size() != 0) {
                // Keys of compays are the carrier display names, and their values are the codes
                // that become ywlx.
                Iterator<String> iterator = CompanyDate.compays.keySet().iterator();
                while (iterator.hasNext()) {
                    mList.add(iterator.next());
                }
            }
            // With exactly one carrier it is preselected and no grid adapter is set; with none,
            // neither the label nor ywlx is set.
            if (mList.size() == 1) {
                mCompany_ywlx.setText("中国" + mList.get(0));
                ywlx = CompanyDate.compays.get(mList.get(0));
            } else if (mList.size() > 1) {
                // Type 2 makes a click in this grid set the carrier fields instead of the amount.
                mCompanys.setAdapter(new GridAdapter(2, mList.toArray(new String[mList.size()])));
                mCompanys.setHorizontalSpacing(20);
                mCompanys.setVerticalSpacing(20);
            }
        }

    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.prepaid_phone:
                if (isOnKeyDownCanToNewx) {
                    submitPayment();
                } else {
                    toastIfResumed("正在处理中..");
                }
                break;
        }
    }

    private void submitPayment() {
        // Checks run in order (amount, phone present, phone format, carrier label, account
        // present, length 16, prefix), and the first one that fails shows its toast and ends the
        // method without a request.
        mTephoneNumberCustomerID = tephone_number.getText().toString().trim();
        String company_select_name = mCompany_ywlx.getText().toString().trim();
        String payAmt = mTephone_price.getText().toString().trim();
        String acctNo = mAccount.getText().toString().trim();
        if (TextUtils.isEmpty(payAmt)) {
            toastIfResumed("请填写充值金额");
        } else if (TextUtils.isEmpty(mTephoneNumberCustomerID)) {
            toastIfResumed("请填写手机号");
        } else if (RegexUtils.checkPhone(mTephoneNumberCustomerID)) {
            toastIfResumed("请填写正确的手机号");
        } else if (TextUtils.isEmpty(company_select_name)) {
            toastIfResumed("请选择运营商");
        } else if (TextUtils.isEmpty(acctNo)) {
            toastIfResumed("请填写银行账号");
        } else if (acctNo.length() != 16) {
            toastIfResumed("请正确填写银行账号");
        } else if (!(acctNo.startsWith("621014") || acctNo.startsWith("621416"))) {
            toastIfResumed("银行账户不正确");
        } else {
            // Set before the asynchronous call so that taps during the request are turned away in
            // doOnClick.
            this.isOnKeyDownCanToNewx = false;
            // The argument after the amount is fixed at "0"; PaymentPriceFragment passes the
            // bill's due amount in that position.
            API.userPaymentPriceService(mContext, ywlx, mTephoneNumberCustomerID, payAmt, "0", acctNo, customerName,
                    new SimpleResponseListener<UserPaymentResponse>() {
                        @Override
                        public void onSuccess(UserPaymentResponse response) {
                            // Reset before the reply is examined, so any outcome allows another
                            // submit.
                            isOnKeyDownCanToNewx = true;
                            if (response.isSuccess()) {
                                UserPaymentInfo submitInfo = response.response.getModule();
                                // The reply's message is shown whatever its respCode, and
                                // navigation then follows.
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
                            isOnKeyDownCanToNewx = true;
                            toastIfResumed(error.getErrorMsg());
                        }
                    });
        }
    }


    private void arrearSearch(String[] adapterDatas, int position) {
        mTephoneNumberCustomerID = tephone_number.getText().toString().trim();
        if (TextUtils.isEmpty(mTephoneNumberCustomerID)) {
            toastIfResumed("请填写手机号");
        } else if (RegexUtils.checkPhone(mTephoneNumberCustomerID)) {
            toastIfResumed("请填写正确的手机号");
        } else {
            API.userPaymentDubboService(mContext, ywlx, mTephoneNumberCustomerID,
                    new SimpleResponseListener<PaymentQueryResponse>() {
                        @Override
                        public void onSuccess(PaymentQueryResponse response) {
                            if (response.isSuccess()) {
                                UserPaymentInquireInfo module = response.response.getModule();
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
        // Besides the next fragment, the event carries the carrier code and the phone number used
        // in the request.
        mevent.Company = ywlx;
        mevent.submitCustomerID = mTephoneNumberCustomerID;
        mevent.nextFragment = new PaymentRecordFragment();
        mevent.nextFragment.setArguments(bundle);
        // Navigation is left to subscribers of the default EventBus; this fragment does not
        // replace itself. The new fragment reads the reply from its arguments under
        // "paymentpriceinfo".
        EventBus.getDefault().post(mevent);
    }

    /**
     * 提示返回信息，始终返回true
     */
    private boolean CheckRespCodeError(UserPaymentInfo PaymentInfo) {
        // Every branch shows the same msg, so respCode only decides which branch runs.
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

    /**
     * Builds the cells for both grids: type 1 holds amount labels and type 2 holds carrier names,
     * and the type decides what a click writes.
     */
    class GridAdapter extends BaseAdapter {
        private int adapterType;
        private String[] adapterData;

        public GridAdapter(int type, String[] Data) {
            this.adapterType = type;
            this.adapterData = Data;
        }

        @Override
        public int getCount() {
            return adapterData.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the label; callers use adapterData directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            //view复用及viewHolder的使用，为了提高应用性能
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.grid_item, viewGroup, false);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_item);
                convertView.setTag(viewHolder);
            }
            // The tag is read for both new and recycled views; the image is hidden on every bind
            // because only the text is used.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.iv.setVisibility(View.GONE);
            viewHolder.tv.setText(adapterData[position]);
            // A fresh listener on each bind captures the current position, so a recycled cell acts
            // on the item it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterType == 1) {
                        mTephone_price.setText(adapterData[position].replace("元", ""));
                    } else if (adapterType == 2) {
                        // Sets the carrier code, the label shown with the 中国 prefix, and
                        // customerName together, all from the clicked name.
                        ywlx = CompanyDate.compays.get(adapterData[position]);
                        mCompany_ywlx.setText("中国" + adapterData[position]);
                        customerName = adapterData[position];
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView iv;
            TextView tv;

        }
    }

}
