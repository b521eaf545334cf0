/*
 * A screen for creating or viewing a dispute mediation agreement between a first and a second
 * party. onCreate reads the intent extras, and a MediateProtocolVo extra switches the screen to
 * read-only view mode, which shows the stored signature images. In add mode the user picks party
 * identities from a dictionary that initInfoDialog fetches, captures a signature through
 * SignatureActivity, picks people through SelectPeopleActivity, and submits. Submitting runs
 * checkMustData, then compressAttachAndUpload, which compresses the signature on a worker thread
 * and posts back to call upload; upload validates the form and calls SRAPI.addMediateProtocol. The
 * worker thread and the loading dialog's cancel listener share mRequestTime, which stops a
 * cancelled or replaced compression from uploading.
 */
package com.aldelin.linkage.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.SignAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.MediateProtocol;
import com.aldelin.linkage.api.entity.MediateProtocolVo;
import com.aldelin.linkage.api.entity.NewAttachFile;
import com.aldelin.linkage.api.entity.PropertyDictResponse;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.FileUtil;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DisputeProtocolActivity extends ActionBarActivity {
	private static final String TAG = "DisputeProtocolActivity";
	/**
	 * Request code for SignatureActivity; onActivityResult accepts the signature only when the
	 * result code also equals this value (200).
	 */
	private final int REQUEST_CODE = 200;
	/**
	 * Request code for SelectPeopleActivity; its result is accepted only with result code 20.
	 */
	private final int REQUEST_MULTI = 300;
	private final int REQUEST_VIEW_SIGNI = 400;
	private EditText mFirstEdit;
	private CountDownButton mFirstCountBtn;
	private EditText mFirstPhoneEdit;
	private EditText mFirstIdCardEdit;
	private EditText mFirstAddressEdit;

	private EditText mSecondEdit;
	private CountDownButton mSecondCountBtn;
	private EditText mSecondPhoneEdit;
	private EditText mSecondIdCardEdit;
	private EditText mSecondAddressEdit;

	/**
	 * Built in the same order as mPeopleInfoDict, so a position chosen in an identity dialog
	 * indexes straight into the dictionary.
	 */
	private List<String> mPeopleTitles;
	private List<PropertyDictSelect> mPeopleInfoDict;
	/**
	 * Each identity dialog is created on its first click, then reused; initInfoDialog sets both
	 * back to null so they rebuild with fresh titles.
	 */
	private SingleOptionDialog mFirstDialog;
	private SingleOptionDialog mSecondDialog;
	private EditText mContentEdit;
	private EditText mAgreementContentEdit;
	private CountDownButton mFirstSignCountBtn;
	private ImageView mFirstSignImage;
	private CountDownButton mSecondSignCountBtn;
	private ImageView mSecondSignImage;
	private CountDownButton mSelectPeopleCountBtn;
	private CountDownButton mAdminCountBtn;
	private RecyclerView mAdminRecycler;
	private CountDownButton mMediateCountBtn;
	private RecyclerView mMediateRecycler;
	private TextView mFristSigneHint;
	private CountDownButton mProtocolTimeCountBtn;

	private Button mSubmitBtn;
	/**
	 * The signature image file returned by SignatureActivity; it stays null until the user signs,
	 * and checkMustData blocks submission while it is null.
	 */
	private File mSignFile;
	/**
	 * Names and ids of the selected people as SelectPeopleActivity returns them; mIdStrList is
	 * sent back to that picker so it can preselect, and it is submitted with the agreement.
	 */
	private String mNameStrList;
	private String mIdStrList;
	/**
	 * A token for the current compression. It is written on the main thread and read on the worker
	 * thread, hence volatile; 0 means the user cancelled.
	 */
	private volatile long mRequestTime;
	private LoadingDialog mLoadingDialog;
	private PropertyDictSelect mSelectFirst;
	private PropertyDictSelect mSelectSecond;
	/**
	 * Source of the prefilled fields: the "data_extra" extra in add mode, or the protocol inside
	 * mMediationProtocolVo in view mode.
	 */
	private MediateProtocol mMediationProtocol;
	private String mDisputeMediationId;
	private final int ACTION_ADD = 0;//调解申请处理Action
	private final int ACTION_VIEW = 1;//调解申请查看Action
	private int mActionType = ACTION_ADD;
	private MediateProtocolVo mMediationProtocolVo;
	/**
	 * Party ids copied from the supplied protocol and submitted unchanged; they stay null when no
	 * protocol was passed.
	 */
	private String mfirstId;
	private String msecondId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
		mMediationProtocol = (MediateProtocol) getIntent().getSerializableExtra("data_extra");
		mDisputeMediationId = getIntent().getStringExtra("data_extra_mediationid");
		// A view object, when present, overrides both the mode and the protocol read from
		// "data_extra".
		mMediationProtocolVo = (MediateProtocolVo) getIntent().getSerializableExtra("mediate_protocol_vo");
		if (null != mMediationProtocolVo) {
			mActionType = ACTION_VIEW;
			mMediationProtocol = mMediationProtocolVo.getMediateProtocol();
		}
		// initView and initListener branch on mActionType, so the mode must be settled before they
		// run.
		setContentView(R.layout.activity_dispute_protocol);
		initView();
		initInfoDialog();
		initListener();
	}

	private void initView() {
		mFirstEdit = (EditText) findViewById(R.id.edit_first_Party);
		mFirstCountBtn = (CountDownButton) findViewById(R.id.count_down_first);
		mFirstPhoneEdit = (EditText) findViewById(R.id.edit_second_first_phone);
		mFirstIdCardEdit = (EditText) findViewById(R.id.edit_second_first_idCard);
		mFirstAddressEdit = (EditText) findViewById(R.id.edit_second_first_address);

		mSecondEdit = (EditText) findViewById(R.id.edit_second_Party);
		mSecondCountBtn = (CountDownButton) findViewById(R.id.count_down_second);
		mSecondPhoneEdit = (EditText) findViewById(R.id.edit_second_second_phone);
		mSecondIdCardEdit = (EditText) findViewById(R.id.edit_second_second_idCard);
		mSecondAddressEdit = (EditText) findViewById(R.id.edit_second_second_address);

		mContentEdit = (EditText) findViewById(R.id.edit_content);
		mAgreementContentEdit = (EditText) findViewById(R.id.edit_agreementContent);
		mFirstSignCountBtn = (CountDownButton) findViewById(R.id.count_down_first_signature);
		mFirstSignImage = (ImageView) findViewById(R.id.image_first_signature);
		mSecondSignCountBtn = (CountDownButton) findViewById(R.id.count_down_second_signature);
		mSecondSignImage = (ImageView) findViewById(R.id.image_second_signature);

		mSelectPeopleCountBtn = (CountDownButton) findViewById(R.id.count_down_select_people);
		mAdminCountBtn = (CountDownButton) findViewById(R.id.count_down_admin_signature);
		mAdminRecycler = (RecyclerView) findViewById(R.id.recycler_admin_view);
		mMediateCountBtn = (CountDownButton) findViewById(R.id.count_down_mediate_signature);
		mMediateRecycler = (RecyclerView) findViewById(R.id.recycler_mediate_view);
		mFristSigneHint = (TextView) findViewById(R.id.text_first_signe_hint);
		mProtocolTimeCountBtn = (CountDownButton) findViewById(R.id.count_down_protocol_time);

		mSubmitBtn = (Button) findViewById(R.id.btn_submit);
		// With a supplied protocol, the party names, the phones and the first party's ID card are
		// locked. The second party's ID card and both addresses stay editable in add mode.
		if (null != mMediationProtocol) {
			mfirstId = mMediationProtocol.getFirstId();
			msecondId = mMediationProtocol.getSecondId();
			mFirstEdit.setEnabled(false);
			mFirstPhoneEdit.setEnabled(false);
			mFirstIdCardEdit.setEnabled(false);

			mFirstEdit.setText(mMediationProtocol.getFirstName());
			mFirstPhoneEdit.setText(mMediationProtocol.getFirstMobile());
			if (!TextUtils.isEmpty(mMediationProtocol.getFirstCardNo())) {
				mFirstIdCardEdit.setText(mMediationProtocol.getFirstCardNo());
			}
			if (!TextUtils.isEmpty(mMediationProtocol.getFirstAddress())) {
				mFirstAddressEdit.setText(mMediationProtocol.getFirstAddress());
			}

			mSecondEdit.setEnabled(false);
			mSecondPhoneEdit.setEnabled(false);

			mSecondEdit.setText(mMediationProtocol.getSecondName());
			mSecondPhoneEdit.setText(mMediationProtocol.getSecondMobile());
			if (!TextUtils.isEmpty(mMediationProtocol.getSecondCardNo())) {
				mSecondIdCardEdit.setText(mMediationProtocol.getSecondCardNo());
			}
			if (!TextUtils.isEmpty(mMediationProtocol.getSecondAddress())) {
				mSecondAddressEdit.setText(mMediationProtocol.getSecondAddress());
			}

			mContentEdit.setText(mMediationProtocol.getDissension());
			mAgreementContentEdit.setText(mMediationProtocol.getAgreementContent());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String format;
			// signTime is parsed as epoch milliseconds with Long.valueOf, so a non-numeric value
			// throws NumberFormatException. With no sign time, the current time is shown instead.
			if (null != mMediationProtocol.getSignTime()) {
				long time = Long.valueOf(mMediationProtocol.getSignTime());
				format = sdf.format(new Date(time));
			} else {
				format = sdf.format(new Date());
			}
			// This text is read back in upload as protocolTime. Disabling the button keeps it
			// fixed; without a protocol, the button keeps its layout text.
			mProtocolTimeCountBtn.setText(format);
			mProtocolTimeCountBtn.setEnabled(false);
		}
		// View mode hides the submit button and the signing section and disables inputs; add mode
		// only sets the title and the hint.
		if (mActionType == ACTION_VIEW) {
			setTitle("矛盾调解协议书详情");
			mSubmitBtn.setText("签名");
			mSubmitBtn.setVisibility(View.GONE);
			findViewById(R.id.layout_signuter).setVisibility(View.GONE);
			setViewEnable(false);
			filleSignView();
		} else {
			setTitle("矛盾调解协议书");
			mFristSigneHint.setText("签名");

		}
	}

	/**
	 * Shows the stored signatures in view mode. Each image's thumbnail URL is resolved through
	 * SRAPI.getRealUrl and skipped when null, and every signing button is hidden whether or not a
	 * signature exists.
	 */
	private void filleSignView() {
		NewAttachFile signAttachFile = mMediationProtocolVo.getFirstSign();
		if (signAttachFile != null) {
			findViewById(R.id.layout_first).setVisibility(View.VISIBLE);
			mFirstSignImage.setVisibility(View.VISIBLE);
			String url = SRAPI.getRealUrl(signAttachFile.thumbnailImgUrl);
			if (url != null) {
				Glide.with(this).load(url).into(mFirstSignImage);
			}

			mFirstSignCountBtn.setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_first).setVisibility(View.GONE);
			mFirstSignCountBtn.setVisibility(View.GONE);
		}

		NewAttachFile secondAttachFile = mMediationProtocolVo.getSecondSign();
		if (secondAttachFile != null) {
			findViewById(R.id.layout_second_sign).setVisibility(View.VISIBLE);
			mSecondSignImage.setVisibility(View.VISIBLE);
			String url = SRAPI.getRealUrl(secondAttachFile.thumbnailImgUrl);
			if (url != null) {
				Glide.with(this).load(url).into(mSecondSignImage);
			}
			mSecondSignCountBtn.setVisibility(View.GONE);
		} else {
			mSecondSignCountBtn.setVisibility(View.GONE);
		}

		// Admin and mediator signatures can be several, so each non-empty list gets its own
		// SignAdapter. A null or empty list leaves its layout untouched and only hides the button.
		List<NewAttachFile> adminSign = mMediationProtocolVo.getAdminSign();
		if (adminSign == null || adminSign.size() == 0) {
			mAdminCountBtn.setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_admin_sign).setVisibility(View.VISIBLE);
			// One span in HORIZONTAL orientation gives a single row of signatures that scrolls
			// sideways.
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
			SignAdapter adapter = new SignAdapter(adminSign);
			mAdminRecycler.setLayoutManager(layoutManager);
			mAdminRecycler.setAdapter(adapter);
			mAdminCountBtn.setVisibility(View.GONE);
		}
		List<NewAttachFile> mediateSign = mMediationProtocolVo.getMediateSign();
		if (mediateSign == null || mediateSign.size() == 0) {
			mMediateCountBtn.setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_mediate_sign).setVisibility(View.VISIBLE);
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
			SignAdapter adapter = new SignAdapter(mediateSign);
			mMediateRecycler.setLayoutManager(layoutManager);
			mMediateRecycler.setAdapter(adapter);
			mMediateCountBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles only the listed inputs; other fields keep the enabled state that initView gave them.
	 */
	private void setViewEnable(boolean enable) {
		mFirstEdit.setEnabled(enable);
		mFirstCountBtn.setEnabled(enable);
		mFirstPhoneEdit.setEnabled(enable);
		mFirstIdCardEdit.setEnabled(enable);
		mSecondAddressEdit.setEnabled(enable);
		mContentEdit.setEnabled(enable);
		mAgreementContentEdit.setEnabled(enable);
		mFirstSignCountBtn.setEnabled(enable);
		mSelectPeopleCountBtn.setEnabled(enable);
		mProtocolTimeCountBtn.setEnabled(enable);
	}

	@Override
	protected void initListener() {
		mFirstCountBtn.setOnClickListener(this);
		mSecondCountBtn.setOnClickListener(this);
		mProtocolTimeCountBtn.setOnClickListener(this);
		mFirstSignCountBtn.setOnClickListener(this);
		mSelectPeopleCountBtn.setOnClickListener(this);
		// In view mode the submit button opens SignatureActivity with the protocol and closes this
		// screen, so no result comes back here; add mode routes the button through doOnClick.
		if (mActionType == ACTION_VIEW) {
			mSubmitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DisputeProtocolActivity.this, SignatureActivity.class);
					intent.putExtra("extra_data", mMediationProtocol);
					startActivity(intent);
					finish();
				}
			});
		} else {
			mSubmitBtn.setOnClickListener(this);
		}
	}

	@Override
	protected void doOnClick(View v) {
		switch (v.getId()) {
			case R.id.count_down_first:
				// The dictionary loads asynchronously; until initInfoDialog succeeds,
				// mPeopleTitles is still null when the dialog is built.
				if (mFirstDialog == null) {
					mFirstDialog = DialogUtils.showSingleOptionDialog(this, mPeopleTitles, "选择甲方身份", new SingleOptionDialog.SingleOptionDialogListener() {
						@Override
						public void onSingleOptionItemSelected(String name, int position) {
							mFirstCountBtn.setText(name);
							// The position indexes mPeopleInfoDict because the titles were built
							// from it in the same order.
							mSelectFirst = mPeopleInfoDict.get(position);
						}
					});
				} else {
					mFirstDialog.show();
				}

				break;
			case R.id.count_down_second:
				if (mSecondDialog == null) {
					mSecondDialog = DialogUtils.showSingleOptionDialog(this, mPeopleTitles, "选择乙方身份", new SingleOptionDialog.SingleOptionDialogListener() {
						@Override
						public void onSingleOptionItemSelected(String name, int position) {
							mSecondCountBtn.setText(name);
							mSelectSecond = mPeopleInfoDict.get(position);
						}
					});
				} else {
					mSecondDialog.show();
				}
				break;
			case R.id.count_down_first_signature:
				// The drawn signature comes back through onActivityResult under REQUEST_CODE.
				Intent intent = new Intent(this, SignatureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.count_down_select_people:
				// Multi-select picker, scoped to this mediation id and preloaded with the ids
				// already chosen.
				Intent intent2 = new Intent(this, SelectPeopleActivity.class);
				intent2.putExtra("ismultioption", true);
				intent2.putExtra("mediateprotocol_id", mDisputeMediationId);
				intent2.putExtra("select_id_list", mIdStrList);
				startActivityForResult(intent2, REQUEST_MULTI);
				break;
			case R.id.btn_submit:
				checkMustData();
				break;
			default:
				break;
		}
	}

	/**
	 * Only the signature is checked here; the field validation runs later in upload, after
	 * compression.
	 */
	private void checkMustData() {
		if (null == mSignFile) {
			toastIfResumed("请签名");
		} else {
			compressAttachAndUpload();
		}
	}

	private void upload(UploadAttach uploadAttach) {
		// attachments are limited to 5 MB
		if (uploadAttach.size > 5242880L) {
			toastIfResumed(R.string.errcode_attach_overflowwer);
			return;
		}
		String MediationId = mDisputeMediationId;
		String firstNameStr = mFirstEdit.getText().toString();
		String firstPhone = mFirstPhoneEdit.getText().toString();
		String firstCardNo = mFirstIdCardEdit.getText().toString();
		String firstAddress = mFirstAddressEdit.getText().toString();
		// mSelectFirst and mSelectSecond are set either to the first dictionary entry by
		// initInfoDialog or by the identity dialogs, and stay null if neither has happened.
		String firstIdentityId = mSelectFirst == null ? null : mSelectFirst.getId();
		String firstIdentityName = mSelectFirst == null ? null : mSelectFirst.getDisplayName();
		String SelectNameStr = mSecondEdit.getText().toString();
		String SelectPhone = mSecondPhoneEdit.getText().toString();
		String SelectCardNo = mSecondIdCardEdit.getText().toString();
		String SelectAddress = mSecondAddressEdit.getText().toString();
		String SelectIdentityId = mSelectSecond == null ? null : mSelectSecond.getId();
		String SelectIdentityName = mSelectSecond == null ? null : mSelectSecond.getDisplayName();
		String dissension = mContentEdit.getText().toString();
		String AgreementContent = mAgreementContentEdit.getText().toString();
		String protocolTime = mProtocolTimeCountBtn.getText().toString();

		// The checks run in order, and the first failure shows one toast and sends nothing. For
		// example, with a valid first ID card and an empty first address, only "请输入甲方地址" appears.
		// Only the first party's card number goes through RegexUtils.iDCardValidate.
		if (TextUtils.isEmpty(firstCardNo)) {
			toastIfResumed("请输入甲方身份证");
		} else if (!RegexUtils.iDCardValidate(firstCardNo)) {
			toastIfResumed("身份证号码格式不正确");
		} else if (TextUtils.isEmpty(firstAddress)) {
			toastIfResumed("请输入甲方地址");
		} else if (TextUtils.isEmpty(SelectAddress)) {
			toastIfResumed("请输入乙方地址");
		} else if (TextUtils.isEmpty(firstIdentityId)) {
			toastIfResumed("请选择甲方身份");
		} else if (TextUtils.isEmpty(SelectIdentityId)) {
			toastIfResumed("请选择乙方身份");
		} else if (TextUtils.isEmpty(dissension)) {
			toastIfResumed("请输入纠纷情况");
		} else if (TextUtils.isEmpty(AgreementContent)) {
			toastIfResumed("请输入协商内容");
		} else if (TextUtils.isEmpty(mIdStrList)) {
			toastIfResumed("请选择人员");
		}else {
			// mfirstId and msecondId are null when the screen opened without a protocol.
			SRAPI.addMediateProtocol(this, MediationId, mfirstId, firstNameStr, firstPhone, firstCardNo,
					firstAddress, firstIdentityId, firstIdentityName,
					msecondId, SelectNameStr, SelectPhone, SelectCardNo,
					SelectAddress, SelectIdentityId, SelectIdentityName,
					dissension, AgreementContent, protocolTime, mIdStrList, uploadAttach,
					new SimpleResponseListener<BooleanResponse>() {
						@Override
						public void onSuccess(BooleanResponse response) {
							// The screen closes only when the call succeeds and the module flag is
							// true; a false flag keeps the form open so the user can retry.
							if (response.isSuccess()) {
								Boolean module = response.response.getModule();
								if (module) {
									toastIfResumed("生成协议书成功");
									finish();
								} else {
									toastIfResumed("生成协议书失败");
								}
							} else {
								toastIfResumed(response.getErrorMessage());
							}
						}
					});
		}
	}

	private void initInfoDialog() {
		// Asynchronous. On success it replaces the dictionary and rebuilds the titles, and both
		// identity dialogs are reset.
		SRAPI.getPeopleInfo(this, new SimpleResponseListener<PropertyDictResponse>() {
			@Override
			public void onSuccess(PropertyDictResponse response) {
				if (response.isSuccess()) {
					mPeopleInfoDict = response.response.getModule();
					mPeopleTitles = new ArrayList<String>();
					mFirstDialog = null;
					mSecondDialog = null;
					if (null != mPeopleInfoDict && mPeopleInfoDict.size() > 0) {
						// Preselects the first dictionary entry for both parties, so upload's
						// identity checks pass even if the user never opens a dialog.
						PropertyDictSelect select1 = mPeopleInfoDict.get(0);
						if (null != select1) {
							mFirstCountBtn.setText(select1.getDisplayName());
							mSelectFirst = select1;
							mSecondCountBtn.setText(select1.getDisplayName());
							mSelectSecond = select1;
						}
						for (PropertyDictSelect select : mPeopleInfoDict) {
							mPeopleTitles.add(select.getDisplayName());
						}
					}
				} else {
					toastIfResumed(response.getErrorMessage());
				}
			}
		});
	}

	private void compressAttachAndUpload() {
		showDialog();
		// Stamp a fresh token and capture it. If the dialog is cancelled (token becomes 0) or a
		// second submit replaces it, the captured value no longer matches, and this worker drops
		// its result.
		mRequestTime = System.currentTimeMillis();
		final long requestTIme = mRequestTime;
		final ArrayList<UploadAttach> mUploadList = new ArrayList<UploadAttach>();
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (mSignFile != null) {
					// Compression runs off the main thread; mSignFile is re-checked because this
					// thread reads the shared field.
					mUploadList.add(CompressAttach.compressToUploadAttach(mSignFile.getAbsolutePath()));
				}
				// skip the upload if the request was cancelled or superseded meanwhile
				if (!DisputeProtocolActivity.this.isFinishing() && requestTIme == mRequestTime) {
					// Posted to the main thread because upload reads the views and shows toasts.
					App.getApplication().post(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							// The list is empty only when mSignFile was null by the time the
							// worker ran.
							if (mUploadList.size() == 0) {
								return;
							}
							upload(mUploadList.get(0));
						}
					});
				}
			}

		};
		thread.start();
	}

	/**
	 * The dialog is created once and reused. Back cancels it but an outside touch does not, and
	 * cancelling zeroes mRequestTime so the pending compression is dropped.
	 */
	private void showDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 200. The file path comes from the
		// "paintPath" extra.
		if (resultCode == REQUEST_CODE && requestCode == REQUEST_CODE) {
			Log.e(TAG, "1");
			Bundle extras = data.getExtras();
			if (null != extras) {
				Log.e(TAG, "2");
				String path = extras.getString("paintPath");
				try {
					Log.e(TAG, "3");
					// If file creation throws, mSignFile keeps its previous value and the button
					// text is unchanged.
					mSignFile = FileUtil.creatNewFileInSdcard(path);
					if (null != mSignFile) {
						Log.e(TAG, "4");
						mFirstSignCountBtn.setText("已签名");
					}
				} catch (Exception e) {
					Log.e(TAG, "5");
					e.printStackTrace();
				}
			}
		}

		// The fields are stored even when empty. An empty name or id list blanks the button, and
		// upload then rejects submission with "请选择人员".
		if (resultCode == 20 && requestCode == REQUEST_MULTI) {
			mNameStrList = data.getStringExtra("base_user_list_name");
			mIdStrList = data.getStringExtra("base_user_list_id");
			if (TextUtils.isEmpty(mNameStrList) || TextUtils.isEmpty(mIdStrList)) {
				mSelectPeopleCountBtn.setText("");
			} else {
				mSelectPeopleCountBtn.setText(mNameStrList);
			}
		}
	}
}
