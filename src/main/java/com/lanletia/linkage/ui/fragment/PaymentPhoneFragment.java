/*
 * A phone top-up form that gathers a phone number, an operator, an amount and a bank account,
 * validates them, and submits the payment. The operator is preset when exactly one exists. When
 * several exist, they appear in a grid whose taps set ywlx, the label and customerName. Amounts
 * can be typed or picked from a second grid. The isOnKeyDownCanToNewx flag blocks a new submit
 * while a request is pending, and both callbacks clear it. After a successful reply, the module is
 * bundled under "paymentpriceinfo" and posted on EventBus with PaymentRecordFragment as the
 * target.
 */
package com.lanletia.linkage.ui.fragment;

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

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.PaymentDateInfo;
import com.lanletia.linkage.api.entity.UserPaymentInfo;
import com.lanletia.linkage.api.entity.UserPaymentInquireInfo;
import com.lanletia.linkage.api.response.PaymentInquireResponse;
import com.lanletia.linkage.api.response.PaymentResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.NextFragmentEvent;
import com.lanletia.linkage.util.AccountValidator;
import com.lanletia.linkage.ui.activity.PaymentActivity;
import com.lanletia.linkage.ui.base.BaseFragment;
import com.lanletia.linkage.widget.MoneyEditText;
import com.lanletia.linkage.widget.MyGridView;
import com.lanletia.mobilelibrary.net.ApiException;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class PaymentPhoneFragment extends BaseFragment {
    private EditText tephone_number;
    private String ywlx;
    private ArrayList<String> mList;
    /** 缴费单位 **/
    private TextView mCompany_ywlx;
    private MyGridView mCompanys;
    /** 充值金额、缴费账户金额.. **/
    private MoneyEditText mTephone_price;
    private MyGridView mPrice;
    private EditText mAccount;
    /** 立即充值 **/
    private Button mPrepaidPhone;
    private UserPaymentInquireInfo mPaymentInfo;
    private PaymentDateInfo CompanyDate;
    private String mTephoneNumberCustomerID;
    private int mAction;
    private String customerName;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_peopel_phone;
    }

    /**
     * The labels carry the "元" suffix. A tap strips it, so "50元" puts "50" into the amount field.
     */
    private String[] mPriceList = new String[] {"10元","20元","50元","100元","200元","500元"};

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
        // Mode 1 makes taps fill the amount. The same adapter class in mode 2 drives the operator
        // grid.
        mPrice.setAdapter(new PriceGridAdapter(1, mPriceList));
        mPrice.setHorizontalSpacing(20);
        mPrice.setVerticalSpacing(20);

        // The host must be PaymentActivity, which provides the operator map and the action code.
        PaymentActivity mContext = (PaymentActivity) this.mContext;
        CompanyDate = mContext.mDateInfo;
        mAction = mContext.mAction;
        initTypeView(mAction);

    }

    /**
     * Only action 3 fills the operator list. For any other action, mList stays empty and no
     * operator is preset or offered.
     */
    private void initTypeView(int action) {
        mList = new ArrayList<String>();
        switch (action) {
            case 3:
                if (CompanyDate.compays.size() != 0) {
                    Iterator<String> iterator = CompanyDate.compays.keySet().iterator();
                    while (iterator.hasNext()) {
                        mList.add(iterator.next());
                    }
                }
                if (mList.size() == 1) {
                    // The label shows "中国" plus the name, while ywlx is looked up with the bare
                    // name key.
                    mCompany_ywlx.setText("中国" + mList.get(0));
                    ywlx = CompanyDate.compays.get(mList.get(0));
                } else if (mList.size() > 1) {
                     mCompanys.setAdapter(new PriceGridAdapter(2, mList.toArray(new String[mList.size()])));
                     mCompanys.setHorizontalSpacing(20);
                     mCompanys.setVerticalSpacing(20);
                }
                break;
        }

    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.prepaid_phone:
                //充值
                if (isOnKeyDownCanToNewx) {
                    submitPayment();
                } else {
                    toastIfResumed("正在处理中..");
                }

                break;
        }
    }

    private boolean isOnKeyDownCanToNewx = true;

    /**
     * Checks run in this order: amount, phone present, phone valid, operator label, account
     * present, length 16, prefix. Only the first failure is shown. For example, "6210141234567890"
     * has 16 characters and the prefix 621014, so it passes.
     */
    private void submitPayment() {
        mTephoneNumberCustomerID = tephone_number.getText().toString().trim();
        String mTephoneNumberCompanyWYLX = mCompany_ywlx.getText().toString().trim();
        String tephonePrice = mTephone_price.getText().toString().trim();
        String account = mAccount.getText().toString().trim();
        if (TextUtils.isEmpty(tephonePrice)) {
            toastIfResumed("请填写充值金额");
        } else if (TextUtils.isEmpty(mTephoneNumberCustomerID)) {
            toastIfResumed("请填写手机号");
        } else if (AccountValidator.isInvalidPhone(mTephoneNumberCustomerID)) {
            toastIfResumed("请填写正确的手机号");
        } else if (TextUtils.isEmpty(mTephoneNumberCompanyWYLX)) {
            toastIfResumed("请选择运营商");
        } else if (TextUtils.isEmpty(account)) {
            toastIfResumed("请填写银行账号");
        }  else if (account.length() != 16) {
            toastIfResumed("请正确填写银行账号");
        } else if (!account.startsWith("621014") && !account.startsWith("621416")) {
            //只接受这两个卡号前缀的银行卡
            toastIfResumed("银行账户不正确");
        } else {
            // The flag is cleared before the request so that repeated taps are rejected until a
            // callback restores it.
            isOnKeyDownCanToNewx = false;

            // customerName is only assigned by a tap in the operator grid. When the single
            // operator was preset, it is still null here.
            ApiClient.submitPayment(mContext, ywlx, mTephoneNumberCustomerID, tephonePrice, "0", account, customerName,
                    new ResponseCallback<PaymentResponse>() {
                        @Override
                        public void onSuccess(PaymentResponse response) {
                            // The flag is re-enabled before inspecting the reply, so any outcome
                            // allows another submit.
                            isOnKeyDownCanToNewx = true;

                            if (response.isSuccess()) {
                                UserPaymentInfo module = response.response.getModule();

                                // On a successful response the module is forwarded to the record
                                // page under "paymentpriceinfo".
                                if(CheckRespCodeError(module)) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("paymentpriceinfo",module);
                                    interNextFragment(b);
                                }
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                        }

                        @Override
                        public void onFailure(ApiException error) {
                            isOnKeyDownCanToNewx = true;

                            toastIfResumed(error.getErrorMessage());
                        }
                    });
        }
    }

    private void arrearSearch(String[] prices, int requestprepaidphone) {
        mTephoneNumberCustomerID = tephone_number.getText().toString().trim();
        if (TextUtils.isEmpty(mTephoneNumberCustomerID)) {
            toastIfResumed("请填写手机号");
            return;
        } else if (AccountValidator.isInvalidPhone(mTephoneNumberCustomerID)) {
           toastIfResumed(  "请填写正确的手机号");
            return;
        }
        ApiClient.queryPaymentInquire(mContext,ywlx,mTephoneNumberCustomerID,new ResponseCallback<PaymentInquireResponse>() {
            @Override
            public void onSuccess(PaymentInquireResponse response) {
                if (response.isSuccess()) {
                    UserPaymentInquireInfo module = response.response.getModule();
                } else {
                    toastIfResumed( response.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException error) {
                toastIfResumed(error.getErrorMessage());

            }
        });
    }
     //跳转 缴费 缴费结果 页面
    private void interNextFragment(Bundle b) {
        NextFragmentEvent event = new NextFragmentEvent();
        event.companyType = ywlx;
        // Uses the phone number captured in submitPayment as the customer id.
        event.customerId = mTephoneNumberCustomerID;
        event.targetFragment = new PaymentRecordFragment();
        event.targetFragment.setArguments(b);
        EventBus.getDefault().post(event);
    }

    private boolean CheckRespCodeError(UserPaymentInfo module){
              // Every branch toasts module.msg, and the method returns true whatever respCode
              // holds.
              if (module.respCode.equals("1")){
                toastIfResumed(module.msg);
              } else if (module.respCode.equals("2")){
                  toastIfResumed(module.msg);
              } else if (module.respCode.equals("3")){
                  toastIfResumed(module.msg);
              } else {
                  toastIfResumed(module.msg);
              }
        return true;
    }

    /**
     * 适配器
     **/
    class PriceGridAdapter extends BaseAdapter {

        /**
         * The labels are shown as given. Click handlers read items[position] directly, since
         * getItem returns only the position.
         */
        private String[] items;
        private int mode;

        public PriceGridAdapter(int mode, String[] prices) {
            this.mode = mode;
            this.items = prices;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a holder only for a fresh view. Recycled views reuse the tagged
            // holder.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
                holder.itemText = (TextView) convertView.findViewById(R.id.tv_item);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.iv_item);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            holder.itemIcon.setVisibility(View.GONE);
            holder.itemText.setText(items[position]);

            // A new listener is set on every bind, so a recycled view always acts on its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        // 充值金额、缴费账户金额..
                        mTephone_price.setText(items[position].replace("元", ""));
                    } else if (mode == 2) {
                    //充值运营商
                        ywlx = CompanyDate.compays.get(items[position]);
                        mCompany_ywlx.setText("中国" + items[position]);
                        // The bare operator name is kept as customerName for submitPayment.
                        customerName = items[position];
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            ImageView itemIcon;
            TextView itemText;
        }
    }

}
