/*
 * Lets the signed-in user set a new password typed twice. After local checks, the password is
 * hashed with StringUtils.md5 and sent through API.updateUser, and the screen closes when the
 * server returns true.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

public class UpdatePasswordActivity extends ActionBarActivity {

	private Button mConfirm;
	private EditText mPassword1;
	private EditText mPassword2;
	/**
	 * Blocks a second request while one is pending; both callbacks clear it.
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

	/**
	 * Adds an action-bar button that submits through the same commit path as the confirm button.
	 */
	private void initActionBar() {
		ActionBarHost.RightButton rc = new ActionBarHost.RightButton(getString(R.string.ok), 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commit();
					}

				});
		mActionBarHost.addRightButton(rc);
	}

	/**
	 * Both fields are trimmed before checking and hashing, so surrounding spaces never count.
	 * Checks stop at the first failure. The first field must be non-empty and at least 6
	 * characters long ("abc12" fails on length). The second must then be non-empty and equal to
	 * the first, no request may be pending, and the network must be available.
	 */
	private void commit() {
		final String newpassword = mPassword1.getText().toString().trim();
		String newpassword2 = mPassword2.getText().toString().trim();
		if (TextUtils.isEmpty(newpassword)) {
			toastIfResumed(R.string.login_empty_new_password1);
		} else if (newpassword.length() < 6) {
			toastIfResumed(R.string.login_error_password);
		} else if (TextUtils.isEmpty(newpassword2)) {
			toastIfResumed(R.string.login_empty_new_password2);
		} else if (!newpassword.equals(newpassword2)) {
			toastIfResumed(R.string.password_no_same);
		} else if (mSendingData) {
			toastIfResumed(R.string.errcode_have_accessing);
		} else if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
		} else {
			mSendingData = true;
			// Only the password argument is filled, and the server receives the hash rather than
			// the plain text.
			API.updateUser(this, user.getId(), null, null, null, null, null,
					null, null, null, StringUtils.md5(newpassword),
					new SimpleResponseListener<BooleanResponse>() {

						@Override
						public void onSuccess(BooleanResponse response) {
							if (response.isSuccess()
									&& response.response.getModule()
											.booleanValue()) {
								toastIfResumed(R.string.update_password_sucess);
								finish();
							} else {
								toastIfResumed(response.getErrorMessage());
							}
							// Reset on every outcome so a failed attempt can be retried.
							mSendingData = false;
						}

						@Override
						public void onError(HError error) {
							super.onError(error);
							toastIfResumed(error.getErrorMsg());
							mSendingData = false;
						}
					});
		}
	}

}
