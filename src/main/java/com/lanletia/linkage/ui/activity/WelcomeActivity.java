/*
 * Splash screen that shows the app version and, after splashDelay of 3000 ms, opens MainActivity
 * with a slide transition and finishes itself.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.util.AppUtils;

/**
 * APP 入口界面
 */
public class WelcomeActivity extends Activity {

	private TextView versionText;

	private int splashDelay = 3 * 1000;

	/**
	 * The delayed task is posted through the App object and can still run after this activity is
	 * gone; goToMain checks this flag so closing the splash early does not open the main screen.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		versionText = (TextView)findViewById(R.id.version);
		String versionName = AppUtils.getVersionName(getApplicationContext());
		versionText.setText("V" + versionName);
		App.getApplication().postDelayed(new Runnable() {
			@Override
			public void run() {
				goToMain();
			}
		}, splashDelay);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	private void goToMain() {
		if (!isFinishing() && !destroyed) {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			WelcomeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			WelcomeActivity.this.finish();
		}
	}
}
