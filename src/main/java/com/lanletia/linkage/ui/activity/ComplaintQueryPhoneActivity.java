/*
 * Lets the user list their complaints by mobile number after confirming it with an SMS code. The
 * phone field starts filled with the current user's mobile number. The countdown button checks the
 * number and requests a code, and only a successful request starts the countdown. The query button
 * checks the number, the code and the network, then validateCode sends both. Any successful reply
 * opens the complaint list for that number, and each failure shows a message. The pheone and code
 * fields carry the input from query to validateCode and its listener, so query must run first.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.CountDownButton;
import com.lanletia.mobilelibrary.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 投诉查询（手机）
 */

public class ComplaintQueryPhoneActivity extends ActionBarActivity
    implements View.OnClickListener{

    private EditText etPheone;
    private Button btnQuery;
    private TextView tvInfoCode;
    private EditText etCode;
    /**
     * Set by query on every click and read later by validateCode and its success listener.
     */
    private String pheone;
    private String code;
    private CountDownButton cdButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaint_phone_query);
        setTitle(R.string.my_query);
        etPheone = (EditText) findViewById(R.id.login_account);
        btnQuery = (Button)findViewById(R.id.query_btn);
        tvInfoCode = (TextView)findViewById(R.id.query_infocode);
        etCode = (EditText) findViewById(R.id.registe_authcode);
        cdButton = (CountDownButton) findViewById(R.id.count_down_button);
        btnQuery.setOnClickListener(this);
        tvInfoCode.setOnClickListener(this);
        cdButton.setOnClickListener(this);
        // user comes from the base activity; getMobile must not return null, since its length() is
        // used to put the cursor after the number.
        etPheone.setText(user.getMobile());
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
            startActivity(new Intent(this, ComplaintQueryInfoCodeActivity.class));
            break;
        }

    }

    private void query() {
        pheone = etPheone.getText().toString().trim();
        code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(pheone)) {
            toastIfResumed(R.string.login_empty_account);
        } else if (pheone.length() < 11) {
            toastIfResumed(R.string.login_error_account);
        } else if(TextUtils.isEmpty(code)) {
            toastIfResumed(R.string.msm_null_code);
        } else if (code.length() < 6) {
            toastIfResumed(R.string.msm_null_error_code);
        } else if(!NetworkUtils.isNetworkAvailable(this)){
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            validateCode();
        }
    }

    private void validateCode() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // HashMap iteration order is not fixed, so for code "123456" and phone "12345678901"
            // the suffix may come out as ";code=123456;phone_num=12345678901" or with the two
            // pairs swapped; the last ";" is removed either way.
            Map<String,String> params=new HashMap<String, String>();
            params.put("code", code);
            params.put("phone_num", pheone);
            StringBuilder builder = new StringBuilder();
            builder.append(";");
            for(Map.Entry<String, String> entry : params.entrySet()){
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
            }
            builder.deleteCharAt(builder.lastIndexOf(";"));

            new HttpRequest(ApiClient.COMPLAINT_VALIDATE_PHONE_CODE + builder.toString(), null , this, new HttpRequest.ResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int what) {
                    // The reply body is not inspected, so any request that reaches onSuccess opens
                    // the list for the number in pheone.
                    MycomplaintListActivity.launch(ComplaintQueryPhoneActivity.this, pheone);
                }

                @Override
                public void onFailure(Exception exception, int what) {
                    toastIfResumed(R.string.query_result_fail);
                }
            }).execute();
        } else {
            toastIfResumed(getString(R.string.errcode_network_unavailable));
        }
    }

    private void requestCode() {
        // The number goes into a local rather than the pheone field, so requesting a code leaves
        // the state used by validateCode unchanged.
        final String phone = etPheone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            toastIfResumed(R.string.login_empty_account);
        } else if (phone.length() < 11) {
            toastIfResumed(R.string.login_error_account);
        } else if(!NetworkUtils.isNetworkAvailable(this)){
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {

                Map<String,String> params=new HashMap<String, String>();
                // Only the phone number is sent; the suffix is ";phone_num=" followed by the
                // number once the trailing ";" is removed.
                params.put("phone_num", phone);
                StringBuilder builder = new StringBuilder();
                builder.append(";");
                for(Map.Entry<String, String> entry : params.entrySet()){
                    builder.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
                }
                builder.deleteCharAt(builder.lastIndexOf(";"));

                new HttpRequest(ApiClient.COMPLAINT_REQUEST_PHONE_CODE + builder.toString(), null , this, new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(ResponseMessage response, int what) {
                        toastIfResumed(R.string.msm_request_code);
                        // The countdown starts only after the server accepted the request; a
                        // failure shows the query-failed message and starts no countdown.
                        cdButton.startCountDown(120);
                    }

                    @Override
                    public void onFailure(Exception exception, int what) {
                        toastIfResumed(R.string.query_result_fail);
                    }
                }).execute();
            } else {
                toastIfResumed(getString(R.string.errcode_network_unavailable));
            }
        }
    }

}
