/*
 * Records an MP4 clip with the first back-facing camera into the app's external cache under
 * video/, with a preview on a SurfaceView. The camera is opened in onResume and released in
 * onPause. openCamera and surfaceCreated each start the preview only when the other half, camera
 * or holder, is already there, so either order works. A non-null mRecorder means a recording is
 * running: the button starts one or finishes it, and MAX_TIME also ends it. mTimeRunnable
 * refreshes the elapsed time once a second while it runs.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 录制视频
 * Records a short video with the back camera. A finished recording goes back to the caller as
 * RESULT_OK with its absolute path in the "path" extra (request code 0x1001).
 */
public class RecordVideoActivity extends ActionBarActivity implements SurfaceHolder.Callback {

    /**
     * The caller gets this code back in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x1001;
    private static final int MAX_TIME = 30 * 1000;// 最长录制时间
    /**
     * A shorter clip is deleted in finishRecord; for example, a stop after 2.5 s gives 2500 <
     * 3000.
     */
    private static final int MIN_TIME = 3 * 1000;// 最短录制时间

    private SurfaceView mSurfaceView;
    private TextView mTimeView;
    private Button mRecordButton;

    private Camera mCamera;
    private MediaRecorder mRecorder;
    private SurfaceHolder mHolder;
    private File mVideoFile;
    private long mStartTime;
    /**
     * Used both for the preview and as the recorder's orientation hint; it stays 90 until
     * openCamera computes it.
     */
    private int mOrientation = 90;
    /**
     * Created with the activity on the main thread, so mTimeRunnable runs there and may update
     * views.
     */
    private final Handler mHandler = new Handler();

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RecordVideoActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        setTitle(R.string.record_video_title);
        mSurfaceView = (SurfaceView) findViewById(R.id.record_video_surface);
        mTimeView = (TextView) findViewById(R.id.record_video_time);
        mRecordButton = (Button) findViewById(R.id.record_video_button);
        mRecordButton.setOnClickListener(this);
        mSurfaceView.getHolder().addCallback(this);
        showTime(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // Leaving the screen drops an unfinished recording.
        if (mRecorder != null) {
            // The recorder is stopped before the camera is released, because it is still using the
            // unlocked camera.
            stopRecorder();
            deleteVideo();
        }
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timer tick, so none runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void doOnClick(View v) {
        if (v.getId() == R.id.record_video_button) {
            // mRecorder is non-null only between a successful start and stopRecorder.
            if (mRecorder == null) {
                startRecord();
            } else {
                finishRecord();
            }
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera cannot be opened. Both cases end the screen below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            showToast(R.string.record_video_no_camera);
            finish();
            return;
        }
        mOrientation = getCameraOrientation();
        mCamera.setDisplayOrientation(mOrientation);
        // Without a surface yet, surfaceCreated starts the preview later.
        if (mHolder != null) {
            startPreview();
        }
    }

    /**
     * Degrees to turn the back camera's picture so it stands upright on the screen.
     */
    private int getCameraOrientation() {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Kept at 90 when no back-facing camera is listed.
        int cameraOrientation = 90;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraOrientation = info.orientation;
                break;
            }
        }
        // Adding 360 keeps the result non-negative. For example, sensor 90 and rotation 0 give 90,
        // sensor 90 and ROTATION_90 give 0, and sensor 0 and ROTATION_270 give (0 - 270 + 360) %
        // 360 = 90.
        return (cameraOrientation - degrees + 360) % 360;
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            // A preview failure is only logged; the screen stays open without a preview.
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startRecord() {
        if (mCamera == null) {
            return;
        }
        // The file is named after the start time, down to the second.
        File dir = new File(StorageUtils.getExternalCacheDir(this), "video");
        dir.mkdirs();
        mVideoFile = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".mp4");

