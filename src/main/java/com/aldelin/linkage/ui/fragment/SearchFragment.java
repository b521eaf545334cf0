/*
 * Base for list fragments that take a query through onSearch and show a cancelable loading dialog
 * while waiting.
 */
package com.aldelin.linkage.ui.fragment;

import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

/**
 * 搜索列表Fragment
 * 
 * @param <data>
 */
public abstract class SearchFragment<data> extends BaseListFragment<data> {

	public abstract void onSearch(String content);

	public abstract void changeControls();

	@Override
	protected void showWaiting() {
		// The dialog is created lazily and rebuilt after each hide, because hideWaiting drops the
		// reference.
		if (waitingDialog == null) {
			waitingDialog = (LoadingDialog) LoadingDialog.createLoadingDialog(mContext);
		}
		// Back can cancel the dialog, but touches outside it cannot.
		waitingDialog.setCancelable(true);
		waitingDialog.setCanceledOnTouchOutside(false);
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
	}

	@Override
	protected void hideWaiting() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
	}
}
