/*
 * Lets a user compose and publish a clue made of text, a chosen location, an optional area theme,
 * up to six photos, one voice recording and a public or private option. A screen opened from a
 * draft id fills the form from the local draft table. A recreated screen restores the form from
 * the saved-instance bundle instead. Publishing checks the input, then sends the clue through
 * API.addClue, directly for text only or after compressing the attachments on a background thread.
 * The mRequestTime value stamped before each step lets late results from a cancelled or superseded
 * step be dropped. Leaving with text can store the form as a draft, which a later successful
 * publish deletes.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AttachAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaThemeLabel;
import com.aldelin.linkage.api.entity.Draft;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.AreaThemeLabelResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.greendao.DaoSession;
import com.aldelin.linkage.greendao.DraftDao;
import com.aldelin.linkage.media.AudioRecordView;
import com.aldelin.linkage.media.SoundPlayer;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CameraUtils;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.PhotoPickerUtils;
import com.aldelin.linkage.util.PositionUtil;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.ChooseThemeDialog;
import com.aldelin.linkage.widget.PieProgress;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 爆料
 */
public class AddClueActivity extends ActionBarActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, SoundPlayer.OnFailListener, TextWatcher, KeyboardChangeListener.KeyBoardListener, ChooseThemeDialog.OnThemeSelected {

    /**
     * Applied to the trimmed text both when publishing and when deciding the publish button's
     * selected state, so 14 visible characters plus spaces still count as too short.
     */
    private static final int CONTENT_MIN_LENGTH = 15;
    /**
     * The same keys serve as intent extras from launch and as saved-instance keys, so
     * processIntent reads them from whichever source applies.
     */
    private static final String KEY_TARGET_THEME_ID = "target_theme_id";
    private static final String KEY_TARGET_THEME_NAME = "target_theme_name";

    private static final String KEY_DRAFT_ID = "draft_id";
    private static final String KEY_PHOTO_LIST = "photo_list";
    /**
     * Read in onCreate as an intent extra and in restoreInstanceIfNeed as a saved-state key.
     */
    public static final String KEY_THEME_LIST = "theme_list";
    private static final String KEY_CHOOSE_THEME_ID = "theme_id";
    private static final String KEY_RECORD_FILE = "record_file";
    private static final String KEY_RECORD_MILLIS = "record_millis";
    private static final String KEY_EDIT_CONTENT = "edit_content";
    private static final String KEY_USER_SHOW_STATE = "user_show_state";

    private static final String KEY_LOCATION_ADDRESS = "location_address";
    private static final String KEY_LOCATION_LON = "location_lon";
    private static final String KEY_LOCATION_LAT = "location_lat";
    private static final String KEY_LOCATION_DEPARTMENT_NO = "location_department_no";
    private static final String KEY_LOCATION_ORG_NAME = "location_org_name";
    /**
     * Caps photos only; the recording is counted separately. Camera and gallery both refuse once
     * the list holds six, and the gallery picker is asked for only the remaining count.
     */
    private final static int MAX_ATTACH = 6;
    private static final String KEY_CURRENT_FILE = "current_file";
    /**
     * 5 * 1024 * 1024 = 5242880 bytes, checked against the single recording file when it is made
     * and against the summed compressed attachment sizes before upload.
     */
    private static final int MAX_ATTACH_SIZE = 5 * 1024 * 1024;//5m;
    @Bind(R.id.id_count_down_progress)
    PieProgress id_count_down_progress;
    @Bind(R.id.mask_view)
    View mask_view;
    /**
     * Recording length cap in milliseconds, used both to stop recording and to clamp the stored
     * length; onCreate sets the countdown maximum to the same 60000.
     */
    private static final int MAX_RECORDING_TIME = 60000;
    /**
     * Sent as the information source with every clue; this class does not change it from 0.
     */
    private int mInfoSource = 0;
    /**
     * Theme to preselect, taken from the launch extras or a draft. It is cleared the first time a
     * theme dialog is created, so it applies only once.
     */
    private long mTargetThemeId;
    private String mTargetThemeName;
    private ArrayList<String> mAttachList;
    private ArrayList<ThemeLabel> mThemeList;
    private AttachAdapter mAttachAdapter;
    private RecyclerView mAttachView;
    private EditText mContent;
    private View mPublishView;
    private TextView mThemeLabel;
    private View mHot;
    private TextView mLocationView;
    private ImageView mRecordPlayButton;
    private TextView mRecordTime;
    private ProgressBar mRecordProgressBar;
    /**
     * Null means no recording exists, which allows a new one; only one recording is kept at a
     * time.
     */
    private File mRecorderFile;
    /**
     * Length of the recording in ms, clamped to MAX_RECORDING_TIME, and the base for the
     * remaining-time text during playback.
     */
    private int mRecorderMillis;
    private View mRecordSource;
    private View mRecordLayout;
    private AudioRecordView mRecordView;
    private PopupWindow mPublicWindow;
    private ChooseThemeDialog mChooseThemeDialog;
    /**
     * True while the recording plays; it picks the play or playing icon and the 250 ms or 1000 ms
     * refresh interval of mProgressChecker.
     */
    private boolean mPlayerRunning;
    private TextView mRecordHint;
    private String mLocationAddress, mLocationDepartmentNo, mLocationOrgName;
    private double mLocationLon, mLocationLat;
    private Dialog mSaveDraftDialog;
    /**
     * Greater than 0 when editing a stored draft, so saving replaces that row and a successful
     * publish deletes it.
     */
    private long mDraftId;
    private TextView mRequiredField;
    private RemainTextView mRemainTextView;
    private boolean isKeyboardShow;
    /**
     * Set when the record button is tapped while the keyboard is up, so the record panel is shown
     * only after onKeyboardChange reports that the keyboard has closed.
     */
    private boolean mShowEmojiDelay;
    private TextView mUserShowStateView;
    /**
     * 0 shows as public and any other value as private in updateOptionView. The value is sent with
     * the clue and stored in drafts.
     */
    private int mUserShowState;
    private TextView mPublicStateView;
    private LinearLayout mIsPublic;

