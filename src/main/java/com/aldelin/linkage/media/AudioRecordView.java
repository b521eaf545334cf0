/*
 * A long press starts an mp3 recording through the AudioManager singleton, and the recorder's
 * status messages arrive on mHandler, which shows RecordDialog, sets isRecording and stamps the
 * start time. Touch events drive a three-state machine that swaps the button image and dialog, and
 * sliding outside the view selects cancel. Lifting the finger, a recorder stop or a recorder error
 * all end in onRecordStop, which keeps or deletes the file and reports to the listener.
 */
package com.aldelin.linkage.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.util.ToastUtil;

/**
 * 录音控件
 */
public class AudioRecordView extends ImageView {

    /**
     * Handler code this view sends to itself, 800 ms after a too-short recording, to close the
     * dialog.
     */
    private final static int DIALOG_DIMISS = 0x112;
    /**
     * Set when the recorder reports it started; durations and elapsed times are measured from it.
     */
    private long mRecordTime;

    /**
     * onRecorderStart follows the start message, onRecorderMinllis follows each volume message
     * with elapsed milliseconds, and onRecorderFinish carries the duration, current file path and
     * an error text or null.
     */
    public static interface onAudioFinishRecorderListener {
        void onRecorderStart();

        void onRecorderMinllis(long millis);

        void onRecorderFinish(long millis, String filePath, String msg);
    }

    private static final int STATE_NORMAL = 1;// 默认的状态
    private static final int STATE_RECORDING = 2;// 录音
    private static final int STATE_WANT_TO_CANCEL = 3;// 取消

    private int mCurrentState = STATE_NORMAL;// 当前的状态

    /**
     * isReady is set by the long press and cleared by reset; isRecording becomes true only when
     * the start message arrives while isReady still holds.
     */
    private boolean isReady;// 是否初始化完成
    private volatile boolean isRecording;

    private RecordDialog recordDialog;
    boolean bAllowRecord = true;

