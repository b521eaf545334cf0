/*
 * Lets the user compose and publish a topic post with text, emoji, up to six image attachments and
 * an optional theme label. onCreate first resolves the department number, or sends the user to
 * area selection. It then restores saved state, wires the views and loads theme labels into a
 * ChooseThemeDialog. Publishing validates the text, then uploads it through API.addTopic,
 * compressing any attachments on a background thread first. A shared mRequestTime token links the
 * compression thread, the upload callbacks and the loading dialog's cancel handler, so work for a
 * cancelled or superseded request is dropped.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.keyboard.EmoticonsKeyBoardLayout;
import com.keyboard.utils.EmoticonsUtils;
import com.keyboard.view.EmoticonsEditText;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AttachAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.ThemeLabelResponse;
import com.aldelin.linkage.eventbus.EventChangeThemePage;
import com.aldelin.linkage.eventbus.EventTopicAdded;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.SquareFragment;
import com.aldelin.linkage.ui.fragment.ThemeLabelFragment;
import com.aldelin.linkage.util.CameraUtils;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.PhotoPickerUtils;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.ChooseThemeDialog;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener, text watcher, keyboard listener and theme-selection
 * callback, so all of these land in the methods below.
 */
public class AddTopicActivity extends ActionBarActivity
		implements View.OnClickListener, TextWatcher, KeyboardChangeListener.KeyBoardListener,
		ChooseThemeDialog.OnThemeSelected {

	/**
	 * Bundle key for the loaded theme labels, saved so the dialog can be rebuilt without a new
	 * network request.
	 */
	public static final String KEY_THEME_LIST = "theme_list";
	/**
	 * Cap on attached images; the gallery picker is asked only for the remaining slots, e.g. with
	 * 2 attached it may return up to 4.
	 */
	private static final int MAX_ATTACH = 6;
	private RecyclerView mAttachView;
	private EmoticonsEditText mContent;
	private AttachAdapter mAttachAdapter;
	/**
	 * Image file paths; the same list is handed to the adapter, so it is mutated in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<String> mAttachList;

	private View mPublishView;
	/**
	 * Set when the emoji panel is requested while the soft keyboard is up; onKeyboardChange shows
	 * the panel once the keyboard reports hidden.
	 */
	private boolean mShowEmojiDelay;
	private boolean isKeyboardShow;
	private String mDepartmentNo;
	/**
	 * Request token read by the compression thread, hence volatile; a new value or 0 (set on
	 * dialog cancel) makes older work stop or be ignored.
	 */
	private volatile long mRequestTime;
	private static final String KEY_TARGET_THEME_ID = "target_theme_id";
	/**
	 * Theme to preselect; consumed by the first theme load that returns a non-empty list, then
	 * reset to 0.
	 */
	private long mTargetThemeId;
	private LoadingDialog mLoadingDialog;
	private TextView mThemeLabel;
	private View mHot;
	private ChooseThemeDialog mChooseThemeDialog;
	private static final String KEY_PHOTO_LIST = "photo_list";
	/**
	 * Output file for the camera, kept in saved state so the photo can still be attached if the
	 * activity is recreated while the camera is open.
	 */
	private File mCurrentFile;
	private static final String KEY_CURRENT_FILE = "current_file";
	private RemainTextView mRemainTextView;
	private EmoticonsKeyBoardLayout mEmoticonsKeyBoardLayout;
	private static final String KEY_CHOOSE_THEME_ID = "theme_id";
	private PopupWindow mPublicWindow;
	private ImageView mFace;
	/**
	 * Remembers which button started the permission chain, so doCameraResult knows whether to open
	 * the camera or the gallery.
	 */
	private int currentClickId = -1;

	/**
	 * Only a positive id is put in the intent; otherwise processIntent reads the default 0,
	 * meaning no preselected theme.
	 */
	public static void launch(Activity activity, long targetThemeId) {
		Intent i = new Intent(activity, AddTopicActivity.class);
		if (targetThemeId > 0) {
			i.putExtra(KEY_TARGET_THEME_ID, targetThemeId);
		}
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_topic);
		resolveInputForAdjustResize();
		KeyboardChangeListener listener = new KeyboardChangeListener(this);
		listener.setKeyBoardListener(this);
		setTitle(R.string.topic);
		processIntent(getIntent(), savedInstanceState);
		initActionBar();
		mThemeLabel = ((TextView) findViewById(R.id.theme_label));
		mHot = findViewById(R.id.hot);
		mAttachView = ((RecyclerView) findViewById(R.id.recyclerviwe_attach));
		// The adapter shares mAttachList, which processIntent must already have made non-null.
		mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH);
		mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
		mAttachAdapter.bindToRecyclerView(mAttachView);
		mContent = ((EmoticonsEditText) findViewById(R.id.content));
		mContent.addTextChangedListener(this);
		mEmoticonsKeyBoardLayout = (EmoticonsKeyBoardLayout) findViewById(R.id.emoji_layout);
		mEmoticonsKeyBoardLayout.setBuilder(EmoticonsUtils.getBuilder(this));
		mEmoticonsKeyBoardLayout.setEditText(mContent);
		mContent.setOnClickListener(this);
		findViewById(R.id.theme_layout).setOnClickListener(this);
		mFace = ((ImageView) findViewById(R.id.btn_face));
		mFace.setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		mRemainTextView = ((RemainTextView) findViewById(R.id.text_char_remain));
		// Text limit used both for the remaining-character counter and for the over-length check
		// in publishTopic.
		mRemainTextView.setMaxNum(500);
		// Restoring the dialog before getThemeLabel matters: a restored dialog makes getThemeLabel
		// skip the network request.
		restoreThemeDialog(savedInstanceState);
		getThemeLabel();
	}

	/**
	 * Without a department number the user is sent to area selection and this screen finishes;
	 * otherwise saved state, when present, takes precedence over the intent extras.
	 */
	private void processIntent(Intent intent, Bundle savedInstanceState) {
		mDepartmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
		if (TextUtils.isEmpty(mDepartmentNo)) {
			Intent i = new Intent(this, SelectAreaActivity.class);
			startActivity(i);
			finish();
		} else {
			if (savedInstanceState != null) {
				mTargetThemeId = (savedInstanceState.getLong(KEY_TARGET_THEME_ID, 0L));
				mAttachList = (ArrayList<String>) savedInstanceState
						.getSerializable(KEY_PHOTO_LIST);
				mCurrentFile = (File) savedInstanceState.getSerializable(KEY_CURRENT_FILE);
			} else {
				mTargetThemeId = (intent.getLongExtra(KEY_TARGET_THEME_ID, 0L));
			}
			// The photo list is only saved when non-empty, so after a restore it may be absent and
			// must be created here.
			if (mAttachList == null) {
				mAttachList = new ArrayList();
			}
		}
	}

	/**
	 * Rebuilds the theme dialog, with its chosen id, only when a non-empty theme list was saved.
	 */
	private void restoreThemeDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			ArrayList<ThemeLabel> themeList = savedInstanceState
					.getParcelableArrayList(KEY_THEME_LIST);
			long chooseThemeId = savedInstanceState.getLong(KEY_CHOOSE_THEME_ID, 0L);
			if (!CollectionUtils.isEmpty(themeList)) {
				mChooseThemeDialog = new ChooseThemeDialog(this, this);
				mChooseThemeDialog.initData(chooseThemeId, themeList);
			}
		}
	}

	/**
	 * The title gets a down arrow and opens the publish-type popup. The left button shows only the
	 * cancel text, and the right button publishes. mPublishView is kept so updateRightButton can
	 * toggle its selected state.
	 */
	private void initActionBar() {
		mActionBarHost.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_arrow_down_white, 0);
		mActionBarHost.getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleClick();
			}
		});
		mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
		mActionBarHost.setLeftText(getString(R.string.cancel));
		ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(getString(R.string.publish), 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						publishTopic();
					}
				});
		mPublishView = mActionBarHost.addRightButton(rightButton);
	}

	/**
	 * The popup is built on first use and reused afterwards; every click inside it goes to
	 * onClick.
	 */
	private void onTitleClick() {
		if (mPublicWindow == null) {
			mPublicWindow = new PopupWindow(this);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu_bottom_publish,
					null);
			view.setOnClickListener(this);
			view.findViewById(R.id.add_clue).setOnClickListener(this);
			view.findViewById(R.id.add_topic).setOnClickListener(this);
			view.findViewById(R.id.cancel).setOnClickListener(this);
			mPublicWindow.setContentView(view);
			// -1 is MATCH_PARENT, so the translucent popup covers the whole width and height below
			// the top bar.
			mPublicWindow.setWidth(-1);
			mPublicWindow.setHeight(-1);
			mPublicWindow.setBackgroundDrawable(
					new ColorDrawable(ContextCompat.getColor(this, R.color.translucent)));
			mPublicWindow.setOutsideTouchable(true);
			// Outside touches dismiss the popup; returning false leaves the event unconsumed in
			// both cases.
			mPublicWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						mPublicWindow.dismiss();
						return false;
					}
					return false;
				}
			});
		}
		mPublicWindow.showAsDropDown(mActionBarHost.getTopBar());
	}

	/**
	 * Ignored while the loading dialog is showing, which stops a second tap from starting a
	 * duplicate request. Checks run in order: empty text, over-length text, login, network. Then
	 * the upload goes direct without attachments or via compression with them. The theme id is 0
	 * when no theme dialog exists.
	 */
	private void publishTopic() {
		if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
			return;
		}
		long l = 0;
		String content = mContent.getText().toString().trim();
		// The count is refreshed from the trimmed text before comparing, e.g. 501 non-blank
		// characters exceeds 500 and is rejected.
		mRemainTextView.setCurrentNum(content.length());
		if (TextUtils.isEmpty(content)) {
			toastIfResumed(R.string.content_empty);
		} else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
			toastIfResumed(R.string.content_over_length);
		} else if (user.checkLogin(this)) {

			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else if (CollectionUtils.isEmpty(mAttachList)) {
				upload(RegexUtils.removeBlankBeforeEnter(content),
						mChooseThemeDialog != null ? mChooseThemeDialog.getChooseThemeId() : l,
						null);
			} else {
				compressAttachAndUpload(RegexUtils.removeBlankBeforeEnter(content),
						mChooseThemeDialog != null ? mChooseThemeDialog.getChooseThemeId() : l);
			}
		}
	}

	/**
	 * Compresses each path in turn on a new thread, using a copy of the list so later edits to
	 * mAttachList do not affect the loop. The loop stops early if the activity is finishing or the
	 * token changed, for example when the dialog was cancelled. When it finishes, upload is posted
	 * back through the application, which closes this dialog and opens a new one under a fresh
	 * token.
	 */
	private void compressAttachAndUpload(final String content, final long themeId) {
		showDialog();
		mRequestTime = System.currentTimeMillis();
		final long requestTIme = mRequestTime;
		final ArrayList<UploadAttach> mUploadList = new ArrayList();
		final ArrayList<String> mPathList = new ArrayList();
		mPathList.addAll(mAttachList);
		new Thread() {
			public void run() {
				for (String path : mPathList) {
					if ((isFinishing()) || (requestTIme != mRequestTime)) {
						break;
					}
					mUploadList.add(CompressAttach.compressToUploadAttach(path));
				}
				if ((!isFinishing()) && (requestTIme == mRequestTime)) {
					App.getApplication().post(new Runnable() {
						public void run() {
							dismissDialog();
							upload(content, themeId, mUploadList);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * A null entry means compression failed for that image; the toast reports its 1-based
	 * position, e.g. index 2 shows 3.
	 */
	private void upload(String content, final long themeId, ArrayList<UploadAttach> attach) {
		if (attach != null) {
			long totalSize = 0;
			for (int i = 0; i < attach.size(); i++) {
				if (attach.get(i) == null) {
					toastIfResumed(getString(R.string.errcode_compress_image, new Object[] {
							Integer.valueOf(i + 1)
					}));
					return;
				}
				totalSize += attach.get(i).size;
			}
			// 5242880 is 5 × 1024 × 1024 bytes; three images of 2 MiB each total 6 MiB and are
			// rejected before any request is sent.
			if (totalSize > 5242880L) {
				toastIfResumed(R.string.errcode_attach_overflowwer);
				return;
			}
		}
		// A fresh token is taken here, so a response that arrives after a newer request has
		// started is ignored in onSuccess. onError checks it only before closing the dialog.
		mRequestTime = System.currentTimeMillis();
		final long requestTime = mRequestTime;
		showDialog();

		API.addTopic(this, content, mDepartmentNo, themeId, attach,
				new SimpleResponseListener<BooleanResponse>() {
					@Override
					public void onError(HError error) {
						super.onError(error);
						// The toast is shown even for a stale request; only the dialog dismissal
						// depends on the token.
						if (requestTime == mRequestTime) {
							dismissDialog();
						}
						toastIfResumed(error.getErrorMsg());
					}

					@Override
					public void onSuccess(BooleanResponse response) {
						if (isFinishing()) {
							return;
						}
						if (requestTime != mRequestTime) {
							return;
						}
						dismissDialog();
						// Success needs both a successful response and a true module value. Two
						// events are then posted and the square page index is set. MainActivity
						// opens on the square tab and this screen finishes.
						if ((response.isSuccess()) && (response.response.getModule().booleanValue())) {
							toastIfResumed(R.string.add_information_success);
							EventTopicAdded event = new EventTopicAdded();
							event.themeId = themeId;
							EventBus.getDefault().post(event);
							EventBus.getDefault().post(new EventChangeThemePage(-1L, ThemeLabelFragment.TYPE_TOPIC));
							Intent intent = new Intent(mContext, MainActivity.class);
							intent.putExtra("target", "tab_square");
							App.squar_PageIndex = SquareFragment.PAGE_TOPIC;
							startActivity(intent);
							finish();
						} else {
							toastIfResumed(response.getErrorMessage());
							// A response with this error code also opens the login screen after
							// the error toast.
							if ("IOE100-01".equals(response.getErrorCode())) {
								startActivity(new Intent(AddTopicActivity.this, LoginActivity.class));
							}
						}
					}
				});
	}

	/**
	 * The dialog is created once and reused. It can be cancelled with back but not by an outside
	 * touch, and cancelling zeroes the token so in-flight compression stops and a later upload
	 * success is ignored.
	 */
	private void showDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					mRequestTime = 0L;
				}
			});
		}
		mLoadingDialog.show();
	}

	private void dismissDialog() {
		if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Refreshes the publish button state each time the screen returns to the foreground.
	 */
	public void onResume() {
		super.onResume();
		updateRightButton();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	public void afterTextChanged(Editable s) {
		updateRightButton();
	}

	/**
	 * Counts the trimmed text, then marks the publish button selected when the counter reports the
	 * text as not valid and unselected when it does.
	 */
	private void updateRightButton() {
		String content = mContent.getText().toString().trim();
		mRemainTextView.setCurrentNum(content.length());
		if (mRemainTextView.isValide()) {
			mPublishView.setSelected(false);
		} else {
			mPublishView.setSelected(true);
		}
	}

	/**
	 * Tapping the text field hides the emoji panel. The face button toggles between the emoji
	 * panel and the soft keyboard. The camera and gallery buttons start the permission chain.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.content:
				mShowEmojiDelay = false;
				mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
				mFace.setImageResource(R.drawable.icon_face);
				break;

			case R.id.btn_face:
				if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
					mShowEmojiDelay = false;
					mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
					mFace.setImageResource(R.drawable.icon_face);
					IMEUtils.showSoftinput(mContent);
				} else if (isKeyboardShow) {
					mShowEmojiDelay = true;
					IMEUtils.hideSoftinput(mContent);
				} else {
					mShowEmojiDelay = false;
					mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
					mFace.setImageResource(R.drawable.icon_keyboard);
					IMEUtils.hideSoftinput(mContent);
				}
				break;

			case R.id.theme_layout:
				if ((mChooseThemeDialog != null)
						&& (!CollectionUtils.isEmpty(mChooseThemeDialog.getThemeList()))) {
					mChooseThemeDialog.showDialog();
				}
				break;

			case R.id.btn_camera:
				currentClickId = R.id.btn_camera;
				judgeSdCardPermission();
				break;

			case R.id.btn_gallery:
				currentClickId = R.id.btn_gallery;
				judgeSdCardPermission();
				break;

			// These popup items only close the popup and leave the current screen open.
			case R.id.menu_publish:
			case R.id.add_topic:
			case R.id.cancel:
				mPublicWindow.dismiss();
				break;

			// Switches to the clue editor and finishes this screen, discarding the current draft.
			case R.id.add_clue:
				mPublicWindow.dismiss();
				AddClueActivity.launch(this, 0L, null);
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * The storage permission result chains into the camera permission, so both buttons go through
	 * both checks before doCameraResult.
	 */
	@Override
	protected void doSdCardResult() {
		judgeCameraPermission();
	}

	@Override
	protected void doCameraResult() {
		// Both branches refuse once MAX_ATTACH images are attached; the gallery request is limited
		// to the free slots.
		if (currentClickId == R.id.btn_camera) {
			if (mAttachList.size() < MAX_ATTACH) {
				mCurrentFile = CameraUtils.getCameraPhotoTakeFile();
				CameraUtils.callCamera(this, mCurrentFile);
			} else {
				toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
			}
		} else if (currentClickId == R.id.btn_gallery) {
			if (mAttachList.size() < MAX_ATTACH) {
				PhotoPickerUtils.pickerMultiMode(mContext, MAX_ATTACH - mAttachList.size());
			} else {
				toastIfResumed(getString(R.string.errcode_attach_max_image, new Object[] {
						Integer.valueOf(MAX_ATTACH)
				}));
			}
		}
	}

	/**
	 * The first back press only closes an open emoji panel; the next one leaves the screen.
	 */
	public void onBackPressed() {
		if (mEmoticonsKeyBoardLayout.getVisibility() == View.VISIBLE) {
			mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
			mFace.setImageResource(R.drawable.icon_face);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Gallery results are appended as returned. A camera photo is added only if the file recorded
	 * in mCurrentFile actually exists.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == PhotoPickerUtils.REQUEST_SELECT_IMAGE) {
				ArrayList<String> images = data.getStringArrayListExtra("selected_result");
				mAttachList.addAll(images);
				mAttachAdapter.notifyDataSetChanged();
			} else if ((CameraUtils.isResultOK(requestCode, resultCode)) && (mCurrentFile != null)
					&& (mCurrentFile.exists())) {
				mAttachList.add(mCurrentFile.getAbsolutePath());
				mAttachAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The attachment list and theme data are written only when non-empty, matching the null and
	 * empty handling in processIntent and restoreThemeDialog.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(KEY_TARGET_THEME_ID, mTargetThemeId);
		if (!CollectionUtils.isEmpty(mAttachList)) {
			outState.putSerializable(KEY_PHOTO_LIST, mAttachList);
		}
		if ((mChooseThemeDialog != null)
				&& (!CollectionUtils.isEmpty(mChooseThemeDialog.getThemeList()))) {
			outState.putLong(KEY_CHOOSE_THEME_ID, mChooseThemeDialog.getChooseThemeId());
			outState.putParcelableArrayList(KEY_THEME_LIST, mChooseThemeDialog.getThemeList());
		}
		if (mCurrentFile != null) {
			outState.putSerializable(KEY_CURRENT_FILE, mCurrentFile);
		}
	}

	/**
	 * A showing keyboard always hides the emoji panel and focuses the text. A hiding keyboard
	 * shows the panel only if the face button asked for it. The delay flag is cleared either way,
	 * so it applies to one keyboard change only.
	 */
	public void onKeyboardChange(boolean isShow, int keyboardHeight) {
		isKeyboardShow = isShow;
		if (isShow) {
			mEmoticonsKeyBoardLayout.setVisibility(View.GONE);
			mFace.setImageResource(R.drawable.icon_face);
			mContent.requestFocus();
		} else if (mShowEmojiDelay) {
			mEmoticonsKeyBoardLayout.setVisibility(View.VISIBLE);
			mFace.setImageResource(R.drawable.icon_keyboard);
		}
		mShowEmojiDelay = false;
	}

	/**
	 * With no theme the label is cleared and the default hint is used. An empty-theme id keeps the
	 * default hint but shows its name. A real theme uses its description as the hint and shows the
	 * hot marker when it is hot.
	 */
	public void onThemeSelected(ThemeLabel theme) {
		if (theme == null) {
			mContent.setHint(R.string.topic_input_content_hint);
			mThemeLabel.setText("");
			mHot.setVisibility(View.GONE);
		} else if (mChooseThemeDialog.isEmptyTheme(theme.id)) {
			mContent.setHint(R.string.topic_input_content_hint);
			mThemeLabel.setText(theme.name);
			mHot.setVisibility(View.GONE);
		} else {
			mContent.setHint(theme.description);
			mThemeLabel.setText(theme.name);
			mHot.setVisibility(theme.isHot() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Skipped when a dialog already exists, e.g. after a restore. The department number is
	 * captured so a reply is applied only if it still matches the current one. A successful reply
	 * with an empty list still creates a dialog, but onClick will not show it.
	 */
	private void getThemeLabel() {
		if (mChooseThemeDialog == null) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastIfResumed(R.string.errcode_network_unavailable);
			} else {
				final String departmentNo = mDepartmentNo;
				API.getThemeByDepartmentNo(this, departmentNo, 5,
						new SimpleResponseListener<ThemeLabelResponse>() {
							public void onError(HError error) {
								super.onError(error);
								toastIfResumed(error.getErrorMsg());
							}

							public void onSuccess(ThemeLabelResponse response) {
								if ((!isFinishing())
										&& (departmentNo.equals(mDepartmentNo))) {
									if (response.isSuccess()) {
										mChooseThemeDialog = new ChooseThemeDialog(
												AddTopicActivity.this, AddTopicActivity.this);
										ArrayList<ThemeLabel> list = response.response
												.getModule();
										if (!CollectionUtils.isEmpty(list)) {
											mChooseThemeDialog.initData(mTargetThemeId, list);
											mTargetThemeId = 0L;
										} else {
											mChooseThemeDialog.initData(0L, null);
										}
									} else {
										toastIfResumed(response.getErrorMessage());
									}
								}
							}
						});
			}
		}
	}
}
