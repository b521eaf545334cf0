/*
 * Lets the user pick public (0) or private (1), then returns the choice to the caller. The caller
 * passes the current state through launch, and that state marks the matching row as selected. Any
 * other value leaves both rows unselected. The state survives recreation through
 * onSaveInstanceState. Tapping either row sets RESULT_OK with the new value under SHOW_STATE and
 * closes the screen.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanletia.linkage.R;
import com.lanletia.linkage.ui.base.ActionBarActivity;

public class OptionsActivity extends ActionBarActivity implements
		View.OnClickListener {
	public static final String SHOW_STATE = "show_state";
	private int mShowState;
	private View mPublicSeclect;
	private View mPrivateSeclect;

	public static void launch(Activity context, int showState, int requestCode) {
		Intent intent = new Intent(context, OptionsActivity.class);
		intent.putExtra(SHOW_STATE, showState);
		// A code of zero or below becomes 1, e.g. 0 or -5 becomes 1 and 7 stays 7.
		// startActivityForResult delivers no result for a negative code.
		context.startActivityForResult(intent,
				requestCode <= 0 ? 1 : requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		setTitle(R.string.clue_user_option);

		if (savedInstanceState == null) {
			// The intent is read only on first creation; after recreation the saved value wins
			// over the original extra.
			mShowState = getIntent().getIntExtra(SHOW_STATE, -1);
		} else {
			mShowState = savedInstanceState.getInt(SHOW_STATE);
		}

		mPublicSeclect = findViewById(R.id.public_select);
		mPrivateSeclect = findViewById(R.id.private_select);

		// 0: public, 1: private
		if (mShowState == 0) {
			mPublicSeclect.setSelected(true);
			mPrivateSeclect.setSelected(false);
		} else if (mShowState == 1) {
			mPublicSeclect.setSelected(false);
			mPrivateSeclect.setSelected(true);
		} else {
			mPublicSeclect.setSelected(false);
			mPrivateSeclect.setSelected(false);
		}

		findViewById(R.id.public_layout).setOnClickListener(this);
		findViewById(R.id.private_layout).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SHOW_STATE, mShowState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_layout:
			// The chosen value is put into the result intent under the same key that launch used.
			mShowState = 0;
			setResult(RESULT_OK,
					new Intent().putExtra(SHOW_STATE, mShowState));
			finish();
			break;
		case R.id.private_layout:
			mShowState = 1;
			setResult(RESULT_OK,
					new Intent().putExtra(SHOW_STATE, mShowState));
			finish();
			break;
		default:
			break;

		}
	}

}
