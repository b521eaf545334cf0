/*
 * Turns an image view into a hold-to-record button. A long press asks the AudioRecorder singleton
 * to start and passes it this view's handler, and the recorder's messages on that handler drive a
 * RecordIndicator popup and the listener. Recording counts as begun only when the recorder reports
 * ready while the finger is still down. Lifting the finger, or a stop or error message from the
 * recorder, goes through finishRecord, which saves the take, discards it or rejects it as too
 * short, then resets the state. Volume messages update the indicator level at a third of their
 * rate.
 */
package com.lanletia.linkage.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.util.ToastUtils;

/**
 * 录音View
 */
public class AudioRecordView extends ImageView {

	private static final int STATE_NORMAL = 1;	//正常状态 录音尚未开始
	private static final int STATE_RECORDING = 2; //手指按下 正在录音
	private static final int STATE_CANCEL = 3;	//手指移出 松开后取消录音
	/**
	 * Kept apart from the recorder's message codes 0 to 9, which arrive on the same handler.
	 */
	private static final int MSG_DELAYED_STOP = 0x112;
	private static final int MIN_RECORD_DURATION = 150;
	private int state = STATE_NORMAL;
	/**
	 * Set by a long press and cleared on reset; the ready message checks it to see whether the
	 * finger is still down.
	 */
	private boolean touchHeld;
	private RecordIndicator recorder;
	private AudioFinishListener recordListener;

	/**
	 * True only between the ready message and the next reset.
	 */
	private volatile boolean recording;
	private long startTime;
	boolean canRecord = true;// 录音是否可用
	boolean maxNumberReached = false; //已达到附件最大数量

	public AudioRecordView(Context context) {
		this(context, null);
	}

