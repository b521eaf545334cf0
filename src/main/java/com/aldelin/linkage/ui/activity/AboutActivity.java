/*
 * Shows the About screen: it fills in the app version, opens the app's store page through a market
 * URI when the score entry is tapped, and shows a disclaimer dialog when the disclaimer entry is
 * tapped. Both entries send their clicks to the same onClick, which switches on the view id. The
 * disclaimer dialog is kept in a field and built only the first time it is needed.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.util.PackageUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.ui.base.ActionBarActivity;

/**
 * 关于相关
 *
 */
public class AboutActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Built by showDisclaimerDialog on the first tap and reused on later taps, so the dialog is
     * created at most once per activity instance.
     */
    private Dialog mDisclaimerDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about_us);

        findViewById(R.id.about_score).setOnClickListener(this);
        findViewById(R.id.disclaimer).setOnClickListener(this);
        ((TextView) findViewById(R.id.version)).setText(
                String.format(getString(R.string.about_version_format), PackageUtils.getVersion(getApplicationContext())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.disclaimer:
                // 显示免责声明
                showDisclaimerDialog();
                break;
            case R.id.about_score:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有安装有关应用
                    ToastUtil.toast(this, R.string.errcode_app_not_found);
                }
                break;
            default:
                break;
        }
    }



    private void showDisclaimerDialog() {
        if (mDisclaimerDialog == null) {
            AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
            builder.setTitle(R.string.disclaimer);
            builder.setMessage(R.string.register_agreement_msg);
            builder.setCancelable(true);
            // The OK button gets no click listener of its own.
            builder.setPositiveButton(R.string.ok, null);
            mDisclaimerDialog = builder.create();
        }

        mDisclaimerDialog.show();
    }

}
