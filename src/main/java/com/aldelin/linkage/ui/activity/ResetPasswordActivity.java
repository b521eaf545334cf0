/*
 * Runs the password-reset screen: the user enters a phone number, an SMS code and the new password
 * twice. The countdown button calls requestCode, which encrypts the phone number and asks the API
 * for a code. The commit button, or Done or Enter on the second password field, calls
 * requestRestPassword. That method checks every field and sends the reset. On success, autoLogin
 * logs in with the same phone and password, saves the user and closes the screen. A TextWatcher on
 * the phone field keeps the countdown button's selected state in step with what has been typed.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.Utils;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

public class ResetPasswordActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mPhoneNumber;
    private EditText mMsmCode;
    private EditText mPassword1;
    private EditText mPassword2;

    // 获取验证码按钮
    private CountDownButton mCountdDownButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);
        setTitle(R.string.reset_password);

        mPhoneNumber = (EditText) findViewById(R.id.phone_number);
        mMsmCode = (EditText) findViewById(R.id.msm_authcode);
        mPassword1 = (EditText) findViewById(R.id.password1);
        mPassword2 = (EditText) findViewById(R.id.password2);
        mCountdDownButton = (CountDownButton) findViewById(R.id.count_down_button);
        findViewById(R.id.commit).setOnClickListener(this);
        mCountdDownButton.setOnClickListener(this);

        // The second password field submits the form directly, so the user need not tap the commit
        // button.
        mPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done from the soft keyboard arrives with a null event, and a hardware Enter
                // arrives with a key event.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An Enter key sends both a down and an up event, so submitting only on
                    // ACTION_DOWN (or a null event) keeps one key press from sending two reset
                    // requests.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        requestRestPassword();
                    }
                    // Both Enter events are consumed, so the up event does not fall through to the
                    // default editor handling.
                    handled = true;
                }
                return handled;
            }
        });

        mPhoneNumber.addTextChangedListener(new EditChangedListener());
        // Sets the button's initial state, because the TextWatcher only fires once the text
        // changes.
        updateCountDownButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.count_down_button:
                requestCode();
                break;
            case R.id.commit:
                requestRestPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone number before any network call, and stops at the first failing check with a
     * toast. An encryption failure also stops it before a request is sent.
     */
    private void requestCode() {
        String phoneNum = mPhoneNumber.getText().toString().trim();
        String phone;

        if (TextUtils.isEmpty(phoneNum)) {
            toastIfResumed(R.string.login_empty_account);
        } else if (phoneNum.length() < 11) {
            toastIfResumed(R.string.login_error_account);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            try {
                phone = Utils.encrypt(phoneNum);
            } catch (Exception e) {
                toastIfResumed(R.string.unknow_error);
                return;
            }
            API.getValidateCode(this, phone, false, new SimpleResponseListener<BooleanResponse>() {

                @Override
                public void onSuccess(BooleanResponse response) {
                    // A code counts as sent only when the call succeeded and the module is true.
                    // Only then does the 120 countdown start.
                    if (response.isSuccess() && response.response.getModule()) {
                        toastIfResumed(R.string.msm_request_code);
                        mCountdDownButton.startCountDown(120);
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
     * Checks run in a fixed order: phone, code, first password, second password, match, network.
     * The first failure shows its message and nothing is sent. For example, code "12345" passes
     * the empty check but fails the length check with msm_null_error_code.
     */
    private void requestRestPassword() {
        final String phoneNum = mPhoneNumber.getText().toString().trim();
        String code = mMsmCode.getText().toString().trim();
        final String password1 = mPassword1.getText().toString().trim();
        // All four values are trimmed. Passwords that differ only in leading or trailing spaces
        // therefore compare equal.
        String password2 = mPassword2.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum)) {
            toastIfResumed(R.string.login_empty_account);
        } else if (phoneNum.length() < 11) {
            toastIfResumed(R.string.login_error_account);
        } else if (TextUtils.isEmpty(code)) {
            toastIfResumed(R.string.msm_null_code);
        } else if (code.length() < 6) {
            toastIfResumed(R.string.msm_null_error_code);
        } else if (TextUtils.isEmpty(password1)) {
            toastIfResumed(R.string.login_empty_new_password1);
        } else if (password1.length() < 6) {
            toastIfResumed(R.string.login_error_password);
        } else if (TextUtils.isEmpty(password2)) {
            toastIfResumed(R.string.login_empty_new_password2);
        } else if (!password1.equals(password2)) {
            toastIfResumed(R.string.password_no_same);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            // The first password, passed through StringUtils.md5, is sent together with the plain
            // phone number and code.
            API.resetPassword(this, phoneNum, StringUtils.md5(password1), code, new SimpleResponseListener<UserResponse>() {

                @Override
                public void onSuccess(UserResponse response) {
                    if (response.isSuccess()) {
                        // The raw password is passed on, and autoLogin hashes it the same way, so
                        // the login sends the same form of the password as the reset did.
                        autoLogin(phoneNum, password1);
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            });
        }
    }

    private void autoLogin(String phoneNum, String password1) {
        API.login(this, phoneNum, StringUtils.md5(password1), new SimpleResponseListener<UserResponse>() {

            @Override
            public void onSuccess(UserResponse response) {
                if (response.isSuccess()) {
                    toastIfResumed(R.string.reset_password_success);
                    // The user object comes from ActionBarActivity. The returned module is stored
                    // there before the screen finishes.
                    user.saveUser(response.response.getModule());
                    finish();
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }
    private void updateCountDownButton() {
        String s = mPhoneNumber.getText().toString().trim();

        // The button is marked selected when the phone field is empty, shorter than 11 characters,
        // or already counting down. Otherwise it is unselected.
        if(StringUtils.isEmpty(s) || s.length()<11 || mCountdDownButton.isCountDown()){
            mCountdDownButton.setSelected(true);
        }else{
            mCountdDownButton.setSelected(false);
        }
    }
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCountDownButton();
        }
    }
}
