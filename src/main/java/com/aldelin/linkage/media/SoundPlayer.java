/*
 * Plays local files one at a time through a single static MediaPlayer. Every method is
 * synchronized on the class, so playSound and release do not interleave. playSound releases the
 * previous player before making a new one and stores the new one only once it has started, so
 * getDuration and getCurrentPosition give 0 when nothing started. A failure while opening, or a
 * later playback error, releases the player and calls failListener.
 */
package com.aldelin.linkage.media;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放本地录音文件，同一时间只放一个
 */
public class SoundPlayer {

    /**
     * 播放失败（文件打不开或播放出错）
     */
    public interface OnFailListener {
        void onFail();
    }

    /**
     * Static, so a new playSound from any caller stops the sound of another.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * 停掉正在放的，再播放 path；放完回调 completionListener，失败回调 failListener
     */
    public static synchronized void playSound(Context context, String path,
            MediaPlayer.OnCompletionListener completionListener, final OnFailListener failListener) {
        // The previous sound is released before it finishes, so its completion listener is not
        // called.
        release();
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clears the shared player. Returning true keeps the completion listener from also
                // running.
                release();
                if (failListener != null) {
                    failListener.onFail();
                }
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            // Stored only after a successful start, so a failed open never replaces the shared
            // player.
            mMediaPlayer = player;
        } catch (Exception e) {
            // This player was never stored, so it is released here and the listener is told.
            player.release();
            if (failListener != null) {
                failListener.onFail();
            }
        }
    }

    /**
     * 停止并释放播放器
     */
    public static synchronized void release() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 总时长，毫秒；没有在放时为 0
     */
    public static synchronized int getDuration() {
        if (mMediaPlayer == null) {
            return 0;
        }
        try {
            // Returns 0 instead of throwing when the player is in a state that cannot report a
            // duration.
            return mMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * 已播放的位置，毫秒；没有在放时为 0
     */
    public static synchronized int getCurrentPosition() {
        if (mMediaPlayer == null) {
            return 0;
        }
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }
}
