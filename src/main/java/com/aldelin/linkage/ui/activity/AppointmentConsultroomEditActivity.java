/*
 * Creates a psychological-consultation appointment, or shows a saved one read-only when a
 * PsychologicalVo comes in the "psychologicalVo" extra. initView reads that extra, then runs
 * initRecordView, initVeiw, initListener and initData in that order, and the later steps use views
 * the earlier ones found. Pickers, dictionary dialogs and child activities fill the form, and
 * their results arrive in onActivityResult. The add item runs postCommit, which validates,
 * compresses attachments off the main thread and then submits through SRAPI.addAppointment. A
 * local recording plays through SoundPlayer and a saved voice file through RemoteSoundPlayer; both
 * share mPlayerRunning and the progress pollers posted on mHandler.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.aldelin.basic.lib.ui.activity.BaseAttachmentActivity;
import com.aldelin.lib.attachment.helper.PictureAttachHelper;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;
import com.aldelin.lib.attachment.helper.view.AttachmentView;
import com.aldelin.lib.dialog.DatePickerDialog;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.lib.widget.actionbar.CommonActionBar;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.AttachAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.NewAttachFile;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.PropertyDictResponse;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.api.entity.PsychologicalVo;
import com.aldelin.linkage.api.entity.Specialist;
import com.aldelin.linkage.api.entity.StarMediator;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.media.AudioRecordView;
import com.aldelin.linkage.media.RemoteSoundPlayer;
import com.aldelin.linkage.media.SoundPlayer;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.until.PictureAttachmentProxy;
import com.aldelin.linkage.util.CameraUtils;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.Utils;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.linkage.widget.PieProgress;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.LoadingDialog;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;
import io.github.lijunguan.imgselector.ImageSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 新建心理咨询
 */
public class AppointmentConsultroomEditActivity extends BaseAttachmentActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, SoundPlayer.OnFailListener, KeyboardChangeListener.KeyBoardListener, AttachAdapter.ViewOnclickListener {
    private static final String TAG = "DisputeAddActivity";
    /**
     * Request code for SelectMediatorActivity; onActivityResult pairs it with result code 11 to
     * read the chosen StarMediator.
     */
    public static final int RESQUEST_CODE = 100;
    /**
     * Request code for PropertyDictListActivity; the reply must also carry
     * PropertyDictListActivity.RESULT_DICT before the consultation type is updated.
     */
    public static final int RESQUEST_CODE_SEARCH = 200;
    private PieProgress id_count_down_progress;
    private CommonActionBar mActionBar;
    private EditText mContetnEdit;
    private EditText mNameText;
    private EditText mMobileText;
    private CountDownButton mSpecialistName;
    private TextView mSpecialistMobile;
    private AudioRecordView mRecordView;
    private View mRecordLayout;
    private ImageView mRecordPlayButton;
    private TextView mRecordTime;
    private ProgressBar mRecordProgressBar;
    private View mRecordSource;
    private CountDownButton mStartTimeCount;
    private CountDownButton mEndTimeCount;;
    private CountDownButton mAddressEdit;
    private CountDownButton mOrgCount;
    private CountDownButton mCommunityCount;
    private CountDownButton mMajorTypeText;

    /**
     * True while local or remote playback is meant to be running; the progress runnables use it to
     * pick a 250 ms refresh instead of 1000 ms and to show the playing icon.
     */
    private boolean mPlayerRunning;
    /**
     * Last keyboard state from onKeyboardChange; when it is true, btn_record hides the keyboard
     * instead of opening the record panel directly.
     */
    private boolean isKeyboardShow;
    /**
     * Set when btn_record hid the keyboard, so that the next keyboard-hidden callback opens the
     * record panel; onKeyboardChange clears it after every change.
     */
    private boolean mShowEmojiDelay;
    private String secondPartyId = "";
    /**
     * Stamp of the latest compress-and-upload run. The background thread compares its own copy
     * against this field and stops when they differ, and cancelling the loading dialog sets it to
     * 0 for that reason.
     */
    private long mRequestTime;

    /**
     * Recording accepted by the recorder callback; null means there is no local recording, which
     * drives attachChange, btn_record and the content check in postCommit.
     */
    private File mRecorderFile;
    private LoadingDialog mLoadingDialog;
    private User user;
    /**
     * Consultation-type dictionary id sent with the appointment. It comes from the launching
     * intent or the type picker result, and it is passed to SelectMediatorActivity as
     * extra_majorid.
     */
    private String mTypeId = "";
    /**
     * Applicant id, name and phone sent to addAppointment; they are filled only in create mode
     * when the user is logged in.
     */
    private String mUserId;
    private String mUserName;
    private String mUserPhone;
    /**
     * Id of the chosen specialist; set from the SelectMediatorActivity result and reset to empty
     * when the type changes.
     */
    private String mSpecialistId;
    /**
     * Camera output file; onActivityResult adds its path to mAttachList only if it is non-null and
     * exists.
     */
    private File mCurrentFile;
    /**
     * Specialist passed in as star_mediator_data; it prefills the specialist name, mobile and type
     * label.
     */
    private Specialist mSpecialist;
    private PropertyDictSelect mCurrDict;
    private DatePickerDialog mDisputeStartDialog, mDisputeEndDialog;
    /**
     * mStartDate holds the picked start; the end picker uses it both as its initial date and as
     * its earliest allowed day.
     */
    private Date mStartDate, mEndDate;
    private TextView mRecordHint;
    private AttachmentView mAttachmentView;
    /**
     * Holds the locally picked images shown in mAttachmentView. postCommit and
     * compressAttachAndUpload read its file list, and getAttachmentResultListener hands it every
     * attachment result.
     */
    private PictureAttachHelper mPictureAttachHelper;
    private RemainTextView mRemainTextView;
    /**
     * Overlay shown from recorder start until the recording finishes.
     */
    private View mask_view;
    /**
     * Assigned by the generated ViewBinder; in view mode setData gives it a click adapter over the
     * saved image attachments.
     */
    @Bind(R.id.nineGrid)
    NineGridView nineGridView;

