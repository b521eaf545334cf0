/*
 * A payment form that collects a payment unit and a household number, offers matching household
 * numbers as the user types, and queries the balance. The host PaymentActivity supplies the unit
 * map (display name to ywlx code) and the action. A tap on one of the fragment's own images opens
 * the unit picker dialog. The check button validates ywlx and the trimmed number, then calls
 * queryPaymentInquire. Only respCode "0000" continues: the result is bundled under "paymentinfo"
 * and posted on EventBus as a NextFragmentEvent that targets PaymentPriceFragment. All fields are
 * touched on the UI thread from listeners and API callbacks.
 */
package com.lanletia.linkage.ui.fragment;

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

import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.CensusListAdapter;
import com.lanletia.linkage.adapter.CompanyListAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.PaymentDateInfo;
import com.lanletia.linkage.api.entity.UserPaymentInquireInfo;
import com.lanletia.linkage.api.response.CensusListResponse;
import com.lanletia.linkage.api.response.PaymentInquireResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.NextFragmentEvent;
import com.lanletia.linkage.ui.activity.PaymentActivity;
import com.lanletia.linkage.ui.base.BaseFragment;
import com.lanletia.mobilelibrary.net.ApiException;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class PaymentFragment extends BaseFragment {

    private PaymentDateInfo CompanyDate;
    private String customerID;

    /**
     * 跳转到哪个联缴费页面
     **/
    private int mMAction;
    private ListView mListView;
    private ArrayList<String> mList;
    private CensusListAdapter mCensuslistAdapter;
    private ArrayList<String> cuseslist;
    private ArrayList<String> allCusesData;
    private String ywlx;
    private EditText mCompany;
    private EditText mMCensus;
    private Button mCheckBalance;
    private ImageView mPayment_company;
    private Dialog mDialog;
    private ListView lv_census_history;
    private ImageView iv_census;
    private boolean isShowCensusList;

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

        // The cast requires the host to be PaymentActivity; any other host throws
        // ClassCastException here, before the unit data is read.
        PaymentActivity mContext = (PaymentActivity) this.mContext;
        CompanyDate = mContext.mDateInfo;
        mMAction = mContext.mAction;
        // The household list loads asynchronously for the unit type in the date info, so typing
        // before it arrives filters nothing.
        initData(CompanyDate.compayYwlx);
        initTypeView();
    }

    private void initData(String companyType) {
        // Starting with an empty list lets getAutoCompleteData loop zero times until onSuccess
        // swaps in the server module.
        allCusesData = new ArrayList<>();
        ApiClient.getCensusList(mContext, companyType, new ResponseCallback<CensusListResponse>() {
            @Override
            public void onSuccess(CensusListResponse response) {
                if (response.isSuccess()) {
                    ArrayList<String> module = response.response.getModule();
                    allCusesData = module;
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException error) {
                toastIfResumed(error.getErrorMessage());
            }
        });
    }

    private void initTypeView() {
        mList = new ArrayList<String>();
        // Keys are display names and values are ywlx codes, so mList feeds the picker and the
        // codes are looked up later by name. Name order follows the map's key iteration.
        if (CompanyDate.compays.size() != 0) {
            Iterator<String> iterator = CompanyDate.compays.keySet().iterator();
            while (iterator.hasNext()) {
                mList.add(iterator.next());
            }
        }

        // With exactly one unit it is preselected. With zero or several, ywlx stays empty until a
        // dialog pick, and toPaymentPrice rejects the query.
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
        //监听输入框改变
        mMCensus.addTextChangedListener(new CensusInputWatcher());

        lv_census_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cuseslist only exists after the first autocomplete run, so taps before that are
                // ignored.
                if (cuseslist != null) {
                    String s = lv_census_history.getAdapter().getItem(position).toString();
                    // setText fires CensusInputWatcher synchronously, which makes the list visible
                    // and refilters it. The list is hidden only after that, so the order of these
                    // two steps matters.
                    mMCensus.setText(s);
                    lv_census_history.setVisibility(View.GONE);
                    InputMethodManager iMm = (InputMethodManager) mContext.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard with the HIDE_NOT_ALWAYS flag once a suggestion is
                    // chosen.
                    iMm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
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
        // Stored in a field rather than a local because interNextFragment reads it later, inside
        // the query callback.
        customerID = mMCensus.getText().toString().trim();
        // The unit is checked before the number, so with both empty only the unit message is
        // shown.
        if (TextUtils.isEmpty(ywlx)) {
            toastIfResumed("缴费单位不能为空");
        } else if (TextUtils.isEmpty(customerID)) {
            toastIfResumed("缴费户口不能为空");
        } else {

            ApiClient.queryPaymentInquire(mContext, ywlx, customerID,
                    new ResponseCallback<PaymentInquireResponse>() {
                        /**
                         * 缴费查询余额
                         **/
                        @Override
                        public void onSuccess(PaymentInquireResponse response) {
                            if (response.isSuccess()) {
                                UserPaymentInquireInfo module = response.response.getModule();
                                // Any code other than "0000" shows the server message and keeps
                                // the user on this form.
                                if (CheckRespCodeError(module.respCode)) {
                                    toastIfResumed(module.msg);
                                } else {
                                    Bundle b = new Bundle();
                                    b.putSerializable("paymentinfo", module);
                                    interNextFragment(b);
                                }
                            } else {
                                toastIfResumed(response.getErrorMessage());
                            }
                        }

                        @Override
                        public void onFailure(ApiException error) {
                            toastIfResumed(error.getErrorMessage());
                        }
                    });
        }
    }

    private void showCompanySelect() {
        // A translucent, title-less dialog whose content view gets the screen width as its
        // minimum, so the list spans the display.
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_organization, null);
        mView.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mDialog.setContentView(mView);
        mListView = (ListView) mView.findViewById(R.id.listview);
        CompanyListAdapter mCompanyListAdapter = new CompanyListAdapter(mList, mDialog, mContext);
        mCompanyListAdapter.setOnCompanySelectListener(new CompanyListAdapter.OnCompanySelectListener() {
            @Override
            public void onCompanySelected(String data) {
                // The picked display name maps back to its ywlx code. Both the field and the text
                // box are overwritten on each pick.
                ywlx = CompanyDate.compays.get(data);
                mCompany.setText(data);
            }
        });
        mListView.setAdapter(mCompanyListAdapter);
        mDialog.show();
    }

    private void interNextFragment(Bundle b) {
        // The event carries the unit code and the household number taken at query time. Whatever
        // subscribes to NextFragmentEvent on the default bus performs the switch.
        NextFragmentEvent event = new NextFragmentEvent();
        event.companyType = ywlx;
        event.customerId = customerID;
        event.targetFragment = new PaymentPriceFragment();
        event.targetFragment.setArguments(b);
        EventBus.getDefault().post(event);
    }

    private boolean CheckRespCodeError(String respCode) {
        // Only an exact "0000" counts as success. For example, "0001" and "" both return true and
        // are treated as errors.
        if (!respCode.equals("0000")) {
            return true;
        }
        return false;
    }


    /**
     * Non-empty text shows the suggestion list and refilters it, while empty text hides it. The
     * adapter is reattached if the list view currently holds a different one.
     */
    class CensusInputWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!"".equals(s.toString())) {
                //更新历史记录
                lv_census_history.setVisibility(View.VISIBLE);
                if (mCensuslistAdapter != null && lv_census_history.getAdapter() != mCensuslistAdapter) {
                    lv_census_history.setAdapter(mCensuslistAdapter);
                }
                getAutoCompleteData(s.toString());
            } else {
                lv_census_history.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 从已加载的户号中筛选包含输入内容的项(最多6条)
     */
    private void getAutoCompleteData(String s) {
        // The same cuseslist instance is handed to the adapter on creation, so it is cleared and
        // refilled in place rather than reassigned. Reassigning it would leave the adapter showing
        // stale data.
        if (cuseslist == null) {
            cuseslist = new ArrayList<>();
        }
        cuseslist.clear();
        int count = 0;
        // Matching is a substring test on the trimmed input, stopping at 6 hits in list order. For
        // example, with data "12345", "23456" and "34512" and input "12", the first and third
        // match.
        for (int i = 0; i < allCusesData.size(); i++) {
            if (count >= 6) {
                break;
            }
            if (allCusesData.get(i).contains(s.trim())) {
                cuseslist.add(allCusesData.get(i));
                count++;
            }

        }
        // The first call creates and attaches the adapter. Later calls only notify it, because the
        // list it holds was refilled above.
        if (mCensuslistAdapter == null) {
            mCensuslistAdapter = new CensusListAdapter(mContext, cuseslist);
            lv_census_history.setAdapter(mCensuslistAdapter);
        } else {
            mCensuslistAdapter.notifyDataSetChanged();
        }
    }

}
