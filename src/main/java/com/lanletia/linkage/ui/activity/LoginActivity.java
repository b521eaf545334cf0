/*
 * Signs the user in with an account of exactly 11 characters and a password of at least 6, and
 * links to registration and password reset. The login button and the keyboard's done/enter action
 * on the password field both go through loginButton. loginButton checks the input locally before
 * login sends the request, with the password passed through StringUtils.encrypt. A successful
 * response saves the returned user with user.saveUser and closes the screen. onResume also closes
 * it whenever user.isLogin() reports a session.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.LoginResult;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.util.StringUtils;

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
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent) {
                // Accepts either the IME done action or a hardware enter key.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // With a key event, only ACTION_DOWN logs in, so one enter press does not send
                    // two requests. Returning true consumes both the down and the up event.
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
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
        // Closes as soon as a session exists, for example when coming back from another screen
        // after signing in there.
        if (user.isLogin()) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_close:
                finish();
                break;
            case R.id.login_reset_password:
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                loginButton();
                break;
            case R.id.registe_btn:
                Intent intents = new Intent(this, RegisterActivity.class);
                startActivity(intents);
                break;
        }
    }

    private void loginButton() {
        // The account is trimmed but the password is not, so spaces count toward its length.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            toastIfResumed(R.string.login_empty_account);
        } else if (account.length() != 11) {
            toastIfResumed(R.string.login_error_account);
        } else if (TextUtils.isEmpty(password)) {
            toastIfResumed(R.string.login_empty_password);
        } else if (password.length() < 6) {
            toastIfResumed(R.string.login_error_pwd);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else
            login(account, password);
    }

    private void login(String account, String password) {
        ApiClient.login(this, account, StringUtils.encrypt(password), new ResponseCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult data) {
                // A response that reports failure shows the server's message and keeps the screen
                // open for another try.
                if (data.isSuccess()) {
                    toastIfResumed(R.string.login_success);
                    user.saveUser(data.response.getModule());
                    finish();
                } else {
                    toastIfResumed(data.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Request-level errors go through the base callback first and then show their
                // message.
                super.onFailure(e);
                toastIfResumed(e.getErrorMessage());
            }

        });
    }
}
