/*
 * Settings screen with a push-message switch, links to the FAQ page and the password change
 * screen, and logout. The switch mirrors the user's stored message flag, where 0 means pushes are
 * on and 1 means off. A user change is sent to the server, and the stored flag is updated only
 * after the server confirms it. On any failure the switch is reset from the stored flag.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.WiperSwitch;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

public class SettingActivity extends ActionBarActivity implements View.OnClickListener {

    private WiperSwitch mSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        needSession();

        setTitle(R.string.setting);
        mSwitchButton = (WiperSwitch) findViewById(R.id.switch_button);
        // A stored value of 0 shows the switch as on.
        mSwitchButton.setChecked(user.getMessageSwit() == 0);
        mSwitchButton.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                int swit = checkState ? 0 : 1;
                // Resetting the switch to the stored value fires this listener too; this check
                // stops such resets from sending a request.
                if (swit != user.getMessageSwit()) {
                    onMessageSwit(swit);
                }
            }
        });

        findViewById(R.id.faq).setOnClickListener(this);
        findViewById(R.id.update_password).setOnClickListener(this);
        findViewById(R.id.setting_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_password:
                Intent i = new Intent(this, UpdatePasswordActivity.class);
                startActivity(i);
                break;
            case R.id.faq:
                BrowserActivity.launch(this, getString(R.string.faq),
                        API.getRealCenterUrl("/mobilehtml/commonProblem/comProblem.html"));
                break;
            case R.id.setting_exit:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The server logout is only attempted when a network is available, but the
                    // local logout and finish always run.
                    API.loginOut(null, null);
                }
                user.logout();
                finish();
                break;
        }
    }


    private void onMessageSwit(final int swit) {
        if (!NetworkUtils.isNetworkAvailable(SettingActivity.this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            // With no network, the switch is set back from the unchanged stored flag so it does
            // not show a state the server never received.
            mSwitchButton.setChecked(user.getMessageSwit() == 0);
        } else {
            API.setPushSwitch(this, user.getId(), swit, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    // Success needs both a successful response and a true module value; only then
                    // is the new flag stored and the matching on or off toast shown.
                    if (response.isSuccess() && response.response.getModule()) {
                        user.updateMessageSwit(swit);
                        if (swit == 0) {
                            toastIfResumed(R.string.setting_push_on);
                        } else {
                            toastIfResumed(R.string.setting_push_off);
                        }
                    } else {
                        toastIfResumed(response.getErrorMessage());
                        // On rejection the stored flag is still the old one, so this puts the
                        // switch back to the old state.
                        mSwitchButton.setChecked(user.getMessageSwit() == 0);
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMsg());
                    mSwitchButton.setChecked(user.getMessageSwit() == 0);
                }
            });
        }
    }
}