    boolean bMaxNumber = false;

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(getContext());
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                // The attachment limit is checked before the one-recording limit, so its toast
                // wins when both apply.
                if (bMaxNumber) {
                    ToastUtil.toast(getContext(), "很抱歉,附件不能超过5个");
                } else if (!bAllowRecord) {
                    ToastUtil.toast(getContext(), "只能录音一次");
                } else {
                    startRecordAudio();

                }
                return false;
            }
        });

    }

    private void startRecordAudio() {
        // Must be set before prepareAudio: the start message checks it and cancels the recording
        // if it is already false.
        isReady = true;
        AudioManager.getInstance().prepareAudio(mHandler);
    }

    public void setRecordState(boolean bAllow) {
        this.bAllowRecord = bAllow;
    }

    public boolean isAllowRecord() {
        return bAllowRecord;
    }

    public void setbMaxNumber(boolean isMaxNumber) {
        this.bMaxNumber = isMaxNumber;
    }

    public boolean isbMaxNumber() {
        return bMaxNumber;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            // On down the image turns pressed, but the dialog is updated only if a recording is
            // already running; otherwise the start message shows it.
            case MotionEvent.ACTION_DOWN:
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Covers a tap with no long press and a release before the start message arrived;
                // in the latter, reset clears isReady so the later start message makes the handler
                // cancel and delete that file.
                if (!isReady || !isRecording) {
                    reset();
                    return super.onTouchEvent(event);
                }
                onRecordStop(true, null);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 结束录音：根据结果和当前状态保存或删除录音文件
     *
     * @param isSuccess  是否录音成功
     * @param errMessage 错误信息
     */
    private void onRecordStop(boolean isSuccess, String errMessage) {
        // Without an active recording the listener gets a zero duration and whatever path
        // AudioManager holds, which is null after a cancel.
        if (!isRecording) {
            if (listener != null) {
                listener.onRecorderFinish(0, AudioManager.getInstance().getRecordFilPath(),
                        errMessage);
            }
        } else {
            long millis = System.currentTimeMillis() - mRecordTime;
            if (!isSuccess) {
                // cancel nulls the stored path, so the failure callback below receives null as
                // filePath along with errMessage.
                AudioManager.getInstance().cancel();
                recordDialog.dimissDialog();
                if (listener != null) {
                    listener.onRecorderFinish(millis, AudioManager.getInstance()
                            .getRecordFilPath(), errMessage);
                }
            } else if (millis < 0.6f * 1000) {
                AudioManager.getInstance().cancel();
                recordDialog.tooShort();
                mHandler.sendEmptyMessageDelayed(DIALOG_DIMISS, 800L);
            } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                AudioManager.getInstance().cancel();
                recordDialog.dimissDialog();
            } else if (mCurrentState == STATE_RECORDING) {
                // release stops without deleting, so the listener receives the kept file path.
                AudioManager.getInstance().release();
                if (listener != null) {
                    listener.onRecorderFinish(millis, AudioManager.getInstance()
                            .getRecordFilPath(), null);
                }
                recordDialog.dimissDialog();
            }
            reset();
        }
    }

    private void reset() {
        changeState(STATE_NORMAL);
        isReady = false;
        isRecording = false;
    }

    /**
     * Bounds are inclusive: with width 200, x = 200 stays inside while x = -1 or 201 means cancel.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < 0 || y > getHeight()) {
            return true;
        }

        return false;
    }

    private void changeState(int state) {
        // Repeated calls with the current state do nothing, so MOVE events do not re-trigger
        // dialog updates; want-to-cancel leaves the image unchanged.
        if (mCurrentState != state) {
            switch (state) {
                case STATE_NORMAL:
                    setImageResource(R.drawable.pic_record_normal);
                    break;
                case STATE_RECORDING:
                    if (isRecording) {
                        recordDialog.recording();
                    }
                    setImageResource(R.drawable.pic_record_pressed);
                    break;
                case STATE_WANT_TO_CANCEL:
                    recordDialog.wantToCancel();
                    break;
                default:
                    break;
            }

            mCurrentState = state;
        }
    }

    private onAudioFinishRecorderListener listener;

    public void setonAudioFinishRecorderListener(onAudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    private static final int RECORD_INTERVAL = 150;
    // 处理录音器发来的状态消息
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case RecMicToMp3.MSG_REC_STARTED:
                    // 录音已开始
                    if (isReady) {
                        recordDialog.showRecordDialog();
                        recordDialog.recording();
                        isRecording = true;
                        mRecordTime = System.currentTimeMillis();
                        if (listener != null) {
                            listener.onRecorderStart();
                        }
                    } else {
                        // The touch already ended, so the newly started recording is stopped and
                        // its file deleted.
                        AudioManager.getInstance().cancel();
                    }
                    break;
                // A stop reported by the recorder itself takes the same successful path as lifting
                // the finger.
                case RecMicToMp3.MSG_REC_STOPPED:
                    onRecordStop(true, null);
                    break;
                // These codes share a generic failure text; MSG_ERROR_AUDIO_RECORD gets the
                // permission hint instead.
                case RecMicToMp3.MSG_ERROR_GET_MIN_BUFFERSIZE:
                case RecMicToMp3.MSG_ERROR_CREATE_FILE:
                case RecMicToMp3.MSG_ERROR_REC_START:
                case RecMicToMp3.MSG_ERROR_AUDIO_ENCODE:
                case RecMicToMp3.MSG_ERROR_WRITE_FILE:
                case RecMicToMp3.MSG_ERROR_CLOSE_FILE:
                    onRecordStop(false, "录音失败！");
                    break;
                case RecMicToMp3.MSG_ERROR_AUDIO_RECORD:
                    onRecordStop(false, "无法录音！请确保录音权限已打开！");
                    break;
                case RecMicToMp3.MSG_VOLUME:
                    // 音量更新
                    int db = msg.arg1;
                    // The dialog is redrawn only when the level changes, while the listener gets
                    // the elapsed time on every volume message.
                    int level = refreshVoiceLevel(db);
                    if (level != mVoiceLevel) {
                        mVoiceLevel = level;
                        recordDialog.updateVoiceLevel(mVoiceLevel);
                    }
                    if (listener != null) {
                        listener.onRecorderMinllis(System.currentTimeMillis() - mRecordTime);
                    }
                    break;
                case DIALOG_DIMISS:
                    recordDialog.dimissDialog();
                    break;
                default:
                    break;
            }
        }

    };

    private long mLastRecordTime = 0;
    /**
     * Holds only the latest volume; each call overwrites it rather than keeping a maximum.
     */
    int mIntervalMaxVolume = 0;
    private int mVolumeRateCount = 0;// 计算音量阶段的计数器
    private int mVolumeRateRate = 3;// 计算音量阶段的频率：多少次刷新进行一次阶段的修改：
    private int mVoiceLevel = 1;

    /**
     * Recomputes the level on every third call and otherwise returns mVoiceLevel; for volumes 5,
     * 35, 25 the first two calls change nothing and the third maps 25 to level 4. Band limits are
     * 2, 10, 20, 30, 40 and 50, so 9 gives 2, 10 gives 3 and 50 or more gives 7.
     */
    private int refreshVoiceLevel(int volume) {
        mIntervalMaxVolume = volume;
        mVolumeRateCount++;
        int level = mVoiceLevel;
        if (mVolumeRateCount % mVolumeRateRate == 0) {
            mVolumeRateCount = 0;
            if (mIntervalMaxVolume < 2) {
                level = 1;
            } else if (mIntervalMaxVolume < 10) {
                level = 2;
            } else if (mIntervalMaxVolume < 20) {
                level = 3;
            } else if (mIntervalMaxVolume < 30) {
                level = 4;
            } else if (mIntervalMaxVolume < 40) {
                level = 5;
            } else if (mIntervalMaxVolume < 50) {
                level = 6;
            } else {
                level = 7;
            }
        }
        return level;
    }
}
