/*
 * Hosts a form for composing and submitting an issue made of text, up to five photos, one voice
 * recording, one video, an address with coordinates and, for theme type "1", a target
 * organization. onCreate wires views in a fixed order, restores from saved state or a stored
 * draft, starts location updates and fills the organization picker. Publishing validates the
 * input, builds upload attachments on a worker thread and submits through ApiClient, with
 * mRequestTime stamping each request so cancelled or superseded work is dropped. Leaving can store
 * the form as a draft row, and a successful submit deletes that draft and opens the issue list.
 */
package com.lanletia.linkage.ui.activity;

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

import butterknife.Bind;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.lanletia.keyboard.KeyboardChangeHelper;
import com.lanletia.linkage.App;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.AttachAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Draft;
import com.lanletia.linkage.api.entity.Gps;
import com.lanletia.linkage.api.entity.Organization;
import com.lanletia.linkage.api.entity.UploadAttach;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.dialog.CommonDialog;
import com.lanletia.linkage.preference.PreferenceStore;
import com.lanletia.linkage.event.RefreshEvent;
import com.lanletia.linkage.util.AccountValidator;
import com.lanletia.linkage.util.AttachFactory;
import com.lanletia.linkage.util.CameraUtils;
import com.lanletia.linkage.util.CoordConverter;
import com.lanletia.linkage.util.ImagePicker;
import com.lanletia.linkage.util.KeyboardUtils;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.greendao.DraftDao;
import com.lanletia.linkage.media.AudioPlayer;
import com.lanletia.linkage.media.AudioRecordView;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.AutoGridLayoutManager;
import com.lanletia.linkage.widget.OrgSelectDialog;
import com.lanletia.linkage.widget.PieProgress;
import com.lanletia.linkage.widget.RemainTextView;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is itself the callback for playback completion, text edits, clicks, keyboard
 * changes, attachment deletion, player failure and organization selection, so all of these update
 * the same fields.
 */