    private LinearLayout mAttachLayout;
    private RemoteSoundPlayer remoteSoundPlayer;
    private LinearLayout mOrgLayout;
    /**
     * Length of the accepted recording in ms, capped at MAX_RECORDING_TIME;
     * getTimeStringByProgress derives the remaining-time label from it.
     */
    private int mRecorderMillis;
    private int adminInter = 0;
    /**
     * onRecorderMinllis cancels the recording gesture once elapsed time reaches this value.
     */
    private static final int MAX_RECORDING_TIME = 60 * 1000;//录音时间60s

    private int currentClickId = -1;
    /**
     * Place type and organization chosen through findPropertyDict and getOrgList and sent to
     * addAppointment; findPropertyDict resets the organization pair before each new pick.
     */
    private String mAppointmentTypeName;
    private String mAppointmentTypeId;
    private String mAppointmentOrgId;
    private String mAppointmentOrgName;

    /**
     * Applied to a single recording in the recorder callback and to the summed size of compressed
     * attachments in upload.
     */
    private static final int MAX_ATTACH_SIZE = 5 * 1024 * 1024; // 5M
    /**
     * Passed to AttachAdapter as its item limit.
     */
    private static final int MAX_ATTACH = 3;//资源个数
    private RecyclerView mAttachView;
    private AttachAdapter mAttachAdapter;
    /**
     * Paths or URLs shown by mAttachAdapter: gallery and camera results in create mode, thumbnail
     * URLs of saved images in view mode. A non-empty list satisfies the content-or-attachment
     * check in postCommit.
     */
    private List<String> mAttachList = new ArrayList<>();
    private PsychologicalVo mPsychologicalVo;
    /**
     * Place options from the last findPropertyDict reply; the dialog callback indexes into this
     * list by the selected position.
     */
    private List<PropertyDictSelect> mDictList;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_appointment_consultroom_edit;
    }

    /**
     * mPsychologicalVo must be read before initVeiw, which switches to view mode when it is
     * non-null; initListener and initData use views found by initRecordView and initVeiw, so the
     * call order matters.
     */
    @Override
    public void initView() {
        KeyboardChangeListener keyboardListener = new KeyboardChangeListener(this);
        keyboardListener.setKeyBoardListener(this);
        mPsychologicalVo = (PsychologicalVo) getIntent().getSerializableExtra("psychologicalVo");
        initRecordView();
        initVeiw();
        initListener();
        initData();
    }

    /**
     * Only picture attachments are supported; the audio, video and file proxy factories below
     * return null.
     */
    @Override
    protected IPictureAttachmentProxy createPictureAttachmentProxy() {
        return new PictureAttachmentProxy(this);
    }

    @Override
    protected IAudioAttachmentProxy createAudioAttachmentProxy() {
        return null;
    }

    @Override
    protected IVideoAttachmentProxy createVideoAttachmentProxy() {
        return null;
    }

    @Override
    protected IFileAttachmentProxy createFileAttachmentProxy() {
        return null;
    }

    @Override
    public void initData() {
        // Caps the content counter at 200 characters and scales the pie to the 60 s recording
        // limit, so that setProgress((int) millis) fills it when time runs out.
        mRemainTextView.setMaxNum(200);
        id_count_down_progress.setMax(60 * 1000);
    }

    /**
     * Finds the recording widgets and registers the recorder callbacks, which toggle the mask and
     * the countdown pie and then accept or reject the finished file.
     */
    private void initRecordView() {
        mRecordSource = findViewById(R.id.record_source);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.record_progressbar);
        mask_view = findViewById(R.id.mask_view);
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mRecordPlayButton = (ImageView) findViewById(R.id.record_sound_play);
        mRecordView = (AudioRecordView) findViewById(R.id.record);
        mRecordLayout = findViewById(R.id.record_layout);
        mRecordHint = (TextView) findViewById(R.id.record_hint);
        findViewById(R.id.record_delete).setOnClickListener(this);
        id_count_down_progress = (PieProgress) findViewById(R.id.id_count_down_progress);
        mRecordView.setonAudioFinishRecorderListener(new AudioRecordView.onAudioFinishRecorderListener() {
            @Override
            public void onRecorderFinish(long millis, String filePath, String errorMsg) {
                mask_view.setVisibility(View.GONE);
                mRecordHint.setText(R.string.record_pressed_hint);
                id_count_down_progress.setProgress(0);
                id_count_down_progress.setVisibility(View.GONE);
                // An error message takes precedence and is shown as a toast; a zero-length
                // recording or a missing path is dropped silently.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                    return;
                } else if (millis == 0 || TextUtils.isEmpty(filePath)) {
                    return;
                }
                File file = new File(filePath);
                if (file.exists()) {
                    // Files over 5 MB are deleted rather than kept. Otherwise the file becomes the
                    // local recording with its length capped, so a reported 61500 ms is stored as
                    // 60000. The panel then closes and attachChange switches to the playback row.
                    if (file.length() > MAX_ATTACH_SIZE) {
                        showToast(R.string.errcode_attach_record_overflowwer);
                        file.delete();
                    } else {
                        mRecorderFile = file;
                        mRecorderMillis = (int) Math.min(millis, MAX_RECORDING_TIME);
                        mRecordLayout.setVisibility(View.GONE);
                        attachChange();
                    }
                } else {
                    showToast(R.string.errcode_attach_record_noexists);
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
                // The hint counts down the remaining time, for example showing 45000 ms after
                // 15000 ms have elapsed, while the pie advances by elapsed ms.
                mRecordHint.setText(ServerTimeUtils.MediaTimeToDisplay(MAX_RECORDING_TIME - minllis));
                id_count_down_progress.setProgress((int) minllis);
                // At the limit a synthetic ACTION_CANCEL is fed to the record view to end the
                // press gesture, followed by a toast.
                if (minllis >= MAX_RECORDING_TIME) {
                    mRecordView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
                    showToast("录音不能超过1分钟");
                    return;
                }


            }
        });

    }

    /**
     * Looks up the form views and reads the optional specialist and type extras. It then either
     * fills the form from mPsychologicalVo (view mode) or prefills the applicant from the
     * logged-in user.
     */
    private void initVeiw() {
        user = App.getApplication().getUser_2();
        mActionBar = (CommonActionBar) findView(R.id.action_bar);
        mActionBar.addTextItemRight(R.id.tv_menu_add, "新增");
        mActionBar.setCenterText("新增心理咨询");
        mSpecialist = (Specialist) getIntent().getSerializableExtra("star_mediator_data");
        mCurrDict = (PropertyDictSelect) getIntent().getSerializableExtra("PropertyDictSelect");
        mAttachView = (RecyclerView) findViewById(R.id.recyclerviwe_attach);
        // Three-column attachment grid; the adapter reports delete clicks through onDeleteClicked.
        mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH, "addissue");
        mAttachAdapter.setViewOnclickListener(this);
        mAttachView.setLayoutManager(new AutoGridLayoutManager(AppointmentConsultroomEditActivity.this, 3));
        mAttachAdapter.bindToRecyclerView(mAttachView);
        mNameText = (EditText) findViewById(R.id.edit_consultroom_name);
        mMobileText = (EditText) findViewById(R.id.edit_consultroom_mobile);
        mMajorTypeText = (CountDownButton) findViewById(R.id.text_consultroom_majorType);
        mStartTimeCount = (CountDownButton) findViewById(R.id.count_down_start_time);
        mEndTimeCount = (CountDownButton) findViewById(R.id.count_down_end_time);
        mAddressEdit = (CountDownButton) findViewById(R.id.count_down_end_address);
        mSpecialistName = (CountDownButton) findViewById(R.id.text_specialist_name);
        mSpecialistMobile = (TextView) findViewById(R.id.text_specialist_mobile);
        mContetnEdit = (EditText) findViewById(R.id.edit_consultroom_content);
        mAttachLayout = (LinearLayout) findViewById(R.id.layout_attach);
        mOrgLayout = (LinearLayout) findViewById(R.id.org_layout);
        mOrgCount = (CountDownButton) findViewById(R.id.count_appointment_org);
        mCommunityCount = (CountDownButton) findViewById(R.id.count_appointment_community);
        mSpecialistMobile.setVisibility(View.GONE);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);
        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);

        mAttachmentView = (AttachmentView) findViewById(R.id.attachment_view);
        // Registering the picture proxy lets image-picking results reach this helper.
        mPictureAttachHelper = new PictureAttachHelper(this, mAttachmentView, 6);
        mPictureAttachHelper.registerProxy(getPictureAttachmentProxy());
        if (mSpecialist != null) {
            mSpecialistName.setText(mSpecialist.user.name);
            mSpecialistMobile.setText(mSpecialist.user.mobile);
            mMajorTypeText.setText(mSpecialist.majorTypeCname);
        }
        // The PropertyDictSelect extra is applied after the specialist, so when both are given its
        // name replaces the specialist's type label, and it also sets mTypeId.
        if (mCurrDict != null) {
            mTypeId = mCurrDict.getId();
            mMajorTypeText.setText(mCurrDict.getDisplayName());
        }
        if (mPsychologicalVo != null) {
            mActionBar.setCenterText("查看心理咨询");
            setData();
        } else {
            // Name and phone are shown through the Utils formatters, while the raw values are kept
            // in the fields that are sent on submit.
            if (user.isLogin()) {
                mUserId = user.getId();
                mUserName = user.getName();
                mUserPhone = user.getMobile();
                mNameText.setText(Utils.settingName(mUserName));
                mMobileText.setText(Utils.settingphone(mUserPhone));
            }
        }
    }

    /**
     * View mode: fills the fields from the saved record, hides the new-attachment area, sets up
     * image and voice display, and disables the type, time, place and content controls.
     */
    private void setData() {
        mNameText.setText(Utils.settingName(mPsychologicalVo.getPsychological().getName()));
        mMobileText.setText(Utils.settingphone(mPsychologicalVo.getPsychological().getMobile()));
        mMajorTypeText.setText(mPsychologicalVo.getPsychological().getMajorTypeName());
        mStartTimeCount.setText(getStandardTime(mPsychologicalVo.getPsychological().getStartTime()));
        mEndTimeCount.setText(getStandardTime(mPsychologicalVo.getPsychological().getEndTime()));
        mSpecialistName.setText(mPsychologicalVo.getPsychological().getSpecialistName());
        mSpecialistMobile.setText(mPsychologicalVo.getPsychological().getSpecialistMobile());
        mContetnEdit.setText(mPsychologicalVo.getPsychological().getContent());
        mAttachView.setVisibility(View.GONE);
        mAttachLayout.setVisibility(View.GONE);

        // The organization row is shown only for the offline option "线下咨询", which matches the
        // choice logic in findPropertyDict.
        if (mPsychologicalVo.getPsychological().appointmentTypeName != null) {
            mAddressEdit.setText(mPsychologicalVo.getPsychological().appointmentTypeName);
            if (mPsychologicalVo.getPsychological().appointmentTypeName.equals("线下咨询")) {
                mOrgLayout.setVisibility(View.VISIBLE);
            } else {
                mOrgLayout.setVisibility(View.GONE);

            }
        }
        // The street organization shown here comes from the current user, not from the saved
        // record.
        mOrgCount.setText(user.getStreetOrgName());
        if (mPsychologicalVo.getPsychological().appointmentOrgName != null) {
            mCommunityCount.setText(mPsychologicalVo.getPsychological().appointmentOrgName);
        }
        // Saved thumbnails are resolved to full URLs and handed to the picture helper as though
        // they were local images.
        if (mPsychologicalVo.getImgAttachFiles() != null) {
            List<NewAttachFile> attachImgFile = mPsychologicalVo.getImgAttachFiles();
            for (int i = 0; i < attachImgFile.size(); i++) {
                String url = SRAPI.getRealUrl(attachImgFile.get(i).thumbnailImgUrl);
                mAttachList.add(url);
            }
            mPictureAttachHelper.showLocalImages(mAttachList);
        }
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        final List<NewAttachFile> attachFiles = mPsychologicalVo.getImgAttachFiles();
        // When the record has images, each attachment yields an ImageInfo holding thumbnail and
        // full-size URLs for the nine-grid adapter.
        if (mPsychologicalVo.getHasImgAttach()) {
            for (NewAttachFile attachFile : attachFiles) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(SRAPI.getRealUrl(attachFile.thumbnailImgUrl));
                info.setBigImageUrl(SRAPI.getRealUrl(attachFile.physicsFullFileName));
                imageInfo.add(info);
            }
            nineGridView.setVisibility(View.GONE);
            nineGridView.setAdapter(new NineGridViewClickAdapter(this, imageInfo));
        } else {
            mAttachmentView.setVisibility(View.GONE);
        }
        // With a saved voice file, the delete button is hidden and the first voice attachment is
        // shown. Its play listener releases the player if that attachment's URL is already loaded,
        // and otherwise starts it. Without a voice file, the record button is hidden.
        if (mPsychologicalVo.getHasVoiceAttach()) {
            findViewById(R.id.record_delete).setVisibility(View.GONE);
            List<NewAttachFile> voice_attachFile = mPsychologicalVo.getVoiceAttachFiles();
            if (voice_attachFile != null && voice_attachFile.size() != 0) {
                final NewAttachFile voicefile = voice_attachFile.get(0);
                mRecordSource.setVisibility(View.VISIBLE);
                mRecordTime.setText(voicefile.whenLong);
                mRecordProgressBar.setProgress(0);
                mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                mRecordPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (remoteSoundPlayer != null && remoteSoundPlayer.getMediaUrl().equals(SRAPI.getRealUrl(voicefile.physicsFullFileName))) {
                            releasePlayer();
                        } else {
                            playVoice(voicefile);
                        }
                    }
                });
            }
        } else {
            findViewById(R.id.btn_record).setVisibility(View.GONE);
        }
        mMajorTypeText.setEnabled(false);
        mStartTimeCount.setEnabled(false);
        mEndTimeCount.setEnabled(false);
        mAddressEdit.setEnabled(false);
        mAddressEdit.setEnabled(false);
        mContetnEdit.setEnabled(false);

    }

    /**
     * Stops remote progress polling first so that no tick runs against a released player. It then
     * resets the bar and icon and shows the full duration. Finally it stops and releases the
     * player and drops the reference, so the next play creates a new one.
     */
    public void releasePlayer() {
        mHandler.removeCallbacks(mRemoteProgressChecker);
        Log.e(TAG, "removeCallbacks");
        mRecordProgressBar.setProgress(0);
        mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
        if (remoteSoundPlayer != null) {
            mRecordTime.setText(ServerTimeUtils.MediaTimeToDisplay(remoteSoundPlayer.getDuration()));
            remoteSoundPlayer.stop();
            remoteSoundPlayer.release();
            remoteSoundPlayer = null;
            Log.e(TAG, "remoteSoundPlayer = null");
        }
    }

    /**
     * Any previous remote player is released before a new one is built for the attachment URL. The
     * listener keeps mPlayerRunning in step and starts polling 100 ms after playback starts. Stop
     * and error post mReleasePlayer to mHandler, so the release runs on the handler's thread.
     */
    private void playVoice(NewAttachFile attachFile) {
        if (remoteSoundPlayer != null) {
            Log.e(TAG, "remoteSoundPlayer != null");
            releasePlayer();
        }
        remoteSoundPlayer = new RemoteSoundPlayer(SRAPI.getRealUrl(attachFile.physicsFullFileName));
        remoteSoundPlayer.setPlayListener(new RemoteSoundPlayer.PlayListener() {

            @Override
            public void onStart(String mediaUrl, String localFilePath) {
                mPlayerRunning = true;
                mHandler.postDelayed(mRemoteProgressChecker, 100);
            }

            @Override
            public void onStop(String mediaUrl) {
                mPlayerRunning = false;
                mHandler.post(mReleasePlayer);
            }

            @Override
            public void onError(String mediaUrl) {
                mPlayerRunning = false;
                mHandler.post(mReleasePlayer);
            }

        });
        remoteSoundPlayer.start();
    }

    /**
     * Returns the player position in ms, or 0 when idle, for the poller's alignment. Progress is a
     * percentage guarded against a zero duration: position 3000 of 12000 gives 25, and any
     * position at or past the duration gives 100. The label shows the remaining time, 9000 ms in
     * that example.
     */
    private int setRemoteProgress() {
        int position = 0;
        if (remoteSoundPlayer == null) {
            Log.e(TAG, "setRemoteProgress:remoteSoundPlayer == null");
        } else if (mPlayerRunning) {
            int progress;
            mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
            position = remoteSoundPlayer.getCurrentPosition();
            Log.e(TAG, "remoteSoundPlayer.position:" + position);
            int duration = remoteSoundPlayer.getDuration();
            Log.e(TAG, "remoteSoundPlayer.getDuration():" + duration);
            if (duration <= 0) {
                progress = 0;
            } else {
                progress = position >= duration ? 100 : (position * 100 / duration);
            }
            mRecordTime.setText(ServerTimeUtils.MediaTimeToDisplay(duration - position));
            mRecordProgressBar.setProgress(progress);
        } else {
            mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
            mRecordProgressBar.setProgress(0);
            mRecordTime.setText(getTimeStringByProgress(0));
        }
        return position;
    }

    /**
     * Converts an epoch-millisecond string to local "yyyy-MM-dd HH:mm:ss"; null or empty input
     * gives an empty string, and a non-numeric string makes Long.valueOf throw
     * NumberFormatException.
     */
    public static String getStandardTime(String timestamp) {
        String s = "";
        if (TextUtils.isEmpty(timestamp)) {
            return s;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = Long.valueOf(timestamp).longValue();
        s = sdf.format(new Date(time));
        return s;
    }

    @Override
    public void initListener() {
        // The back item finishes the screen; the add item submits through postCommit.
        mActionBar.setOnActionBarItemClickListener(new CommonActionBar.OnActionBarItemClickListener() {
            @Override
            public void onActionBarItemClick(View v, int itemId) {
                if (itemId == R.id.iv_menu_back) {
                    finish();
                } else if (itemId == R.id.tv_menu_add) {
                    postCommit();
                }
            }
        });
        mMajorTypeText.setOnClickListener(this);
        mContetnEdit.setOnClickListener(this);
        mSpecialistName.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        mRecordPlayButton.setOnClickListener(this);
        mStartTimeCount.setOnClickListener(this);
        mEndTimeCount.setOnClickListener(this);
        mCommunityCount.setOnClickListener(this);
        mAddressEdit.setOnClickListener(this);
    }

    /**
     * Fetches the consultation-place dictionary and shows it as a single-choice dialog. The
     * organization pair is cleared before the request, so an earlier community choice does not
     * survive a place change. Picking the offline option refills the pair with the user's street
     * organization and shows the organization row.
     */
    private void findPropertyDict() {
        mAppointmentOrgName = "";
        mAppointmentOrgId = "";
        SRAPI.findPropertyDictList(this, "咨询场所", new SimpleResponseListener<PropertyDictResponse>() {
            @Override
            public void onSuccess(PropertyDictResponse response) {
                if (response.isSuccess()) {
                    mDictList = response.response.getModule();
                    List<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < mDictList.size(); i++) {
                        arrayList.add(mDictList.get(i).getDisplayName());
                    }
                    DialogUtils.showSingleOptionDialog(AppointmentConsultroomEditActivity.this, arrayList, "请选择", new SingleOptionDialog.SingleOptionDialogListener() {
                        @Override
                        public void onSingleOptionItemSelected(String name, int position) {
                            String displayName = mDictList.get(position).getDisplayName();
                            mAddressEdit.setText(displayName);
                            mAppointmentTypeName = displayName;
                            mAppointmentTypeId = mDictList.get(position).getId();

                            if (displayName.equals("线下咨询")) {
                                mOrgLayout.setVisibility(View.VISIBLE);
                                mOrgCount.setText(user.getStreetOrgName());
                                mAppointmentOrgName = user.getStreetOrgName();
                                mAppointmentOrgId = user.getStreetOrgId();
                            } else {
                                mOrgLayout.setVisibility(View.GONE);
                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * Lists the organizations under the user's street organization. The chosen one replaces the
     * organization name and id that findPropertyDict set, and failures show the server or error
     * message as a toast.
     */
    private void getOrgList() {
        API.getOrgList(this, user.getStreetOrgId(), new SimpleResponseListener<OrganizationResponse>() {
            @Override
            public void onSuccess(OrganizationResponse response) {
                if (response.isSuccess()) {
                    final ArrayList<Organization> list = response.response.getModule();
                    List<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        arrayList.add(list.get(i).orgName);

                    }
                    DialogUtils.showSingleOptionDialog(AppointmentConsultroomEditActivity.this, arrayList, "请选择", new SingleOptionDialog.SingleOptionDialogListener() {
                        @Override
                        public void onSingleOptionItemSelected(String name, int position) {
                            String orgName = list.get(position).orgName;
                            mCommunityCount.setText(orgName);
                            mAppointmentOrgName = orgName;
                            mAppointmentOrgId = list.get(position).id;
                        }
                    });

                } else {
                    showToast(response.getErrorMessage());
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                showToast(error.getErrorMsg());
            }
        });
    }

    /**
     * Back first closes an open record panel; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mRecordLayout.getVisibility() == View.VISIBLE) {
            mRecordLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Checks the required fields in screen order and stops at the first empty one with its own
     * message. Content is required only when there is no attachment of any kind, so a single
     * recorded clip alone passes.
     */
    private void postCommit() {
        if (TextUtils.isEmpty(mNameText.getText())) {
            showToast("请输入咨询人名字");
            return;
        }
        if (TextUtils.isEmpty(mMobileText.getText())) {
            showToast("请输入咨询人电话");
            return;
        }
        if (TextUtils.isEmpty(mMajorTypeText.getText())) {
            showToast("请选择咨询类型");
            return;
        }
        if (TextUtils.isEmpty(mStartTimeCount.getText())) {
            showToast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(mEndTimeCount.getText())) {
            showToast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty((mAddressEdit.getText()))) {
            showToast("请输入咨询地点");
            return;
        }
        if (mAttachList.isEmpty() && mRecorderFile == null && mPictureAttachHelper.getLocalImageFileList().isEmpty() && TextUtils.isEmpty(mContetnEdit.getText())) {
            showToast("请输入调解内容或选择添加附件");
            return;
        }
        compressAttachAndUpload();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new type clears the chosen specialist's id, name and mobile, because
        // SelectMediatorActivity is opened with the type id.
        if (resultCode == PropertyDictListActivity.RESULT_DICT && requestCode == RESQUEST_CODE_SEARCH) {
            PropertyDictSelect dictSelect = (PropertyDictSelect) data.getSerializableExtra(PropertyDictListActivity.EXTRA_DICT);
            if (dictSelect != null) {
                mTypeId = dictSelect.getId();
                mMajorTypeText.setText(dictSelect.getDisplayName());
                mSpecialistId = "";
                mSpecialistName.setText("");
                mSpecialistMobile.setText("");
            }
        }
        // Only result code 11 together with RESQUEST_CODE is read as a specialist choice through
        // the starMediator extra.
        if (resultCode == 11 && requestCode == RESQUEST_CODE) {
            StarMediator mediator = (StarMediator) data.getSerializableExtra("starMediator");
            if (mediator != null) {
                mSpecialistId = mediator.id;
                UserBasicInfo user = mediator.user;
                mSpecialistName.setText(user.name);
                mSpecialistMobile.setText(user.mobile);
            }
        }
        // Gallery picks append all selected paths, and a camera result appends mCurrentFile only
        // if it exists; both then toast the new count and refresh the grid.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ImageSelector.REQUEST_SELECT_IMAGE) {
                ArrayList<String> images = data.getStringArrayListExtra("selected_result");
                mAttachList.addAll(images);
                showToast(mAttachList.size() + "");
                mAttachAdapter.notifyDataSetChanged();

            } else if (CameraUtils.isResultOK(requestCode, resultCode)) {
                if (mCurrentFile != null && mCurrentFile.exists()) {
                    mAttachList.add(mCurrentFile.getAbsolutePath());
                    showToast(mAttachList.size() + "");
                    mAttachAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public IAttachmentResultListener getAttachmentResultListener(int i) {
        return mPictureAttachHelper;
    }

    /**
     * Shows the loading dialog and stamps the run with mRequestTime. A background thread
     * compresses the recording first, then each picked image, and stops once the activity is
     * finishing or a newer run or a cancel has changed mRequestTime. Only a run that is still
     * current posts back to close the dialog and call upload.
     */
    private void compressAttachAndUpload() {
        showDialog();
        mRequestTime = System.currentTimeMillis();
        final long requestTIme = mRequestTime;
        final ArrayList<UploadAttach> mUploadList = new ArrayList<UploadAttach>();
        final ArrayList<String> mPathList = new ArrayList<String>();
        final ArrayList<String> selectList = new ArrayList<String>();

        List<File> fileList = mPictureAttachHelper.getLocalImageFileList();
        for (int i = 0; i < fileList.size(); i++) {
            selectList.add(fileList.get(i).getAbsolutePath());
        }
        mPathList.addAll(selectList);
        new Thread() {//在后台线程压缩附件
            public void run() {
                if (mRecorderFile != null) {
                    // The label argument is the full recording length, because progress 0 means
                    // nothing has played.
                    mUploadList.add(CompressAttach.compressToRecordAttach(mRecorderFile, getTimeStringByProgress(0)));
                }
                for (String path : mPathList) {
                    if (isFinishing() || requestTIme != mRequestTime) {
                        break;
                    }
                    mUploadList.add(CompressAttach.compressToUploadAttach(path));
                }
                if (!isFinishing() && requestTIme == mRequestTime) {
                    App.getApplication().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            upload(mUploadList);
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * A null entry means compression failed, and the toast names its 1-based position. Otherwise
     * sizes are summed and the total must stay within 5 MB, so three 2 MB images (6 MB) are
     * rejected before any request. A null list skips both checks.
     */
    private void upload(ArrayList<UploadAttach> attach) {
        if (attach != null) {
            long totalSize = 0;
            for (int i = 0; i < attach.size(); i++) {
                if (attach.get(i) == null) {
                    showToast(getString(R.string.errcode_compress_image, (i + 1)));
                    return;
                } else {
                    totalSize = totalSize + attach.get(i).size;
                }
            }
            if (totalSize > MAX_ATTACH_SIZE) {
                showToast(R.string.errcode_attach_overflowwer);
                return;
            }
        }
        SRAPI.addAppointment(this, mUserId, mUserPhone, mUserName, mTypeId, mMajorTypeText.getText().toString(), mStartTimeCount.getText().toString(), mEndTimeCount.getText().toString(), mAppointmentTypeName, mAppointmentTypeId, mAppointmentOrgId, mAppointmentOrgName, mSpecialistId, mSpecialistName.getText().toString(), mSpecialistMobile.getText().toString(), mContetnEdit.getText().toString(), attach, new SimpleResponseListener<BooleanResponse>() {

            @Override
            public void onSuccess(BooleanResponse response) {
                // Only a successful response whose boolean module is true closes the screen;
                // otherwise the form stays as entered.
                if (response.isSuccess()) {
                    Boolean module = response.response.getModule();
                    if (module) {
                        showToast("新增成功");
                        finish();
                    } else {
                        showToast("新增失败");
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
            }
        });
    }

    /**
     * Handler shared by local and remote progress polling and by mReleasePlayer; onPause clears
     * all of them with one call.
     */
    private final Handler mHandler = new Handler();
    /**
     * Local playback poller. Each run reschedules itself every 250 ms while playing or every 1000
     * ms otherwise, aligned to the next boundary of the position: at position 1100 while playing
     * it waits 250 - 100 = 150 ms.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            int i = 1000;
            if (mPlayerRunning) {
                i = 250;
            }
            mHandler.postDelayed(mProgressChecker, i - (pos % i));
        }
    };
    /**
     * Uses the same scheduling for the remote player; playVoice starts it and releasePlayer
     * removes it.
     */
    private final Runnable mRemoteProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setRemoteProgress();
            int i = 1000;
            if (mPlayerRunning) {
                i = 250;
            }
            mHandler.postDelayed(mRemoteProgressChecker, i - (pos % i));
        }
    };
    private final Runnable mReleasePlayer = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };

    /**
     * Redraws the record/playback toggle and restarts the local poller that onPause removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        attachChange();
        mHandler.post(mProgressChecker);
    }

    /**
     * Removing all handler messages stops both pollers. The remote player is stopped but kept, and
     * onDestroy releases it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        mPlayerRunning = false;
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (remoteSoundPlayer != null) {
            remoteSoundPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Updates the local-recording row only while it is visible. While playing, progress is
     * SoundPlayer's position as a percentage of its duration, and the label shows the remaining
     * part of mRecorderMillis: 20000 of 40000 ms gives 50, and for a 40000 ms recording the label
     * shows 20000 ms remaining.
     */
    private int setProgress() {
        int position = 0;
        if (mRecordSource != null && mRecordSource.getVisibility() == View.VISIBLE) {
            int progress;
            if (mPlayerRunning) {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                position = SoundPlayer.getCurrentPosition();
                int duration = SoundPlayer.getDuration();
                if (duration <= 0) {
                    progress = 0;
                } else {
                    progress = position >= duration ? 100 : (position * 100 / duration);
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

    /**
     * Creates the dialog once and reuses it. Back can cancel it but a touch outside cannot, and
     * cancelling sets mRequestTime to 0 so that an in-flight compression run drops its result.
     */
    private void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(AppointmentConsultroomEditActivity.this);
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
     * Remaining time for a percentage of the recording: with mRecorderMillis 30000 and progress 40
     * it yields 30000 * 60 / 100 = 18000 ms.
     */
    private String getTimeStringByProgress(int progress) {
        long s = mRecorderMillis * (100 - progress) / 100;
        return ServerTimeUtils.MediaTimeToDisplay(s);
    }

    /**
     * Local playback finished; like onFail, this clears the flag and lets attachChange redraw the
     * row in its idle state.
     */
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

    /**
     * Runs after recording, deletion, playback changes and resume, and ends with setProgress so
     * the playback row matches the current mPlayerRunning.
     */
    private void attachChange() {
        //无录音文件且无语音附件时，录音控件显示，录音播放控件不显示
        boolean isHasVoice=false;
        if(null!=mPsychologicalVo&&mPsychologicalVo.getHasVoiceAttach()){
            isHasVoice=true;
        }
        if (mRecorderFile == null&&!isHasVoice) {
            mRecordView.setRecordState(true);
            mRecordSource.setVisibility(View.GONE);
        } else {
            mRecordView.setRecordState(false);
            mRecordSource.setVisibility(View.VISIBLE);
        }
        setProgress();
    }

    /**
     * Showing the keyboard closes the record panel and focuses the content box. Hiding it opens
     * the panel only when btn_record asked for that through mShowEmojiDelay, and the flag is
     * cleared in both cases.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        isKeyboardShow = isShow;
        if (isShow) {
            mRecordLayout.setVisibility(View.GONE);
            mContetnEdit.requestFocus();
        } else {
            if (mShowEmojiDelay) {
                mRecordLayout.setVisibility(View.VISIBLE);
            }
        }
        mShowEmojiDelay = false;
    }

    /**
     * Delete buttons in the grid carry their item position as an Integer tag; that item is removed
     * from mAttachList and the grid is redrawn, so the tag must match the current list order.
     */
    private View.OnClickListener onImgAttachDelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int postion = (int) v.getTag();
            mAttachList.remove(postion);
            mAttachAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View.OnClickListener onDeleteClicked() {
        return onImgAttachDelClickListener;
    }

    /**
     * Dispatches every click registered with this listener by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the playback row. Stopping clears the flag and releases both the static
            // local player and the remote one. Starting sets the flag first so attachChange draws
            // the playing state. It then plays the saved voice attachment in view mode, or
            // otherwise the local recording through SoundPlayer, with this activity as completion
            // and failure listener.
            case R.id.record_sound_play:
                if (mPlayerRunning) {
                    mPlayerRunning = false;
                    attachChange();
                    SoundPlayer.release();
                    releasePlayer();
                } else {
                    mPlayerRunning = true;
                    attachChange();
                    if (mPsychologicalVo != null && mPsychologicalVo.getHasVoiceAttach()) {
                        final NewAttachFile voicefile = mPsychologicalVo.getVoiceAttachFiles().get(0);
                        mRecordTime.setText(voicefile.whenLong);
                        mRecordProgressBar.setProgress(0);
                        mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
                        if (remoteSoundPlayer != null && remoteSoundPlayer.getMediaUrl().equals(SRAPI.getRealUrl(voicefile.physicsFullFileName))) {
                            releasePlayer();
                        } else {
                            playVoice(voicefile);
                        }
                    } else {
                        SoundPlayer.playSound(AppointmentConsultroomEditActivity.this, mRecorderFile.getAbsolutePath(), this, this);
                    }
                }
                break;
            // Stops local playback if it is running and forgets the recording, so attachChange
            // re-enables recording.
            case R.id.record_delete:
                if (mPlayerRunning) {
                    mPlayerRunning = false;
                    SoundPlayer.release();
                }
                mRecorderFile = null;
                mRecorderMillis = 0;
                mRecordHint.setText(R.string.record_pressed_hint);
                attachChange();
                break;
            case R.id.btn_camera:
                currentClickId = R.id.btn_camera;
                break;
            case R.id.btn_gallery:
                currentClickId = R.id.btn_gallery;
                break;
            // Only one recording is allowed. Otherwise the button toggles the record panel; while
            // the keyboard is up, it hides the keyboard and lets onKeyboardChange open the panel
            // once the keyboard is gone.
            case R.id.btn_record:
                if (mRecorderFile != null) {
                    showToast(R.string.errcode_attach_had_record);
                } else if (mRecordLayout.getVisibility() == View.VISIBLE) {
                    mShowEmojiDelay = false;
                    mRecordLayout.setVisibility(View.GONE);
                } else if (isKeyboardShow) {
                    mShowEmojiDelay = true;
                    IMEUtils.hideSoftinput(mContetnEdit);
                } else {
                    currentClickId = R.id.btn_record;
                    mShowEmojiDelay = false;
                    mRecordLayout.setVisibility(View.VISIBLE);
                }
                break;
            // A plain click on the record view only shows a hint toast.
            case R.id.record:
                if (mRecorderFile != null) {
                    showToast(R.string.errcode_attach_had_record);
                } else {
                    showToast(R.string.record_pressed_start);
                }
                break;
            // Opens the type list, whose result is handled under RESQUEST_CODE_SEARCH.
            case R.id.text_consultroom_majorType:

                Intent intent = new Intent(AppointmentConsultroomEditActivity.this, PropertyDictListActivity.class);
                startActivityForResult(intent, RESQUEST_CODE_SEARCH);

                break;
            case R.id.count_down_start_time:

                // The start picker opens at the current date and rejects past days; the picked
                // Date is kept for the end picker.
                mDisputeStartDialog = DialogUtils.showDatePickerDialog(AppointmentConsultroomEditActivity.this, 2, new Date(),
                        new DatePickerDialog.DatePickerListener() {
                            @Override
                            public void onDatePickResult(String dateStr, String dateLunar, String timeStr, Date date) {
                                mStartDate = date;
                                mStartTimeCount.setText(dateStr + " " + timeStr);
                            }
                        }
                );
                // 设置是否允许选择过去时间
                mDisputeStartDialog.setNotAllowBeforeToday(true);
                break;

            case R.id.count_down_end_time:
                // The end time needs a start first. Its picker opens at the start date and rejects
                // days before it, so the end date cannot come before the start date.
                if (mStartDate == null) {
                    showToast("请先选择开始时间");
                    return;
                } else {
                    mDisputeEndDialog = DialogUtils.showDatePickerDialog(AppointmentConsultroomEditActivity.this, 2, mStartDate, new DatePickerDialog.DatePickerListener() {
                        @Override
                        public void onDatePickResult(String dateStr, String dateLunar, String timeStr, Date date) {
                            mEndTimeCount.setText(dateStr + " " + timeStr);
                        }
                    });
                    mDisputeEndDialog.setNotAllowBeforeTargetDay(mStartDate, true);
                    break;
                }
                case R.id.count_down_end_address:

                    // The place dictionary is fetched from the server again on every click.
                    findPropertyDict();

                    break;
                case R.id.count_appointment_community:

                    getOrgList();
                break;
                case R.id.text_specialist_name:
                    // Specialist selection requires a type first, and it passes the module type
                    // and mTypeId as extras; the reply comes back under RESQUEST_CODE.
                    if (TextUtils.isEmpty(mMajorTypeText.getText())) {
                        showToast("请选择咨询类型");
                    } else {
                        Intent intent1 = new Intent(this, SelectMediatorActivity.class);
                        intent1.putExtra("modleType", "AppointmentConsultroom");
                        intent1.putExtra("extra_majorid", mTypeId);
                        startActivityForResult(intent1, RESQUEST_CODE);
                    }
                    break;
                case R.id.count_down_mediators:
                    startActivityForResult(new Intent(this, SelectMediatorActivity.class), RESQUEST_CODE);
                    break;

                case R.id.edit_second_content:
                    mShowEmojiDelay = false;
                    mRecordLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    }
