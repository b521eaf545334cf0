/*
 * Creates a dispute mediation record, or shows an existing one read-only when the intent carries
 * one. initView wires the views and requests the type list. It then either fills and locks the
 * form from the passed record, or prefills the first party from the logged-in user and, when
 * supplied, a mediator and type. Choices from dialogs, date pickers and onActivityResult are held
 * in fields that upload later sends. Submitting runs postCommit, which validates;
 * compressAttachAndUpload then compresses the recording and picked images on a worker thread, and
 * upload checks their sizes before calling SRAPI.addDisputeMediation. One shared Handler drives
 * two polling runnables that draw the same progress bar and time label: one for a local recording
 * played by SoundPlayer, one for a server voice file played by RemoteSoundPlayer.
 */
package com.aldelin.linkage.ui.activity;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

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
import com.aldelin.linkage.api.entity.DisputeMediation;
import com.aldelin.linkage.api.entity.DisputeMediationVo;
import com.aldelin.linkage.api.entity.NewAttachFile;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.PropertyDictResponse;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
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
import com.aldelin.linkage.until.PictureAttachmentProxy;
import com.aldelin.linkage.util.CameraUtils;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.AutoGridLayoutManager;
import com.aldelin.linkage.widget.CountDownButton;
import com.aldelin.linkage.widget.PieProgress;
import com.aldelin.linkage.widget.RemainTextView;
import com.aldelin.listener.KeyboardChangeListener;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.LoadingDialog;
import io.github.lijunguan.imgselector.ImageSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新增矛盾调解
 */
