/*
 * Collects a billing unit and a customer account number, checks the balance with the server, and
 * hands the result on to the next step through the event bus. initParams reads the unit data from
 * the host PaymentActivity, starts loading the user's saved accounts for that unit in initData,
 * and builds the unit list in initTypeView. Typing in the account field filters those saved
 * accounts into a suggestion list of at most six items, and tapping one fills the field. Pressing
 * the check button validates both inputs and queries the server. A result with code "0000" is
 * posted as an EventPaymentComment that carries a new PaymentPriceFragment.
 */
package com.aldelin.linkage.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PaymentCensuslistAdapter;
import com.aldelin.linkage.adapter.ServicerPaymentCommentAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.PaymentDateInfo;
import com.aldelin.linkage.api.entity.UserPaymentInquireInfo;
import com.aldelin.linkage.api.response.PaymentQueryResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringListResponse;
import com.aldelin.linkage.eventbus.EventPaymentComment;
import com.aldelin.linkage.ui.activity.PaymentActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class PaymentFragment extends BaseFragment {

    private EditText     mCompany;
    private EditText     mMCensus;
    private Button       mCheckBalance;
    private String       customerID;
    /**
     * Code of the selected billing unit, taken from the compays map; it stays empty until a unit
     * is picked or preselected.
     */
    private String       ywlx;
    private ImageView    mPayment_company;
    private Dialog       mDialog;
    private ListView     mListView;
    /**
     * Unit names shown in the selection dialog; these are the keys of CompanyDate.compays.
     */
    private ArrayList<String> mList;
    private PaymentDateInfo CompanyDate;
    private ListView        lv_census_history;
    private ImageView       iv_census;
    /**
     * Cleared or set from nothing shown here; it has no effect on how the list appears.
     */
    private boolean         isShowCensusList;
    private int mMAction;
    private PaymentCensuslistAdapter mCensuslistAdapter;
    /**
     * Current suggestions; this same instance is cleared and refilled on every change so the
     * adapter built with it can stay in place.
     */
    private ArrayList<String> cuseslist;
    /**
     * Every saved account for the unit; suggestions are filtered from this list.
     */
    private ArrayList<String> allCusesData;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_people_electric;
    }

    @Override
    public void initParams() {
        mCompany = (EditText) rootView.findViewById(R.id.poyment_et_company);
        mMCensus = (EditText) rootView.findViewById(R.id.con_et_poyment_census);
        mCheckBalance = (Button) rootView.findViewById(R.id.btn_checkbalance);
        mPayment_company = (ImageView) rootView.findViewById(R.id.iv_payment_company);
        iv_census = (ImageView) rootView.findViewById(R.id.iv_payment_iv_census);
        lv_census_history = (ListView) rootView.findViewById(R.id.payment_lv_census_history);
        //销帐单位和缴费类型
        PaymentActivity activity = (PaymentActivity) mContext;
        // The host must be a PaymentActivity; both the unit data and the mode are read from its
        // fields.
        CompanyDate = activity.mDateInfo;
        mMAction = activity.mAction;

        initData(CompanyDate.compayYwlx);
        initTypeView();
    }

    private void initData(String unit) {
        // Starts as an empty list so that typing before the response arrives yields no suggestions
        // rather than failing; a successful response then replaces it.
        allCusesData = new ArrayList<>();
        API.findUserCustomerByPaymentUnit(mContext,
                unit,
                new SimpleResponseListener<StringListResponse>() {
                    @Override
                    public void onSuccess(StringListResponse response) {
                        if (response.isSuccess()) {
                            allCusesData = response.response.getModule();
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

    private void initTypeView() {
        mList = new ArrayList<>();
        // Map keys are copied in the map's iteration order, which sets the order shown in the
        // dialog.
        if (CompanyDate.compays.size() != 0) {
            Iterator iterator = CompanyDate.compays.keySet().iterator();
            while (iterator.hasNext()) {
                mList.add((String) iterator.next());
            }
        }
        // With exactly one unit, the field and ywlx are filled at once, so the user can skip the
        // dialog; with several, ywlx stays empty until one is chosen.
        if (mList.size() == 1) {
            mCompany.setText(mList.get(0));
            ywlx = CompanyDate.compays.get(mList.get(0));
        }
    }

    @Override
    public void initListener() {
        mCheckBalance.setOnClickListener(this);
        mPayment_company.setOnClickListener(this);
        iv_census.setOnClickListener(this);
        mMCensus.addTextChangedListener(new textChageListenter());
        lv_census_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cuseslist is non-null only after at least one text change, which is also when
                // the list gets its adapter.
                if (cuseslist != null) {
                    String item = lv_census_history.getAdapter().getItem(position).toString();
                    // setText fires the text watcher, which makes the list visible again, so
                    // hiding it must come after this line.
                    mMCensus.setText(item);
                    lv_census_history.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS toggles the keyboard only if it was not shown explicitly.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_payment_company:
                showCompanySelect();
                break;
            case R.id.btn_checkbalance:
                toPaymentPrice();
                break;

        }
    }

    private void toPaymentPrice() {
        // The trimmed text is kept in the field so interNextFragment can send the same account id
        // later.
        customerID = mMCensus.getText().toString().trim();
        // The unit is checked first, so if both inputs are empty only the unit message appears.
        if (TextUtils.isEmpty(ywlx)) {
            toastIfResumed("缴费单位不能为空");
        } else if (TextUtils.isEmpty(customerID)) {
            toastIfResumed("缴费户口不能为空");
        } else {
            API.userPaymentDubboService(mContext,
                    ywlx,
                    customerID,
                    new SimpleResponseListener<PaymentQueryResponse>() {
                        @Override
                        public void onSuccess(PaymentQueryResponse response) {
                            if (response.isSuccess()) {
                                UserPaymentInquireInfo userPay = response.response.getModule();
                                // The transport reported success, but the module's own code still
                                // has to be "0000"; for any other code its message is shown and
                                // the flow stops here.
                                if ((CheckRespCodeError(userPay.respCode))) {
                                    toastIfResumed(userPay.msg);

                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("paymentinfo", userPay);
                                    interNextFragment(bundle);
                                }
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


    private void showCompanySelect() {
        // A new full-width dialog is built on every tap; a unit picked from it updates ywlx and
        // the unit field.
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_organization, null);
        view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mDialog.setContentView(view);
        mListView = (ListView) view.findViewById(R.id.listview);

        ServicerPaymentCommentAdapter adapter = new ServicerPaymentCommentAdapter(mList,
                mDialog,
                mContext);
        adapter.setPaymentItemClickListener(new ServicerPaymentCommentAdapter.OnPaymentItemClickLister() {
            @Override
            public void onHotItemClickListener(String selsect) {
                // The displayed name is mapped back to its unit code, which is what the balance
                // query sends.
                ywlx = CompanyDate.compays.get(selsect);
                mCompany.setText(selsect);
            }
        });
        mListView.setAdapter(adapter);
        mDialog.show();
    }

    private void interNextFragment(Bundle bundle) {
        // The event carries the unit code, the account id and a PaymentPriceFragment that already
        // has the query result as its arguments, for whichever subscriber handles the move to the
        // next step.
        EventPaymentComment mevent = new EventPaymentComment();
        mevent.Company = ywlx;
        mevent.submitCustomerID = customerID;
        mevent.nextFragment = new PaymentPriceFragment();
        mevent.nextFragment.setArguments(bundle);
        EventBus.getDefault().post(mevent);
    }

    //判断返回的数据是否是异常数据
    private boolean CheckRespCodeError(String respCode) {
        // Any code other than exactly "0000" is treated as an error.
        return !respCode.equals("0000");
    }


    /**
     * 获取自动补全数据
     */
    private void getAutoCompleteData(String input) {
        // Matching keeps entries that contain the trimmed input anywhere and stops once six are
        // found. For example, with saved accounts "1001", "2001" and "1002" and input "100", the
        // result is "1001" and "1002".
        if (cuseslist == null) {
            cuseslist = new ArrayList<String>();
        }
        cuseslist.clear();
        int count = 0;
        for (int i = 0; i < allCusesData.size(); i++) {
            if (count < 6) {
                if (allCusesData.get(i).contains(input.trim())) {
                    cuseslist.add(allCusesData.get(i));
                    count++;
                }
            } else {
                break;
            }
        }
        // On the first call the adapter is only created here; onTextChanged attaches it to the
        // list. Later calls only notify it that the shared list changed.
        if (mCensuslistAdapter == null) {
            mCensuslistAdapter = new PaymentCensuslistAdapter(mContext, cuseslist);
        } else {
            mCensuslistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * EditText绑定的ChangeListener
     */
    class textChageListenter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field hides the list rather than showing every saved account.
            if (!"".equals(s.toString())) {
                lv_census_history.setVisibility(View.VISIBLE);
                getAutoCompleteData(s.toString());
                // The adapter is created inside getAutoCompleteData on the first change and
                // attached here. The identity check avoids resetting it on every keystroke.
                if (mCensuslistAdapter != null && lv_census_history.getAdapter()
                        != mCensuslistAdapter) {
                    lv_census_history.setAdapter(mCensuslistAdapter);
                }
            } else {
                lv_census_history.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
