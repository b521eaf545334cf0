/*
 * Plays one audio source given as a URL or a local path. start stops whatever was playing or
 * downloading. It then plays a local path directly, plays a non-empty cached copy of an "http"
 * URL, or first downloads that URL on OkHttp's thread and hands the file back to the main thread
 * through mHandler. mActive and mDownloadCall decide whether a late download result is still
 * wanted and whether onStop or onError fires. Each of those paths clears mActive first, so after a
 * start only the first of them reaches the listener.
 */
package com.aldelin.linkage.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aldelin.linkage.App;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 播放网络语音：先把音频下载到缓存目录（下过的直接用），再用 MediaPlayer 播放本地文件。
 * 回调都在主线程：开始播放 onStart，放完或被 stop onStop，下载或播放失败 onError。
 */
public class RemoteSoundPlayer {

    public interface PlayListener {
        void onStart(String mediaUrl, String localFilePath);

        void onStop(String mediaUrl);

        void onError(String mediaUrl);
    }

    /**
     * Shared by every instance and created on the first download.
     */
    private static OkHttpClient sClient;

    private final String mMediaUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayListener mPlayListener;
    private MediaPlayer mMediaPlayer;
    /**
     * Compared by identity in onDownloaded, so a result from an earlier call is ignored.
     */
    private Call mDownloadCall;
    /** start 之后、stop 之前为 true（包括下载中） */
    private boolean mActive;
    /**
     * Set once prepare succeeds, and it keeps the last value after stop.
     */
    private int mDuration;

    public RemoteSoundPlayer(String mediaUrl) {
        mMediaUrl = mediaUrl;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public void setPlayListener(PlayListener playListener) {
        mPlayListener = playListener;
    }

    /**
     * 开始播放；正在放时从头再放
     */
    public void start() {
        // Stopping and cancelling first makes a repeated start play from the beginning instead of
        // overlapping.
        stopPlayer();
        cancelDownload();
        // Set before the empty check so that notifyError sees an active player and reports
        // onError.
        mActive = true;
        if (TextUtils.isEmpty(mMediaUrl)) {
            notifyError();
            return;
        }
        // Anything not starting with "http" (which also covers "https") is treated as a file path.
        if (!mMediaUrl.startsWith("http")) {
            // 本地文件
            play(new File(mMediaUrl));
            return;
        }
        File cacheFile = getCacheFile();
        // A zero-length file counts as missing and is downloaded again.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            play(cacheFile);
        } else {
            download(cacheFile);
        }
    }

    /**
     * 停止播放或下载，回调 onStop
     */
    public void stop() {
        // Captured so that onStop fires only when a playback or download was actually running, not
        // after release, completion or an error.
        boolean wasActive = mActive;
        mActive = false;
        cancelDownload();
        stopPlayer();
        if (wasActive && mPlayListener != null) {
            mPlayListener.onStop(mMediaUrl);
        }
    }

    /**
     * 释放播放器，不回调
     */
    public void release() {
        // Unlike stop, this gives no callback and also frees the MediaPlayer.
        mActive = false;
        cancelDownload();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 总时长，毫秒；还没准备好时为 0
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * 已播放的位置，毫秒
     */
    public int getCurrentPosition() {
        if (mMediaPlayer == null) {
            return 0;
        }
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private File getCacheFile() {
        // The name is the md5 of the URL inside a "voice" folder, so every instance playing the
        // same URL reuses one cached file.
        File dir = new File(App.getApplication().getBaseCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, StringUtils.md5(mMediaUrl));
    }

    private void download(final File cacheFile) {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        Request request = new Request.Builder().url(mMediaUrl).build();
        final Call call = sClient.newCall(request);
        mDownloadCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                onDownloaded(call, null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                File result = null;
                // Writing to a ".tmp" file and renaming it keeps a partial download from ever
                // appearing under the name that start checks.
                File tmp = new File(cacheFile.getPath() + ".tmp");
                InputStream in = null;
                OutputStream out = null;
                try {
                    // A non-success status or a missing body leaves result null, which later
                    // becomes onError.
                    if (response.isSuccessful() && response.body() != null) {
                        in = response.body().byteStream();
                        out = new FileOutputStream(tmp);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        out = null;
                        if (tmp.renameTo(cacheFile)) {
                            result = cacheFile;
                        }
                    }
                } catch (IOException e) {
                    // A failed write removes the partial file; result stays null.
                    tmp.delete();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    response.close();
                }
                // Reached on every outcome, after the streams and the response are closed.
                onDownloaded(call, result);
            }
        });
    }

    private void onDownloaded(final Call call, final File file) {
        // Posted because OkHttp calls back on its own thread, while play and the listener run on
        // the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 已被 stop 或重新 start 的下载结果不再使用
                if (call != mDownloadCall || !mActive) {
                    return;
                }
                mDownloadCall = null;
                if (file == null) {
                    notifyError();
                } else {
                    play(file);
                }
            }
        });
    }

    private void play(final File file) {
        // Any earlier player is released before a new one replaces it.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reports only while still active, so completion after stop or an error stays
                // silent.
                if (mActive) {
                    mActive = false;
                    if (mPlayListener != null) {
                        mPlayListener.onStop(mMediaUrl);
                    }
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                notifyError();
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(file.getAbsolutePath());
            // prepare blocks the calling thread until the file is ready.
            mMediaPlayer.prepare();
            mDuration = mMediaPlayer.getDuration();
            mMediaPlayer.start();
        } catch (Exception e) {
            // 缓存的文件放不了时删掉，下次重新下载
            if (file.getPath().equals(getCacheFilePathIfRemote())) {
                file.delete();
            }
            notifyError();
            return;
        }
        if (mPlayListener != null) {
            mPlayListener.onStart(mMediaUrl, file.getAbsolutePath());
        }
    }

    private String getCacheFilePathIfRemote() {
        return mMediaUrl.startsWith("http") ? getCacheFile().getPath() : null;
    }

    private void notifyError() {
        boolean wasActive = mActive;
        mActive = false;
        stopPlayer();
        if (wasActive && mPlayListener != null) {
            mPlayListener.onError(mMediaUrl);
        }
    }

    private void stopPlayer() {
        if (mMediaPlayer != null) {
            try {
                // stopPlayer stops but keeps the player, so getCurrentPosition still works. An
                // IllegalStateException from a player in a bad state is ignored.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    private void cancelDownload() {
        if (mDownloadCall != null) {
            // Cancelling and clearing the field together make onDownloaded drop the result of this
            // call.
            mDownloadCall.cancel();
            mDownloadCall = null;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
