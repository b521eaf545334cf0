/*
 * Runs the password reset screen, where the user enters a phone number, an SMS code and the new
 * password twice. The countdown button asks for a code and the commit button (or the done key on
 * the second password field) submits the reset. Both paths first check the inputs in order and
 * stop at the first failure with a toast. A successful reset leads straight into a login with the
 * same phone and password, which saves the user and closes the screen. PhoneNumberWatcher
 * recomputes the countdown button's selected state on every edit of the phone field.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.LoginResult;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.util.CryptoUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.CountDownButton;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.util.StringUtils;

/**
 * Implements View.OnClickListener so that one onClick handles both the commit button and the
 * countdown button.
 */
public class ResetPasswordActivity extends ActionBarActivity implements View.OnClickListener {
    private EditText mPhoneNumber;
    private EditText mMsmCode;
    private EditText mPassword1;
    private EditText mPassword2;
    /**
     * Its selected state is set only by updateCountDownButton, which also reads whether a
     * countdown is running.
     */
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
        // The second password field can submit the form directly from the keyboard.
        mPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An IME done action can arrive with a null event, while a hardware Enter key
                // arrives as a KeyEvent, so both cases are tested.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // For key events only ACTION_DOWN submits, so a press and its release cause
                    // one request; returning true for both consumes the key either way.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        requestRestPassword();
                    }
                    return true;
                }

                return false;
            }
        });
        mPhoneNumber.addTextChangedListener(new PhoneNumberWatcher());
        // Sets the initial state before any typing, for example an empty phone field leaves the
        // button selected.
        updateCountDownButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.count_down_button: {
                requestCode();
                break;
            }
            case R.id.commit: {
                requestRestPassword();
                break;
            }
        }
    }

    /**
     * 请求短信验证码
     */
    private void requestCode() {
        // The phone check only rejects short input, so "1380013800" (10 characters) fails while
        // any 11 or more characters pass here.
        String phone = mPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toastIfResumed(R.string.login_empty_account);
            return;
        }

        if (phone.length() < 11) {
            toastIfResumed(R.string.login_error_account);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }

        // The phone number is encrypted before it is sent for the code; any exception from
        // encryption ends the request with a generic error toast.
        try {
            phone = CryptoUtils.encrypt(phone);
        } catch (Exception e) {
            toastIfResumed(R.string.unknow_error);
            return;
        }

        ApiClient.sendVerificationCode(this, phone, false, new ResponseCallback<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                // The countdown starts only when the call succeeded and the returned module is
                // true; otherwise the server's error message is shown.
                if (response.isSuccess() && response.response.getModule()) {
                    toastIfResumed(R.string.msm_request_code);
                    mCountdDownButton.startCountDown(120);
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                toastIfResumed(ex.getErrorMessage());
            }
        });
    }

    /**
     * Checks run in a fixed order: phone, code, new password, confirmation, match, then network,
     * for example code "12345" stops at the six-character check.
     */
    private void requestRestPassword() {
        // phone and password are final because the success callback passes them on to autoLogin.
        final String phone = mPhoneNumber.getText().toString().trim();
        String code = mMsmCode.getText().toString().trim();
        final String password = mPassword1.getText().toString().trim();
        String password2 = mPassword2.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            toastIfResumed(R.string.login_empty_account);
            return;
        }

        if (phone.length() < 11) {
            toastIfResumed(R.string.login_error_account);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            toastIfResumed(R.string.msm_null_code);
            return;
        }

        if (code.length() < 6) {
            toastIfResumed(R.string.msm_null_error_code);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            toastIfResumed(R.string.login_empty_new_password1);
            return;
        }

        if (password.length() < 6) {
            toastIfResumed(R.string.login_error_password);
            return;
        }

        if (TextUtils.isEmpty(password2)) {
            toastIfResumed(R.string.login_empty_new_password2);
            return;
        }

        // Both entries were trimmed above, so "abc123 " and "abc123" count as the same password.
        if (!password.equals(password2)) {
            toastIfResumed(R.string.password_no_same);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }

        // The password goes through StringUtils.join on a one-element array, the same way
        // autoLogin builds it, so the login after reset sends the password in the same form.
        ApiClient.resetPassword(this, phone, StringUtils.join(
                new String[]{password}), code, new ResponseCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                if (data.isSuccess()) {
                    // After a reset the new credentials are used to log in right away.
                    autoLogin(phone, password);
                } else {
                    toastIfResumed(data.getErrorMessage());
                }
            }
        });
    }

    /**
     * 自动登录
     */
    private void autoLogin(String phone, String password) {
        // Only a successful login saves the returned user and finishes the screen; a failure
        // leaves the screen open with the error shown.
        ApiClient.login(this, phone, StringUtils.join(new String[]{password}),
                new ResponseCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        if (data.isSuccess()) {
                            toastIfResumed(R.string.reset_password_success);
                            user.saveUser(data.response.getModule());
                            finish();
                        } else {
                            toastIfResumed(data.getErrorMessage());
                        }
                    }
                }
        );
    }

    /**
     * The button is cleared from selected only when the phone passes isMobileNumber, has at least
     * 11 characters and no countdown is running; any other case selects it.
     */
    private void updateCountDownButton() {
        String phone = mPhoneNumber.getText().toString().trim();
        if (StringUtils.isMobileNumber(phone) && phone.length() >= 11 &&
                !mCountdDownButton.isCountingDown()) {
            mCountdDownButton.setSelected(false);
        } else {
            mCountdDownButton.setSelected(true);
        }
    }

    /**
     * Only afterTextChanged acts, so the button state follows the phone field after each edit.
     */
    class PhoneNumberWatcher implements TextWatcher {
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
