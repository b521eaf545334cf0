/*
 * Shows the comment thread of one dispute mediation record, lets the user post a text comment with
 * an optional voice recording, and polls the server for newer comments. The first list load that
 * returns comments stores the id of the last one and starts a handler task that, every INTERVAL
 * milliseconds, asks for records after that id and appends them to the adapter. Posting shows a
 * loading dialog and compresses the recording on a background thread. Back on the main thread it
 * pauses polling and sends the comment; on the response it resumes polling and reloads the list,
 * and that reload clears the input. mRequestTime ties each background compression to the dialog
 * that started it, so cancelling the dialog drops a post that has not yet been sent.
 */
package com.aldelin.linkage.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.DispiteCommentAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.DisputeMediationRecord;
import com.aldelin.linkage.api.entity.DisputeMediationRecordResponse;
import com.aldelin.linkage.api.entity.UploadAttach;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.media.AudioRecordView;
import com.aldelin.linkage.ui.base.BaseListFragment;
import com.aldelin.linkage.until.SpacesItemDecoration;
import com.aldelin.linkage.util.CompressAttach;
import com.aldelin.linkage.util.IMEUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.PieProgress;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 纠纷点 评论
 */
public class DisputeCommentListFragment extends BaseListFragment {
    private static final String TAG = "DisputeCommentListFragm";
    /**
     * Caps both the stored recording length and the countdown; once the elapsed time reaches this
     * value the recording is cancelled.
     */
    private static final int MAX_RECORDING_TIME = 60 * 1000;// 录音的最大时间
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; a finished recording larger than this is deleted instead
     * of being attached.
     */
    private static final int MAX_ATTACH_SIZE = 5 * 1024 * 1024;
    /**
     * Read from the "extra_id" argument and sent with every list, poll and post request.
     */
    private String mDisputeMediationId;
    /**
     * At most one recording is attached at a time; while this is non-null, taps on the record view
     * or microphone icon only show a hint.
     */
    private File mRecorderFile;
    /**
     * True from the moment a post is sent until its response or error arrives; a send tap during
     * that window is rejected.
     */
    private boolean isPostData;
    private LoadingDialog mLoadingDialog;
    /**
     * Start time of the latest compressAttachAndUpload call. Cancelling the dialog sets it to 0,
     * so a background thread that compares its captured copy against it drops its post.
     */
    private long mRequestTime;
    private String mModelType;
    private View mask_view;
    private View mRecordLayout;
    private TextView mRecordHint;
    private AudioRecordView mRecordView;
    /**
     * Duration of the attached recording, already clamped to MAX_RECORDING_TIME;
     * getTimeStringByProgress derives the display time from it.
     */
    private int mRecorderMillis;
    private TextView mRemindText;
    private EditText mContentEdit;
    private ImageView mSourdImage;
    private TextView mSendText;
    private PieProgress id_count_down_progress;
    /**
     * When true, the bottom input bar is hidden and no click or recorder listeners are attached,
     * so the thread is read-only.
     */
    private boolean mIsNotEdit;
    private DispiteCommentAdapter mAdapter;
    /**
     * Id of the newest comment known so far, sent with each poll so that only later comments come
     * back; it stays null until a load returns at least one comment.
     */
    private String mLastRecordId;