public class AddIssueActivity extends ActionBarActivity implements MediaPlayer.OnCompletionListener,
        TextWatcher, View.OnClickListener, KeyboardChangeHelper.KeyboardChangeListener,
        AttachAdapter.AttachDeleteListener, AudioPlayer.PlayerListener, OrgSelectDialog.OrgSelectListener {

    private static final int REQUEST_CAMERA = 0;
    /**
     * Caps the photo count; doCameraResult checks it before the camera or gallery opens, and the
     * adapter receives it too.
     */
    private static final int MAX_ATTACH = 5;
    private static final int CONTENT_MIN_LENGTH = 15;
    private static final String KEY_PHOTO_LIST = "photo_list";
    private static final String KEY_CURRENT_FILE = "current_file";
    private static final String KEY_RECORD_FILE = "record_file";
    private static final String KEY_RECORD_MILLIS = "record_millis";
    private static final String KEY_LOCATION_ADDRESS = "location_address";
    private static final String KEY_LOCATION_LAT = "location_lat";
    private static final String KEY_LOCATION_LON = "location_lon";
    private static final String KEY_DRAFT_ID = "draft_id";
    private static final String KEY_EDIT_CONTENT = "edit_content";
    /**
     * 60,000 ms. It caps the stored recording length, sets the countdown maximum and triggers the
     * automatic stop in onProgress.
     */
    private static final int MAX_RECORDING_TIME = 1000 * 60;
    /**
     * 5,242,880 bytes, applied once to a single recording in onFinish and again to the summed size
     * of all attachments in upload.
     */
    private final static int MAX_ATTACH_SIZE = 5 * 1024 * 1024;// 用于 5M 限制

    private static final String SERVICEDEPARTMENTINFO = "service_department_info";
    private static final String SERVICEGUIDEDETAILORGINFO = "service_guide_detailorg_info";
    private static final String ADMINISTRATIONDPRT = "administrator_department";
    private static final String KEY_MOVIE_FILE = "movie_file";
    private static final String THEMT_TYPE = "themt_type";
    @Bind(R.id.id_count_down_progress)
    PieProgress id_count_down_progress;
    private RemainTextView mRemainTextView;
    private AudioRecordView mRecordView;
    private ProgressBar mRecordProgressBar;
    private EditText mContent;
    private Dialog mSaveDraftDialog;
    private AttachAdapter mAttachAdapter;
    private ArrayList<String> mAttachList;

    private RecyclerView mAttachView;
    /**
     * Length of the kept recording in ms, at most MAX_RECORDING_TIME; getTimeStringByProgress
     * scales it to show the remaining playback time.
     */
    private int mRecorderMillis;
    private File mRecorderFile;
    private File mMovieFile;
    private String mMoviePath;
    /**
     * True while the recording plays; it picks the play icon in setProgress and the tick rate of
     * mProgressChecker.
     */
    private boolean mPlayerRunning;
    private View mRecordLayout;

    private View mRecordSource; // 语音附件
    private View mMovieSource;// 视频附件
    private TextView mRecordHint;
    private TextView mRecordTime;
    private ImageView mRecordPlayButton;
    private ImageView mVideoImg;
    private ImageView mVideoDelete;
    private Button mVideoPlay;

    /**
     * Tracks keyboard state from onKeyboardChange so the record button can close the keyboard
     * before opening the record panel.
     */
    private boolean isKeyboardShow;
    /**
     * Set when the record panel must wait for the keyboard to close; onKeyboardChange then shows
     * the panel and clears the flag.
     */
    private boolean mShowEmojiDelay;
    private TextView mLocationView;
    private TextView mRequiredField;
    private View mPublishView;
    @Bind(R.id.mask_view)
    View mask_view;
    /**
     * Stamp of the current request; the worker thread and the response callback act only while
     * their copy still equals it, and cancelling the loading dialog sets it to 0.
     */
    private long mRequestTime;
    private LoadingDialog mLoadingDialog;
    private long mDraftId;
    /**
     * Becomes true on the first text edit so the edit event is tracked once; it survives
     * recreation through the saved state.
     */
    private boolean mEditContent;
    private File mCurrentFile; // 暂存拍摄的图片文件

    // 事物类型
    private String mThemeType = "0";
    private TextView mDowork_departinfo_choice;
    private TextView mDowork_departinfo;
    private LinearLayout mDowork_add_layout;
    private LinearLayout mIssue_add_layout;
    private Switch mDowork_previewData;
    private OrgSelectDialog mChooseServiceOrgDialog;
    private Organization mGuideDprtOrg;
    /**
     * Sent as the target organization of the issue; filled by initData from the intent's
     * organization or by onOrgnationSelected.
     */
    private String mTargetOrgId;// 部门ID
    /**
     * Stays "" until the switch is toggled, then holds "1" when checked and "0" when not.
     */
    private String mPreviewInfo = "";

    /**
     * Blocks a second publish once a submit has succeeded; it is set back to true whenever the
     * request fails.
     */
    private boolean mIsFirst = true;// 判断是否是首次发布

    private double mLocationLat;
    private double mLocationLon;
    private String mLocationAddress;
    /**
     * Remembers which button started the permission checks so doSdCardResult and doCameraResult
     * know whether to record, shoot or pick photos.
     */
    private int currentClickId = -1;

    private final Handler mHandler = new Handler();
    /**
     * Refreshes the playback display and reschedules itself, every 250 ms while playing and every
     * 1000 ms otherwise; onResume posts it and onPause removes it.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            int delay = mPlayerRunning ? 250 : 1000;
            // Subtracting the remainder lines the next tick up with a step boundary: at position
            // 1300 ms while playing, 250 - (1300 % 250) = 200, so the next run lands at 1500 ms.
            mHandler.postDelayed(mProgressChecker, delay - (pos % delay));
        }
    };

    /**
     * Receives the recording lifecycle: onStart shows the countdown and the mask, onProgress
     * counts down and enforces the limit, and onFinish hides both and either keeps the file or
     * reports why not.
     */
    private AudioRecordView.AudioFinishListener mFinishChecker = new AudioRecordView.AudioFinishListener() {
        @Override
        public void onFinish(long millis, String path, String errorMessage) {
            mask_view.setVisibility(View.GONE);
            mRecordHint.setText(R.string.record_pressed_hint);

            id_count_down_progress.setProgress(0);
            id_count_down_progress.setVisibility(View.GONE);
            // An error message wins over any result; a zero length or empty path with no error is
            // ignored without a message.
            if (!TextUtils.isEmpty(errorMessage)) {
                toastIfResumed(errorMessage);
            } else if (millis != 0 && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    // A recording over 5,242,880 bytes is deleted on the spot so it never becomes
                    // an attachment.
                    if (file.length() > MAX_ATTACH_SIZE) {
                        toastIfResumed(R.string.errcode_attach_record_overflowwer);
                        file.delete();
                        return;
                    }
                    mRecorderFile = file;
                    // Caps the stored length at 60,000 ms even when the recorder reports a little
                    // more.
                    mRecorderMillis = (int) Math.min(millis, MAX_RECORDING_TIME);
                    mRecordLayout.setVisibility(View.GONE);
                    attachChange();
                } else {
                    toastIfResumed(R.string.errcode_attach_record_noexists);
                }
            }
        }

        @Override
        public void onStart() {
            mRecordHint.setText(TimeFormatter.format(0));
            id_count_down_progress.setProgress(0);
            id_count_down_progress.setVisibility(View.VISIBLE);
            mask_view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(long millis) {
            mRecordHint.setText(TimeFormatter.format(MAX_RECORDING_TIME - millis));
            id_count_down_progress.setProgress((int) millis);
            // At the limit a synthetic ACTION_CANCEL is handed to the record view, ending the
            // recording as if the user's touch had been cancelled.
            if (millis >= MAX_RECORDING_TIME) {
                mRecordView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
                ToastUtils.show(mContext, "录音不能超过1分钟");
            }
        }
    };

    /**
     * Starts a new issue carrying only the theme type extra; with no draft key, processIntent
     * reads draft id 0 and no draft is loaded.
     */
    public static void launch(Activity context, long draftId, String serviceGuideDetailOrgInfo,
                              String themtType) {
        Intent intent = new Intent(context, AddIssueActivity.class);
        intent.putExtra(THEMT_TYPE, themtType);
        context.startActivity(intent);
    }

    /**
     * Opens the form with a draft id so restoreInstanceIfNeed loads that draft on a fresh start.
     */
    public static void launchFromDraft(Activity context, long draftId) {
        Intent intent = new Intent(context, AddIssueActivity.class);
        intent.putExtra(KEY_DRAFT_ID, draftId);
        context.startActivity(intent);
    }

    /**
     * The order matters: processIntent must fill mAttachList before initView hands it to the
     * adapter, and initActionBar must create mPublishView before restoring, because setting the
     * draft text fires afterTextChanged and updateRightButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_add_issue);
        resolveInputForAdjustResize();
        KeyboardChangeHelper helper = new KeyboardChangeHelper(this);
        helper.setKeyboardChangeListener(this);
        setTitle(R.string.issue_addnew);
        mContent = (EditText) findViewById(R.id.content);
        // Reads the theme type and organization from the intent, then either the saved state or
        // the intent's draft id.
        processIntent(getIntent(), savedInstanceState);
        initActionBar();
        initRecordView();
        initView();
        // Runs after initView because it fills the text field and notifies the attachment adapter.
        restoreInstanceIfNeed(savedInstanceState);
        startLocation();
        // The organization list comes from a stored preference and defaults to empty, which
        // initServiceOrgDialog turns into an empty picker.
        ArrayList<Organization> pioneerDeapartInfo = (ArrayList<Organization>) PreferenceStore.open(
                ADMINISTRATIONDPRT).getList(SERVICEDEPARTMENTINFO, new ArrayList<Organization>());
        initServiceOrgDialog(pioneerDeapartInfo);
        initData();
    }

    /**
     * Runs after initServiceOrgDialog has cleared mTargetOrgId, so an organization passed in the
     * intent becomes the target and replaces the placeholder text.
     */
    private void initData() {
        if (mGuideDprtOrg != null) {
            mDowork_departinfo.setText(mGuideDprtOrg.orgName);
            mTargetOrgId = mGuideDprtOrg.id;
            mDowork_departinfo_choice.setText("");
        }
        mRemainTextView.setMaxNum(200);
        id_count_down_progress.setMax(MAX_RECORDING_TIME);
    }
    /**
     * Builds the attachment grid three columns wide, shows the issue or the task layout by theme
     * type, and registers this activity for clicks on every input.
     */
    private void initView() {
        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH, "addissue");
        mAttachAdapter.setViewOnclickListener(this);
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
        mAttachAdapter.bindToRecyclerView(mAttachView);
        mLocationView = (TextView) findViewById(R.id.choose_location);
        mRequiredField = (TextView) findViewById(R.id.required_field);
        mIssue_add_layout = (LinearLayout) findViewById(R.id.issue_add_layout);
        mDowork_add_layout = (LinearLayout) findViewById(R.id.dowork_add_layout);
        mDowork_departinfo = (TextView) findViewById(R.id.dowork_departinfo);
        mDowork_departinfo_choice = (TextView) findViewById(R.id.dowork_departinfo_choice);
        mDowork_previewData = (Switch) findViewById(R.id.dowork_previewData);

        // Only "0" and "1" switch layouts; any other theme type leaves both layouts as the layout
        // file defines them.
        if (mThemeType.equals("0")) {
            mIssue_add_layout.setVisibility(View.VISIBLE);
            mDowork_add_layout.setVisibility(View.GONE);
        } else if (mThemeType.equals("1")) {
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
        // Converts the switch state into the string sent with the submit.
        mDowork_previewData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPreviewInfo = "1";
                } else {
                    mPreviewInfo = "0";
                }
            }
        });
    }

    /**
     * On recreation all form state comes from the bundle and the intent's draft id is ignored;
     * only the theme type and organization are always taken from the intent.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        String themeType = intent.getStringExtra(THEMT_TYPE);
        if (themeType != null) {
            mThemeType = themeType;
        }
        mGuideDprtOrg = (Organization) intent.getSerializableExtra(SERVICEGUIDEDETAILORGINFO);
        if (savedInstanceState != null) {
            mDraftId = savedInstanceState.getLong(KEY_DRAFT_ID, 0);
            mAttachList = (ArrayList<String>) savedInstanceState.getSerializable(KEY_PHOTO_LIST);
            mMovieFile = (File) savedInstanceState.getSerializable(KEY_MOVIE_FILE);
            // The movie path is rebuilt from the saved File because the bundle stores only the
            // File.
            mMoviePath = mMovieFile == null ? null : mMovieFile.getAbsolutePath();
            mRecorderFile = (File) savedInstanceState.getSerializable(KEY_RECORD_FILE);
            mRecorderMillis = savedInstanceState.getInt(KEY_RECORD_MILLIS);

            // Location keys are written only when an address existed, so the coordinates stay 0
            // when it is absent.
            if (savedInstanceState.containsKey(KEY_LOCATION_ADDRESS)) {
                mLocationAddress = savedInstanceState.getString(KEY_LOCATION_ADDRESS);
                mLocationLon = savedInstanceState.getDouble(KEY_LOCATION_LON, 0);
                mLocationLat = savedInstanceState.getDouble(KEY_LOCATION_LAT, 0);
            }
            mEditContent = savedInstanceState.getBoolean(KEY_EDIT_CONTENT);
            mCurrentFile = (File) savedInstanceState.getSerializable(KEY_CURRENT_FILE);
        } else {
            // A fresh start takes the draft id from the intent, 0 when none was given.
            mDraftId = intent.getLongExtra(KEY_DRAFT_ID, 0);
        }
        // A bundle without a photo list, or a fresh start, leaves the list null, so it is created
        // empty here before the adapter needs it.
        if (mAttachList == null) {
            mAttachList = new ArrayList<String>();
        }
    }

    /**
     * Loads a stored draft only on a fresh start with a positive id; on recreation the bundle
     * already holds newer state.
     */
    private void restoreInstanceIfNeed(Bundle savedInstanceState) {
        // 恢复数据
        if (mDraftId > 0 && savedInstanceState == null) {
            Draft draft = App.getApplication().getDaoSession().getDraftDao().queryBuilder()
                    .where(DraftDao.Properties.idProperty.eq(mDraftId)).unique();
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
                if (!ListUtils.isEmpty(draft.getPhotoList())) {
                    mAttachList.addAll(draft.getPhotoList());
                    mAttachAdapter.notifyDataSetChanged();
                }
            } else {
                // A draft that no longer exists resets the id so a later save inserts a new row
                // instead of replacing a missing one.
                mDraftId = 0;
            }
        }
    }

    /**
     * Replaces the back arrow with a cancel label that goes through the save prompt, and adds the
     * publish button whose view updateRightButton styles.
     */
    private void initActionBar() {
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));
        mActionBarHost.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
        ActionBarHost.ActionBarButton publish = new ActionBarHost.ActionBarButton(
                getString(R.string.issue_submit), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful submit mIsFirst is false, so later taps only show a repeat
                // message.
                if (mIsFirst) {
                    EventTracker.track(AddIssueActivity.this, "EVENT_ADD_CLUE_PUBLISH");
                    publishIssue();
                } else {
                    toastIfResumed(R.string.add_issue_repeat);
                }
            }
        });
        mPublishView = mActionBarHost.addButton(publish);
    }

    private void initRecordView() {
        mRecordSource = findViewById(R.id.record_source); // record
        mMovieSource = findViewById(R.id.movie_source);// movie
        // 视频相关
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
        mRecordView.setonAudioFinishRecorderListener(mFinishChecker);
    }

    /**
     * Checks run in order: something to send, an address for theme "0", login, network; text alone
     * is uploaded at once, and anything with attachments goes through compressAttachAndUpload.
     */
    private void publishIssue() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        // The count is refreshed before this check so the length test further down sees the
        // trimmed text.
        if (ListUtils.isEmpty(mAttachList) && mRecorderFile == null && mMovieFile == null
                && TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.issue_submit_info_tip);
            return;
        }

        // Only theme "0" requires an address; other theme types may publish without one.
        if (mThemeType.equals("0") && TextUtils.isEmpty(mLocationAddress)) {
            toastIfResumed(R.string.choose_location_empty);
        } else {
            // Both login checks must pass; when either fails nothing else happens here.
            if (user.checkLogin(AddIssueActivity.this) && user.checkLoginGrid(this)) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    toastIfResumed(R.string.errcode_network_unavailable);
                } else {
                    // 没有图片,没有语音,没有视频的情况
                    if (ListUtils.isEmpty(mAttachList) && mRecorderFile == null
                            && mMovieFile == null) {
                        if (TextUtils.isEmpty(content)) {
                            toastIfResumed(R.string.issue_submit_info_tip);
                        } else {
                            if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
                                toastIfResumed(R.string.content_over_length);
                            } else {
                                EventTracker.track(this, "EVENT_ADD_CLUE_UPLOAD");
                                String phoneAfter = AccountValidator.sanitize(content);
                                upload(phoneAfter, mTargetOrgId, mPreviewInfo, 0, null);
                            }
                            return;
                        }
                        return;
                    }
                    EventTracker.track(this, "EVENT_ADD_CLUE_UPLOAD");
                    String phoneAfter = AccountValidator.sanitize(content);
                    // The text is passed through AccountValidator.sanitize before sending, the
                    // same as on the text-only path.
                    compressAttachAndUpload(phoneAfter, mTargetOrgId, mPreviewInfo, 0);
                }
            }
        }
    }

    /**
     * Shows the loading dialog, builds the recording, video and image attachments on a new thread,
     * then hands them to upload unless the activity is finishing or the request was cancelled or
     * replaced.
     */
    private void compressAttachAndUpload(final String content, final String mTargetOrgId,
                                         final String mPreviewInfo, final long isValue) {
        showDialog();
        // The stamp copied into requestTime lets the thread notice a cancel, which sets
        // mRequestTime to 0, or a newer request.
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        final ArrayList<UploadAttach> attachments = new ArrayList<UploadAttach>();
        final ArrayList<String> attachPaths = new ArrayList<String>();
        // The photo paths are copied so later edits to mAttachList do not change the list the
        // thread walks.
        attachPaths.addAll(mAttachList);
        new Thread() {
            @Override
            public void run() {
                if (mRecorderFile != null) {
                    attachments.add(AttachFactory.createRecordAttach(mRecorderFile,
                            getTimeStringByProgress(0)));
                }
                // 如果视频文件不为空, 就上传本地的视频文件
                if (mMovieFile != null) {
                    attachments.add(AttachFactory.createMovieAttach(mMovieFile));
                }

                for (String path : attachPaths) {
                    // Checked before each image because building an image attachment can take
                    // time; the loop stops at the first mismatch.
                    if (!isFinishing() && requestTime == mRequestTime) {
                        attachments.add(AttachFactory.createImageAttach(path));
                    } else {
                        break;
                    }
                }
                // Work made stale during the loop is dropped without touching the dialog or
                // starting an upload.
                if (isFinishing() || requestTime != mRequestTime) {
                    return;
                }
                // The result is handed over through App.post so the dialog and the upload call run
                // from that posted runnable rather than from the worker thread.
                App.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        upload(content, mTargetOrgId, mPreviewInfo, isValue, attachments);
                    }
                });
            }
        }.start();
    }

    /**
     * Refuses the request when any attachment could not be built or their total exceeds 5,242,880
     * bytes, then submits with the current location and a converted coordinate pair, and acts on
     * the response only if no newer request has started.
     */
    private void upload(final String content, final String mTargetOrgId, final String mPreviewInfo,
                        final long isValue, ArrayList<UploadAttach> attachments) {
        if (attachments != null) {
            long size = 0;
            for (int i = 0; i < attachments.size(); i++) {
                // A null entry means building that attachment failed; the message shows its
                // 1-based position, so a failure at index 2 is reported as item 3.
                if (attachments.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                size += attachments.get(i).size;
            }
            // The limit applies to the sum: three attachments of 2,000,000 bytes total 6,000,000
            // and are refused even though each is under 5,242,880.
            if (size > MAX_ATTACH_SIZE) {
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }
        // A fresh stamp, so a response for an older submit is ignored in onSuccess.
        mRequestTime = System.currentTimeMillis();
        final long requestTime = mRequestTime;
        Gps wgsGps = new Gps(0, 0);
        // The converted pair is computed only when both coordinates are positive; otherwise (0, 0)
        // is sent alongside the raw values.
        if (mLocationLat > 0 && mLocationLon > 0) {
            wgsGps = CoordConverter.convertToWgs(mLocationLat, mLocationLon);
        }

        ApiClient.submitIssue(
                this,
                mTargetOrgId,
                mPreviewInfo,
                mThemeType,
                content,
                mLocationAddress,
                mLocationLon,
                mLocationLat,
                wgsGps.getWgLon(),
                wgsGps.getWgLat(),
                attachments,
                new ResponseCallback<BooleanResponse>() {
                    @Override
                    public void onError(ApiException e) {
                        // Re-enables publishing so the user can retry after a failed request.
                        mIsFirst = true;
                        super.onError(e);
                        toastIfResumed(e.getErrorMessage());
                    }

                    @Override
                    public void onSuccess(BooleanResponse response) {
                        // A response for an activity that is finishing, or for a request that was
                        // cancelled or replaced, is ignored.
                        if (!isFinishing() && requestTime == mRequestTime) {
                            // Success needs both the response flag and a true module value; it
                            // then tracks the submit, removes the draft, posts a refresh event,
                            // opens the issue list and closes this screen.
                            if (response.isSuccess() && response.response.getModule()) {
                                mIsFirst = false; // 第一次点击之后不再进行提交
                                toastIfResumed(R.string.add_information_success);
                                deleteDraft();
                                EventBus.getDefault()
                                        .post(new RefreshEvent(-1L, 1));
                                IssueInfoListActivity.start((Activity) mContext, -1L,
                                        mContext.getString(R.string.module_issue), "0", mThemeType);
                                AddIssueActivity.this.finish();
                            } else {
                                mIsFirst = true;
                                toastIfResumed(response.getErrorMessage());
                                // For this specific error code the login screen is opened after
                                // the message is shown.
                                if ("IOE100-01".equals(response.getErrorCode())) {
                                    startActivity(new Intent(AddIssueActivity.this,
                                            LoginActivity.class));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Creates the loading dialog once and reuses it; it can be cancelled with back but not by
     * touching outside.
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
                    // Zeroing the stamp makes both the worker thread and a pending response see a
                    // mismatch and stop.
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

    /**
     * Refreshes the location, recording and video views on every return, for example after the
     * location, camera or video screens, and starts the playback ticker.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLocationView();
        attachChange();
        attachMovieChange();
        mHandler.post(mProgressChecker);
    }

    /**
     * Removes every pending callback, including the ticker, and stops playback so nothing plays in
     * the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        mPlayerRunning = false;
        AudioPlayer.stop();
    }

    /**
     * Dispatches all clicks on the form; the camera, gallery and record buttons record
     * currentClickId and start the permission checks instead of acting directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                mShowEmojiDelay = false;
                mRecordLayout.setVisibility(View.GONE);
                break;
            case R.id.choose_location:
            case R.id.required_field:
                EventTracker.track(this, "EVENT_ADD_CLUE_CHOOSE_ADDRESS");
                Intent intent = new Intent(this, ChooseLocationActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.record_sound_play:
                // Toggles playback; attachChange runs before play or stop so the icon and time
                // reflect the new state right away.
                if (mPlayerRunning) {
                    mPlayerRunning = false;
                    attachChange();
                    AudioPlayer.stop();
                } else {
                    mPlayerRunning = true;
                    attachChange();
                    AudioPlayer.play(this, mRecorderFile.getAbsolutePath(), this, this);
                }
                break;
            // Removing the recording stops any playback first, then clears the file and length so
            // the record button works again.
            case R.id.record_delete:
                if (mPlayerRunning) {
                    mPlayerRunning = false;
                    AudioPlayer.stop();
                }

                mRecorderFile = null;
                mRecorderMillis = 0;
                mRecordHint.setText(R.string.record_pressed_hint);
                attachChange();

                break;
            case R.id.btn_camera:
                currentClickId = R.id.btn_camera;
                judgeSdCardPermission();
                break;
            case R.id.btn_gallery:
                currentClickId = R.id.btn_gallery;
                judgeSdCardPermission();
                break;
            // Only one recording is allowed; a second tap on the record button hides an open
            // record panel, and an open keyboard is closed first with the panel deferred until it
            // is gone.
            case R.id.btn_record:
                if (mRecorderFile != null) {
                    toastIfResumed(R.string.errcode_attach_had_record);
                    return;
                }
                if (mRecordLayout.getVisibility() == View.VISIBLE) {
                    mShowEmojiDelay = false;
                    mRecordLayout.setVisibility(View.GONE);
                    return;
                }
                // onKeyboardChange sees mShowEmojiDelay when the keyboard closes and shows the
                // record panel then.
                if (isKeyboardShow) {
                    mShowEmojiDelay = true;
                    KeyboardUtils.hide((View) mContent);
                    return;
                }
                currentClickId = R.id.btn_record;
                judgeSdCardPermission();
                break;
            case R.id.record:
                if (mRecorderFile != null) {
                    toastIfResumed(R.string.errcode_attach_had_record);
                    return;
                }
                toastIfResumed(R.string.record_pressed_start);
                break;
            case R.id.dowork_departinfo_choice:
            case R.id.dowork_departinfo:
                // The picker opens only when it has organizations to offer.
                if (mChooseServiceOrgDialog != null
                        && !ListUtils.isEmpty(mChooseServiceOrgDialog.getOrganizations())) {
                    mChooseServiceOrgDialog.show();
                }
                break;
            case R.id.video_play:
                Intent video_play_intent = new Intent(this, VideoPreviewActivity.class);
                video_play_intent.putExtra("path", mMoviePath);
                startActivity(video_play_intent);
                break;
            case R.id.video_delete:
                // Only the reference is cleared; the video file on disk is left as it is.
                mMovieFile = null;
                attachMovieChange();
                break;
            case R.id.btn_movie:
                if (mMovieFile != null) {
                    toastIfResumed(R.string.errcode_attach_had_video);
                    return;
                }
                checkCameraPermission();
                break;
        }
    }

    @Override
    protected void doSdCardResult() {
        if (currentClickId == R.id.btn_record || currentClickId == R.id.btn_movie) {// 录像和语音要判断录音权限
            judgeRecordAudioPermission();
        } else {
            judgeCameraPermission();
        }

    }

    @Override
    protected void doRecordAudioResult() {
        // Shows the record panel and hides the keyboard so the two do not overlap.
        mShowEmojiDelay = false;
        mRecordLayout.setVisibility(View.VISIBLE);
        KeyboardUtils.hide(mRecordLayout);
    }

    @Override
    protected void doCameraResult() {
        // The camera writes into mCurrentFile, which is saved with the instance state so the photo
        // can be found in onActivityResult after recreation.
        if (currentClickId == R.id.btn_camera) {
            if (mAttachList.size() < MAX_ATTACH) {
                mCurrentFile = CameraUtils.createImageFile();
                CameraUtils.takePhoto(this, mCurrentFile);
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        } else if (currentClickId == R.id.btn_gallery) {
            if (mAttachList.size() < MAX_ATTACH) {
                // The picker is limited to the free slots: with 3 photos it may return at most 5 -
                // 3 = 2 more.
                ImagePicker.pick(this, MAX_ATTACH - mAttachList.size());
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        }

    }

    /**
     * Back first closes an open record panel; otherwise it goes through the same save prompt as
     * the cancel button.
     */
    @Override
    public void onBackPressed() {
        if (mRecordLayout.getVisibility() == View.VISIBLE) {
            mRecordLayout.setVisibility(View.GONE);
            return;
        }
        showSaveDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4132) { // 相册
                ArrayList<String> temp = data.getStringArrayListExtra("selected_result");
                mAttachList.addAll(temp);
                mAttachAdapter.notifyDataSetChanged();
            } else if (requestCode == 1) { // 位置
                onChooseLoacationResult(data);
            } else if (CameraUtils.isCameraResult(requestCode, resultCode) && mCurrentFile != null
                    && mCurrentFile.exists()) { // 拍照,
                // 添加图片
                mAttachList.add(mCurrentFile.getAbsolutePath());
                mAttachAdapter.notifyDataSetChanged();
            } else if (requestCode == 4097) { // 视频
                mMoviePath = data.getStringExtra("path");
                if (mMoviePath != null && !mMoviePath.equals("")) {
                    mMovieFile = new File(mMoviePath);
                    attachMovieChange();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_DRAFT_ID, mDraftId);
        if (!ListUtils.isEmpty(mAttachList)) {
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
        if (mMovieFile != null) {
            outState.putSerializable(KEY_MOVIE_FILE, mMovieFile);
        }
        outState.putBoolean(KEY_EDIT_CONTENT, mEditContent);
        if (mCurrentFile != null) {
            outState.putSerializable(KEY_CURRENT_FILE, mCurrentFile);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayerRunning = false;
        attachChange();
    }

    @Override
    public void onFail() {
        mPlayerRunning = false;
        attachChange();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!mEditContent) {
            mEditContent = true;
            EventTracker.track(this, "EVENT_ADD_CLUE_EDIT_CONTENT");
        }
        updateRightButton();
    }

    @Override
    public void onKeyboardChange(boolean show, int keyboardHeight) {
        isKeyboardShow = show;
        if (show) {
            mRecordLayout.setVisibility(View.GONE);
            mContent.requestFocus();
        } else if (mShowEmojiDelay) {
            mRecordLayout.setVisibility(View.VISIBLE);
        }
        mShowEmojiDelay = false;
    }

    // 初始化部门数据
    private void initServiceOrgDialog(ArrayList<Organization> pioneerDeapartInfo) {
        // On first creation the current target id is kept as the selection to show and the field
        // is cleared; on later calls the dialog's own selection is kept.
        String selectedOrgId = "";
        if (mChooseServiceOrgDialog == null) {
            mChooseServiceOrgDialog = new OrgSelectDialog(this, this);
            selectedOrgId = mTargetOrgId; // 保存之前的选择
            mTargetOrgId = "";// 初始时的
        } else {
            selectedOrgId = mChooseServiceOrgDialog.getSelectedOrgId(); // 不重置之前的选择
        }
        // With no stored organizations the dialog is updated with "0" and no list, which leaves
        // onClick with nothing to show.
        if (!pioneerDeapartInfo.isEmpty()) {
            mChooseServiceOrgDialog.update(selectedOrgId, pioneerDeapartInfo);
        } else {
            mChooseServiceOrgDialog.update("0", null);
        }
    }

    /**
     * Reads the address and coordinates from the location screen's result, with 0 for missing
     * coordinates, and refreshes the location line and publish button.
     */
    private void onChooseLoacationResult(Intent data) {
        mLocationAddress = data.getStringExtra("tag_location");
        mLocationLon = data.getDoubleExtra("tag_longitude", 0);
        mLocationLat = data.getDoubleExtra("tag_latitude", 0);
        Bundle bundle = data.getExtras();
        if (bundle.containsKey("tag_theme_list")) {
            data.getParcelableArrayListExtra("tag_theme_list");
        }
        updateLocationView();
    }

    /**
     * Shows either the address or the required-field hint, never both, then re-evaluates the
     * publish button.
     */
    private void updateLocationView() {
        if (TextUtils.isEmpty(mLocationAddress)) {
            mLocationView.setText("");
            mRequiredField.setText(R.string.required_field);
        } else {
            mLocationView.setText(mLocationAddress);
            mRequiredField.setText("");
        }
        updateRightButton();
    }

    /**
     * Sets the publish view selected exactly when the form cannot yet be published: for theme "0"
     * when the address is missing or there is neither text nor attachment; for other themes only
     * when there is neither.
     */
    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        if (mThemeType.equals("0")) {
            if (TextUtils.isEmpty(mLocationAddress)) {
                mPublishView.setSelected(true);
            } else {
                // Any photo, recording or video is enough; otherwise trimmed text must be
                // non-empty.
                if (ListUtils.isEmpty(mAttachList) && mRecorderFile == null && mMovieFile == null) {
                    if (content != null && content.length() > 0) {
                        mPublishView.setSelected(false);
                    } else {
                        mPublishView.setSelected(true);
                    }
                } else {
                    mPublishView.setSelected(false);
                }
            }
        } else {
            if (ListUtils.isEmpty(mAttachList) && mRecorderFile == null && mMovieFile == null) {
                if (content != null && content.length() > 0) {
                    mPublishView.setSelected(false);
                } else {
                    mPublishView.setSelected(true);
                }
            } else {
                mPublishView.setSelected(false);
            }
        }
    }

    /**
     * Syncs the record view, the recording block and the playback display with whether a recording
     * is kept, then re-evaluates the publish button.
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

    private void attachMovieChange() {
        // A missing file also reports length 0, so a video whose file is gone stays hidden.
        if (mMovieFile != null && mMovieFile.length() != 0) {
            mMovieSource.setVisibility(View.VISIBLE);
            viewMovie();
        } else {
            mMovieSource.setVisibility(View.GONE);
        }
        updateRightButton();
    }

    /**
     * Sizes the preview to a 3:4 frame of the screen width, for example 1080 px wide gives 4 *
     * 1080 / 3 = 1440 px high, and shows a frame taken from the video.
     */
    private void viewMovie() {
        DisplayMetrics metric = getApplicationContext().getResources().getDisplayMetrics();
        int widthPixels = metric.widthPixels;
        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) mVideoImg
                .getLayoutParams();
        parms.height = 4 * widthPixels / 3;
        mVideoImg.setLayoutParams(parms);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(mMoviePath);
            // getFrameAtTime with no argument returns a representative frame, and the retriever is
            // released in finally even if reading fails.
            Bitmap b = retriever.getFrameAtTime();
            mVideoImg.setImageBitmap(b);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Updates the play icon, remaining time and progress bar when the recording block is visible,
     * and returns the playback position in ms that mProgressChecker uses for its next delay.
     */
    private int setProgress() {
        int pos = 0;
        if (mRecordSource != null && mRecordSource.getVisibility() == View.VISIBLE) {
            if (mPlayerRunning) {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                int currentPosition = AudioPlayer.getCurrentPosition();
                int duration = AudioPlayer.getDuration();
                int progress = 0;
                // A zero duration leaves progress at 0 to avoid dividing by zero; otherwise 15,000
                // ms into a 60,000 ms clip gives 15000 * 100 / 60000 = 25.
                if (duration > 0) {
                    progress = currentPosition >= duration ? 100 : currentPosition * 100 / duration;
                }
                mRecordTime.setText(getTimeStringByProgress(progress));
                mRecordProgressBar.setProgress(progress);
                pos = currentPosition;
            } else {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                mRecordProgressBar.setProgress(0);
                mRecordTime.setText(getTimeStringByProgress(0));
            }
        }
        return pos;
    }

    /**
     * Turns a percentage into remaining time: a 40,000 ms recording at progress 25 gives 40000 *
     * 75 / 100 = 30,000 ms; the largest product, 60000 * 100, fits in an int.
     */
    private String getTimeStringByProgress(int progress) {
        int millis = mRecorderMillis * (100 - progress) / 100;
        return TimeFormatter.format(millis);
    }

    /**
     * Only typed text triggers the prompt; with blank text or no login the screen closes directly,
     * even if attachments were added.
     */
    private void showSaveDialog() {
        if (mContent.getText().toString().trim().length() == 0 || !user.isLogin()) {
            finish();
            return;
        }
        // The dialog is built once and reused on later back presses.
        if (mSaveDraftDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(R.string.exit_save_to_draft);
            builder.setNegativeButton(R.string.exit_without_save,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setPositiveButton(R.string.exit_with_save,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveToDraft();
                        }
                    });
            mSaveDraftDialog = builder.create();
        }
        mSaveDraftDialog.show();
    }

    /**
     * Replaces the existing draft row when there is a draft id, otherwise inserts a new one unless
     * the user already has 5 type-3 drafts; the screen closes in every case.
     */
    private void saveToDraft() {
        DraftDao draftDao = App.getApplication().getDaoSession().getDraftDao();
        if (mDraftId <= 0) {
            long count = draftDao.queryBuilder()
                    .where(DraftDao.Properties.typeProperty.eq(3),
                            DraftDao.Properties.userIdProperty.eq(user.getId())).count();
            // At 5 drafts the save is refused, a message is shown and the screen closes without
            // saving.
            if (count >= 5) {
                toastIfResumed(R.string.save_draft_failed);
                finish();
                return;
            }
        }
        // A null key makes insertOrReplace insert a new row; an existing id overwrites that row
        // with the current text, location, recording, video and photo paths.
        long id = draftDao.insertOrReplace(new Draft(mDraftId > 0 ? mDraftId : null,
                user.getId(),
                mContent.getText().toString().trim(),
                0L,
                mLocationAddress,
                mLocationLon,
                mLocationLat,
                "",
                "",
                mRecorderFile == null ? null : mRecorderFile.getAbsolutePath(),
                mMovieFile == null ? null : mMovieFile.getAbsolutePath(),
                mRecorderMillis,
                new Date(),
                3,
                0,
                0,
                mAttachList));
        // The success message shows only when a row id comes back; the screen closes either way.
        if (id > 0) {
            toastIfResumed(R.string.save_draft_success);
        }
        finish();
    }

    /**
     * Only a form opened from a draft has a row to remove.
     */
    private void deleteDraft() {
        if (mDraftId > 0) {
            ((App) getApplication()).getDaoSession().getDraftDao().deleteByKey(mDraftId);
        }
    }

    /**
     * Camera, audio and storage are all needed before the video recorder opens.
     */
    private String[] VIDEO_PERMISSION = new String[] {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Rebuilt on each check with only the permissions still missing.
     */
    private List<String> NO_VIDEO_PERMISSION = new ArrayList<>();

    /**
     * 判断拍摄视频所需的权限
     */
    private void checkCameraPermission() {
        // Below Android M permissions come from install time, so the recorder opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NO_VIDEO_PERMISSION.clear();
            for (int i = 0; i < VIDEO_PERMISSION.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, VIDEO_PERMISSION[i]) != PackageManager.PERMISSION_GRANTED) {
                    NO_VIDEO_PERMISSION.add(VIDEO_PERMISSION[i]);
                }
            }
            if (NO_VIDEO_PERMISSION.size() == 0) {
                RecordVideoActivity.launch(this);

            } else {
                // Uses request code 0, which onRequestPermissionsResult handles as the video
                // request.
                ActivityCompat.requestPermissions(this, NO_VIDEO_PERMISSION.toArray(new String[NO_VIDEO_PERMISSION.size()]), 0);
            }
        } else {
            RecordVideoActivity.launch(this);
        }
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isSuc = false;
        if (requestCode == 0) {
            // isSuc ends true only when every result is granted; an empty result array, such as a
            // dismissed request, leaves it false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isSuc = false;
                    break;
                } else {
                    isSuc = true;
                }
            }
            if (isSuc) {
                toastIfResumed(R.string.video_promission_suc);
                RecordVideoActivity.launch(this);
            } else {
                toastIfResumed(R.string.video_promission_fail);
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private LocationClient mLocClient; // 百度定位
    private LocationReceiver myListener = new LocationReceiver();

    /**
     * Requests located positions with GPS enabled, the bd09ll coordinate type, addresses included,
     * and a scan interval of 600,000 ms, i.e. a new fix every ten minutes.
     */
    private void startLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(600000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes arriving while the activity finishes, or null fixes, are ignored.
            if (isFinishing() || location == null) {
                return;
            }
            // Every fix with a non-empty address replaces the current address and coordinates,
            // including an address picked on the location screen.
            onSelectAddress(location.getAddrStr(), location.getLatitude(), location.getLongitude());
            new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(mLocationLat).longitude(mLocationLon).build();
        }

        public void onLocationChanged(BDLocation location) {
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * An empty address leaves the current location untouched, so a fix without an address never
     * clears it.
     */
    private void onSelectAddress(String mAddress, double mLatitude, double mLongitude) {
        if (!isFinishing() && !TextUtils.isEmpty(mAddress)) {
            this.mLocationAddress = mAddress;
            mLocationLat = mLatitude;
            mLocationLon = mLongitude;
            updateLocationView();
        }
    }

    /**
     * 添加图片的删除
     */
    private View.OnClickListener onImgAttachDelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the tag to be the Integer position; unboxing to int makes remove(int) drop
            // the item at that index rather than search for an equal object.
            int position = (Integer) v.getTag();
            mAttachList.remove(position);
            mAttachAdapter.notifyDataSetChanged();
            updateRightButton();
        }
    };

    @Override
    public View.OnClickListener onDeleteClicked() {
        return onImgAttachDelClickListener;
    }

    @Override
    public void onOrgnationSelected(Organization org) {
        // A null organization or one with an empty id is a deselection: the target is cleared and
        // the placeholder prompt comes back.
        if (org != null && !org.id.equals("")) { // 部门
            mTargetOrgId = org.id;
            mDowork_departinfo.setText(org.orgName);
            mDowork_departinfo_choice.setText("");
        } else { // 取消选择
            mTargetOrgId = "";
            mDowork_departinfo.setText("");
            mDowork_departinfo_choice.setText(R.string.please_select);
        }
    }
}
