/*
 * Lets the user choose between public (0) and private (1) for the caller's show state. It is
 * started for a result, marks the current choice as selected, and on a click returns RESULT_OK
 * with the chosen value under SHOW_STATE, then finishes. The value survives recreation through the
 * saved instance state.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;

public class OptionsActivity extends ActionBarActivity implements View.OnClickListener {
  private View mPublicSeclect, mPrivateSeclect;
  /**
   * 0代表公开，1代表私有
   */
  public static final String SHOW_STATE = "show_state";

  private int mShowState;

  public static void launch(Activity activity, int showState, int requestCode) {
    Intent i = new Intent(activity, OptionsActivity.class);
    i.putExtra(SHOW_STATE, showState);
    // Request codes of zero or less are replaced by 1; for example, launch(activity, 0, -1) starts
    // with request code 1.
    activity.startActivityForResult(i, requestCode <= 0 ? 1 : requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_options);
    setTitle(R.string.clue_user_option);
    // A restored bundle takes priority over the intent. When the intent has no extra, the -1
    // default leaves both options unselected.
    if (savedInstanceState == null) {
      mShowState = getIntent().getIntExtra(SHOW_STATE, -1);
    } else {
      mShowState = savedInstanceState.getInt(SHOW_STATE);
    }
    mPublicSeclect = findViewById(R.id.public_select);
    mPrivateSeclect = findViewById(R.id.private_select);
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

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps the current choice across recreation; onCreate reads it back under the same key.
    outState.putInt(SHOW_STATE, mShowState);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.public_layout:
        // The chosen value is stored before the result is set, and the screen closes immediately,
        // so one tap both picks and returns.
        mShowState = 0;
        setResult(RESULT_OK, new Intent().putExtra(SHOW_STATE, mShowState));
        finish();
        break;
      case R.id.private_layout:
        mShowState = 1;
        setResult(RESULT_OK, new Intent().putExtra(SHOW_STATE, mShowState));
        finish();
        break;
      default:
        break;
    }
  }
}
