/*
 * Lets a signed-in user set a new password entered twice and sends it through the same
 * ApiClient.updateUserInfo call used for profile edits. commit checks the input locally, refuses
 * while a request is pending, and closes the screen once the server confirms.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.network.ApiException;
import com.lanletia.mobilelibrary.utils.NetworkUtils;
import com.lanletia.mobilelibrary.utils.StringUtils;

public class UpdatePasswordActivity extends ActionBarActivity {

    private EditText mPassword1, mPassword2;
    private Button mConfirm;
    /**
     * Set before the request and cleared in both callbacks, so repeated taps cannot send
     * overlapping updates.
     */
    private boolean mSendingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        needSession();
        setTitle(R.string.update_password);
        mPassword1 = (EditText) findViewById(R.id.password1);
        mPassword2 = (EditText) findViewById(R.id.password2);
        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void initActionBar() {
        ActionBarHost.ActionBarButton button = new ActionBarHost.ActionBarButton(getString(R.string.ok), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        mActionBarHost.addButton(button);
    }

    private void commit() {
        // Both inputs are trimmed, so surrounding spaces are not part of the password; "  abc  "
        // counts as three characters.
        String password1 = mPassword1.getText().toString().trim();
        String password2 = mPassword2.getText().toString().trim();

        if (TextUtils.isEmpty(password1)) {
            toastIfResumed(R.string.login_empty_new_password1);
            return;
        }

        // Length is checked after trimming: five characters are rejected, six are accepted. The
        // second field is only compared for equality.
        if (password1.length() < 6) {
            toastIfResumed(R.string.login_error_password);
            return;
        }

        if (TextUtils.isEmpty(password2)) {
            toastIfResumed(R.string.login_empty_new_password2);
            return;
        }

        if (!password1.equals(password2)) {
            toastIfResumed(R.string.password_no_same);
            return;
        }

        // Every input error is reported before the busy and network checks are reached.
        if (mSendingData) {
            toastIfResumed(R.string.errcode_have_accessing);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }

        mSendingData = true;
        // The password goes in the last parameter slot as the result of StringUtils.encode on a
        // one-element array, with every other slot null.
        ApiClient.updateUserInfo(this, user.getId(), null, null, null, null, null, null, null, StringUtils.encode(new String[]{password1}), new ResponseCallback<BooleanResponse>() {

            @Override
            public void onSuccess(BooleanResponse booleanResponse) {
                // The screen closes only when the response succeeds and its module is true.
                if (booleanResponse.isSuccess() && booleanResponse.response.getModule().booleanValue()) {
                    toastIfResumed(R.string.update_password_sucess);

                    finish();
                } else {
                    toastIfResumed(booleanResponse.getErrorMessage());
                }
                // Reset in both outcomes so the user can retry.
                mSendingData = false;
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                toastIfResumed(exception.getDisplayMessage());
                mSendingData = false;
            }
        });
    }
}
