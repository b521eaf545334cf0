/*
 * Lets the user compose and send an issue report made of text, pictures, one voice recording, one
 * video, a location and, for theme type "1", a target department. processIntent and
 * restoreInstanceIfNeed rebuild state from the saved Bundle or from a stored draft. The location
 * client fills in the address. publishIssue validates the input and then either uploads the text
 * directly or compresses the attachments on a worker thread before calling API.addIssue.
 * mRequestTime is a shared stamp that lets a cancel from the loading dialog, or a newer request,
 * discard stale compression and response callbacks. Drafts are rows of type 3 in the greenDAO
 * DraftDao, limited to five new rows per user.
 */
package com.aldelin.linkage.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.aldelin.basic.lib.ui.activity.BaseAttachmentActivity;
import com.aldelin.lib.attachment.helper.PictureAttachHelper;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;
import com.aldelin.lib.attachment.helper.view.AttachmentView;
import com.aldelin.lib.widget.actionbar.CommonActionBar;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AttachAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Draft;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.eventbus.EventChangeThemePage;
import com.aldelin.linkage.greendao.DaoSession;
import com.aldelin.linkage.greendao.DraftDao;
import com.aldelin.linkage.media.AudioRecordView;
import com.aldelin.linkage.media.SoundPlayer;
import com.aldelin.linkage.sp.SP;
import com.aldelin.linkage.ui.fragment.ThemeLabelFragment;
import com.aldelin.linkage.until.PictureAttachmentProxy;
import com.aldelin.linkage.util.CameraUtils;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.PositionUtil;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.ChooseServiceOrgDialog;
import com.aldelin.linkage.widget.PieProgress;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.LoadingDialog;
import io.github.lijunguan.imgselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity itself is the listener for clicks, playback end and failure, text edits, keyboard
 * changes, attachment deletes, department picks and action bar items.
 */
