/*
 * Records the microphone into an mp3 file through RecMicToMp3 as a lazily created, process-wide
 * singleton. prepareAudio builds a timestamped path inside a disk-cache recording directory, stops
 * any recorder still running and starts a new one; release stops it and keeps the file, while
 * cancel stops it and deletes the file. mCurrentFilePath is the state shared by these calls and by
 * getRecordFilPath, so a caller can read the path after release but gets null after cancel.
 */
package com.aldelin.linkage.media;

import android.os.Handler;
import android.text.TextUtils;

import com.aldelin.linkage.App;
import com.aldelin.mobilelibrary.util.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 音频录制管理：生成音频文件，提供录音sdk
 * ，把当前录制的文件切换成mp3后缀的文件
 */
public class AudioManager {

    private static AudioManager mAudioManager;
    private boolean isPrepared;
    private RecMicToMp3 mRecMicToMp3;

    private String mDir;
    private String mCurrentFilePath;

    private AudioManager() {
        File path = StorageUtils.getDiskCachePath("linkage/temp/recording", App.getApplication());
        if (!path.exists()) {
            path.mkdirs();
        }
        mDir = path.getAbsolutePath();
    }

    public static AudioManager getInstance() {
        if (mAudioManager == null) {
            synchronized (AudioManager.class) {
                if (mAudioManager == null) {
                    mAudioManager = new AudioManager();
                }
            }
        }
        return mAudioManager;
    }

    /**
     * 准备
     */
    public void prepareAudio() {
        prepareAudio(null);
    }

    public void prepareAudio(Handler delegate) {
        try {
            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // isPrepared becomes true only after start() returns; any exception is printed and
            // swallowed, leaving it false while mCurrentFilePath already names the new file.
            isPrepared = false;
            String fileName = getTempFileName();
            File file = new File(dir, fileName);
            mCurrentFilePath = file.getAbsolutePath();
            // Only one recorder runs at a time: a still-recording previous instance is stopped
            // before being replaced.
            if (mRecMicToMp3 != null && mRecMicToMp3.isRecording()) {
                mRecMicToMp3.stop();
            }
            mRecMicToMp3 = new RecMicToMp3(mCurrentFilePath, 8000);
            // AudioRecordView passes its handler here, so recorder status codes reach its
            // handleMessage.
            if (delegate != null) {
                mRecMicToMp3.setHandle(delegate);
            }
            mRecMicToMp3.start();
            isPrepared = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录制，释放录音资源
     */
    public void release() {
        isPrepared = false;
        if (mRecMicToMp3 != null && mRecMicToMp3.isRecording()) {
            mRecMicToMp3.stop();
        }
    }

    /**
     * 结束录制并删除录制的文件
     */
    public void cancel() {
        // After cancel, getRecordFilPath returns null until the next prepareAudio.
        release();
        if (!TextUtils.isEmpty(mCurrentFilePath)) {
            File file = new File(mCurrentFilePath);
            file.delete();
            mCurrentFilePath = null;
        }
    }

    public String getRecordFilPath() {
        return mCurrentFilePath;
    }

    /**
     * 以当前时间生成文件名称
     */
    private String getTempFileName() {
        // Names have one-second resolution, so two recordings prepared within the same second
        // share a file name.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");


        return simpleFormat.format(new Date()) + ".mp3";
    }
}