	public AudioRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		recorder = new RecordIndicator(getContext());
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(maxNumberReached){
					ToastUtils.show(getContext(),"很抱歉,附件不能超过5个");
				} else if (!canRecord)  {
					ToastUtils.show(getContext(), "只能录音一次");
				} else {
					startRecord();
				}
				return false;
			}
		});
	}

	private void startRecord() {
		touchHeld = true;
		AudioRecorder.getInstance().start(handler);
	}
	public void setRecordState(boolean state) {
		this.canRecord = state;
	}

	public boolean isRecordEnabled() {
		return canRecord;
	}

	public void setbMaxNumber(boolean state) {
		this.maxNumberReached = state;
	}

	public boolean isMaxNumberReached() {
		return maxNumberReached;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Switches the image here, but the indicator popup appears only once recording is
				// true.
				setState(STATE_RECORDING);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// If the finger lifts before the recorder reports ready, this only restores the
				// normal image, and the later ready message finds touchHeld false and discards the
				// take.
				if (touchHeld && recording) {
					finishRecord(true, null);
				} else {
					resetState();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (recording) {
					if (isOutOfBounds(x, y)) {
						setState(STATE_CANCEL);
					} else
						setState(STATE_RECORDING);
				}
				break;
		}
		// Calling super keeps View's own press handling, which is what fires the long-click
		// listener.
		return super.onTouchEvent(event);
	}


	private void finishRecord(boolean success, String errorMessage) {
		// Reached when the recorder stops or fails before a take has begun; the listener then gets
		// a duration of 0.
		if (!recording) {
			if (recordListener!=null)   recordListener.onRecordFinish(0,AudioRecorder.getInstance().getFilePath(),errorMessage);
			return;
		}
		long recordTime = System.currentTimeMillis() - startTime;
		if (!success) {
			AudioRecorder.getInstance().discard();
			recorder.dismiss();
			if (recordListener!=null)   recordListener.onRecordFinish(recordTime,AudioRecorder.getInstance().getFilePath(),errorMessage);
			resetState();
			return;
		}
		// 录音时间过短
		if (recordTime < MIN_RECORD_DURATION * 4) {
			AudioRecorder.getInstance().discard();
			recorder.showTooShort();
			handler.sendEmptyMessageDelayed(MSG_DELAYED_STOP, 800);
		} else if (state == STATE_CANCEL) {
			AudioRecorder.getInstance().discard();
			recorder.dismiss();
		} else if (state == STATE_RECORDING) {
			AudioRecorder.getInstance().save();
			if (recordListener!=null)   recordListener.onRecordFinish(recordTime,AudioRecorder.getInstance().getFilePath(),null);
			recorder.dismiss();
		}
		resetState();
	}


	private void resetState() {
		setState(STATE_NORMAL);
		touchHeld = false;
		recording = false;
	}

	private boolean isOutOfBounds(int x, int y) {
		return x < 0 || x > getWidth() || y < 0 || y > getHeight();
	}

	private void setState(int state) {
		// Repeated MOVE events in the same state do nothing, so the indicator is not shown again
		// on every move.
		if (this.state != state) {
			switch (state) {
				case STATE_NORMAL:
					setImageResource(R.drawable.pic_record_normal);
					break;
				case STATE_RECORDING:
					if (recording)
						recorder.showRecording();
					setImageResource(R.drawable.pic_record_pressed);
					break;
				case STATE_CANCEL:
					recorder.showCancel();
					break;
			}
			this.state = state;
		}
	}


	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0: // 录音准备完成
					// If the finger lifted while the recorder was preparing, the take is thrown
					// away instead of started.
					if (touchHeld){
						recorder.prepare();
						recorder.showRecording();
						recording = true;
						startTime = System.currentTimeMillis();
						if(recordListener!=null) recordListener.onRecordStart();
					}else {
						AudioRecorder.getInstance().discard();
					}
					break;
				case 1: // 录音停止
					finishRecord(true,null);
					break;
				// Each of these codes ends the take as unsuccessful, with the same generic
				// message.
				case 2:
				case 3:
				case 4:
				case 6:
				case 7:
				case 8:
					finishRecord(false,"录音失败！");
					break;
				case 5: // 没有录音权限
					finishRecord(false,"无法录音！请确保录音权限已打开！");
					break;
				case 9: // 音量更新
					updateIndicator(msg.arg1);
					break;
				case MSG_DELAYED_STOP:
					recorder.dismiss();
					break;
				default:
					break;
			}
		}
	};

	private long lastUpdateTime = 0;

	private void updateIndicator(int arg1) {
		int level = computeLevel(arg1);
		if (level != this.level) {
			this.level = level;
			recorder.setLevel(level);

		}
		// The listener gets a tick on every volume message, even when the level has not changed.
		if (recordListener!=null)   recordListener.onRecordTick(System.currentTimeMillis() - startTime);
	}

	// 每 levelInterval 次更新才重新计算音量等级
	private int computeLevel(int amplitude) {
		// Amplitude below 2 gives level 1 and 2 to 9 gives level 2. From 10 up, each step of 10
		// adds one level, up to 7 at 50 or more. For example, an amplitude of 25 on a counted tick
		// gives level 4.
		int newLevel = 2;
		this.amplitude = amplitude;
		tickCount++;
		if (tickCount % levelInterval == 0) {
			tickCount = 0;
			if (this.amplitude < 2)
				newLevel = 1;
			else if (this.amplitude >= 10) {
				if (this.amplitude < 20)
					newLevel = 3;
				else if (this.amplitude < 30)
					newLevel = 4;
				else if (this.amplitude < 40)
					newLevel = 5;
				else if (this.amplitude < 50)
					newLevel = 6;
				else
					newLevel = 7;
			}
		} else {
			// Between counted ticks the current level is kept, so the indicator can change at most
			// on every third message.
			newLevel = level;
		}
		return newLevel;
	}

	int amplitude = 0;

	private int tickCount = 0;
	private int levelInterval = 3;
	private int level = 1;

	public interface AudioFinishListener
	{
		void onRecordStart();
		void onRecordTick(long duration);
		void onRecordFinish(long duration, String filePath, String errorMsg);
	}

	public void setonAudioFinishRecorderListener(AudioFinishListener listener)
	{
		recordListener = listener;
	}
}
