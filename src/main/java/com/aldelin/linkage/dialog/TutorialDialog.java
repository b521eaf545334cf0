/*
 * Shows a full-screen, translucent tutorial overlay whose background image depends on the type.
 * The constructor builds the dialog, so showDialog and dismissDialog can be called right after
 * construction. The acknowledge button records through AppSp that the tutorial was seen, then
 * dismisses the overlay.
 */
package com.aldelin.linkage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.sp.AppSp;

public class TutorialDialog implements View.OnClickListener {

	private Activity activity;
	private Dialog mDialog;
	private int mType;

	public TutorialDialog(Activity activity, int type) {
		this.activity = activity;
		this.mType = type;
		createDialog(activity);
	}

	private void createDialog(Context context) {
		mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_tutorial, null);
		// Stretches the content to at least the display width.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		// Types 0 and 2 choose a background image; any other type keeps the layout's own
		// background.
		if (mType == 0) {
			view.findViewById(R.id.dialog_tutorial).setBackgroundDrawable(
					this.activity.getResources().getDrawable(R.drawable.data_center_form_bg_1));
		} else if (mType == 2) {
			view.findViewById(R.id.dialog_tutorial).setBackgroundDrawable(
					this.activity.getResources().getDrawable(R.drawable.data_center_form_bg_2));
		}
		view.findViewById(R.id.iv_known_btn).setOnClickListener(this);
		mDialog.setContentView(view);
		// The back key cannot close the overlay, so the acknowledge button is the only way out.
		mDialog.setCancelable(false);
	}

	public void showDialog() {
		mDialog.show();
	}

	public void dismissDialog() {
		// Dismisses only when the dialog is showing, so repeated calls do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_known_btn:
			AppSp.learnTutorialDataCenterForm();
			dismissDialog();
			break;

		default:
			break;
		}
	}

}