    /**
     * Token for the current compress or upload step. Callbacks compare it with the copy they
     * captured and act only on a match. Cancelling the loading dialog sets it to 0 to drop the
     * running work. It is volatile because the compression thread reads it.
     */
    private volatile long mRequestTime;
    private LoadingDialog mLoadingDialog;
    /**
     * File the camera is asked to write into, kept across recreation so the captured photo can
     * still be added when the camera returns.
     */
    private File mCurrentFile;
    /**
     * Remembers which button started the permission chain, so doSdCardResult and doCameraResult
     * know which action to continue with.
     */
    private int currentClickId = -1;
    private boolean mEditContent;

    /**
     * Cleared when a publish request is sent and set again on any failure, so a second tap while
     * the request is pending or after success is refused.
     */
    private boolean mIsFirst = true;

    /**
     * Extras are added only for an id above 0 or a non-null name; otherwise processIntent falls
     * back to id 0 and a null name.
     */
    public static void launch(final Activity activity, long targetThemeId, String targetThemeName) {
        Intent intent = new Intent(activity, AddClueActivity.class);
        if (targetThemeId > 0)
            intent.putExtra(KEY_TARGET_THEME_ID, targetThemeId);
        if (targetThemeName != null)
            intent.putExtra(KEY_TARGET_THEME_NAME, targetThemeName);
        activity.startActivity(intent);
    }

    /**
     * Only the id is passed; restoreInstanceIfNeed loads the draft row on a fresh start.
     */
    public static void launchFromDraft(final Activity activity, long draftId) {
        Intent intent = new Intent(activity, AddClueActivity.class);
        intent.putExtra(KEY_DRAFT_ID, draftId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_add_clue);
        resolveInputForAdjustResize();
        new KeyboardChangeListener(this).setKeyBoardListener(this);
        setTitle(R.string.clue);
        mContent = (EditText) findViewById(R.id.content);
        // Must run before the adapter is created below, because it guarantees mAttachList is
        // non-null.
        processIntent(getIntent(), savedInstanceState);
        initActionBar();
        initRecordView();

        mThemeLabel = (TextView) findViewById(R.id.theme_label);
        mHot = findViewById(R.id.hot);
        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        // The adapter holds this same list instance, so later addAll or add calls followed by
        // notifyDataSetChanged update the grid.
        mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH);
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
        mAttachAdapter.bindToRecyclerView(mAttachView);

