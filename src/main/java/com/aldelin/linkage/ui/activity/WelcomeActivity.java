package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.util.PackageUtils;

public class WelcomeActivity extends Activity {

    private TextView version;
    /**
     * 3 * 1000 = 3000 ms, the time the splash stays on screen before moving on.
     */
    private int WELCOME_PAGE_SHOW_TIME = 3 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        version = (TextView) findViewById(R.id.version);
        version.setText("V" + PackageUtils.getVersion(getApplicationContext()));
        App.getApplication().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoHomeActivity();
            }
        }, WELCOME_PAGE_SHOW_TIME);
    }

    /**
     * 跳转到主页面
     */
    private void gotoHomeActivity() {
        // If the user left during the delay, the activity is finishing and MainActivity is not
        // opened. An instance destroyed by a rotation leaves the opening to its successor.
        if (!isFinishing() && !isDestroyed()) {
            Intent mIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP closes any activities above an existing MainActivity rather than stacking
            // another one.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    }

}
