/*
 * Lets the user look up one complaint by its query code. A click on the query button trims the
 * entered code, then checks that it is not empty and that the network is available. It then sends
 * the code to the complaint-by-code endpoint as a ";key=value" suffix on the URL. A JSON reply
 * whose data.success is true opens the complaint detail screen for that code. A false flag, a JSON
 * parse error or a failed request each show a message through toastIfResumed. The phone label
 * switches to the phone-based query screen instead.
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
import com.lanletia.mobilelibrary.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉记录查询
 */

public class ComplaintQueryInfoCodeActivity extends ActionBarActivity
    implements View.OnClickListener{

    private EditText etInfoCode;
    private Button btnQuery;
    private TextView tvQueryPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaint_code_query);
        setTitle(R.string.my_query);
        // The query code is read from the view the layout gives the login_account id.
        etInfoCode = (EditText) findViewById(R.id.login_account);
        btnQuery = (Button)findViewById(R.id.query_btn);
        tvQueryPhone = (TextView)findViewById(R.id.query_phone);
        btnQuery.setOnClickListener(this);
        tvQueryPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; views not handled here are ignored.
        switch (v.getId()) {
        case R.id.query_btn:
            query();
            break;
        case R.id.query_phone:
            startActivity(new Intent(this, ComplaintQueryPhoneActivity.class));
            break;
        }

    }

    private void query() {
        // The code is final so the anonymous listener below can pass it to the detail screen.
        final String infoCode = etInfoCode.getText().toString().trim();
        if(TextUtils.isEmpty(infoCode)) {
            toastIfResumed(R.string.input_query_code);
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {

                Map<String,String> params=new HashMap<String, String>();
                params.put("query_code", infoCode);
                // For the code "123" the loop yields ";query_code=123;", and removing the last ";"
                // leaves ";query_code=123" to append to the endpoint.
                StringBuilder builder = new StringBuilder();
                builder.append(";");
                for(Map.Entry<String, String> entry : params.entrySet()){
                    builder.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
                }
                builder.deleteCharAt(builder.lastIndexOf(";"));

                new HttpRequest(ApiClient.COMPLAINT_QUERY_BY_INFO_CODE + builder.toString(), null , this, new HttpRequest.ResponseListener() {
                    
                    @Override
                    public void onSuccess(ResponseMessage response, int what) {
                        try {
                            // The reply must hold an object "data" with a boolean "success"; a
                            // missing key or bad JSON throws JSONException, which the catch below
                            // turns into the failure message.
                            JSONObject jsonObject = new JSONObject(response.getRawJson().toString());
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            boolean success = dataObject.getBoolean("success");
                            if (success) {
                                // Only the code is passed on, so the detail screen is expected to
                                // load the complaint itself.
                                ComplaintDetailActivity.launch(ComplaintQueryInfoCodeActivity.this, infoCode);
                            } else {
                                toastIfResumed(R.string.input_query_code_ver);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastIfResumed(R.string.query_result_fail);
                        }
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