    /**
     * Polling starts only on a load that returns comments; while loads come back empty this stays
     * true, so a later non-empty load can still start it.
     */
    private boolean isFirstGetList = true;
    /**
     * 10,000 ms, so the server is polled about every 10 seconds.
     */
    private final int INTERVAL = 10000;
    private final Handler mHandler = new Handler();
    /**
     * Reposts itself after every poll, so polling continues until removeCallbacks is called; the
     * next poll is queued without waiting for the previous response.
     */
    private final Runnable mProgressChecker = new Runnable() {
        @Override
        public void run() {
            findRecordById();
            mHandler.postDelayed(mProgressChecker, INTERVAL);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDisputeMediationId = bundle.getString("extra_id");
            mModelType = bundle.getString("modelType");
            // Defaults to false, so the thread is editable unless the caller asks otherwise.
            mIsNotEdit = bundle.getBoolean("is_not_edit", false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mSourdImage = (ImageView) rootView.findViewById(R.id.image_sourd);
        mContentEdit = (EditText) rootView.findViewById(R.id.edit_content);
        mSendText = (TextView) rootView.findViewById(R.id.text_send);
        mRemindText = (TextView) rootView.findViewById(R.id.text_remind);
        mask_view = rootView.findViewById(R.id.mask_view);
        mRecordLayout = rootView.findViewById(R.id.record_layout);
        mRecordHint = (TextView) rootView.findViewById(R.id.record_hint);
        mRecordView = (AudioRecordView) rootView.findViewById(R.id.record);
        id_count_down_progress = (PieProgress) rootView.findViewById(R.id.id_count_down_progress);
        // Read-only mode hides the whole input bar and attaches no listeners.
        if (mIsNotEdit) {
            rootView.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        } else {
            mSendText.setOnClickListener(this);
            mSourdImage.setOnClickListener(this);
            mRecordView.setOnClickListener(this);
            mask_view.setOnClickListener(this);
            mRecordView.setonAudioFinishRecorderListener(new AudioRecordView.onAudioFinishRecorderListener() {

                @Override
                public void onRecorderFinish(long millisSecond, String path, String errorMsg) {
                    mRecordHint.setText(R.string.record_pressed_hint);
                    id_count_down_progress.setProgress(0);
                    id_count_down_progress.setVisibility(View.GONE);
                    // A non-empty error message takes priority over any returned path, and no file
                    // is attached.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        toastIfResumed(errorMsg);
                    } else {
                        // A zero duration or an empty path is ignored without any message.
                        if (millisSecond != 0 && !TextUtils.isEmpty(path)) {
                            File f = new File(path);
                            if (f.exists()) {
                                if (f.length() > MAX_ATTACH_SIZE) {
                                    toastIfResumed(R.string.errcode_attach_record_overflowwer);
                                    // The oversized file is removed from disk and mRecorderFile
                                    // stays unchanged.
                                    f.delete();
                                } else {
                                    mRecorderFile = f;
                                    // The duration is clamped; for example, a reported 61,200 ms
                                    // is stored as 60,000.
                                    mRecorderMillis = (int) Math.min(millisSecond, MAX_RECORDING_TIME);
                                    mRecordLayout.setVisibility(View.GONE);
                                    mask_view.setVisibility(View.GONE);
                                    attachChange();
                                    //录制完成直接上传。
                                    if (mRecorderFile != null) {
                                        compressAttachAndUpload();
                                    }
                                }
                            } else {
                                toastIfResumed(R.string.errcode_attach_record_noexists);
                            }
                        }
                    }
                }

                @Override
                public void onRecorderStart() {
                    // Resets the hint to the display form of zero before the first progress
                    // callback arrives.
                    mRecordHint.setText(ServerTimeUtils.MediaTimeToDisplay(0));
                    id_count_down_progress.setProgress(0);
                    id_count_down_progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRecorderMinllis(long millisSecond) {
                    // The hint counts down. For example, at 45,000 ms elapsed it shows the display
                    // of 15,000 ms remaining, while the pie progress receives the elapsed
                    // milliseconds.
                    mRecordHint.setText(ServerTimeUtils.MediaTimeToDisplay(MAX_RECORDING_TIME - millisSecond));
                    id_count_down_progress.setProgress((int) millisSecond);
                    if (millisSecond >= MAX_RECORDING_TIME) {
                        // A synthetic ACTION_CANCEL touch event is fed to the record view to end
                        // the recording at the limit.
                        mRecordView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_CANCEL, 10f, 10f, 0));
                        ToastUtil.toast(mContext, "录音不能超过1分钟");
                    }
                }
            });
        }
    }

