package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.PhotoPickerUtils;
import com.aldelin.linkage.preview.ImagePreviewActivity;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.ChooseGenderDialog;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.LoadingDialog;
import com.aldelin.ninegrid.ImageInfo;

import java.util.ArrayList;

public class PersonalInformationActivity extends ActionBarActivity implements
		View.OnClickListener, ChooseGenderDialog.OnGenderSelected {
	private RemoteImageView mHeaderView;
	private TextView mName;
	private TextView mNickView;
	private TextView mMobileView;
	private TextView mGenderView;
	private TextView mAddressView;
	private TextView mDepartmentView;
	private ChooseGenderDialog mChooseGenderDialog;
	private LoadingDialog mLoadingDialog;
	/**
	 * Start time of the latest head upload; 0 after the loading dialog is canceled. A worker
	 * result is used only while this still equals the value it captured.
	 */
	private long mRequestTime;
	private FrameLayout mUserHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		needSession();
		setTitle(R.string.user_personal_information);
		// Adds a settings button that opens SettingActivity only if user.checkLogin passes.
		initRightButton();

		mHeaderView = (RemoteImageView) findViewById(R.id.user_head);
		mName = (TextView) findViewById(R.id.user_name);
		mNickView = (TextView) findViewById(R.id.user_nick);
		mMobileView = (TextView) findViewById(R.id.user_mobile);
		mGenderView = (TextView) findViewById(R.id.user_gener);
		mAddressView = (TextView) findViewById(R.id.user_address);
		mDepartmentView = (TextView) findViewById(R.id.user_department);
		mUserHead = (FrameLayout) findViewById(R.id.fl_userHead);

		findViewById(R.id.user_head_layout).setOnClickListener(this);
		findViewById(R.id.user_nick_layout).setOnClickListener(this);
		findViewById(R.id.user_gender_layout).setOnClickListener(this);
		findViewById(R.id.user_address_layout).setOnClickListener(this);
		findViewById(R.id.user_department_layout).setOnClickListener(this);
		mHeaderView.setOnClickListener(this);
	}

	private void initRightButton() {
		ActionBarHost.RightButton btnSetting = new ActionBarHost.RightButton(null,
				R.drawable.myinfo_icon_set,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (user.checkLogin(PersonalInformationActivity.this)) {
							startActivity(new Intent(
									PersonalInformationActivity.this,
									SettingActivity.class));
						}
					}
				});
		mActionBarHost.addRightButton(btnSetting);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate picks up changes made in the editor activities
		// started from this screen.
		updateView();
	}

	private void updateView() {
		StringBuilder builder = new StringBuilder(user.getMobile());
		if (TextUtils.isEmpty(user.getHeaderUrl())) {
			mHeaderView.setImageResource(R.drawable.icon_default_user_head);
		} else {
			mHeaderView.setImageUriWidthSignature(user.getHeaderUrl());
		}
		mName.setText(user.getName());
		mNickView.setText(user.getNickName());
		// Keeps the first seven characters and replaces the rest with four asterisks, e.g.
		// "12345678901" becomes "1234567****". The mobile must be at least seven characters long,
		// because StringBuilder.replace throws when start exceeds the length.
		mMobileView.setText(builder.replace(7, user.getMobile().length(),
				"****"));
		mGenderView.setText(user.getGender());
		mAddressView.setText(user.getAddress());
		mDepartmentView.setText(user.getStreetOrgName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == PhotoPickerUtils.REQUEST_SELECT_IMAGE) {
				// The picker returns its paths under "selected_result"; only the first one is
				// uploaded.
				String fileName = data.getStringArrayListExtra(
						"selected_result").get(0);
				uploadHead(fileName);
			}
		}
		// Called after local handling so the base class still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head:
			if (user.checkLogin(PersonalInformationActivity.this)) {
				// Previews only when a head URL exists; with no URL the tap does nothing.
				if (!TextUtils.isEmpty(user.getHeaderUrl())) {
					ArrayList<ImageInfo> list = new ArrayList<>();
					ImageInfo image = new ImageInfo();
					image.setThumbnailUrl(user.getHeaderUrl());
					image.setBigImageUrl(user.getHeaderUrl());
					list.add(image);
					// Opens a one-image list at index 0, with the head frame as the view passed to
					// the preview.
					ImagePreviewActivity.launch(mContext, true, mUserHead, 0,
							list);
				}
			}
			break;
		case R.id.user_head_layout:
			// Step one of the head-change chain; doSdCardResult then checks the camera permission,
			// and doCameraResult opens the avatar picker.
			judgeSdCardPermission();
			break;
		case R.id.user_nick_layout:
			startActivity(new Intent(this, UpdateNickActivity.class));
			break;
		case R.id.user_gender_layout:
			showChooseGenderDialog();
			break;
		case R.id.user_address_layout:
			startActivity(new Intent(this, UpdateAddressActivity.class));
			break;
		case R.id.user_department_layout: {
			startActivity(new Intent(this, UpdateOrganizationActivity.class));
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void doSdCardResult() {
		judgeCameraPermission();
	}

	@Override
	protected void doCameraResult() {
		PhotoPickerUtils.pickerAvatarMode(this);
	}

	@Override
	public void onOrganizationSelect(String organizationCode) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// The chosen code is sent as update's string argument; without a network it only shows
			// a toast.
			update(null, organizationCode);
		} else {
			toastIfResumed(R.string.errcode_network_unavailable);
		}
	}

	private void showChooseGenderDialog() {
		// Created once and reused; each show is primed with the current gender.
		if (mChooseGenderDialog == null) {
			mChooseGenderDialog = new ChooseGenderDialog(this, this);
		}
		mChooseGenderDialog.showDialogWidthData(user.getGender());
	}

	private void uploadHead(final String filePath) {
		mRequestTime = System.currentTimeMillis();
		// The final copy captured by the worker thread is compared against the field later to
		// detect cancellation or a newer request.
		final long requestTime = mRequestTime;
		// mRequestTime is already updated even if this check fails and nothing is sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			toastIfResumed(R.string.errcode_network_unavailable);
			return;
		}
		showDialog();
		new Thread() {
			@Override
			public void run() {
				// Compression runs off the UI thread; its result is used only if the activity is
				// still alive and no cancel or newer request replaced requestTime.
				final UploadAttach attach = CompressAttach.compressToUploadAttach(filePath);
				// skip the result if the request was cancelled or superseded
				if (!isFinishing() && requestTime == mRequestTime) {
					App.getApplication().post(new Runnable() {

						@Override
						public void run() {
							dismissDialog();
							update(attach, null);
						}
					});

				}
			}
		}.start();
	}

	/**
	 * Sends either a head image (attach) or a string value (str) in one updateUser call. attach
	 * takes precedence on success, so the local state changes for one of them at most.
	 */
	private void update(final UploadAttach attach, final String str) {
		String fileName = null;
		String base64 = null;
		if (attach != null) {
			fileName = attach.fileName;
			base64 = attach.data;
		}
		// Positional arguments: base64 data and file name fill the head slots, str goes in the
		// seventh; every other slot is null.
		API.updateUser(this, user.getId(), null, base64, fileName, null,
				str, null, null, null, null,
				new SimpleResponseListener<BooleanResponse>() {
					@Override
					public void onSuccess(BooleanResponse response) {
						if (response.isSuccess()
								&& response.response.getModule()) {
							if (attach != null) {
								// The local file path becomes the cached header URL, so the new
								// image shows without another fetch.
								user.updateHeaderUrl(attach.filePath);
								mHeaderView
										.setImageUriWidthSignature(attach.filePath);
							} else if (!TextUtils.isEmpty(str)) {
								user.updateGender(str);
								mGenderView.setText(str);
							}
							toastIfResumed(R.string.update_data_success);
						} else {
							toastIfResumed(response.getErrorMessage());
						}
					}

					@Override
					public void onError(HError error) {
						// The base listener's handling runs first; the error text is then shown as
						// a toast.
						super.onError(error);
						toastIfResumed(error.getErrorMsg());
					}
				});
	}

	private void showDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			// The dialog can't be dismissed by an outside touch, but the back key still cancels
			// it; canceling zeroes mRequestTime so the pending compression result is ignored.
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							mRequestTime = 0;
						}
					});
		}
		mLoadingDialog.show();
	}

	private void dismissDialog() {
		// The worker may finish after the dialog was already canceled, so dismiss only when it is
		// still showing.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