        // The size is read from the camera's parameters before unlock hands the camera over to the
        // recorder.
        Camera.Size size = chooseVideoSize();
        // unlock lets MediaRecorder drive the camera; stopRecorder locks it again.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // MediaRecorder needs this order: sources before the output format, the format before the
        // encoders and size, and all of it before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        if (size != null) {
            mRecorder.setVideoSize(size.width, size.height);
        }
        // A small bit rate keeps the file small enough to upload.
        mRecorder.setVideoEncodingBitRate(1024 * 1024);
        // Writes the rotation into the file's metadata, so players turn the clip upright.
        mRecorder.setOrientationHint(mOrientation);
        // Reaching the limit triggers onInfo with MAX_DURATION_REACHED, which finishes the
        // recording as a tap would.
        mRecorder.setMaxDuration(MAX_TIME);
        mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
        if (mHolder != null) {
            mRecorder.setPreviewDisplay(mHolder.getSurface());
        }
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    finishRecord();
                }
            }
        });
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Nothing was recorded, so the stop inside stopRecorder throws and is caught. The
            // recorder is still released, and the camera is locked again.
            stopRecorder();
            deleteVideo();
            showToast(R.string.record_video_fail);
            return;
        }
        // Set only after start succeeded. Both the timer and the MIN_TIME check measure from it.
        mStartTime = SystemClock.elapsedRealtime();
        mRecordButton.setSelected(true);
        mRecordButton.setText(R.string.record_video_stop);
        // post runs the first tick at once, so the display restarts from 0 s.
        mHandler.post(mTimeRunnable);
    }

    /**
     * The largest size no wider than 640, from the sizes the camera offers for video (or for
     * preview when it does not list video sizes). Null when it lists neither.
     */
    private Camera.Size chooseVideoSize() {
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if (sizes == null) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width <= 640 && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        // Example: from 1280x720, 640x480 and 320x240 it picks 640x480. If every size is wider
        // than 640, it falls back to the first listed size. So null comes only from an empty or
        // missing list.
        return best != null || sizes.isEmpty() ? best : sizes.get(0);
    }

    /**
     * Stops a running recording; one shorter than MIN_TIME is thrown away and the screen stays,
     * otherwise its path goes back to the caller.
     */
    private void finishRecord() {
        if (mRecorder == null) {
            return;
        }
        // Measured before stopping. For example, a tap 2500 ms after start is under MIN_TIME, so
        // the file is deleted and the too-short toast shows.
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        boolean saved = stopRecorder();
        if (!saved || duration < MIN_TIME) {
            deleteVideo();
            showToast(saved ? R.string.record_video_too_short : R.string.record_video_fail);
            // The screen stays open with the recorder released, ready for a new start.
            showTime(0);
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", mVideoFile.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns false when the recorder had nothing to save (stop fails on a recording that just
     * started).
     */
    private boolean stopRecorder() {
        // The timer stops first, so no tick reads mStartTime once recording has ended.
        mHandler.removeCallbacks(mTimeRunnable);
        boolean saved = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        mRecorder.reset();
        mRecorder.release();
        // Setting it back to null returns the screen to the not-recording state that doOnClick
        // checks.
        mRecorder = null;
        if (mCamera != null) {
            // The camera goes back to this activity for the preview and the next recording, while
            // it is still open.
            mCamera.lock();
        }
        mRecordButton.setSelected(false);
        mRecordButton.setText(R.string.record_video_start);
        return saved;
    }

    private void deleteVideo() {
        if (mVideoFile != null) {
            mVideoFile.delete();
            mVideoFile = null;
        }
    }

    private final Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            showTime(SystemClock.elapsedRealtime() - mStartTime);
            mHandler.postDelayed(this, 1000);
        }
    };

    private void showTime(long millis) {
        int seconds = (int) (millis / 1000);
        // Arguments are minutes, seconds and the limit in seconds. For example, 65400 ms gives 1,
        // 5 and 30.
        mTimeView.setText(getString(R.string.record_video_time_format, seconds / 60, seconds % 60, MAX_TIME / 1000));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared, so later calls do not hand a dead surface to the camera or the recorder.
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
