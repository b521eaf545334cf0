/*
 * Fetches the points rules for the user's selected area and shows them as HTML in a scrollable
 * TextView. Without an area department number, it opens SelectAreaActivity, toasts a prompt and
 * closes itself.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;

public class ScoreRuleActivity extends ActionBarActivity {

    private String mData;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_rule);
        needSession();
        setTitle(R.string.score_rule);
        mTextView = (TextView) findViewById(R.id.text);
        getInfo();
    }

    private void getInfo() {
        // The department number of the selected area is the lookup key. Null or empty means no
        // area has been chosen yet.
        String code = App.getApplication().getAreaSpecialEntity().departmentNo;
        if (TextUtils.isEmpty(code)) {
            startActivity(new Intent(this, SelectAreaActivity.class));
            ToastUtil.toast(this, R.string.module_select_area);
            finish();
        } else {
            API.getScoreRule(this, code, new SimpleResponseListener<StringResponse>() {
                @Override
                public void onSuccess(StringResponse response) {
                    // Ignores a response that arrives after the activity has started finishing.
                    if (isFinishing()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        mData = response.response.getModule();
                        // An empty rule text hides the view entirely instead of showing a blank
                        // area.
                        if (TextUtils.isEmpty(mData)) {
                            mTextView.setVisibility(View.GONE);
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                            // Html.fromHtml renders the server markup, and ScrollingMovementMethod
                            // lets the TextView scroll its own content.
                            mTextView.setText(Html.fromHtml(mData));
                            mTextView.setMovementMethod(new ScrollingMovementMethod());
                        }
                    } else {
                        // Failures only toast the message; there is no retry on this screen.
                        ToastUtil.toast(ScoreRuleActivity.this, response.getErrorMessage());
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    ToastUtil.toast(ScoreRuleActivity.this, error.getErrorMsg());
                }
            });
        }
    }

}