public class DisputeAddActivity extends BaseAttachmentActivity
        implements View.OnClickListener,
        CommonActionBar.OnActionBarItemClickListener,
        MediaPlayer.OnCompletionListener,
        SoundPlayer.OnFailListener, KeyboardChangeListener.KeyBoardListener, AttachAdapter.ViewOnclickListener {
    /**
     * Shows mAttachList through mAttachAdapter in a three-column grid.
     */
    private RecyclerView mAttachView;
    private TextView mSearchText;
    private EditText mSecondPartyEdit;
    private EditText mSecondPartyPhoneEdit;
    /**
     * These CountDownButtons act as tappable value fields; postCommit validates their text and
     * upload sends it.
     */
    private CountDownButton mStartTimeCount;
    private CountDownButton mEndTimeCount;
    private CountDownButton mPlaceCount;
    private CountDownButton mMediatorsCount;
    private EditText mContetnEdit;
    private CountDownButton mCommunityCount;
    private CountDownButton mOrgCount;
    private Switch mMediatorsJoinSwitch;
    /**
     * The application user read in initView; it supplies the first party and the street
     * organization used for the place and community choices.
     */
    private User user;
    private LoadingDialog mLoadingDialog;
    /**
     * Only secondPartyId gets the empty-string initializer; the other three start null and are set
     * only when user.isLogin() holds in initView. No other assignment to secondPartyId exists in
     * this class, so upload sends it empty.
     */
    private String firstPartyId, firstPartyName, firstPartyPhone, secondPartyId = "";
    /**
     * Empty when no mediator is chosen; reset to empty whenever the type changes, because the
     * mediator list depends on the type.
     */
    private String starMediatorId = "";
    /**
     * Cleared every time the place dialog is requested. Filled either with the user's street
     * organization for the one place name tested in the dialog callback, or by the community
     * picker in getOrgList.
     */
    private String mAppointmentOrgId;
    private String mAppointmentOrgName;
    private String selectMediatorName;
    private String selectMediatorMobile;
    private LinearLayout mOrgLayout;
    private DatePickerDialog mDisputeStartDialog;
    private DatePickerDialog mDisputeEndDialog;
    private TextView mFirstPartyText;
    private LinearLayout bottomLayout;
    /**
     * Place options from the latest findPropertyDict response; dialog indexes map straight back
     * into this list.
     */
    private List<PropertyDictSelect> mDictList;
    /**
     * 1 while the admin switch is on, 0 while it is off; postCommit requires either a chosen
     * mediator or this being 1.
     */
    private int adminInter = 0;
    private CountDownButton mTypeCountBtn;
    private static final String TAG = "DisputeAddActivity";
    /**
     * Type options; mMajorTypeNameList holds their names in the same order, so a dialog index
     * selects the matching entry here.
     */
    private List<PropertyDictSelect> mDictListType;
    /**
     * Set by the start picker; the end picker refuses to open without it and uses it as its
     * earliest allowed day.
     */
    private Date mStartDate;
    private CommonActionBar mActionBar;

    /**
     * Non-null means view mode: initView fills and disables the form, and attachChange treats a
     * server voice file as present.
     */
    private DisputeMediationVo mMediationVoViewData;
    /**
     * Set to 1 in view mode, the same value as ACTION_VIEW.
     */
    private int action_type;
    private final int ACTION_VIEW = 1;
    private PropertyDictSelect mSelect;
    private View mask_view;
    private AudioRecordView mRecordView;
    private View mRecordLayout;
    private View mRecordSource;
    private TextView mRecordHint;
    private TextView mRecordTime;
    private ImageView mRecordPlayButton;
    private ProgressBar mRecordProgressBar;
    private PieProgress id_count_down_progress;
    private RemainTextView mRemainTextView;

    /**
     * When a camera result returns, its path is added to mAttachList, but only if this file
     * exists.
     */
    private File mCurrentFile;
    /**
     * The accepted local recording; null means none. While set, a second recording is refused, the
     * playback row is shown, and it counts as content in postCommit.
     */
    private File mRecorderFile;
    /**
     * Length of the accepted recording in milliseconds, capped at MAX_RECORDING_TIME;
     * getTimeStringByProgress derives the remaining-time label from it.
     */
    private int mRecorderMillis;

    private AttachmentView mAttachmentView;
    private PictureAttachHelper mPictureAttachHelper;
    private List<String> mMajorTypeNameList;
    private Date mEndDate;
    private boolean isKeyboardShow;
    /**
     * Set when the record panel is requested while the keyboard is up; onKeyboardChange shows the
     * panel once the keyboard hides, then always clears it.
     */
    private boolean mShowEmojiDelay;

    /**
     * Shared playback flag for both players; the progress runnables and the play-button branch in
     * onClick read it to choose icon, label and polling interval.
     */
    private boolean mPlayerRunning;

    /**
     * The no-argument constructor binds to the looper of the thread that constructs the activity;
     * all polling, release and view updates here are posted to it.
     */
    private final Handler mHandler = new Handler();
    private String mMajorTypeId;
    private String mAppointmentTypeId;
    private String mAppointmentTypeName;

    /**
     * Request code for the mediator picker, answered with result code 11; the search code below is
     * answered with result code 20.
     */
    public static final int RESQUEST_CODE = 100;
    public static final int RESQUEST_CODE_SEARCH = 200;
    /**
     * Passed to AttachAdapter as its item limit.
     */
    private static final int MAX_ATTACH = 3; //最大附件总数
    private static final int MAX_RECORDING_TIME = 60 * 1000;//最大录音时间
    /**
     * 5 MiB, 5,242,880 bytes; applied to a single recording file in onRecorderFinish and to the
     * summed compressed attachments in upload.
     */
    private static final int MAX_ATTACH_SIZE = 5 * 1024 * 1024;//最大附件大小

    /**
     * Reschedules itself on every run, so it polls until onPause removes it. The delay is aligned
     * to the playback position: while playing at 1,100 ms, 250 - (1,100 % 250) = 150 ms, so the
     * next tick lands at 1,250. When idle the position is 0 and the wait is a full 1,000 ms.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress(); //获取进度
            int delay = mPlayerRunning ? 250 : (1000);
            mHandler.postDelayed(mProgressChecker, delay - (pos % delay));
        }
    };
    /**
     * Same self-rescheduling scheme for RemoteSoundPlayer, with a fixed 1,000 ms step; at position
     * 2,300 ms the next run comes 700 ms later. It is started by playVoice's onStart and removed
     * by releasePlayer or onPause.
     */
    private final Runnable mRemoteProgressChecker = new Runnable() {
        @Override
        public void run() {
            int pos = setRemoteProgress(); //获取进度
            Log.e(TAG, "mRemoteProgressChecker:" + pos);
            int delay =  1000;
            mHandler.postDelayed(mRemoteProgressChecker, delay - (pos % delay));
        }
    };

    /**
     * Image paths from the gallery or camera, or, in view mode, resolved server thumbnail URLs.
     * Deletions go through onImgAttachDelClickListener, and postCommit counts it as content.
     */
    private List<String> mAttachList = new ArrayList<>();
    private AttachAdapter mAttachAdapter;
    /**
     * Token for the current compress-and-upload run. It is volatile because the worker thread
     * reads it; a new submit stamps a new time and a dialog cancel sets it to 0, and either change
     * makes an older worker quit.
     */
    private volatile long mRequestTime;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_dispute_add_layout;
    }

    /**
     * The view lookups must precede the three init calls. initListener uses mRecordView and
     * mRecordPlayButton, and initData uses the pie progress; initRecordView is what finds all
     * three.
     */
    @Override
    public void initView() {
        user = App.getApplication().getUser_2();
        mActionBar = (CommonActionBar) findView(R.id.action_bar);
        mActionBar.addTextItemRight(R.id.tv_menu_add, "新增");
        mActionBar.setCenterText("新增矛盾纠纷详情");
        // Three optional extras: a record to view, a preselected mediator, and that mediator's
        // type.
        mMediationVoViewData = (DisputeMediationVo) getIntent().getSerializableExtra("extra_view_data");
        mStarMediator = (StarMediator) getIntent().getSerializableExtra("star_mediator_data");
        mSelect = (PropertyDictSelect) getIntent().getSerializableExtra("star_mediator_currdict");
        // Delivers keyboard show and hide events to onKeyboardChange, which keeps the keyboard and
        // the record panel from showing together.
        new KeyboardChangeListener(this).setKeyBoardListener(this);
        //下面是一个recyclerview选择图片的操作
        mAttachView = ((RecyclerView) findViewById(R.id.recyclerviwe_attach));
        // Deletes from this adapter reach onDeleteClicked through setViewOnclickListener.
        mAttachAdapter = new AttachAdapter(mAttachList, MAX_ATTACH, "addissue"); //附件添加的适配器
        mAttachAdapter.setViewOnclickListener(this);
        mAttachView.setLayoutManager(new AutoGridLayoutManager(this, 3));
        mAttachAdapter.bindToRecyclerView(mAttachView);
        mFirstPartyText = ((TextView) findViewById(R.id.text_first_Party));
        mSecondPartyEdit = (EditText) findViewById(R.id.edit_second_Party);
        mSearchText = (TextView) findViewById(R.id.text_search);


        mSecondPartyPhoneEdit = (EditText) findViewById(R.id.edit_second_Party_phone);
        mStartTimeCount = (CountDownButton) findViewById(R.id.count_down_start_time);
        mEndTimeCount = (CountDownButton) findViewById(R.id.count_down_start_end);
        mPlaceCount = (CountDownButton) findViewById(R.id.count_appointment_place);
        mMediatorsCount = (CountDownButton) findViewById(R.id.count_down_mediators);
        mContetnEdit = (EditText) findViewById(R.id.edit_second_content);
        mTypeCountBtn = (CountDownButton) findViewById(R.id.count_down_type_name);

        mMediatorsJoinSwitch = (Switch) findViewById(R.id.sw_volunteer_showInfo);
        mOrgLayout = (LinearLayout) findViewById(R.id.org_layout);
        mOrgCount = (CountDownButton) findViewById(R.id.count_appointment_org);
        mCommunityCount = (CountDownButton) findViewById(R.id.count_appointment_community);
        mAttachmentView = (AttachmentView) findViewById(R.id.attachment_view);
        // Images picked through this helper are kept apart from mAttachList; postCommit and
        // compressAttachAndUpload read them through getLocalImageFileList.
        mPictureAttachHelper = new PictureAttachHelper(this, mAttachmentView, 6);
        mPictureAttachHelper.registerProxy(getPictureAttachmentProxy());

        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);
        mRemainTextView = (RemainTextView) findViewById(R.id.text_char_remain);
        initRecordView();
        initListener();
        initData();
        initDictListData();
        // View mode: the title changes, the submit bar is hidden, the record is copied into the
        // views, then the inputs are locked.
        if (mMediationVoViewData != null) {
            action_type = 1;
            mActionBar.setCenterText("查看矛盾纠纷详情");
            //查看详情,没有提交按钮
            bottomLayout.setVisibility(View.GONE);
            //填充数据
            fillView();
            //View可点击性设置
            enableView(false);
        } else {
            // When not logged in, the first-party fields stay null, and postCommit rejects the
            // form because both name and phone are empty.
            if (user.isLogin()) {
                firstPartyId = user.getId();
                firstPartyName = user.getName();
                firstPartyPhone = user.getMobile();
                mFirstPartyText.setText(firstPartyName + " " + firstPartyPhone);
            }
            // Opened for a specific mediator: the type comes from the type extra and the mediator
            // fields are filled, so postCommit's mediator check passes without a picker.
            if (mStarMediator != null) {
                if (mSelect != null) {
                    mMajorTypeId = mSelect.getId();
                    mTypeCountBtn.setText(mSelect.getName());
                }
                starMediatorId = mStarMediator.id;
                // This local variable shadows the user field for the rest of the block.
                UserBasicInfo user = mStarMediator.user;
                if (user != null) {
                    selectMediatorName = user.name;
                    selectMediatorMobile = user.mobile;
                    mMediatorsCount.setText(user.name + " " + user.mobile);
                }
            }
        }
    }

    @Override
    protected IPictureAttachmentProxy createPictureAttachmentProxy() {
        return new PictureAttachmentProxy(this);
    }

    /**
     * Only the picture proxy is provided; the audio, video and file proxies return null.
     */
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

    /**
     * Fetched once at startup. Until a successful, non-empty response arrives, mMajorTypeNameList
     * stays null and the type button only shows a toast. On a non-success response the server
     * message is shown.
     */
    private void initDictListData() {
        SRAPI.findPropertyDictList(this, new SimpleResponseListener<PropertyDictResponse>() {
            @Override
            public void onSuccess(PropertyDictResponse response) {
                if (response.isSuccess()) {
                    mDictListType = response.response.getModule();
                    if (mDictListType != null && mDictListType != null && mDictListType.size() > 0) {
                        // The name list is rebuilt only for a non-empty module, in the same order
                        // as mDictListType.
                        mMajorTypeNameList = new ArrayList<>();
                        for (PropertyDictSelect select : mDictListType) {
                            mMajorTypeNameList.add(select.getName());
                        }
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
            }
        });
    }

    /**
     * Locks or unlocks the form inputs; view mode passes false after fillView has written the
     * values.
     */
    private void enableView(boolean isEnabel) {
        mSecondPartyEdit.setEnabled(isEnabel);
        mSecondPartyPhoneEdit.setEnabled(isEnabel);
        mStartTimeCount.setEnabled(isEnabel);
        mEndTimeCount.setEnabled(isEnabel);
        mPlaceCount.setEnabled(isEnabel);
        mMediatorsCount.setEnabled(isEnabel);
        mContetnEdit.setEnabled(isEnabel);
        mMediatorsJoinSwitch.setEnabled(isEnabel);
        mTypeCountBtn.setEnabled(isEnabel);
    }

    /**
     * Copies the viewed record into the form. Times arrive as epoch-millisecond strings and go
     * through getStandardTime, so a non-numeric value there would throw.
     */
    private void fillView() {
        DisputeMediation mediation = mMediationVoViewData.disputeMediation;
        if (mediation != null) {
            UserBasicInfo firstParty = mediation.firstParty;
            UserBasicInfo secondParty = mediation.secondParty;
            if (firstParty != null) {
                mFirstPartyText.setText(firstParty.name + " " + firstParty.mobile);
            }
            if (secondParty != null) {
                mSecondPartyEdit.setText(secondParty.name);
                mSecondPartyPhoneEdit.setText(secondParty.mobile);
            }
            mStartTimeCount.setText(getStandardTime(mediation.startTime));
            mEndTimeCount.setText(getStandardTime(mediation.endTime));
            if (mediation.appointmentTypeName != null) {
                mPlaceCount.setText(mediation.appointmentTypeName);
                // The organization row appears only for the same place name that findPropertyDict
                // tests.
                if (mediation.appointmentTypeName.equals("线下调解")) {
                    mOrgLayout.setVisibility(View.VISIBLE);
                } else {
                    mOrgLayout.setVisibility(View.GONE);
                }
            }
            // The organization label comes from the current user's street organization, not from
            // the record.
            mOrgCount.setText(user.getStreetOrgName());
            if (mediation.appointmentOrgName != null) {
                mCommunityCount.setText(mediation.appointmentOrgName);
            }
            if (mediation.starMediator != null) {
                UserBasicInfo user = mediation.starMediator.user;
                if (user != null) {
                    mMediatorsCount.setText(user.name + " " + user.mobile);
                }
            }
            mContetnEdit.setText(mediation.content);
            mMajorTypeId = mediation.majorTypeId;
            mTypeCountBtn.setText(mediation.majorTypeName);
            // Only turns the switch on; it starts off, so a record with 0 leaves it unchecked. The
            // boxed value must be non-null here.
            if (mediation.adminInter.intValue() == 1) {
                mMediatorsJoinSwitch.setChecked(true);
            }
            mSearchText.setVisibility(View.GONE);

        }
        Boolean hasImgAttach = mMediationVoViewData.hasImgAttach;
        Boolean hasVoiceAttach = mMediationVoViewData.hasVoiceAttach;
        // Both flags are boxed Booleans unboxed by these conditions, so the record must carry
        // them. Image entries use their thumbnail URL resolved through SRAPI.getRealUrl.
        if (hasImgAttach) {
            List<NewAttachFile> imgAttachFiles = mMediationVoViewData.imgAttachFiles;
            for (NewAttachFile imagefile : imgAttachFiles) {
                String url = SRAPI.getRealUrl(imagefile.thumbnailImgUrl);
                mAttachList.add(url);
            }
            mPictureAttachHelper.showLocalImages(mAttachList);
        } else {
            mAttachmentView.setVisibility(View.GONE);
        }
        // Only the first voice file is playable; an empty list returns before the playback row is
        // set up.
        if (hasVoiceAttach) {
            findViewById(R.id.record_delete).setVisibility(View.GONE);
            List<NewAttachFile> voice_attachFile = mMediationVoViewData.voiceAttachFiles;
            if (voice_attachFile == null || voice_attachFile.size() == 0) return;
            final NewAttachFile voicefile = voice_attachFile.get(0);
            mRecordSource.setVisibility(View.VISIBLE);
            // The server's duration text is shown as it arrives until releasePlayer replaces it
            // with the player's measured duration.
            mRecordTime.setText(voicefile.whenLong);
            mRecordProgressBar.setProgress(0);
            mRecordPlayButton.setImageResource(R.drawable.record_sound_play);
            // fillView runs after initListener, so this listener replaces the activity as the play
            // button's handler. In view mode the record_sound_play branch of onClick is therefore
            // not reached.
            mRecordPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while a remote player exists for this file's resolved URL stops
                    // and releases it. Any other tap starts playback afresh.
                    if(remoteSoundPlayer!=null && remoteSoundPlayer.getMediaUrl().equals(SRAPI.getRealUrl(voicefile.physicsFullFileName))){
                        releasePlayer();
                    }else{
                        playVoice(voicefile);
                    }
                }
            });
        } else {
            // With no server voice file, the record button is hidden.
            findViewById(R.id.btn_record).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most one RemoteSoundPlayer: any existing one is released first. The player is
     * created for the resolved URL, its listener is attached, then it is started. onStart sets the
     * playing flag and begins remote polling after 100 ms. onStop and onError post mReleasePlayer
     * to mHandler rather than calling releasePlayer directly.
     */
    private void playVoice(NewAttachFile attachFile) {
        if(remoteSoundPlayer!=null){
            Log.e(TAG, "remoteSoundPlayer != null");
            releasePlayer();
        }
        String voiceUrl = SRAPI.getRealUrl(attachFile.physicsFullFileName);
        remoteSoundPlayer = new RemoteSoundPlayer(voiceUrl);
        remoteSoundPlayer.setPlayListener(new RemoteSoundPlayer.PlayListener() {
            @Override
            public void onStart(String mediaUrl, String localFilePath) {
                Log.e(TAG, "onStart");
                mPlayerRunning = true;
                mHandler.postDelayed(mRemoteProgressChecker, 100);
            }

            @Override
            public void onStop(String mediaUrl) {
                Log.e(TAG, "onStop");
                mPlayerRunning = false;
                mHandler.post(mReleasePlayer);
            }

            @Override
            public void onError(String mediaUrl) {
                Log.e(TAG, "onError");
                //下载失败了，就不要再刷新了。
                mHandler.post(mReleasePlayer);
            }
        });
        remoteSoundPlayer.start();
        Log.e(TAG, "remoteSoundPlayer.start()");
    }
    /**
     * Non-null from playVoice until releasePlayer; the view-mode play button compares its media
     * URL to decide between stopping and starting.
     */
    private RemoteSoundPlayer remoteSoundPlayer;
    /**
     * Stops remote polling first so no tick touches a released player, then resets the bar and
     * icon. The time label is set to the full duration only when a player exists, and that is read
     * before stop and release. With no player, only the bar and icon change, which is why
     * onDestroy can always call it.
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
     * Wraps releasePlayer so the player callbacks can post it to mHandler.
     */
    private final Runnable mReleasePlayer = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };

    /**
     * The pie maximum is 60,000 ms, equal to MAX_RECORDING_TIME, so the elapsed milliseconds from
     * onRecorderMinllis can be used as progress directly.
     */
    @Override
    public void initData() {
        mRemainTextView.setMaxNum(200);
        id_count_down_progress.setMax(60 * 1000);
    }

    private void initRecordView() {
        mRecordSource = findViewById(R.id.record_source);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.record_progressbar);
        mask_view = findViewById(R.id.mask_view);
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mRecordPlayButton = (ImageView) findViewById(R.id.record_sound_play);
        mRecordView = (AudioRecordView) this.findViewById(R.id.record);
        mRecordLayout = this.findViewById(R.id.record_layout);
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
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    if (millis == 0 || TextUtils.isEmpty(filePath))
                        return;
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (file.length() > MAX_ATTACH_SIZE) {
                            showToast(R.string.errcode_attach_record_overflowwer);
                            file.delete();
                        } else {
                            mRecorderFile = file;
                            // A reported length of 61,200 ms is stored as 60,000.
                            mRecorderMillis = (int) Math.min(millis, MAX_RECORDING_TIME);
                            mRecordLayout.setVisibility(View.GONE);
                            // attachChange disables the recorder and shows the playback row for
                            // the new file.
                            attachChange();
                        }
                    } else {
                        showToast(R.string.errcode_attach_record_noexists);
                    }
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
                // Receives elapsed milliseconds; at 45,000 elapsed the hint shows 60,000 - 45,000
                // = 15,000 ms remaining, and the pie sits at 45,000 of 60,000.
                mRecordHint.setText(ServerTimeUtils.MediaTimeToDisplay(MAX_RECORDING_TIME - minllis));
                id_count_down_progress.setProgress((int) minllis);
                if (minllis >= MAX_RECORDING_TIME) {
                    // At the limit, a synthetic ACTION_CANCEL touch is fed to the record view to
                    // end the recording, and a toast explains why.
                    mRecordView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
                    showToast("录音不能超过1分钟");
                }
            }
        });

    }

    /**
     * Every tappable field routes to onClick; the switch only mirrors its state into adminInter,
     * which postCommit and upload read.
     */
    @Override
    public void initListener() {
        mActionBar.setOnActionBarItemClickListener(this);
        mSearchText.setOnClickListener(this);
        mContetnEdit.setOnClickListener(this);
        mRecordView.setOnClickListener(this);
        mRecordPlayButton.setOnClickListener(this);
        mStartTimeCount.setOnClickListener(this);
        mEndTimeCount.setOnClickListener(this);
        mMediatorsCount.setOnClickListener(this);
        mTypeCountBtn.setOnClickListener(this);
        mPlaceCount.setOnClickListener(this);
        mCommunityCount.setOnClickListener(this);
        mMediatorsJoinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adminInter = isChecked ? 1 : 0;
            }
        });
    }

    /**
     * Clears the organization fields before each request, so picking any other place name leaves
     * them empty. The place list is fetched anew on every tap, and the dialog opens only on a
     * successful response.
     */
    private void findPropertyDict() {
        mAppointmentOrgName = "";
        mAppointmentOrgId = "";
        SRAPI.findPropertyDictList(this, "预约场所", new SimpleResponseListener<PropertyDictResponse>() {
            @Override
            public void onSuccess(PropertyDictResponse response) {
                if (response.isSuccess()) {
                    mDictList = response.response.getModule();
                    List<String> displayList = new ArrayList<String>();
                    for (int i = 0; i < mDictList.size(); i++) {
                        displayList.add(mDictList.get(i).getDisplayName());
                    }
                    DialogUtils.showSingleOptionDialog(DisputeAddActivity.this, displayList, "请选择", new SingleOptionDialog.SingleOptionDialogListener() {
                        @Override
                        public void onSingleOptionItemSelected(String selectedItem, int selectIndex) {
                            // The display name is both the label shown and the type name sent by
                            // upload.
                            String selectValue = mDictList.get(selectIndex).getDisplayName();
                            mPlaceCount.setText(selectValue);
                            mAppointmentTypeName = selectValue;
                            mAppointmentTypeId = mDictList.get(selectIndex).getId();
                            // The in-place option prefills the organization with the user's street
                            // organization; the community picker can later overwrite the same two
                            // fields.
                            if (selectValue.equals("线下调解")) {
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
     * Lists the organizations under the user's street organization; the chosen entry's name and id
     * overwrite mAppointmentOrgName and mAppointmentOrgId.
     */
    private void getOrgList() {
        API.getOrgList(this, user.getStreetOrgId(), new SimpleResponseListener<OrganizationResponse>() {
            @Override
            public void onSuccess(final OrganizationResponse response) {
                if (response.isSuccess()) {
                    final ArrayList<Organization> list = response.response.getModule();
                    List<String> displayList = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        displayList.add(list.get(i).orgName);
                    }
                    DialogUtils.showSingleOptionDialog(DisputeAddActivity.this, displayList, "请选择", new SingleOptionDialog.SingleOptionDialogListener() {
                        @Override
                        public void onSingleOptionItemSelected(String selectedItem, int selectIndex) {
                            String selectValue = list.get(selectIndex).orgName;
                            mCommunityCount.setText(selectValue);
                            mAppointmentOrgName = selectValue;
                            mAppointmentOrgId = list.get(selectIndex).id;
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
     * The first back press closes an open record panel; only a back press with the panel closed
     * finishes the activity.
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
     * Checks run in this order, and only the first failure is reported. compressAttachAndUpload
     * starts only when every check passes.
     */
    private void postCommit() {
        String mediator = mMediatorsCount.getText().toString();
        if (TextUtils.isEmpty(mediator) && adminInter == 0) {
            // With no mediator and the admin switch off, the confirm button turns the switch on.
            // That sets adminInter to 1 through its listener, and the user then has to submit
            // again.
            DialogUtils.showConfirmDialog(this, "未选择调解员，则管理员介入!", "提示", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMediatorsJoinSwitch.setChecked(true);
                }
            });
        } else if (TextUtils.isEmpty(firstPartyName) && TextUtils.isEmpty(firstPartyPhone)) {
            showToast("没有甲方信息");
        } else if (TextUtils.isEmpty(mSecondPartyEdit.getText())) {
            showToast("请输入乙方名字");
        } else if (TextUtils.isEmpty(mSecondPartyPhoneEdit.getText())) {
            showToast("请输入乙方手机号");
        } else if (RegexUtils.checkPhone(mSecondPartyPhoneEdit.getText().toString())) {
            showToast(R.string.login_error_account);
        } else if (mSecondPartyPhoneEdit.getText().toString().equals(firstPartyPhone)) {
            showToast("甲方手机号和乙方手机号不能重复");
        } else if (TextUtils.isEmpty(mStartTimeCount.getText())) {
            showToast("请选择开始时间");
        } else if (TextUtils.isEmpty(mEndTimeCount.getText())) {
            showToast("请选择结束时间");
        } else if (TextUtils.isEmpty(mPlaceCount.getText())) {
            showToast("请选择预约场所");
        } else if (mAttachList.isEmpty() && mPictureAttachHelper.getLocalImageFileList().isEmpty() && mRecorderFile == null && TextUtils.isEmpty(mContetnEdit.getText())) {
            showToast("请输入调解内容或选择添加附件");
        } else if (TextUtils.isEmpty(mMajorTypeId)) {
            showToast("请选择调解类型");
        } else {
            compressAttachAndUpload();
        }
    }

    private StarMediator mStarMediator;

    /**
     * Three independent checks. The pickers answer with the custom result codes 20 and 11; images
     * and camera shots use RESULT_OK. Each branch assumes data is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult:1 ");

        // Only non-null fields of the picked person overwrite the second-party inputs, so a
        // missing phone keeps what was typed.
        if (resultCode == 20 && requestCode == RESQUEST_CODE_SEARCH) {
            Log.e(TAG, "onActivityResult:2 ");
            UserBasicInfo basicInfo = (UserBasicInfo) data.getSerializableExtra("base_user");
            if (basicInfo != null) {
                Log.e(TAG, "onActivityResult:3 ");
                if (basicInfo.name != null) {
                    Log.e(TAG, "onActivityResult:4 ");
                    mSecondPartyEdit.setText(basicInfo.name);
                }
                if (basicInfo.mobile != null) {
                    mSecondPartyPhoneEdit.setText(basicInfo.mobile);
                }
            }
        }
        // Fills the same mediator fields as the star-mediator extra in initView.
        if (resultCode == 11 && requestCode == RESQUEST_CODE) {
            StarMediator mediator = (StarMediator) data.getSerializableExtra("starMediator");
            if (mediator != null) {
                starMediatorId = mediator.id;
                UserBasicInfo user = mediator.user;
                if (user != null) {
                    selectMediatorName = user.name;
                    selectMediatorMobile = user.mobile;
                    mMediatorsCount.setText(user.name + " " + user.mobile);
                }
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == ImageSelector.REQUEST_SELECT_IMAGE) {
                // Selections are appended, so picking again adds to the list rather than replacing
                // it.
                ArrayList<String> selectList = data.getStringArrayListExtra("selected_result");
                mAttachList.addAll(selectList);
                mAttachAdapter.notifyDataSetChanged();
            } else if (CameraUtils.isResultOK(requestCode, resultCode) && mCurrentFile != null && mCurrentFile.exists()) {
                mAttachList.add(mCurrentFile.getAbsolutePath());
                mAttachAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public IAttachmentResultListener getAttachmentResultListener(int viewId) {
        return mPictureAttachHelper;
    }

    /**
     * Records which bottom button was tapped last: camera, gallery or record.
     */
    private int currentClickId = -1;
    /**
     * Shows the loading dialog and stamps a new mRequestTime, then compresses on a worker thread.
     * The recording is compressed first, then each helper image. Before each image and once at the
     * end, the worker exits silently if the activity is finishing or the token has changed, for
     * example after a dialog cancel set it to 0. Otherwise it posts the dialog dismissal and the
     * upload through App.getApplication().post.
     */
    private void compressAttachAndUpload() {
        showDialog();
        mRequestTime = System.currentTimeMillis();
        // A copy of the token captured for this run, for comparing with the field later.
        final long requestTIme = this.mRequestTime;
        final ArrayList<UploadAttach> mUploadList = new ArrayList<UploadAttach>();
        final ArrayList<String> mPathList = new ArrayList<String>();
        List<File> fileList = mPictureAttachHelper.getLocalImageFileList();
        ArrayList<String> selectList = new ArrayList<String>();
        for (int i = 0; i < fileList.size(); i++) {
            selectList.add(fileList.get(i).getAbsolutePath());
        }
        mPathList.addAll(selectList);
        new Thread() {
            @Override
            public void run() {
                if (mRecorderFile != null) {
                    // The recording is labelled with its full length: getTimeStringByProgress(0)
                    // for a 42,000 ms recording yields the display for 42,000 ms.
                    mUploadList.add(CompressAttach.compressToRecordAttach(mRecorderFile, getTimeStringByProgress(0)));
                }

                for (String path : mPathList) {
                    if (isFinishing() || requestTIme != mRequestTime)
                        return;
                    UploadAttach compressToUploadAttach = CompressAttach.compressToUploadAttach(path);
                    mUploadList.add(compressToUploadAttach);
                }
                if (isFinishing() || requestTIme != mRequestTime)
                    return; //请求时间变化，说明已取消或又请求了一次
                App.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        upload(mUploadList);
                    }
                });
            }
        }.start();
    }

    /**
     * A null entry means compression failed; the toast shows its 1-based index. The recording,
     * when present, takes index 0, so with a recording and two images a failed first image is
     * reported as 2. Sizes are then summed: 3,000,000 + 2,500,000 bytes exceeds 5,242,880 and
     * rejects the whole submission.
     */
    private void upload(ArrayList<UploadAttach> attach) {
        if (attach != null) {
            long totalSize = 0;
            for (int i = 0; i < attach.size(); i++) {
                if (attach.get(i) == null) {
                    showToast(getString(R.string.errcode_compress_image, i + 1));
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
        // Times and the type name are sent as the text shown on their buttons. Only a successful
        // response whose module is true finishes the activity.
        SRAPI.addDisputeMediation(this, firstPartyId, firstPartyName,
                firstPartyPhone, secondPartyId, mSecondPartyEdit.getText().toString(),
                mSecondPartyPhoneEdit.getText().toString(), mStartTimeCount.getText().toString(),
                mEndTimeCount.getText().toString(),
                mAppointmentTypeId,
                mAppointmentTypeName,
                mAppointmentOrgId, mAppointmentOrgName, starMediatorId,
                selectMediatorName, selectMediatorMobile,
                mContetnEdit.getText().toString(), adminInter, mMajorTypeId, mTypeCountBtn
                        .getText()
                        .toString(), attach,
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        if (response.isSuccess()) {
                            if (response.response.getModule()) {
                                showToast("新增矛盾调解成功");
                                finish();
                            } else {
                                showToast("新增矛盾调解失败");
                            }
                        } else {
                            showToast(response.getErrorMessage());
                        }
                    }
                }
        );
    }

    /**
     * Refreshes the recorder state and restarts local progress polling; remote polling restarts
     * only through playVoice.
     */
    @Override
    public void onResume() {
        super.onResume();
        attachChange();
        mHandler.post(mProgressChecker);
    }

    /**
     * Removes every runnable posted to mHandler, including both progress checkers and any pending
     * release, then stops local playback. A remote player is not released here; onDestroy does
     * that.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        mPlayerRunning = false;
        SoundPlayer.release();
    }

    /**
     * Releases the remote player before the base teardown.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Draws only when a local recording exists and its row is visible. Percent is position * 100 /
     * duration, so 15,000 of 60,000 gives 25, and the label for a 60,000 ms recording shows 45,000
     * remaining. A position at or past the duration gives 100, and a zero duration gives 0.
     * Returns the position so mProgressChecker can align its next tick; 0 when idle.
     */
    private int setProgress() {
        int position = 0;
        // A server voice attachment (view mode) has no local recording; its time is drawn by
        // fillView and setRemoteProgress.
        if (mRecorderFile != null && mRecordSource != null && mRecordSource.getVisibility() == View.VISIBLE) {
            if (mPlayerRunning) {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                position = SoundPlayer.getCurrentPosition();
                int duration = SoundPlayer.getDuration();
                int progress = 0;
                if (duration > 0) {
                    if (position >= duration) {
                        progress = 100;
                    } else {
                        progress = position * 100 / duration;
                    }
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
     * Unlike setProgress, the label here shows the player's remaining time, duration minus
     * position clamped at 0: 30,000 - 12,000 shows 18,000. The returned position aligns the next
     * mRemoteProgressChecker tick.
     */
    private int setRemoteProgress() {
        int position = 0;
        if (remoteSoundPlayer == null) {
            Log.e(TAG, "setRemoteProgress:remoteSoundPlayer == null");
        } else {
            if (mPlayerRunning) {
                mRecordPlayButton.setImageResource(R.drawable.record_sound_playing);
                position = remoteSoundPlayer.getCurrentPosition();
                Log.e(TAG, "remoteSoundPlayer.position:" + position);
                int duration = remoteSoundPlayer.getDuration();
                Log.e(TAG, "remoteSoundPlayer.getDuration():" + duration);
                int progress = 0;
                if (duration > 0) {
                    if (position >= duration) {
                        progress = 100;
                    } else {
                        progress = position * 100 / duration;
                    }
                }
                mRecordTime.setText(ServerTimeUtils.MediaTimeToDisplay(Math.max(duration - position, 0)));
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
     * Created once and reused. A back press can cancel it but a touch outside cannot; cancelling
     * sets mRequestTime to 0, so the running worker abandons its upload.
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

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called when none was
     * opened.
     */
    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Remaining milliseconds are mRecorderMillis * (100 - progress) / 100: 42,000 at 50 gives
     * 21,000. The int product peaks at 60,000 * 100, which fits.
     */
    private String getTimeStringByProgress(int progress) {
        long s = mRecorderMillis * (100 - progress) / 100;
        return ServerTimeUtils.MediaTimeToDisplay(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles local playback. The flag and attachChange come before the SoundPlayer call
            // so the icon updates at once; the activity acts as both completion and failure
            // listener, so onCompletion or onFail clear the flag.
            case R.id.record_sound_play:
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
            // Stops any playback and forgets the recording; attachChange then re-enables the
            // recorder and hides the playback row.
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
            case R.id.btn_camera: //相机
                currentClickId = R.id.btn_camera;
                break;
            case R.id.btn_gallery: //相册
                currentClickId = R.id.btn_gallery;
                break;
            case R.id.btn_record: //录音
                // Only one recording is allowed; the existing one must be deleted first.
                if (mRecorderFile != null) {
                    showToast(R.string.errcode_attach_had_record);
                } else {
                    if (mRecordLayout.getVisibility() == View.VISIBLE) {
                        mShowEmojiDelay = false;
                        mRecordLayout.setVisibility(View.GONE);
                    } else {
                        // With the keyboard up, the panel is deferred: the keyboard is hidden and
                        // onKeyboardChange opens the panel once the hide is reported.
                        if (isKeyboardShow) {
                            mShowEmojiDelay = true;
                            IMEUtils.hideSoftinput(mContetnEdit);
                        } else {
                            currentClickId = R.id.btn_record;
                            mShowEmojiDelay = false;
                            mRecordLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.record://录音
                if (mRecorderFile != null) {
                    showToast(R.string.errcode_attach_had_record);
                } else {
                    showToast(R.string.record_pressed_start);
                }
                break;
            case R.id.count_down_start_time://开始时间
                // The start picker opens at the current time and blocks days before today.
                mDisputeStartDialog = DialogUtils.showDatePickerDialog(this, 2, new Date(), new DatePickerDialog.DatePickerListener() {
                    @Override
                    public void onDatePickResult(String date, String lunar, String time, Date day) {
                        mStartDate = day;
                        mStartTimeCount.setText(date + " " + time);
                    }
                });
                mDisputeStartDialog.setNotAllowBeforeToday(true);
                break;
            case R.id.count_appointment_community://选择社区

                getOrgList();
                break;
            case R.id.count_down_start_end:
                // The end picker opens at the chosen start and blocks earlier days; the end date
                // itself is kept only as button text.
                if (mStartDate == null) {
                    showToast("请先选择开始时间");
                } else {
                    mDisputeEndDialog = DialogUtils.showDatePickerDialog(this, 2, mStartDate, new DatePickerDialog.DatePickerListener() {
                        @Override
                        public void onDatePickResult(String date, String lunar, String time, Date day) {
                            mEndTimeCount.setText(date + " " + time);
                        }
                    });
                    mDisputeEndDialog.setNotAllowBeforeTargetDay(mStartDate, true);
                }
                break;
            case R.id.count_down_mediators://选择星级调解员
                // The mediator picker receives the type id as an extra, so a type must be chosen
                // first.
                if (TextUtils.isEmpty(mMajorTypeId)) {
                    showToast("请先选择类型");
                } else {
                    Intent intent = new Intent(DisputeAddActivity.this, SelectMediatorActivity.class);
                    intent.putExtra("extra_majorid", mMajorTypeId);
                    startActivityForResult(intent, RESQUEST_CODE);
                }

                break;
            case R.id.edit_second_content:
                mShowEmojiDelay = false;
                mRecordLayout.setVisibility(View.GONE);
                break;
            case R.id.text_search: //查找
                Intent intent = new Intent(DisputeAddActivity.this, SelectPeopleActivity.class);
                startActivityForResult(intent, RESQUEST_CODE_SEARCH);
                break;
            case R.id.count_appointment_place:
                findPropertyDict();//选择预约场所
                break;
            case R.id.count_down_type_name:
                // The list stays null until initDictListData succeeds. Changing the type clears
                // the mediator, since the mediator was chosen for the previous type.
                if (mMajorTypeNameList != null) {
                    DialogUtils.showSingleOptionDialog(DisputeAddActivity.this, mMajorTypeNameList, "选择类型", new SingleOptionDialog.SingleOptionDialogListener() {
                        @Override
                        public void onSingleOptionItemSelected(String selectedItem, int selectIndex) {
                            // This local variable shadows the mSelect field; the field is not
                            // updated.
                            PropertyDictSelect mSelect = mDictListType.get(selectIndex);
                            mMajorTypeId = mSelect.getId();
                            mTypeCountBtn.setText(mSelect.getName());
                            starMediatorId = "";
                            selectMediatorName = null;
                            selectMediatorMobile = null;
                            mMediatorsCount.setText("");
                        }
                    });
                } else {
                    showToast("获取类型列表失败");
                }
                break;
        }
    }

    /**
     * Back finishes the activity without checks; the add item runs validation and the upload.
     */
    @Override
    public void onActionBarItemClick(View v, int itemId) {
        if (itemId == R.id.iv_menu_back) { //返回
            finish();
        } else if (itemId == R.id.tv_menu_add) { //提交
            postCommit();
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

    /**
     * The recorder is enabled and the playback row hidden only when there is no local recording
     * and no server voice file. setProgress then redraws the row's state.
     */
    private void attachChange() {
        boolean isHasVoice = mMediationVoViewData != null && mMediationVoViewData.hasVoiceAttach ;
        if (mRecorderFile == null && !isHasVoice) {
            mRecordView.setRecordState(true);
            mRecordSource.setVisibility(View.GONE);
        } else {
            mRecordView.setRecordState(false);
            mRecordSource.setVisibility(View.VISIBLE);
        }
        setProgress();
    }

    /**
     * Keeps the keyboard and the record panel from showing together; a deferred panel request is
     * honoured only on the next hide, and the flag is cleared on every call.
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
     * The tag holds the item's adapter position as an Integer; unboxing it selects
     * List.remove(int), so removal is by index, not by value.
     */
    private View.OnClickListener onImgAttachDelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int postion = (Integer) v.getTag();
            mAttachList.remove(postion);
            mAttachAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View.OnClickListener onDeleteClicked() {

        return onImgAttachDelClickListener;
    }

    /**
     * Takes epoch milliseconds as a decimal string and formats it in the default time zone; "0" in
     * a UTC zone gives 1970-01-01 00:00:00. An empty or null input returns an empty string, and a
     * non-numeric one throws NumberFormatException from Long.valueOf.
     */
    public static String getStandardTime(String laborDueTime) {
        String format = "";
        if (TextUtils.isEmpty(laborDueTime)) {
            return format;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = Long.valueOf(laborDueTime);
        format = sdf.format(new Date(time));
        return format;
    }
}