        mLocationView = (TextView) findViewById(R.id.choose_location);
        mRequiredField = (TextView) findViewById(R.id.required_field);
        mUserShowStateView = (TextView) findViewById(R.id.clue_public_state);
        mPublicStateView = (TextView) findViewById(R.id.public_text);
        mIsPublic = (LinearLayout) findViewById(R.id.is_public);
        mLocationView.setOnClickListener(this);
        mRequiredField.setOnClickListener(this);
        mContent.addTextChangedListener(this);
        mContent.setOnClickListener(this);
        mUserShowStateView.setOnClickListener(this);
        mIsPublic.setOnClickListener(this);
        findViewById(R.id.theme_layout).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);

        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        // publishClue refuses text whose trimmed length exceeds this 200.
        mRemainTextView.setMaxNum(200);
        // May be null here; initThemeDialog replaces it with the list fetched for the chosen area.
        mThemeList = (ArrayList<ThemeLabel>) getIntent().getSerializableExtra(KEY_THEME_LIST);
        // Runs last because a draft load writes into mContent and mAttachAdapter, both created
        // above.
        restoreInstanceIfNeed(savedInstanceState);
        // With the maximum equal to MAX_RECORDING_TIME, the elapsed milliseconds from
        // onRecorderMinllis can be used as the progress value directly, e.g. 30000 fills half the
        // pie.
        id_count_down_progress.setMax(60000);

    }

    /**
     * A saved bundle takes priority over the intent, so on recreation the launch extras are not
     * read again. Location fields are restored only when the address key exists, which
     * onSaveInstanceState writes only for a non-empty address.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTargetThemeId = savedInstanceState.getLong(KEY_TARGET_THEME_ID, 0);
            mTargetThemeName = savedInstanceState.getString(KEY_TARGET_THEME_NAME);

            mDraftId = savedInstanceState.getLong(KEY_DRAFT_ID, 0);
            mAttachList = (ArrayList<String>) savedInstanceState.getSerializable(KEY_PHOTO_LIST);
            mRecorderFile = (File) savedInstanceState.getSerializable(KEY_RECORD_FILE);
            mRecorderMillis = savedInstanceState.getInt(KEY_RECORD_MILLIS);
            if (savedInstanceState.containsKey(KEY_LOCATION_ADDRESS)) {
                mLocationAddress = savedInstanceState.getString(KEY_LOCATION_ADDRESS);
                mLocationLon = savedInstanceState.getDouble(KEY_LOCATION_LON, 0);
                mLocationLat = savedInstanceState.getDouble(KEY_LOCATION_LAT, 0);
                mLocationDepartmentNo = savedInstanceState.getString(KEY_LOCATION_DEPARTMENT_NO);
                mLocationOrgName = savedInstanceState.getString(KEY_LOCATION_ORG_NAME);
            }
            mEditContent = savedInstanceState.getBoolean(KEY_EDIT_CONTENT);
            mUserShowState = savedInstanceState.getInt(KEY_USER_SHOW_STATE, 0);
            mCurrentFile = (File) savedInstanceState.getSerializable(KEY_CURRENT_FILE);
        } else {
            mTargetThemeId = intent.getLongExtra(KEY_TARGET_THEME_ID, 0);
            mTargetThemeName = intent.getStringExtra(KEY_TARGET_THEME_NAME);
            mDraftId = intent.getLongExtra(KEY_DRAFT_ID, 0);
        }
        // Later code calls size, addAll and add on the list without null checks.
        if (mAttachList == null)
            mAttachList = new ArrayList<String>();
    }

    /**
     * After recreation, only the theme dialog is rebuilt, and only when a saved theme list exists.
     * On a fresh start with a draft id, the draft fills the form. A draft that is no longer found
     * resets mDraftId to 0, so a later save inserts a new row instead of replacing a missing one.
     */
    private void restoreInstanceIfNeed(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<ThemeLabel> themeList = (ArrayList<ThemeLabel>) savedInstanceState.getSerializable(KEY_THEME_LIST);
            long chooseThemeId = savedInstanceState.getLong(KEY_CHOOSE_THEME_ID, 0);
            if (!CollectionUtils.isEmpty(themeList)) {
                mChooseThemeDialog = new ChooseThemeDialog(this, this);
                mChooseThemeDialog.initData(chooseThemeId, themeList);
            }

        } else {
            if (mDraftId > 0) {
                DaoSession daoSession = App.getApplication().getDaoSession();
                DraftDao mDraftDao = daoSession.getDraftDao();
                // unique() yields the single matching row or null.
                Draft draft = mDraftDao.queryBuilder().where(DraftDao.Properties.Id.eq(mDraftId)).unique();
                if (draft != null) {
                    if (!TextUtils.isEmpty(draft.getContent()))
                        mContent.setText(draft.getContent());
                    mLocationAddress = draft.getLocationAddress();
                    mLocationLat = draft.getLocationLat();
                    mLocationLon = draft.getLocationLon();
                    mLocationOrgName = draft.getLocationOrgName();
                    mLocationDepartmentNo = draft.getLocationDepartmentNo();
                    if (!TextUtils.isEmpty(draft.getRecordFileName())) {
                        mRecorderFile = new File(draft.getRecordFileName());
                        mRecorderMillis = draft.getRecorderMillis();
                    }
                    if (!CollectionUtils.isEmpty(draft.getPhotoList())) {
                        mAttachList.addAll(draft.getPhotoList());
                        mAttachAdapter.notifyDataSetChanged();
                    }
                    // mTargetThemeId is taken from the draft before the area request, so
                    // initThemeDialog can preselect it when the theme list arrives.
                    mUserShowState = draft.getOption();
                    mTargetThemeId = draft.getThemeId();
                    getAreaThemeLabel(mLocationLat, mLocationLon, mLocationAddress);
                } else
                    mDraftId = 0;
            }
        }
    }

    private void initActionBar() {
        mActionBarHost.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mActionBarHost.getTitleView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));
        // Cancel goes through the same save-or-leave path as the back button.
        mActionBarHost.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showSaveDialog();
            }
        });
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(getString(R.string.publish),
                0, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Blocks a second publish once a publish request has been sent. Failures reset the
                // flag so the user can retry.
                if (mIsFirst) {
                    publishClue();
                } else {
                    toastIfResumed(R.string.add_cule_repeat);
                }

            }
        });
        // updateRightButton keeps this view's selected state in step with the input. publishClue
        // still runs its own checks whatever that state shows.
        mPublishView = mActionBarHost.addRightButton(rightButton);
    }

    private void initRecordView() {
        mRecordSource = findViewById(R.id.record_source);
        mRecordPlayButton = (ImageView) findViewById(R.id.record_sound_play);
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.record_progressbar);
        mRecordLayout = findViewById(R.id.record_layout);
        mRecordHint = (TextView) findViewById(R.id.record_hint);
        mRecordView = (AudioRecordView) findViewById(R.id.record);
        mRecordPlayButton.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        findViewById(R.id.record_delete).setOnClickListener(this);

        // Every finish first hides the mask and countdown. Then an error message is shown as a
        // toast, a zero length or empty path is ignored, a missing file gives a toast, and a file
        // over 5 MB is deleted with a toast. Only in the remaining case does the file become the
        // recording.
        mRecordView.setonAudioFinishRecorderListener(new AudioRecordView.onAudioFinishRecorderListener() {
            @Override
            public void onRecorderFinish(long millis, String filePath, String errorMsg) {
                mask_view.setVisibility(View.GONE);
                mRecordHint.setText(R.string.record_pressed_hint);
                id_count_down_progress.setProgress(0);
                id_count_down_progress.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(errorMsg))
                    toastIfResumed(errorMsg);
                else if (millis != 0 && !TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (file.length() > MAX_ATTACH_SIZE) {
                            toastIfResumed(R.string.errcode_attach_record_overflowwer);
                            file.delete();
                        } else {
                            mRecorderFile = file;
                            // Example: a reported 60350 ms is stored as 60000, so the displayed
                            // length never exceeds the cap.
                            mRecorderMillis = (int) Math.min(millis, MAX_RECORDING_TIME);
                            mRecordLayout.setVisibility(View.GONE);

                            // Hides the record button's active state and shows the recording row
                            // with its full length.
                            attachChange();
                        }
                    } else
                        toastIfResumed(R.string.errcode_attach_record_noexists);
                }
            }

            @Override
            public void onRecorderStart() {
                mRecordHint.setText(ServerTimeUtils.MediaTimeToDisplay(0));
                id_count_down_progress.setProgress(0);
                id_count_down_progress.setVisibility(View.VISIBLE);
                mask_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecorderMinllis(long minllis) {
                mRecordHint.setText(ServerTimeUtils.MediaTimeToDisplay(MAX_RECORDING_TIME - minllis));
                id_count_down_progress.setProgress((int) minllis);
                if (minllis >= MAX_RECORDING_TIME) {
                    mRecordView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 10, 10, 0));
                    ToastUtil.toast(mContext, "录音不能超过1分钟");

                }


            }
        });
    }

    private void onTitleClick() {
        if (mPublicWindow == null) {
            mPublicWindow = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu_bottom_publish, null);
            view.setOnClickListener(this);
            view.findViewById(R.id.add_clue).setOnClickListener(this);
            view.findViewById(R.id.add_topic).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            mPublicWindow.setContentView(view);
            mPublicWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPublicWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPublicWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent)));
            mPublicWindow.setOutsideTouchable(true);
            mPublicWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mPublicWindow.dismiss();
                    }
                    return false;
                }
            });
        }
        mPublicWindow.showAsDropDown(mActionBarHost.getTopBar());
    }

    /**
     * Checks run in a fixed order, and each failure shows one toast and stops: empty, shorter than
     * 15, over 200, no location, not logged in, no visibility text, no network. A clue without
     * photos or recording is uploaded directly; otherwise attachments are compressed first. The
     * theme id is 0 when no theme dialog exists.
     */
    private void publishClue() {
        String content = mContent.getText().toString().trim();
        // Recounts with the trimmed text, so the over-length check below compares what will
        // actually be sent.
        mRemainTextView.setCurrentNum(content.length());

        if (TextUtils.isEmpty(content)) {
            toastIfResumed(R.string.content_empty);
        } else if (content.length() < CONTENT_MIN_LENGTH) {
            toastIfResumed(R.string.content_too_little);
        } else if (mRemainTextView.getCurrentNum() > mRemainTextView.getMaxNum()) {
            toastIfResumed(R.string.content_over_length);
        } else if (TextUtils.isEmpty(mLocationAddress)) {
            toastIfResumed(R.string.choose_location_empty);
        } else if (user.checkLogin(this)) {
            if (TextUtils.isEmpty(mPublicStateView.getText().toString())) {
                toastIfResumed(R.string.choose_type);
            } else if (!NetworkUtils.isNetworkAvailable(this)) {
                toastIfResumed(R.string.errcode_network_unavailable);
            } else if (CollectionUtils.isEmpty(mAttachList) && mRecorderFile == null) {
                upload(RegexUtils.removeBlankBeforeEnter(content), mChooseThemeDialog == null ? 0 : mChooseThemeDialog.getChooseThemeId(), mLocationDepartmentNo, null);
            } else {
                compressAttachAndUpload(RegexUtils.removeBlankBeforeEnter(content), mChooseThemeDialog == null ? 0 : mChooseThemeDialog.getChooseThemeId(), mLocationDepartmentNo);
            }
        }
    }

    /**
     * The loading dialog is shown and a new token stamped before the thread starts. The path list
     * is copied on this thread, so changes to mAttachList during compression do not affect the
     * loop. The recording is compressed first, with the remaining-time text for progress 0, which
     * is its full length.
     */
    private void compressAttachAndUpload(final String content, final long themeId, final String departmentNo) {
        showDialog();
        mRequestTime = System.currentTimeMillis();
        // Captured copy that the background thread compares with mRequestTime to detect
        // cancellation or a newer request.
        final long requestTIme = mRequestTime;
        final ArrayList<UploadAttach> mUploadList = new ArrayList<UploadAttach>();
        final ArrayList<String> mPathList = new ArrayList<String>();
        mPathList.addAll(mAttachList);
        new Thread() {
            public void run() {
                if (mRecorderFile != null) {
                    mUploadList.add(CompressAttach.compressToRecordAttach(mRecorderFile, getTimeStringByProgress(0)));
                }
                for (String path : mPathList) {
                    // Once the screen is finishing or the token no longer matches, the remaining
                    // photos are skipped, and the check below also stops the upload.
                    if (!isFinishing() && requestTIme == mRequestTime) {
                        mUploadList.add(CompressAttach.compressToUploadAttach(path));
                    }
                }
                if (!isFinishing() && requestTIme == mRequestTime) {
                    // Hands the dialog dismissal and the upload back through the application's
                    // post instead of running them on the compression thread.
                    App.getApplication().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            upload(content, themeId, departmentNo, mUploadList);
                        }
                    });

                }
            }
        }.start();

    }

    /**
     * attach is null for text-only clues. When present, a null entry means that compression
     * failed; the toast gives its 1-based index, which counts the recording first. With a
     * recording, a failed second photo is reported as 3. The summed sizes must not exceed 5242880
     * bytes.
     */
    private void upload(String content, long themeId, String departmentNo, final ArrayList<UploadAttach> attach) {
        if (attach != null) {
            long totalSize = 0;
            for (int i = 0; i < attach.size(); i++) {
                if (attach.get(i) == null) {
                    toastIfResumed(getString(R.string.errcode_compress_image, i + 1));
                    return;
                }
                totalSize += attach.get(i).size;
            }
            if (totalSize > MAX_ATTACH_SIZE) {
                toastIfResumed(R.string.errcode_attach_overflowwer);
                return;
            }
        }

        // Restamps the token, so only the response to this latest request is acted on.
        final long requestTime = mRequestTime = System.currentTimeMillis();
        Gps gps = PositionUtil.bd09_To_Gps84(mLocationLat, mLocationLon);

        // Cleared before sending, so taps during the request hit the repeat toast.
        mIsFirst = false;
        API.addClue(this, content, mLocationAddress, mLocationLon, mLocationLat, gps.getWgLon(), gps.getWgLat(), themeId, mUserShowState, mInfoSource,
                attach, new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onError(HError error) {
                        mIsFirst = true;
                        super.onError(error);
                        toastIfResumed(error.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(final BooleanResponse response) {
                        // A response for a finishing screen or a superseded request is ignored
                        // entirely.
                        if (!isFinishing() && requestTime == mRequestTime) {
                            // Success needs both a successful response and a true module value.
                            // Otherwise the flag is reset so the user can retry, and one specific
                            // error code also opens the login screen.
                            if (response.isSuccess() && response.response.getModule()) {
                                mIsFirst = false;
                                toastIfResumed(R.string.add_information_success);
                                // The draft is removed only after the server accepted the clue, so
                                // a failed publish keeps it.
                                deleteDraft();
                                finish();
                            }else {
                                mIsFirst = true;
                                toastIfResumed(response.getErrorMessage());
                                if ("IOE100-01".equals(response.getErrorCode())) {
                                    startActivity(new Intent(AddClueActivity.this,LoginActivity.class));
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Built once and reused. Back can cancel it but an outside touch cannot, and cancelling zeroes
     * mRequestTime, so running compression stops and its upload is never posted.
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

    /**
     * Refreshes the location, option and recording views, which may have changed while another
     * screen was on top, and restarts the playback progress loop that onPause stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLocationView();
        updateOptionView();
        attachChange();
        mHandler.post(mProgressChecker);
    }

    final private Handler mHandler = new Handler();
    /**
     * Reschedules itself aligned to the next interval boundary of the playback position. Example:
     * position 1100 while playing gives 250 - (1100 % 250) = 150 ms, so the next tick lands near
     * 1250. When stopped, the position is 0 and the delay is a plain 1000 ms.
     */
    final private Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            int delay = mPlayerRunning ? 250 : 1000;
            mHandler.postDelayed(mProgressChecker, delay - (pos % delay));
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every callback and message on this handler, including the pending
        // progress checker. Playback is then released, so returning shows the stopped state.
        mHandler.removeCallbacksAndMessages(null);
        mPlayerRunning = false;
        SoundPlayer.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                mShowEmojiDelay = false;
                mRecordLayout.setVisibility(View.GONE);
                break;
            case R.id.menu_publish:
            case R.id.add_clue:
            case R.id.cancel:
                mPublicWindow.dismiss();
                break;
            case R.id.add_topic:
                mPublicWindow.dismiss();
                AddTopicActivity.launch(this, 0);
                finish();
                break;
            case R.id.choose_location:
            case R.id.required_field:
                // Request code 1 is matched in onActivityResult to read the chosen location.
                startActivityForResult(new Intent(this, ChooseLocationActivity.class), 1);
                break;
            case R.id.theme_layout:
                // Themes depend on the area, so a location is required first. A new dialog is
                // built on each tap from mThemeList with no initial selection.
                if (TextUtils.isEmpty(mLocationAddress)) {
                    toastIfResumed(R.string.clue_select_address);
                } else {
                    mChooseThemeDialog = new ChooseThemeDialog(this, this);
                    mChooseThemeDialog.initData(0, mThemeList);
                    mChooseThemeDialog.showDialog();
                }
                break;
            case R.id.is_public:
                // Request code 2 returns the chosen state in the show_state extra.
                OptionsActivity.launch(this, mUserShowState, 2);
                break;
            case R.id.record_sound_play:
                // Toggles playback. attachChange swaps the icon at once, and onCompletion or
                // onFail reset the state when playback ends by itself.
                if (mPlayerRunning) {
                    mPlayerRunning = false;
                    attachChange();
                    SoundPlayer.release();
                } else {
                    mPlayerRunning = true;
                    attachChange();
                    SoundPlayer.playSound(this, mRecorderFile.getAbsolutePath(), this, this);
                }
                break;
            case R.id.record_delete:
                if (mPlayerRunning) {
                    mPlayerRunning = false;
                    SoundPlayer.release();
                }
                // Only the reference and length are cleared, which enables recording again.
                mRecorderFile = null;
                mRecorderMillis = 0;
                mRecordHint.setText(R.string.record_pressed_hint);
                attachChange();
                break;
            case R.id.clue_public_state:
                OptionsActivity.launch(this, mUserShowState, 2);
                break;

            case R.id.btn_camera:
                currentClickId = R.id.btn_camera;
                // Storage permission comes first. doSdCardResult then asks for camera permission,
                // and currentClickId picks camera or gallery in doCameraResult.
                judgeSdCardPermission();
                break;
            case R.id.btn_gallery:
                currentClickId = R.id.btn_gallery;
                judgeSdCardPermission();
                break;
            case R.id.btn_record:
                // A second recording is refused. An open panel is closed. With the keyboard up,
                // the panel is deferred until the keyboard hides. Otherwise the storage and audio
                // permission chain opens the panel.
                if (mRecorderFile != null) {
                    toastIfResumed(R.string.errcode_attach_had_record);
                } else if (mRecordLayout.getVisibility() == View.VISIBLE) {
                    mShowEmojiDelay = false;
                    mRecordLayout.setVisibility(View.GONE);
                } else if (isKeyboardShow) {
                    mShowEmojiDelay = true;
                    IMEUtils.hideSoftinput(mContent);
                } else {
                    currentClickId = R.id.btn_record;
                    judgeSdCardPermission();
                }
                break;
            case R.id.record:
                if (mRecorderFile != null) {
                    toastIfResumed(R.string.errcode_attach_had_record);
                } else
                    toastIfResumed(R.string.record_pressed_start);
                break;
            default:
                break;
        }
    }

    /**
     * Continues the chain after storage permission: the record button needs audio permission, the
     * camera and gallery buttons need camera permission.
     */
    @Override
    protected void doSdCardResult() {
        if (currentClickId == R.id.btn_record) {
            judgeRecordAudioPermission();
        } else {
            judgeCameraPermission();
        }
    }

    @Override
    protected void doRecordAudioResult() {
        mShowEmojiDelay = false;
        mRecordLayout.setVisibility(View.VISIBLE);
        // Hides the soft keyboard so it does not cover the panel that was just shown.
        IMEUtils.hideSoftinput(mRecordLayout);
    }

    @Override
    protected void doCameraResult() {
        // Each path checks the MAX_ATTACH limit first.
        if (currentClickId == R.id.btn_camera) {
            if (mAttachList.size() < MAX_ATTACH) {
                mCurrentFile = CameraUtils.getCameraPhotoTakeFile();
                CameraUtils.callCamera(this, mCurrentFile);
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        } else if (currentClickId == R.id.btn_gallery) {
            if (mAttachList.size() < MAX_ATTACH) {
                // Example: with 4 photos attached, the picker is opened for at most 2 more.
                PhotoPickerUtils.pickerMultiMode(this, MAX_ATTACH - mAttachList.size());
            } else {
                toastIfResumed(getString(R.string.errcode_attach_max_image, MAX_ATTACH));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open record panel is closed first; a second back press then reaches the save dialog.
        if (mRecordLayout.getVisibility() == View.VISIBLE) {
            mRecordLayout.setVisibility(View.GONE);
        } else {
            showSaveDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 从相册选择回来
        if (requestCode == PhotoPickerUtils.REQUEST_SELECT_IMAGE) {
            ArrayList<String> images = data.getStringArrayListExtra("selected_result");
            mAttachList.addAll(images);
            mAttachAdapter.notifyDataSetChanged();
        } else if (requestCode == 1) {
            onChooseLoacationResult(data);
        } else if (CameraUtils.isResultOK(requestCode, resultCode) && mCurrentFile != null && mCurrentFile.exists()) {
            mAttachList.add(mCurrentFile.getAbsolutePath());
            mAttachAdapter.notifyDataSetChanged();
        } else if (requestCode == 2) {
            mUserShowState = data.getIntExtra("show_state", mUserShowState);
            updateOptionView();

        }


    }

    /**
     * The conditions here match the reads in processIntent and restoreInstanceIfNeed. Photos,
     * recording, location, theme list and camera file are written only when present, and the rest
     * always.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_TARGET_THEME_ID, mTargetThemeId);
        outState.putString(KEY_TARGET_THEME_NAME, mTargetThemeName);
        outState.putLong(KEY_DRAFT_ID, mDraftId);
        if (!CollectionUtils.isEmpty(mAttachList))
            outState.putSerializable(KEY_PHOTO_LIST, mAttachList);

        if (mChooseThemeDialog != null && !CollectionUtils.isEmpty(mChooseThemeDialog.getThemeList())) {
            outState.putLong(KEY_CHOOSE_THEME_ID, mChooseThemeDialog.getChooseThemeId());
            outState.putParcelableArrayList(KEY_THEME_LIST, mChooseThemeDialog.getThemeList());
        }
        if (mRecorderFile != null) {
            outState.putSerializable(KEY_RECORD_FILE, mRecorderFile);
            outState.putInt(KEY_RECORD_MILLIS, mRecorderMillis);
        }
        if (!TextUtils.isEmpty(mLocationAddress)) {
            outState.putString(KEY_LOCATION_ADDRESS, mLocationAddress);
            outState.putDouble(KEY_LOCATION_LON, mLocationLon);
            outState.putDouble(KEY_LOCATION_LAT, mLocationLat);
            outState.putString(KEY_LOCATION_DEPARTMENT_NO, mLocationDepartmentNo);
            outState.putString(KEY_LOCATION_ORG_NAME, mLocationOrgName);
        }
        outState.putBoolean(KEY_EDIT_CONTENT, mEditContent);
        outState.putInt(KEY_USER_SHOW_STATE, mUserShowState);
        if (mCurrentFile != null) {
            outState.putSerializable(KEY_CURRENT_FILE, mCurrentFile);
        }
    }

    /**
     * Called when playback ends; clearing the flag makes the next progress tick show the full
     * length again.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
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

    /**
     * Every edit refreshes the remaining-character counter and the publish button state.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!mEditContent) {
            mEditContent = true;
        }
        updateRightButton();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        isKeyboardShow = isShow;
        if (isShow) {
            mRecordLayout.setVisibility(View.GONE);
            mContent.requestFocus();
        } else if (mShowEmojiDelay)
            mRecordLayout.setVisibility(View.VISIBLE);
        mShowEmojiDelay = false;
    }

    @Override
    public void onThemeSelected(ThemeLabel theme) {
        if (theme == null) {
            mContent.setHint(R.string.clue_input_content_hint);
            mThemeLabel.setText("");
            mHot.setVisibility(View.GONE);
        } else if (mChooseThemeDialog.isEmptyTheme(theme.id)) {
            mContent.setHint(R.string.clue_input_content_hint);
            mThemeLabel.setText(theme.name);
            mHot.setVisibility(View.GONE);
        } else {
            mContent.setHint(theme.description);
            mThemeLabel.setText(theme.name);
            mHot.setVisibility(theme.isHot() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Updates the location, then the theme dialog. On the first dialog creation, the target id
     * wins; otherwise the target name is matched against the returned list. Both targets are then
     * cleared so they apply once. An existing dialog keeps its current selection. An empty or
     * missing list resets the dialog with no selection.
     */
    private void onChooseLoacationResult(Intent data) {
        mLocationAddress = data.getStringExtra("tag_location");
        mLocationLon = data.getDoubleExtra("tag_longitude", 0);
        mLocationLat = data.getDoubleExtra("tag_latitude", 0);
        mLocationDepartmentNo = data.getStringExtra("tag_department_no");
        mLocationOrgName = data.getStringExtra("tag_org_name");
        ArrayList<ThemeLabel> list = null;
        if (data.getExtras().containsKey("tag_theme_list")) {
            list = data.getParcelableArrayListExtra("tag_theme_list");
        }

        long initChooseThmemeId = 0;
        if (mChooseThemeDialog == null) {
            mChooseThemeDialog = new ChooseThemeDialog(this, this);
            if (mTargetThemeId > 0)
                initChooseThmemeId = mTargetThemeId;
            else if (mTargetThemeName != null && list != null)
                for (ThemeLabel themeLabel : list) {
                    if (themeLabel.name.equals(mTargetThemeName)) {
                        initChooseThmemeId = themeLabel.id;
                        break;
                    }
                }
            mTargetThemeId = 0;
            mTargetThemeName = null;
        } else
            initChooseThmemeId = mChooseThemeDialog.getChooseThemeId();

        if (!CollectionUtils.isEmpty(list))
            mChooseThemeDialog.initData(initChooseThmemeId, list);
        else
            mChooseThemeDialog.initData(0, null);
        updateLocationView();
        // Also requests the area's theme list from the server, which may replace the list set
        // above when it arrives.
        getAreaThemeLabel(mLocationLat, mLocationLon, mLocationAddress);
        // Shows a notice naming the organisation when the chosen location belongs to a department
        // other than the app's current area.
        if (!TextUtils.isEmpty(mLocationDepartmentNo) && !mLocationDepartmentNo.equals(App.getApplication().getAreaSpecialEntity().departmentNo))
            ToastUtil.toast(this, String.format(getString(R.string.clue_adding_format), mLocationOrgName));
    }

    private void updateLocationView() {
        if (TextUtils.isEmpty(mLocationAddress)) {
            mLocationView.setText("");
            mRequiredField.setText(R.string.required_field);
        } else {
            mLocationView.setText(mLocationAddress);
            mRequiredField.setText("");
        }
        // The location is one of the publish conditions, so the button state is refreshed with it.
        updateRightButton();
    }

    private void updateOptionView() {
        // 0 means public and any other value private; the same label also feeds the empty-text
        // check in publishClue.
        if (mUserShowState == 0) {
            mUserShowStateView.setText(R.string.clue_public);
            mPublicStateView.setText(R.string.clue_public);
            mUserShowStateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.custom_icon_public, 0, 0, 0);
        } else {

            mUserShowStateView.setText(R.string.clue_private);
            mPublicStateView.setText(R.string.clue_private);

            mUserShowStateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.custom_icon_private, 0, 0, 0);
        }

    }

    /**
     * Selected means not yet publishable: no location, fewer than 15 trimmed characters, or a
     * counter that isValide reports as invalid.
     */
    private void updateRightButton() {
        String content = mContent.getText().toString().trim();
        mRemainTextView.setCurrentNum(content.length());
        if (TextUtils.isEmpty(mLocationAddress) || (content.length() < CONTENT_MIN_LENGTH)) {
            mPublishView.setSelected(true);
        } else {
            if (mRemainTextView.isValide()) {
                mPublishView.setSelected(false);
            } else {
                mPublishView.setSelected(true);
            }
        }
    }

    private void attachChange() {
        // With a recording, the record view is given state false and the playback row is shown.
        // Without one, the row is hidden and the state is true.
        if (mRecorderFile != null) {
            mRecordView.setRecordState(false);
            mRecordSource.setVisibility(View.VISIBLE);
        } else {
            mRecordView.setRecordState(true);
            mRecordSource.setVisibility(View.GONE);
        }
        setProgress();
    }

    /**
     * Updates the playback row only while it is visible. It returns the playback position in ms
     * for the checker's alignment, or 0 when nothing is playing.
     */
    private int setProgress() {
        int position = 0;
        if (mRecordSource != null && mRecordSource.getVisibility() == View.VISIBLE) {
            if (mPlayerRunning) {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                position = SoundPlayer.getCurrentPosition();
                int duration = SoundPlayer.getDuration();
                int progress = 0;
                if (duration > 0) {
                    if (position >= duration)
                        progress = 100;
                    else
                        progress = (position * 100 / duration);
                }
                mRecordTime.setText(getTimeStringByProgress(progress));
                mRecordProgressBar.setProgress(progress);
            } else {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                mRecordProgressBar.setProgress(0);
                mRecordTime.setText(getTimeStringByProgress(0));
            }
        }
        return position;
    }

    private String getTimeStringByProgress(int progress) {
        // Remaining time from percent played, e.g. 30000 ms at progress 40 gives 30000 * 60 / 100
        // = 18000 ms.
        long s = mRecorderMillis * (100 - progress) / 100;
        return ServerTimeUtils.MediaTimeToDisplay(s);
    }

    private void showSaveDialog() {
        // With no text or no logged-in user there is nothing worth keeping, so the screen closes
        // without asking.
        if (mContent.getText().toString().trim().length() == 0 || !user.isLogin()) {
            finish();
            return;
        }
        // The dialog is built once and shown again on later calls.
        if (mSaveDraftDialog == null) {
            AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(this);
            builder.setMessage(R.string.exit_save_to_draft);
            // The button labelled cancel only closes the dialog and stays on this screen. The one
            // labelled ok saves the draft and leaves the screen.
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveToDraft();
                }
            });
            mSaveDraftDialog = builder.create();

        }
        mSaveDraftDialog.show();
    }

    private void saveToDraft() {
        DaoSession daoSession = App.getApplication().getDaoSession();
        DraftDao mDraftDao = daoSession.getDraftDao();
        // A new draft is refused when the user already has 5 drafts of type 1, and the screen
        // still closes. An existing draft id skips this check because it replaces its own row.
        if (mDraftId <= 0 && mDraftDao.queryBuilder().where(DraftDao.Properties.Type.eq(1),
                DraftDao.Properties.UserId.eq(user.getId())).count() >= 5) {
            toastIfResumed(R.string.save_draft_failed);
            finish();
            return;
        }
        // A null id makes insertOrReplace create a row, while a positive mDraftId overwrites that
        // draft. The theme comes from the dialog when one exists, else from the pending target id.
        Draft draft = new Draft(mDraftId > 0 ? Long.valueOf(mDraftId) : null, user.getId(), mContent.getText().toString().trim(), mChooseThemeDialog == null ? mTargetThemeId : mChooseThemeDialog.getChooseThemeId(), mLocationAddress,
                mLocationLon, mLocationLat, mLocationDepartmentNo, mLocationOrgName, mRecorderFile == null ? null : mRecorderFile.getAbsolutePath(), "", mRecorderMillis, new Date(), 1,
                mUserShowState, 0, mAttachList);
        if (mDraftDao.insertOrReplace(draft) > 0) {
            toastIfResumed(R.string.save_draft_success);
        }
        finish();
    }

    private void deleteDraft() {
        // Only a screen opened from a stored draft has a row to remove.
        if (mDraftId > 0) {
            DaoSession daoSession = ((App) getApplication()).getDaoSession();
            DraftDao mDraftDao = daoSession.getDraftDao();
            mDraftDao.deleteByKey(mDraftId);
        }
    }

    /**
     * Coordinates are converted by PositionUtil.bd09_To_Gps84 before the request. A response is
     * applied only if the stored location still equals the one captured here, so a late reply for
     * an earlier location is dropped. The theme dialog is set up only when the returned area
     * carries a department number.
     */
    private void getAreaThemeLabel(final double locationLat, final double locationLon, String address) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
        } else {
            Gps gps = PositionUtil.bd09_To_Gps84(mLocationLat, mLocationLon);

            API.getThemeList(this, gps.getWgLon(), gps.getWgLat(), 0, new SimpleResponseListener<AreaThemeLabelResponse>() {

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMsg());

                }

                @Override
                public void onSuccess(AreaThemeLabelResponse response) {
                    if (!isFinishing() && mLocationLat == locationLat && mLocationLon == locationLon) {
                        if (response.isSuccess()) {
                            AreaThemeLabel at = response.response.getModule();
                            if (at != null && !TextUtils.isEmpty(at.departmentNo))
                                initThemeDialog(at.themeContentMobileVo);
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }

                    }
                }
            });
        }
    }

    /**
     * Stores the area's themes for later dialog use. A first dialog creation consumes
     * mTargetThemeId as its initial selection and clears it; an existing dialog keeps its current
     * choice.
     */
    private void initThemeDialog(ArrayList<ThemeLabel> list) {
        mThemeList = list;
        long initChooseThmemeId;
        if (mChooseThemeDialog == null) {
            mChooseThemeDialog = new ChooseThemeDialog(this, this);
            initChooseThmemeId = mTargetThemeId;
            mTargetThemeId = 0;
        } else
            initChooseThmemeId = mChooseThemeDialog.getChooseThemeId();

        if (!CollectionUtils.isEmpty(list))
            mChooseThemeDialog.initData(initChooseThmemeId, list);
        else
            mChooseThemeDialog.initData(0, null);
    }

}
