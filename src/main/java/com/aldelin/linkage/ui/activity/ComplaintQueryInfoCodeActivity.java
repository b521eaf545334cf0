/*
 * Lets the user check a complaint by its query code. A button click trims the entered code,
 * rejects it if empty, and otherwise sends a GET request with ";query_code=<code>" appended to the
 * URL. The callback reads data.success from the JSON response: true opens ComplaintDetailActivity
 * with the code, and false shows a toast. The query_phone link switches to the phone-number query
 * screen.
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
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both buttons through one onClick, dispatching on the view id.
 */
public class ComplaintQueryInfoCodeActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText etInfoCode;
    private Button btnQuery;
    private TextView tvQueryPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaint_code_query);
        setTitle(R.string.my_query);
        // The login_account field in this layout holds the query code, not an account.
        etInfoCode = (EditText) findViewById(R.id.login_account);
        btnQuery = (Button) findViewById(R.id.query_btn);
        tvQueryPhone = (TextView) findViewById(R.id.query_phone);
        btnQuery.setOnClickListener(this);
        tvQueryPhone.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_btn:
                query();
                break;
            case R.id.query_phone:
                startActivity(new Intent(this,ComplaintQueryPhoneActivity.class));
                break;
        }
    }


    private void query() {
        // The code is trimmed first, so input made only of spaces counts as empty and shows the
        // input prompt without sending a request.
        String infoCode = etInfoCode.getText().toString().trim();
        if (TextUtils.isEmpty(infoCode)) {
            toastIfResumed(R.string.input_query_code);
        }else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("query_code",infoCode);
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
                // With a single entry this leaves ";query_code=<code>", matching the suffix format
                // used by the other query screens.
                sb.deleteCharAt(sb.lastIndexOf(";"));
                new RequestNetUtils(API.COMPLAINT__CODE + sb.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                    @Override
                    public void onSuccess(ResponseMessage response, int id) {
                        //跳转
                        try {
                            // The response must contain a "data" object with a boolean "success".
                            // If either is missing or has the wrong type, a JSONException is
                            // thrown and the generic failure toast is shown.
                            JSONObject object = new JSONObject(response.getResponse().toString());
                            JSONObject object1 = object.getJSONObject("data");
                            boolean isPass = object1.getBoolean("success");
                            if (isPass) {
                                //成功则跳转到投诉详情
                                ComplaintDetailActivity.launch(ComplaintQueryInfoCodeActivity.this,infoCode);
                            } else {
                                //返回false失败
                                toastIfResumed(R.string.input_query_code_ver);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastIfResumed(R.string.query_result_fail);
                        }
                    }

                    @Override
                    public void onFailure(Exception e, int id) {
                        // Transport or server failures show the same toast as an unparseable
                        // response.
                        toastIfResumed(R.string.query_result_fail);
                    }

                }).doGetNetWorkRequest();
            } else {
              toastIfResumed(getString(R.string.errcode_network_unavailable));
            }
        }
    }
}