    /**
     * 附件改变
     */
    private void attachChange() {
        // While a recording is attached, the record view is switched off and the remind text is
        // shown; clearing the recording reverses both.
        if (mRecorderFile != null) {
            mRecordView.setRecordState(false);
            mRemindText.setVisibility(View.VISIBLE);
        } else {
            mRecordView.setRecordState(true);
            mRemindText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doOnClick(View view) {
        switch (view.getId()) {
            // Tapping the dimmed mask closes the recording panel without recording anything.
            case R.id.mask_view:
                mRecordLayout.setVisibility(View.GONE);
                mask_view.setVisibility(View.GONE);
                break;
            // Tapping the record view only shows a hint; actual recording is driven by the view's
            // own press handling.
            case R.id.record:
                if (mRecorderFile != null) {
                    toastIfResumed(R.string.errcode_attach_had_record);
                } else {
                    toastIfResumed(R.string.record_pressed_start);
                }
                break;
            case R.id.image_sourd:
                if (mRecorderFile != null) {
                    toastIfResumed(R.string.errcode_attach_had_record);
                } else {
                    // Starts the permission chain: storage first, then doSdCardResult checks the
                    // audio permission, and doRecordAudioResult opens the panel.
                    judgeSdCardPermission();
                }
                break;
            case R.id.text_send:
                if (isPostData) {
                    toastIfResumed("正在上传评论");
                    return;
                }
                // A post needs at least some text or a recording; text on its own is allowed.
                if (mRecorderFile == null && TextUtils.isEmpty(mContentEdit.getText())) {
                    toastIfResumed("语音和内容不能同时为空");
                } else {
                    compressAttachAndUpload();
                }
                break;
        }
    }

    /**
     * 添加纠纷评论
     */
    private void addDisputeMediationRecord(UploadAttach attach) {
        // Polling is paused while a comment is posted. It restarts once the server responds,
        // whether the post succeeded or failed.
        stopSchedulePeriodTask();
        // Set before the request goes out so that repeated taps on send are rejected while it is
        // in flight.
        isPostData = true;
        SRAPI.addDisputeMediationRecord(getActivity(), mModelType, mDisputeMediationId,
                mContentEdit.getText().toString(), attach,
                new SimpleResponseListener<BooleanResponse>() {
                    @Override
                    public void onSuccess(BooleanResponse response) {
                        isPostData = false;
                        dismissDialog();
                        // Polling is resumed before the result is checked, so it restarts even
                        // when the server reports a failure.
                        schedulePeriodTask();
                        if (response.isSuccess()) {
                            Boolean isSuccess = response.response.getModule();
                            if (isSuccess) {
                                // Reloads the whole list; the reload's success path then clears
                                // the text and the attached recording.
                                refreshData();
                            } else {
                                toastIfResumed("回复失败");
                            }
                        } else {
                            toastIfResumed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        isPostData = false;
                        dismissDialog();
                        schedulePeriodTask();
                        handleError(error);
                    }
                });
    }

    @Override
    protected void doSdCardResult() {
        // Storage permission granted, so the audio permission is checked next.
        judgeRecordAudioPermission();
    }

    @Override
    protected void doRecordAudioResult() {
        mRecordLayout.setVisibility(View.VISIBLE);
        mask_view.setVisibility(View.VISIBLE);
        // The keyboard is hidden so that it does not cover the recording panel.
        IMEUtils.hideSoftinput(mRecordLayout);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The whole thread arrives in one request, so pull-to-refresh and paging are turned off.
        mSwipeRefreshEnable = false;
        mHasMore = false;
        mAdapter = new DispiteCommentAdapter(mDataList, getActivity());
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While a finger is down, the parent is stopped from intercepting touches
                        // so the list can scroll inside a scrolling parent. Returning false lets
                        // the list still handle the event.
                        mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mRecyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        mItemDecoration = new SpacesItemDecoration(getActivity(), 10);
        return mAdapter;
    }

    @Override
    protected void loadData() {
        loadDispitePageData(mDisputeMediationId);
    }

    /**
     * 获取纠纷评论列表
     */
    private void loadDispitePageData(String DisputeMediationId) {
        SRAPI.getMediationRecord(getActivity(), mModelType, DisputeMediationId,
                new SimpleResponseListener<DisputeMediationRecordResponse>() {
                    @Override
                    public void onSuccess(DisputeMediationRecordResponse response) {
                        if (response.isSuccess()) {
                            mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr,
                                    R.drawable.ic_no_data);
                            // The full module list is passed to the base list handling on every
                            // successful load.
                            handleData(response.response.getModule(), null);
                            // Runs after every successful load, not only after a post, so unsent
                            // text and an attached recording are also cleared whenever the list
                            // reloads.
                            chearData();
                            List<DisputeMediationRecord> data = response.response.getModule();
                            if (isFirstGetList) {
                                if (data.size() > 0) {
                                    DisputeMediationRecord lastData = data.get(data.size() - 1);
                                    Log.e(TAG, "c  id:" + lastData.getId() + "  content:" + lastData.getContent());
                                    // The last element is treated as the newest comment and
                                    // becomes the anchor for polling.
                                    mLastRecordId = lastData.getId();
                                    schedulePeriodTask();
                                    isFirstGetList = false;
                                }
                            } else {
                                if (data.size() > 0) {
                                    DisputeMediationRecord lastData = data.get(data.size() - 1);
                                    Log.e(TAG, "2  id:" + lastData.getId() + "  content:" + lastData.getContent());
                                    mLastRecordId = lastData.getId();
                                }
                                // Loads after the first one scroll to the last comment so a newly
                                // posted reply is visible.
                                mRecyclerView.scrollToPosition(data.size() - 1);
                            }

                        } else {
                            ToastUtil.toast(getActivity(), response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        handleError(error);
                    }
                });
    }

    //每次成功刷新后清理数据。
    private void chearData() {
        mContentEdit.setText("");
        mRecorderFile = null;
        attachChange();
    }

    private void schedulePeriodTask() {
        Log.e(TAG, "schedulePeriodTask");
        // Removing before posting keeps at most one poll queued, even when this is called
        // repeatedly.
        mHandler.removeCallbacks(mProgressChecker);
        mHandler.postDelayed(mProgressChecker, INTERVAL);
    }

    private void stopSchedulePeriodTask() {
        Log.e(TAG, "schedulePeriodTask");
        // Removes any queued poll; a request already in flight still delivers its result.
        mHandler.removeCallbacks(mProgressChecker);
    }

    /**
     * 根据id获取最新调处评论
     */
    private void findRecordById() {
        // No onError override is given here, so a failed poll simply leaves mLastRecordId
        // unchanged, and the runnable has already queued the next attempt.
        SRAPI.findMediationLastRecordById(mContext, mModelType, mDisputeMediationId, mLastRecordId,
                new SimpleResponseListener<DisputeMediationRecordResponse>() {
                    @Override
                    public void onSuccess(DisputeMediationRecordResponse response) {
                        if (response.isSuccess()) {
                            List<DisputeMediationRecord> data = response.response.getModule();
                            mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr,
                                    R.drawable.ic_no_data);
                            // A null or empty result changes nothing. Otherwise the anchor
                            // advances to the last returned id, so the same comments are not
                            // fetched again.
                            if (data != null && data.size() > 0) {//有新评论时追加到评论列表
                                mLastRecordId = data.get(data.size() - 1).getId();
                                Log.e(TAG, "3  id:" + mLastRecordId + "  content:" + data.get(data.size() - 1).getContent());
                                // New comments are appended at the end of the existing list.
                                mAdapter.addData(response.response.getModule());
                            }
                        } else {
                            ToastUtil.toast(getActivity(), response.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_dispite_comment;
    }

    /**
     * 在子线程中压缩附件，然后在主线程发表评论
     */
    private void compressAttachAndUpload() {
        showDialog();
        mRequestTime = System.currentTimeMillis();
        // A final copy of the start time. After compression, the thread posts only if the fragment
        // is not finishing and no cancel or newer call has changed mRequestTime.
        final long requestTIme = mRequestTime;
        final ArrayList<UploadAttach> mUploadList = new ArrayList<UploadAttach>();
        new Thread() {
            @Override
            public void run() {
                if (mRecorderFile != null) {
                    // Progress 0 gives the full recording length as the attach's time string.
                    mUploadList.add(CompressAttach.compressToRecordAttach(mRecorderFile, getTimeStringByProgress(0)));
                }
                if (!isFinishing() && requestTIme == mRequestTime) {
                    // addDisputeMediationRecord touches views and starts a request, so it is
                    // posted to the main thread through the application object.
                    App.getApplication().post(new Runnable() {
                        @Override
                        public void run() {
                            // The list holds at most one item; with no recording, the comment is
                            // sent with a null attach.
                            if (mUploadList.size() > 0) {
                                addDisputeMediationRecord(mUploadList.get(0));
                            } else {
                                addDisputeMediationRecord(null);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private void showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setCanceledOnTouchOutside(false);
            // Back can cancel the dialog but an outside touch cannot; cancelling only zeroes
            // mRequestTime, so a request already sent is not stopped.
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
     * Tips: 根据播放进度大约推算播放时间（不是很精准）
     *
     * @param progress 当前播放进度。
     */
    private String getTimeStringByProgress(int progress) {
        // Integer arithmetic scales the duration by the remaining percentage; for example, 40,000
        // ms at progress 25 gives 40,000 * 75 / 100 = 30,000 ms.
        long time = mRecorderMillis * (100 - progress) / 100;
        return ServerTimeUtils.MediaTimeToDisplay(time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the queued poll so the handler stops issuing requests after the fragment is
        // destroyed.
        stopSchedulePeriodTask();
    }
}
