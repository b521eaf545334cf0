/*
 * Signs a user in with an account and password. The login button, or Done/Enter on the password
 * field, runs local checks and then sends the account with an MD5 hash of the password to the
 * server. A successful reply is saved through the shared user object and the screen closes. The
 * other buttons close the screen or open the register and reset-password screens. On resume the
 * screen also closes whenever the user is already logged in.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.UserResponse;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

public class LoginActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mAccount;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActionBarHost.setTitleBarVisibility(false);
        mAccount = (EditText) findViewById(R.id.login_account);
        mPassword = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.registe_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_reset_password).setOnClickListener(this);
        findViewById(R.id.login_close).setOnClickListener(this);
        // Done from the soft keyboard may arrive with a null event, while a hardware Enter arrives
        // as a down event and then an up event. Only the null or ACTION_DOWN case logs in, so one
        // key press sends one request. True is returned for both events, so neither falls through
        // to default handling.
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        loginButton();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // 已登录状态，不需要再调用这个页面
        if(user.isLogin()){
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.login_close:
                finish();
                break;

            case R.id.login_reset_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;

            case R.id.login_btn:
                loginButton();
                break;

            case R.id.registe_btn:
                Intent i = new Intent(this, RegisterActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty account,
     * account not exactly 11 characters after trimming, empty password, password under 6
     * characters, then no network. The password is not trimmed, so spaces count toward its length.
     * Only when every check passes is a request sent.
     */
    private void loginButton() {
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();

        if(TextUtils.isEmpty(account)) {
            toastIfResumed(R.string.login_empty_account);
        } else if(account.length() != 11) {// 判断手机号码长度是否等于11位
            toastIfResumed(R.string.login_error_account);
        } else if(TextUtils.isEmpty(password)) {
            toastIfResumed(R.string.login_empty_password);
        } else if(password.length() <6) {// 判断密码长度是否小于6位
            toastIfResumed(R.string.login_error_pwd);
        } else if(!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            login(account, password);
        }
    }

    private void login(final String account, String password){
        // The password goes to the API as the result of StringUtils.md5, not as typed; the account
        // goes as trimmed in loginButton.
        API.login(this, account, StringUtils.md5(password), new SimpleResponseListener<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                // 登录失败
                if (!response.isSuccess()) {
                    // A reply that arrives but reports failure only shows the server's message;
                    // the user is not saved and the screen stays open for another try.
                    toastIfResumed(response.getErrorMessage());
                    return;
                }

                toastIfResumed(R.string.login_success);
                // The saved value is the module of the reply; finish() runs only after it is
                // stored.
                user.saveUser(response.response.getModule());


                finish();
            }

            @Override
            public void onError(HError error) {
                // super.onError runs the listener's shared handling first, then the error text is
                // toasted.
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
            }
        });
    }

}
