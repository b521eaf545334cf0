/*
 * Lets the user look up their complaints by phone number and SMS code. onCreate pre-fills the
 * phone field with the current user's mobile number. The countdown button calls requestCode, which
 * sends the SMS request and starts the countdown only when the request succeeds. The query button
 * calls query, which checks the phone and code and stores them in fields. validateCode then sends
 * both values, and on success opens MycomplaintListActivity with the phone number. validateCode
 * depends on query having set those fields first.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ComplaintQueryPhoneActivity extends ActionBarActivity implements View.OnClickListener {
    private EditText etPheone, etCode;
    private Button btnQuery;
    private TextView tvInfoCode;
    private CountDownButton cdButton;
    /**
     * Set by query and read by validateCode and its success callback; requestCode reads the field
     * directly and does not use these.
     */
    private String pheone, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaint_phone_query);
        setTitle(R.string.my_query);
        etPheone = (EditText) findViewById(R.id.login_account);
        btnQuery = (Button) findViewById(R.id.query_btn);
        tvInfoCode = (TextView) findViewById(R.id.query_infocode);
        etCode = (EditText) findViewById(R.id.registe_authcode);
        cdButton = (CountDownButton) findViewById(R.id.count_down_button);
        btnQuery.setOnClickListener(this);
        tvInfoCode.setOnClickListener(this);
        cdButton.setOnClickListener(this);
        etPheone.setText(user.getMobile());
        // Places the cursor at the end of the pre-filled number. This assumes getMobile() returns
        // a non-null string, since length() is called on it.
        etPheone.setSelection(user.getMobile().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.count_down_button:
                requestCode();
                break;
            case R.id.query_btn:
                query();
                break;
            case R.id.query_infocode:
                startActivity(new Intent(this,ComplaintQueryInfoCodeActivity.class));
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure. For example, a 10-character phone is
     * rejected before the code is looked at. Only minimum lengths are checked: 11 characters for
     * the phone and 6 for the code.
     */
    private void query() {
        pheone = etPheone.getText().toString().trim();
        code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(pheone)) {
            toastIfResumed(R.string.login_empty_account);
        } else if (pheone.length() < 11) {
            toastIfResumed(R.string.login_error_account);
        } else if (TextUtils.isEmpty(code)) {
            toastIfResumed(R.string.msm_null_code);
        } else if (code.length() < 6) {
            toastIfResumed(R.string.msm_null_error_code);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            validateCode();
        }

    }


    private void validateCode() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // With two entries the suffix holds both pairs, as in ";code=C;phone_num=P". HashMap
            // gives no fixed iteration order, so the two pairs may appear in either order.
            HashMap<String, String> map = new HashMap<>();
            map.put("code",code);
            map.put("phone_num", pheone);
            StringBuilder sb = new StringBuilder();
            sb.append(";");
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry m = (Map.Entry) it.next();
                sb.append(m.getKey());
                sb.append("=");
                sb.append(m.getValue());
                sb.append(";");
            }
            sb.deleteCharAt(sb.lastIndexOf(";"));
            new RequestNetUtils(API.COMPLAINT__VAIIDATE_CODE + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int id) {
                    // The list screen is opened with the phone number, not the code; the code is
                    // only used to get past this check.
                    MycomplaintListActivity.launch(ComplaintQueryPhoneActivity.this,pheone);
                }

                @Override
                public void onFailure(Exception e, int id) {
                    toastIfResumed(R.string.query_result_fail);
                }

            }).doGetNetWorkRequest();
        } else {
            toastIfResumed(getString(R.string.errcode_network_unavailable));
        }
    }


    /**
     * Validates the phone number with the same rules as query but does not need a code, so an SMS
     * can be requested before anything is typed in the code field.
     */
    private void requestCode() {
        String phoneNum = etPheone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            toastIfResumed(R.string.login_empty_account);
            return;
        } else if (phoneNum.length() < 11) {
            toastIfResumed(R.string.login_error_account);
            return;
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                //发送短信
                HashMap<String, String> map = new HashMap<>();
                // Sends only the phone number, giving the suffix ";phone_num=P".
                map.put("phone_num", phoneNum);
                StringBuilder sb = new StringBuilder();
                sb.append(";");
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry m = (Map.Entry) it.next();
                    sb.append(m.getKey());
                    sb.append("=");
                    sb.append(m.getValue());
                    sb.append(";");
                }
                sb.deleteCharAt(sb.lastIndexOf(";"));
                new RequestNetUtils(API.COMPLAINT__COOM_SENDMSG + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                    @Override
                    public void onSuccess(ResponseMessage response, int id) {
                        toastIfResumed(R.string.msm_request_code);
                        // The countdown starts only after the server accepts the send request; a
                        // failed send only shows a toast and starts no countdown.
                        cdButton.startCountDown(120);
                    }

                    @Override
                    public void onFailure(Exception e, int id) {
                        toastIfResumed(R.string.query_result_fail);
                    }

                }).doGetNetWorkRequest();
            } else {
              toastIfResumed(getString(R.string.errcode_network_unavailable));
            }
        }
    }
}