public class AddIssueActivity extends BaseAttachmentActivity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, SoundPlayer.OnFailListener, TextWatcher,
		KeyboardChangeListener.KeyBoardListener, AttachAdapter.ViewOnclickListener,
		ChooseServiceOrgDialog.OnOrgnationSelected,CommonActionBar.OnActionBarItemClickListener {

	private static final int CONTENT_MIN_LENGTH = 15;
	/**
	 * Passed to AttachAdapter as its item limit.
	 */
	private static final int MAX_ATTACH = 5;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes. This limits a single recording file and also the summed
	 * sizes of all compressed attachments in upload.
	 */
	private static final int MAX_ATTACH_SIZE = 5 * 1024 * 1024;
	/**
	 * Sixty seconds in milliseconds. It is the maximum of the countdown pie, the point at which
	 * recording is stopped, and the cap applied to mRecorderMillis.
	 */
	private static final int MAX_RECORDING_TIME = 60000;
	/**
	 * Intent extra carrying the theme type. "0" shows the issue layout and requires a location;
	 * "1" shows the department layout.
	 */
	private static final String THEMT_TYPE = "themt_type";

	/**
	 * Bundle keys written by onSaveInstanceState and read back by processIntent.
	 */
	private static final String KEY_RECORD_FILE = "record_file";
	private static final String KEY_RECORD_MILLIS = "record_millis";
	private static final String KEY_LOCATION_ADDRESS = "location_address";
	private static final String KEY_LOCATION_LAT = "location_lat";
	private static final String KEY_LOCATION_LON = "location_lon";
	private static final String KEY_PHOTO_LIST = "photo_list";
	private static final String KEY_EDIT_CONTENT = "edit_content";
	private static final String KEY_CURRENT_FILE = "current_file";
	private static final String KEY_MOVIE_FILE = "movie_file";

	/**
	 * Used both as the launchFromDraft intent extra and as a saved-state key, so a recreated
	 * activity keeps editing the same draft.
	 */
	private static final String KEY_DRAFT_ID = "draft_id";
	/**
	 * Intent extra holding a Serializable Organization used as the preselected department.
	 */
	private static final String SERVICEGUIDEDETAILORGINFO = "service_guide_detailorg_info";
	/**
	 * The SP name and key under which the department list for theme "1" is stored.
	 */
	private static final String SERVICEDEPARTMENTINFO = "service_department_info";
	/**
	 * Request code for the video permission request, matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final String ADMINISTRATIONDPRT ="administrator_department";

	/**
	 * Paths of camera pictures and draft photos, kept apart from the images held by
	 * mPictureAttachHelper. Both sets are merged in compressAttachAndUpload. The adapter shares
	 * this same list instance.
	 */
	private ArrayList<String> mAttachList;
	/**
	 * Department id sent as serviceOrgId. An empty value means no department is chosen.
	 */
	private String mTargetOrgId;
	private String mThemeType = "0";
	private CommonActionBar mActionBar;

	private RecyclerView mAttachView;
	private AttachAdapter mAttachAdapter;
	private AttachmentView mAttachmentView;
	private LinearLayout mIssue_add_layout;
	private LinearLayout mDowork_add_layout;
	private TextView mDowork_departinfo;
	private TextView mDowork_departinfo_choice;
	/**
	 * Stays empty until the switch is toggled, then holds "1" or "0".
	 */
	private String mPreviewInfo = ""; //预览上报信息
	private Switch mDowork_previewData;
	private Organization mGuideDprtOrg;

	private View mPublishView;
	private RemainTextView mRemainTextView;
	private EditText mContent;
	View mask_view;
	private TextView mLocationView;
	private TextView mRequiredField;
	private LocationClient mLocClient;
	/**
	 * Chooses the 250 ms or the 1000 ms polling interval and the play/playing icon.
	 */
	private boolean mPlayerRunning;
	private ImageView mRecordPlayButton;
	private ProgressBar mRecordProgressBar;
	private TextView mRecordTime;
	private TextView mRecordHint;
	private View mRecordLayout;
	private View mRecordSource;
	private AudioRecordView mRecordView;
	private File mRecorderFile;
	/**
	 * Length of the kept recording in ms, capped at MAX_RECORDING_TIME. It is the basis of the
	 * remaining-time text.
	 */
	private int mRecorderMillis;
	private String mLocationAddress;
	/**
	 * bd09ll coordinates. 0 means unknown, and upload converts them to WGS84 only when both are
	 * positive.
	 */
	private double mLocationLon = 0;
	private double mLocationLat = 0;
	/**
	 * Set on the first text change and carried across recreation.
	 */
	private boolean mEditContent;
	/**
	 * Restored from saved state. onActivityResult appends it to mAttachList when a camera result
	 * arrives and the file exists.
	 */
	private File mCurrentFile;
	private boolean isKeyboardShow;
	/**
	 * Set when the record button is pressed while the keyboard is up; onKeyboardChange then opens
	 * the record panel once the keyboard closes.
	 */
	private boolean mShowEmojiDelay;
	private ChooseServiceOrgDialog mChooseServiceOrgDialog;
	private boolean mIsFirst = true;
	/**
	 * A value above 0 is the key of the draft being edited; 0 means a new, unsaved report.
	 */
	private long mDraftId;

	private View mMovieSource;
	private ImageView mVideoImg;
	private Button mVideoPlay;
	private ImageView mVideoDelete;
	/**
	 * The file is what gets uploaded and saved to a draft. mMoviePath is what the preview and the
	 * thumbnail read.
	 */
	private File mMovieFile;
	private String mMoviePath;

	private User user;

	private int currentClickId = -1;
	/** 当前请求的时间戳，用于丢弃过期的回调 */
	private volatile long mRequestTime;
	/**
	 * Shows elapsed recording time against a maximum of MAX_RECORDING_TIME.
	 */
	PieProgress id_count_down_progress;
	private MyLocationListenner myListener = new MyLocationListenner();
	private LoadingDialog mLoadingDialog;
	/**
	 * Holds the gallery images, up to 6. publishIssue and compressAttachAndUpload read them
	 * through getLocalImageFileList.
	 */
	private PictureAttachHelper mPictureAttachHelper;

	/**
	 * Starts an empty report of the given theme type. No draft id is put in the intent, so
	 * processIntent leaves mDraftId at 0.
	 */
	public static void launch(Activity activity, long targetThemeId,
			String targetThemeName, String themeType) {
		Intent intent = new Intent(activity, AddIssueActivity.class);
		intent.putExtra(THEMT_TYPE, themeType);
		activity.startActivity(intent);
	}

	/**
	 * Opens an existing draft. If no row has this key, restoreInstanceIfNeed resets mDraftId to 0
	 * and the screen starts empty.
	 */
	public static void launchFromDraft(Activity activity, long draftId) {
		Intent i = new Intent(activity, AddIssueActivity.class);
		i.putExtra(KEY_DRAFT_ID, draftId);
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, whose initView and initData read the theme type and the
		// guide's department, and before restoreInstanceIfNeed, which reads mDraftId and appends to
		// the mAttachList created here.
		processIntent(getIntent(), savedInstanceState);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which calls initView, so the layout is in place for
		// findViewById.
		initRecordView();
		// Must follow initView, because it writes into mContent and notifies mAttachAdapter.
		restoreInstanceIfNeed(savedInstanceState);
		
		// The first fix that carries an address replaces any address restored from a draft or from
		// saved state.
		startLocation();
	}

	@Override
	public int getContentViewResId() {
		return R.layout.activity_add_issue;
	}
	
	@Override
	protected IPictureAttachmentProxy createPictureAttachmentProxy() {
		return new PictureAttachmentProxy(this);
	}
	
	/**
	 * No audio proxy is created. Recordings come from AudioRecordView in this activity.
	 */
	@Override
	protected IAudioAttachmentProxy createAudioAttachmentProxy() {
		return null;
	}
	
	/**
	 * Video is recorded through RecordVideoActivity and tracked in mMovieFile, not through a
	 * proxy.
	 */
	@Override
	protected IVideoAttachmentProxy createVideoAttachmentProxy() {
		return null;
	}
	
	@Override
	protected IFileAttachmentProxy createFileAttachmentProxy() {
		return null;
	}

	/**
	 * Called by the base class after initView. It shows the guide's department when one was passed
	 * in. For theme "1" it builds the department dialog, which takes the current mTargetOrgId as
	 * its initial choice and then clears it.
	 */
	@Override
	public void initData() {
		if (mGuideDprtOrg != null) {
			mDowork_departinfo.setText(mGuideDprtOrg.orgName);
			mTargetOrgId = mGuideDprtOrg.id;
			mDowork_departinfo_choice.setText("");
		}
		if (mThemeType.equals("1")) {
			// The departments AdministrationDprtMainActivity keeps (API.getServiceOrgList) are the choices.
			initServiceOrgDialog((ArrayList<Organization>) SP.getSP(ADMINISTRATIONDPRT).getObject(SERVICEDEPARTMENTINFO, new ArrayList<Organization>()));
		}
		// publishIssue compares the trimmed text length with this limit of 200 for text-only
		// reports.
		mRemainTextView.setMaxNum(200);
		// With the maximum set in milliseconds, onRecorderMinllis can pass elapsed ms straight in
		// as progress.
		id_count_down_progress.setMax(MAX_RECORDING_TIME);
	}

	@Override
	public void initView() {
		user = App.getApplication().getUser_2();
		mActionBar = (CommonActionBar)findView(R.id.action_bar);
		// The item id tv_menu_add is routed by onActionBarItemClick to publishIssue.
		mActionBar.addTextItemRight(R.id.tv_menu_add, "发送");

		mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
		
		// The adapter shares the mAttachList instance, so adding to that list and calling
		// notifyDataSetChanged updates the grid. The list must already exist, which processIntent
		// guarantees.
		mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH, "addissue");
		mAttachAdapter.setViewOnclickListener(this);
		mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
		mAttachAdapter.bindToRecyclerView(mAttachView);
		mLocationView = (TextView) findViewById(R.id.choose_location);
		mRequiredField = (TextView) findViewById(R.id.required_field);
		mContent = (EditText) findViewById(R.id.content);
		mask_view = findViewById(R.id.mask_view);
		id_count_down_progress = (PieProgress) findViewById(R.id.id_count_down_progress);

		mAttachmentView = (AttachmentView)findViewById(R.id.attachment_view);
		// The helper keeps up to 6 picked images, separate from the camera and draft photos in
		// mAttachList.
		mPictureAttachHelper = new PictureAttachHelper(this, mAttachmentView, 6);
		//加载已注册的附件加载实现
		mPictureAttachHelper.registerProxy(getPictureAttachmentProxy());
		mIssue_add_layout = (LinearLayout) findViewById(R.id.issue_add_layout);
		mDowork_add_layout = (LinearLayout) findViewById(R.id.dowork_add_layout);
		mDowork_departinfo = (TextView) findViewById(R.id.dowork_departinfo);
		mDowork_departinfo_choice = (TextView) findViewById(R.id.dowork_departinfo_choice);
		mDowork_previewData = (Switch) findViewById(R.id.dowork_previewData);
		
		// Theme type "0" shows the location layout and "1" the department layout. Any other value
		// leaves both layouts as the XML declares them.
		if (mThemeType.equals("0")) {
			mIssue_add_layout.setVisibility(View.VISIBLE);
			mDowork_add_layout.setVisibility(View.GONE);
		} else
			if (mThemeType.equals("1")) {
			mIssue_add_layout.setVisibility(View.GONE);
			mDowork_add_layout.setVisibility(View.VISIBLE);
		}
		mDowork_departinfo_choice.setOnClickListener(this);
		mDowork_departinfo.setOnClickListener(this);

		mLocationView.setOnClickListener(this);
		mRequiredField.setOnClickListener(this);
		mContent.addTextChangedListener(this);
		mContent.setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_record).setOnClickListener(this);
		findViewById(R.id.btn_movie).setOnClickListener(this);
		mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);

		// Maps the switch state to the previewInfo string sent with the report.
		mDowork_previewData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mPreviewInfo = "1";
				}else {
					mPreviewInfo = "0";
				}
			}
		});
	}

	@Override
	public void initListener() {
		mActionBar.setOnActionBarItemClickListener(this);
	}

	/**
	 * Keeps the default theme type "0" when the extra is missing. On recreation, the draft id,
	 * attachments, recording, video, location and camera file come from the Bundle. On a fresh
	 * start, only the draft id comes from the intent. The attachment list is always non-null
	 * afterwards.
	 */
	private void processIntent(Intent intent, Bundle savedInstanceState) {
		mThemeType = intent.getStringExtra(THEMT_TYPE) != null ? intent.getStringExtra(THEMT_TYPE) : mThemeType;
		mGuideDprtOrg = (Organization) intent.getSerializableExtra(SERVICEGUIDEDETAILORGINFO);
		if(mGuideDprtOrg != null)
			mTargetOrgId = mGuideDprtOrg.id;
		if (savedInstanceState != null) {
			mDraftId = savedInstanceState.getLong(KEY_DRAFT_ID, 0);
			mAttachList = (ArrayList<String>) savedInstanceState
					.getSerializable(KEY_PHOTO_LIST);
			mMovieFile = (File) savedInstanceState.getSerializable(KEY_MOVIE_FILE);
			mMoviePath = mMovieFile != null ? mMovieFile.getAbsolutePath() : null;
			mRecorderFile = (File) savedInstanceState
					.getSerializable(KEY_RECORD_FILE);
			// Bundle.getInt returns 0 when no recording was saved.
			mRecorderMillis = savedInstanceState.getInt(KEY_RECORD_MILLIS);
			// The location keys are written only for a non-empty address, so their presence gates
			// the restore.
			if (savedInstanceState.containsKey(KEY_LOCATION_ADDRESS)) {
				mLocationAddress = savedInstanceState
						.getString(KEY_LOCATION_ADDRESS);
				mLocationLon = savedInstanceState.getDouble(KEY_LOCATION_LON, 0);
				mLocationLat = savedInstanceState.getDouble(KEY_LOCATION_LAT, 0);
			}
			mEditContent = savedInstanceState.getBoolean(KEY_EDIT_CONTENT);
			mCurrentFile = (File) savedInstanceState
					.getSerializable(KEY_CURRENT_FILE);
		} else {
			this.mDraftId = intent.getLongExtra(KEY_DRAFT_ID, 0);
		}
		if (mAttachList == null) {
			mAttachList = new ArrayList<String>();
		}
	}

	/**
	 * 根据传递的草稿id恢复内容
	 * @param savedInstanceState
     */
	private void restoreInstanceIfNeed(Bundle savedInstanceState) {
		if (mDraftId > 0) {
			App app = App.getApplication();
			DaoSession daoSession = app.getDaoSession();
			DraftDao mDraftDao = daoSession.getDraftDao();
			Draft draft = mDraftDao.queryBuilder()
					.where(DraftDao.Properties.Id.eq(mDraftId)).unique();
			if (draft != null) {
				if (!TextUtils.isEmpty(draft.getContent())) {
					mContent.setText(draft.getContent());
				}
				mLocationAddress = draft.getLocationAddress();
				mLocationLat = draft.getLocationLat();
				mLocationLon = draft.getLocationLon();
				if (!TextUtils.isEmpty(draft.getRecordFileName())) {
					mRecorderFile = new File(draft.getRecordFileName());
					mRecorderMillis = draft.getRecorderMillis();
				}
				if (!TextUtils.isEmpty(draft.getVideoFileName())) {
					mMoviePath = draft.getVideoFileName();
					mMovieFile = new File(mMoviePath);
				}
				// Photos are appended only on a fresh start. After recreation mAttachList already
				// came from the Bundle, and adding the draft photos again would duplicate them.
				if (savedInstanceState == null && !CollectionUtils.isEmpty(draft.getPhotoList())) {
					mAttachList.addAll(draft.getPhotoList());
					mAttachAdapter.notifyDataSetChanged();
				}
			} else {
				// A missing row is treated as a new report, so saveToDraft inserts a row and
				// deleteDraft does nothing.
				mDraftId = 0;
			}
		}
	}

	/**
	 * Binds the record and video views. The recorder callbacks show the mask and the pie at start,
	 * count down on each tick, and on finish keep the file only if it exists and is at most 5 MiB.
	 */
	private void initRecordView() {
		mRecordSource = findViewById(R.id.record_source);
		mMovieSource = findViewById(R.id.movie_source);
		mVideoImg = (ImageView) findViewById(R.id.video_img_show);
		mVideoPlay = (Button) findViewById(R.id.video_play);
		mVideoDelete = (ImageView) findViewById(R.id.video_delete);
		mVideoPlay.setOnClickListener(this);
		mVideoDelete.setOnClickListener(this);
		mRecordPlayButton = (ImageView) findViewById(R.id.record_sound_play);
		mRecordTime = (TextView) findViewById(R.id.record_time);
		mRecordProgressBar = (ProgressBar) findViewById(R.id.record_progressbar);
		mRecordLayout = findViewById(R.id.record_layout);
		mRecordHint = (TextView) findViewById(R.id.record_hint);
		mRecordView = (AudioRecordView) findViewById(R.id.record);
		mRecordPlayButton.setOnClickListener(this);
		mRecordView.setOnClickListener(this);
		findViewById(R.id.record_delete).setOnClickListener(this);
		mRecordView
				.setonAudioFinishRecorderListener(new AudioRecordView.onAudioFinishRecorderListener() {
					@Override
					public void onRecorderFinish(long millis, String filePath,
							String errorMsg) {
						// The UI is reset whatever the outcome, including errors.
						mask_view.setVisibility(View.GONE);
						mRecordHint.setText(R.string.record_pressed_hint);
						id_count_down_progress.setProgress(0);
						id_count_down_progress.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(errorMsg)) {
							showToast(errorMsg);
						} else if (millis != 0 && !TextUtils.isEmpty(filePath)) {
							File file = new File(filePath);
							if (file.exists()) {
								// An oversize file is deleted from disk rather than kept.
								if (file.length() > MAX_ATTACH_SIZE) {
									showToast(R.string.errcode_attach_record_overflowwer);
									file.delete();
								} else {
									mRecorderFile = file;
									// Example: a reported length of 60350 ms is stored as 60000.
									mRecorderMillis = (int) Math.min(millis,
											MAX_RECORDING_TIME);
									mRecordLayout.setVisibility(View.GONE);
									// Shows the playback row and disables the record view now that
									// a recording exists.
									attachChange();
								}
							} else {
								showToast(R.string.errcode_attach_record_noexists);
							}
						}
					}

					@Override
					public void onRecorderStart() {
						mRecordHint.setText(ServerTimeUtils
								.MediaTimeToDisplay(0));
						id_count_down_progress.setProgress(0);
						id_count_down_progress.setVisibility(View.VISIBLE);
						mask_view.setVisibility(View.VISIBLE);

					}

					@Override
					public void onRecorderMinllis(long minllis) {
						// Shows the time left. Example: minllis 15000 displays 45000 ms.
						mRecordHint
								.setText(ServerTimeUtils
										.MediaTimeToDisplay(MAX_RECORDING_TIME
												- minllis));
						id_count_down_progress.setProgress((int) minllis);
						// At the limit, the record view is given a synthetic ACTION_CANCEL at
						// (10,10) to end the press from code, and then the one-minute toast is
						// shown.
						if (minllis >= MAX_RECORDING_TIME) {
							mRecordView
									.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
											SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
							ToastUtil.toast(AddIssueActivity.this, "录音不能超过1分钟");
						}
					}
				});
	}

	/**
	 * Checks run in this order: anything to send at all, a location for theme "0", then login and
	 * grid login. Attachments take the compression path, where the text length is not checked.
	 * Text alone goes straight to upload after the empty and 200-character checks.
	 */
	private void publishIssue() {
		String content = mContent.getText().toString().trim();
		mRemainTextView.setCurrentNum(content.length());
		List<File> localFiles  = mPictureAttachHelper.getLocalImageFileList();
		// The first check counts images, recording, video and text. For theme type "0", a location
		// is also required before the login checks.
		if (CollectionUtils.isEmpty(localFiles) && (mRecorderFile == null) && (mMovieFile == null)
				&& TextUtils.isEmpty(content)) {
			showToast(R.string.issue_submit_info_tip);
		} else if (mThemeType.equals("0") && TextUtils.isEmpty(mLocationAddress)) {
			showToast(R.string.choose_location_empty);
		} else if(user.checkLogin(AddIssueActivity.this) && user.checkLoginGrid(AddIssueActivity.this)) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToast(R.string.errcode_network_unavailable);
			} else if (!CollectionUtils.isEmpty(localFiles) || (mRecorderFile != null) || (mMovieFile != null)) { //有附件需要上传
				compressAttachAndUpload(RegexUtils.removeBlankBeforeEnter(content), mTargetOrgId, mPreviewInfo, 0);
			} else {
				if (TextUtils.isEmpty(content)) {
					showToast(R.string.issue_submit_info_tip);
				} else if(mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()){
					showToast(R.string.content_over_length);
				} else {
					upload(RegexUtils.removeBlankBeforeEnter(content), mTargetOrgId, mPreviewInfo, 0, null);
				}
			}						
		}
	}

	
	/**
	 * 压缩图片，录音，视频，并生成attach列表
	 * 
	 * @param content
	 *            内容
	 * @param serviceOrgId
	 *            服务部门id
	 * @param previewInfo
	 * @param themeId
	 */
	private void compressAttachAndUpload(final String content,
			final String serviceOrgId, final String previewInfo, final long themeId) {
		showDialog();
		mRequestTime = System.currentTimeMillis();
		// Local copy compared against the field, so any later reset is noticed.
		final long requestTIme = mRequestTime;
		final ArrayList<UploadAttach> mUploadList = new ArrayList<UploadAttach>();
		final ArrayList<String> mPathList = new ArrayList<String>();
		ArrayList<String> selectList = new ArrayList<String>();
		List<File> fileList = mPictureAttachHelper.getLocalImageFileList();
		for(int i=0;i<fileList.size();i++){
			selectList.add(fileList.get(i).getAbsolutePath());
		}
		// Camera and draft photos come first, then the helper's picked images.
		mPathList.addAll(mAttachList);
		mPathList.addAll(selectList);
		new Thread() {
			@Override
			public void run() {
				// The recording goes first. getTimeStringByProgress(0) yields its full duration
				// string.
				if (mRecorderFile != null) {
					mUploadList
							.add(CompressAttach
									.compressToRecordAttach(
											mRecorderFile,
											getTimeStringByProgress(0)));
				}
				if(mMovieFile != null){
					mUploadList.add(CompressAttach.compressToMovieAttach(mMovieFile));
				}
				for (String path : mPathList) {
					// Checked before each picture so that a cancel stops the work partway.
					if (!isFinishing() && requestTIme == mRequestTime) {
						mUploadList.add(CompressAttach
								.compressToUploadAttach(path));
					}
				}
				if (!isFinishing() && requestTIme == mRequestTime) {
					App.getApplication().post(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							upload(content, serviceOrgId, previewInfo, themeId,	mUploadList);
						}
					});
				}
			};
		}.start();
	}

	/**
	 * 上传
	 * 
	 * @param content
	 *            内容
	 * @param serviceOrgId
	 *            服务部门id
	 * @param previewInfo
	 * @param themeId
	 * @param attach
	 */
	private void upload(final String content,
			final String serviceOrgId, final String previewInfo,
			long themeId, ArrayList<UploadAttach> attach) {
		if (attach != null) {
			long totalSize = 0;
			for (int i = 0; i < attach.size(); i++) {
				// Example: a null third entry shows errcode_compress_image with 3.
				if (attach.get(i) == null) {
					showToast(getString(R.string.errcode_compress_image,
							(i + 1)));
					return;
				}
				totalSize += attach.get(i).size;
			}
			// Example: 2,000,000 + 3,500,000 = 5,500,000 > 5,242,880, so the batch is refused.
			if (totalSize > MAX_ATTACH_SIZE) {
				showToast(R.string.errcode_attach_overflowwer);
				return;
			}
		}
		// A new stamp means a response to an earlier attempt fails the check in onSuccess.
		mRequestTime = System.currentTimeMillis();
		final long requestTime = mRequestTime;
		// (0, 0) is sent as WGS84 unless both bd09 values are positive.
		Gps gps = new Gps(0, 0);
		if (mLocationLat > 0 && mLocationLon > 0) {
			gps = PositionUtil.bd09_To_Gps84(mLocationLat, mLocationLon);
		}
		// Sends both the bd09 coordinates and their WGS84 conversion.
		API.addIssue(this, serviceOrgId, previewInfo, mThemeType, content,
				mLocationAddress, mLocationLon, mLocationLat, gps.getWgLon(),
				gps.getWgLat(), attach,
				new SimpleResponseListener<BooleanResponse>() {

					@Override
					public void onError(HError error) {
						// The error path does not check the stamp; the message is shown whatever
						// request it belongs to.
						mIsFirst = true;
						super.onError(error);
						showToast(error.getErrorMsg());
					}

					@Override
					public void onSuccess(BooleanResponse response) {
						// Responses arriving after finish, after a cancel, or for a superseded
						// request are ignored.
						if (!isFinishing() && requestTime == mRequestTime) {
							// Success needs both the response status and a true module value.
							if (response.isSuccess()
									&& response.response.getModule()) {
								mIsFirst = false;
								showToast(R.string.add_information_success);
								deleteDraft();
								EventBus.getDefault().post(
										new EventChangeThemePage(-1, ThemeLabelFragment.TYPE_CLUE));
								IssueInfoListActivity.start(
										AddIssueActivity.this, -1,
										getString(R.string.module_issue),
										"0", mThemeType);
								finish();
							} else {
								mIsFirst = true;
								showToast(response.getErrorMessage());
								// This error code sends the user to LoginActivity while the form
								// stays open.
								if ("IOE100-01".equals(response.getErrorCode())) {
									startActivity(new Intent(AddIssueActivity.this, LoginActivity.class));
								}
							}
						}
					}
				});
	}

	/**
	 * 显示加载等待弹出框
	 */
	private void showDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							// 0 never equals a currentTimeMillis stamp, so every outstanding
							// request becomes stale.
							mRequestTime = 0;
						}
					});
		}
		mLoadingDialog.show();
	}

	/**
	 * 关闭加载等待弹出框
	 */
	private void dismissDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Refreshes the location, recording and video views from the restored state, then starts the
	 * playback poller.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateLocationView();
		attachChange();
		attachMovieChange();
		mHandler.post(mProgressChecker);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes every pending post on mHandler, which stops the poller until onResume, and then
		// stops playback.
		mHandler.removeCallbacksAndMessages(null);
		mPlayerRunning = false;
		SoundPlayer.release();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before stopping so that no fix reaches a destroyed
		// activity.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Built during construction on the main thread, so posted runnables run there.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Aligns each next tick to an interval boundary. Example: while playing at pos 1130, the delay
	 * is 250 - 130 = 120, so the next tick lands at 1250. When idle, pos is 0 and the delay is
	 * 1000.
	 */
	private final Runnable mProgressChecker = new Runnable() {
		@Override
		public void run() {
			int pos = setProgress();
			int delay = mPlayerRunning ? 250 : 1000;
			mHandler.postDelayed(mProgressChecker, delay - (pos % delay));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content:
			mShowEmojiDelay = false;
			mRecordLayout.setVisibility(View.GONE);
			break;
		case R.id.choose_location:
		case R.id.required_field:
			// Request code 1 comes back to onChooseLoacationResult through onActivityResult.
			startActivityForResult(
					new Intent(AddIssueActivity.this, ChooseLocationActivity.class), 1);
			break;
		// This button is only reachable when the record row is visible, which attachChange ties to
		// a non-null mRecorderFile. The icon is updated before playback starts.
		case R.id.record_sound_play:
			if (mPlayerRunning) {
				mPlayerRunning = false;
				attachChange();
				SoundPlayer.release();
			} else {
				mPlayerRunning = true;
				attachChange();
				SoundPlayer.playSound(this, mRecorderFile.getAbsolutePath(),
						this, this);
			}
			break;
		case R.id.record_delete:
			// Playback is stopped before the file reference is dropped.
			if (mPlayerRunning) {
				mPlayerRunning = false;
				SoundPlayer.release();
			}
			mRecorderFile = null;
			mRecorderMillis = 0;
			mRecordHint.setText(R.string.record_pressed_hint);
			attachChange();
			break;
		// Only one recording is allowed. A second press closes the panel. With the keyboard up,
		// the panel opens only after the keyboard has closed.
		case R.id.btn_record:
			if (mRecorderFile != null) {
				showToast(R.string.errcode_attach_had_record);
			} else if (mRecordLayout.getVisibility() == View.VISIBLE) {
				mShowEmojiDelay = false;
				mRecordLayout.setVisibility(View.GONE);
			} else {
				if (isKeyboardShow) {
					mShowEmojiDelay = true;
					IMEUtils.hideSoftinput(mContent);
				} else {
					currentClickId = v.getId();
					currentClickId = v.getId();
					mShowEmojiDelay = false;
					mRecordLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		// A tap on the record view only shows a hint; recording is driven by pressing on it.
		case R.id.record:
			if (mRecorderFile != null) {
				showToast(R.string.errcode_attach_had_record);
			} else {
				showToast(R.string.record_pressed_start);
			}
			break;
		case R.id.dowork_departinfo:
		case R.id.dowork_departinfo_choice:
			// The dialog opens only when it exists and holds at least one department.
			if (mChooseServiceOrgDialog != null && !CollectionUtils.isEmpty(mChooseServiceOrgDialog.getmServiceOrgList())) {
				mChooseServiceOrgDialog.showDialog();
			}
			break;
		case R.id.video_play:
			Intent intent =new Intent(this, VideoPreviewActivity.class);
			intent.putExtra("path", mMoviePath);
			startActivity(intent);
			break;
		case R.id.video_delete:
			// Hides the video row. Publishing and drafts then skip the video.
			mMovieFile = null;
			attachMovieChange();
			break;
		case R.id.btn_movie:
			// Only one video is allowed; otherwise permissions are checked first.
			if (mMovieFile != null) {
				showToast(R.string.errcode_attach_had_video);
			} else {
				checkCameraPermission();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes the record panel; a later one finishes without any draft
		// prompt.
		if (mRecordLayout.getVisibility() == View.VISIBLE) {
			mRecordLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK is handled. Request code 4132 (the picker) is PictureAttachHelper's,
			// whose pictures are added at upload; code 1 is the location picker, and camera results
			// are recognised by CameraUtils before the 0x1001 video path check.
			if (requestCode == ImageSelector.REQUEST_SELECT_IMAGE) {
			} else if (requestCode == 1){
				onChooseLoacationResult(data);
			} else if (CameraUtils.isResultOK(requestCode, resultCode)
					&& mCurrentFile != null && mCurrentFile.exists()) {
				mAttachList.add(mCurrentFile.getAbsolutePath());
				mAttachAdapter.notifyDataSetChanged();
			} else if (requestCode == 0x1001) {
				mMoviePath = data.getStringExtra("path");
				// An empty or missing path keeps the previous video.
				if (mMoviePath != null && !mMoviePath.equals("")) {
					mMovieFile = new File(mMoviePath);
					attachMovieChange();
				}
			}
		}
	}

	@Override
	public IAttachmentResultListener getAttachmentResultListener(int i) {
		return mPictureAttachHelper;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(KEY_DRAFT_ID, mDraftId);
		if (!CollectionUtils.isEmpty(mAttachList)) {
			outState.putSerializable(KEY_PHOTO_LIST, mAttachList);
		}
		if (mRecorderFile != null) {
			outState.putSerializable(KEY_RECORD_FILE, mRecorderFile);
			outState.putInt(KEY_RECORD_MILLIS, mRecorderMillis);
		}
		if (!TextUtils.isEmpty(mLocationAddress)) {
			outState.putString(KEY_LOCATION_ADDRESS, mLocationAddress);
			outState.putDouble(KEY_LOCATION_LON, mLocationLon);
			outState.putDouble(KEY_LOCATION_LAT, mLocationLat);
		}
		outState.putBoolean(KEY_EDIT_CONTENT, mEditContent);
		if (mCurrentFile != null) {
			outState.putSerializable(KEY_CURRENT_FILE, mCurrentFile);
		}
		if (mMovieFile != null) {
			outState.putSerializable(KEY_MOVIE_FILE, mMovieFile);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Both completion and failure reset the icon and time through attachChange.
		mPlayerRunning = false;
		attachChange();
	}

	@Override
	public void onFail() {
		mPlayerRunning = false;
		attachChange();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!mEditContent) {
			mEditContent = true;
		}
		// Marks the content as edited once, then refreshes the send button.
		updateRightButton();
	}

	@Override
	public void onKeyboardChange(boolean isShow, int keyboardHeight) {
		isKeyboardShow = isShow;
		if (isShow) {
			mRecordLayout.setVisibility(View.GONE);
			mContent.requestFocus();
		} else if (mShowEmojiDelay) {
			mRecordLayout.setVisibility(View.VISIBLE);
		}
		mShowEmojiDelay = false;
	}

	/**
	 * 初始化级联Dialog
	 */
	private void initServiceOrgDialog(ArrayList<Organization> organizationList) {
		String initChooseOrgId = "0";
		if(mChooseServiceOrgDialog == null) {
			mChooseServiceOrgDialog = new ChooseServiceOrgDialog(this, this);
			initChooseOrgId = mTargetOrgId;
			mTargetOrgId = "";
		} else {
			initChooseOrgId = mChooseServiceOrgDialog.getmChooseOrgId();
		}
		if (organizationList.isEmpty()) {
			mChooseServiceOrgDialog.initData("0",null);
		} else {
			mChooseServiceOrgDialog.initData(initChooseOrgId, organizationList);
		}
	}

	// 地址选择回调
	private void onChooseLoacationResult(Intent data) {
		// Missing coordinate extras become 0, which upload treats as unknown.
		mLocationAddress =data.getStringExtra("tag_location");
		mLocationLon =data.getDoubleExtra("tag_longitude", 0);
		mLocationLat =data.getDoubleExtra("tag_latitude", 0);

		if (data.getExtras().containsKey("tag_theme_list")) {
			data.getParcelableArrayListExtra("tag_theme_list");
		}

		updateLocationView();
	}

	private void updateLocationView() {
		// An empty address shows the required-field hint instead of the address.
		if (TextUtils.isEmpty(mLocationAddress)) {
			mLocationView.setText("");
			mRequiredField.setText(R.string.required_field);
		} else {
			mLocationView.setText(mLocationAddress);
			mRequiredField.setText("");
		}
		updateRightButton();
	}

	private void updateRightButton() {
	}

	/**
	 * The record view is enabled only while no recording is kept, and the playback row is shown
	 * only while one is kept. setProgress then redraws that row.
	 */
	private void attachChange() {
		if (mRecorderFile != null) {
			mRecordView.setRecordState(false);
			mRecordSource.setVisibility(View.VISIBLE);
		} else {
			mRecordView.setRecordState(true);
			mRecordSource.setVisibility(View.GONE);
		}
		setProgress();
		updateRightButton();
	}
	
	private void attachMovieChange(){
		// A missing file has length 0 in java.io.File, so it also hides the row.
		if(mMovieFile != null && mMovieFile.length() != 0){
			mMovieSource.setVisibility(View.VISIBLE);
			viewMovie();
		}else{
			mMovieSource.setVisibility(View.GONE);
		}
		updateRightButton();
	}
	
	/**
	 * Sizes the thumbnail to a 3:4 portrait box. Example: 1080 px wide gives 1440 px high. The
	 * frame is taken from mMoviePath, so that path must match mMovieFile.
	 */
	private void viewMovie(){
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoImg.getLayoutParams();
		layoutParams.height = width * 4 / 3;
		mVideoImg.setLayoutParams(layoutParams);
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(mMoviePath);
		Bitmap bitmap = media.getFrameAtTime();
		// Failures while releasing the retriever are ignored; the frame has already been read.
		try {
			media.release();
		} catch (Exception e) {
		}
		mVideoImg.setImageBitmap(bitmap);
	}
	

	/**
	 * Only updates while the record row is visible. It returns the playback position, or 0 when
	 * idle, for the poller's alignment. Example: 15000 of 60000 ms gives progress 25.
	 */
	private int setProgress() {
		int position = 0;
		if (mRecordSource != null
				&& mRecordSource.getVisibility() == View.VISIBLE) {
			if (mPlayerRunning) {
				mRecordPlayButton
						.setImageResource(R.drawable.record_sound_playing);
				position = SoundPlayer.getCurrentPosition();
				int duration = SoundPlayer.getDuration();
				int progress = 0;
				if (duration > 0) {
					// Clamps a position past the end to 100.
					if (position >= duration) {
						progress = 100;
					} else {
						progress = position * 100 / duration;
					}
				}
				mRecordTime.setText(getTimeStringByProgress(progress));
				mRecordProgressBar.setProgress(progress);
			} else {
				mRecordPlayButton
						.setImageResource(R.drawable.record_sound_play);
				mRecordProgressBar.setProgress(0);
				mRecordTime.setText(getTimeStringByProgress(0));
			}
		}
		return position;
	}

	/**
	 * Remaining time is mRecorderMillis * (100 - progress) / 100 in int arithmetic. At most 60000
	 * * 100 = 6,000,000, which fits in an int. Example: 60000 at 25 gives 45000.
	 */
	private String getTimeStringByProgress(int progress) {
		long s = ((mRecorderMillis * (100 - progress)) / 100);
		return ServerTimeUtils.MediaTimeToDisplay(s);
	}

	private Dialog mSaveDraftDialog;

	/**
	 * Finishes at once when the text is empty or the user is logged out. Otherwise it asks once,
	 * with a dialog built lazily: the positive button exits without saving and the negative button
	 * saves.
	 */
	private void showSaveDialog() {
		if (mContent.getText().toString().trim().length() == 0
				|| user.isLogin()==false) {
			finish();
			return;
		}

		if (mSaveDraftDialog == null) {
			AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(
					this);
			builder.setMessage(R.string.exit_save_to_draft);

			builder.setPositiveButton(R.string.exit_without_save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						};

					});

			builder.setNegativeButton(R.string.exit_with_save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveToDraft();
						};

					});

			mSaveDraftDialog = builder.create();
		}
		mSaveDraftDialog.show();
	}

	/**
	 * 把上报信息保存在草稿箱中
     */
	private void saveToDraft() {
		App app = App.getApplication();
		DaoSession daoSession = app.getDaoSession();
		DraftDao mDraftDao = daoSession.getDraftDao();
		if (mDraftId <= 0
				&& mDraftDao
						.queryBuilder()
						.where(DraftDao.Properties.Type.eq(3),
								DraftDao.Properties.UserId.eq(user.getId()))
						.count() >= 5) {
			showToast(R.string.save_draft_failed);
			finish();
			return;
		}
		// A null key lets greenDAO assign a new row id, while an existing id replaces that row.
		Draft draft = new Draft(mDraftId > 0 ? Long.valueOf(mDraftId) : null, user.getId(),
				mContent.getText().toString().trim(), 0L, mLocationAddress,
				mLocationLon, mLocationLat, "", "",
				mRecorderFile == null ? null : mRecorderFile
						.getAbsolutePath(),
						mMovieFile == null ? null : mMovieFile
								.getAbsolutePath(), mRecorderMillis, new Date(),
								3, 0, 0, mAttachList);
		if (mDraftDao.insertOrReplace(draft) > 0) {
			showToast(R.string.save_draft_success);
		}
		finish();
	}

	/**
	 * Called only after a successful upload, and only for an existing draft.
	 */
	private void deleteDraft() {
		if (mDraftId > 0) {
			App app = (App) getApplication();
			DaoSession daoSession = app.getDaoSession();
			DraftDao mDraftDao = daoSession.getDraftDao();
			mDraftDao.deleteByKey(mDraftId);
		}
	}

	/**
	 * On API 23 and above, collects whichever of the three permissions are not granted. It
	 * launches RecordVideoActivity when none are missing and otherwise requests only the missing
	 * ones. Older versions grant permissions at install time, so it launches directly.
	 */
	private void checkCameraPermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			// Cleared on each check so that earlier results do not linger.
			NO_VIDEO_PERMISSION.clear();
			for (int i = 0; i < VIDEO_PERMISSION.length; i++) {
				if (ActivityCompat.checkSelfPermission(this, VIDEO_PERMISSION[i]) != PackageManager.PERMISSION_GRANTED) {
					NO_VIDEO_PERMISSION.add(VIDEO_PERMISSION[i]);
				}
			}
			if (NO_VIDEO_PERMISSION.size() == 0) {
				RecordVideoActivity.launch(this);
			} else {
				ActivityCompat.requestPermissions(this,NO_VIDEO_PERMISSION.toArray(new String[NO_VIDEO_PERMISSION.size()]), REQUEST_CAMERA);
			}
		} else {
			RecordVideoActivity.launch(this);
		}
	}
	private String[] VIDEO_PERMISSION = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private List<String> NO_VIDEO_PERMISSION = new ArrayList<String>();
	/**
	 * Launches only when every result is granted. An empty grantResults leaves the flag false and
	 * shows the failure toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CAMERA) {
			boolean flag = false;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					flag = true;
				} else {
					flag = false;
					break;
				}
			}
			if (flag) {
				showToast(R.string.video_promission_suc);
				RecordVideoActivity.launch(this);
			} else {
				showToast(R.string.video_promission_fail);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/***
	 * 开始定位
	 */
	private void startLocation() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10 * 60 * 1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	/**
	 * 单独的图片删除逻辑
     */
	private View.OnClickListener onImgAttachDelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int postion = (Integer) v.getTag();
			mAttachList.remove(postion);
			mAttachAdapter.notifyDataSetChanged();
			updateRightButton();
		}
	};
	/**
	 * Passes each non-null fix to onSelectAddress while the activity is not finishing.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isFinishing() || location == null) {
				return;
			}
			onSelectAddress(location.getAddrStr(), location.getLatitude(), location.getLongitude());
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(mLocationLat).longitude(mLocationLon)
					.build();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/***
	 * 选择地址
	 * 
	 * @param address
	 * @param lat
	 * @param lon
	 */
	private void onSelectAddress(String address, double lat, double lon) {
		if (isFinishing() || TextUtils.isEmpty(address)) {
			return;
		}
		mLocationAddress = address;
		mLocationLat = lat;
		mLocationLon = lon;
		updateLocationView();
	}

	@Override
	public View.OnClickListener onDeleteClicked() {
		return onImgAttachDelClickListener;
	}

	@Override
	public void onOrgnationSelected(Organization organization) {
		if (organization!= null && !organization.id.equals("")) {
			mTargetOrgId = organization.id;
			mDowork_departinfo.setText(organization.orgName);
			mDowork_departinfo_choice.setText("");
		} else {
			mTargetOrgId = "";
			mDowork_departinfo.setText("");
			mDowork_departinfo_choice.setText(R.string.please_select);
		}
	}

	@Override
	public void onActionBarItemClick(View v, int itemId) {
		if(itemId == R.id.iv_menu_back){
			finish();
		}else if(itemId == R.id.tv_menu_add){
			publishIssue();
		}
	}
}
