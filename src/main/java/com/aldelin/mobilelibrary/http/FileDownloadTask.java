/*
 * Downloads one URL into a folder through an asynchronous OkHttp call, with pause and resume.
 * startDownload picks the target and temp names and either hands back an existing file or enqueues
 * a request. The request carries a Range header taken from the temp file's size. The callback's
 * save streams the body into the temp file and renames it, then finish runs onCompleteInThread on
 * the worker thread and posts onComplete. Every other listener call goes through mMainHandler.
 * mRunning is set under the lock by startDownload and cleared on the main thread by the complete,
 * pause or error runnable, so a new start is refused until the earlier outcome has been delivered.
 */
package com.aldelin.mobilelibrary.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download. The file is named after the last segment of the url and is written to
 * "name.tmp" first, then renamed when complete; a file already complete in the folder is handed
 * back without a request (FileFrom.CACHE). stopDownload keeps the part already downloaded and
 * startDownload resumes from there with a Range request (or starts over if the server ignores
 * the range).
 */
public class FileDownloadTask {

    public enum FileFrom {
        /** downloaded now */
        NETWORK,
        /** already in the folder from an earlier download */
        CACHE
    }

    public interface DownloadListener {
        void onStart(String fileUrl);

        /**
         * percent is 0 whenever the total size is unknown (-1).
         */
        void onUpdateProgress(long currentSize, long totalSize, int percent);

        /**
         * The download was stopped; startDownload goes on from downloadedSize.
         *
         * @param fileTotalSize -1 if the server did not tell
         */
        void onPause(String tempFilePath, long downloadedSize, long fileTotalSize);

        void onComplete(File downloadedFile, FileFrom from);

        /**
         * Called on the download thread just before onComplete, for work on the file that should
         * not run on the main thread. Throwing here reports onError instead of onComplete.
         */
        void onCompleteInThread(File downloadedFile, FileFrom from) throws Throwable;

        void onError(DownloadError error);
    }

    /**
     * Limits onUpdateProgress to one post per 200 ms during the read loop; one more post follows
     * the last chunk.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final OkHttpClient mClient;
    private final String mUrl;
    private final File mSaveDir;
    private final DownloadListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so stopDownload can cancel the request in flight.
     */
    private Call mCall;
    /**
     * Only read or written while holding the object lock, through the synchronized methods and
     * setRunning.
     */
    private boolean mRunning;
    /**
     * Volatile because stopDownload writes it on the caller's thread while save reads it on
     * OkHttp's callback thread.
     */
    private volatile boolean mStopped;

    FileDownloadTask(OkHttpClient client, String url, String saveDir, DownloadListener listener) {
        mClient = client;
        mUrl = url;
        // A null folder becomes the empty path, since new File(null) would throw a
        // NullPointerException.
        mSaveDir = new File(saveDir == null ? "" : saveDir);
        mListener = listener;
    }

    /**
     * Starts, or resumes after stopDownload or an error. Does nothing while running.
     */
    public synchronized void startDownload() {
        // Keeps two runs from writing into the same temp file at once.
        if (mRunning) return;
        // HttpUrl.parse returns null for text that is not an http or https URL, and that case ends
        // in onError without mRunning ever being set.
        HttpUrl httpUrl = mUrl == null ? null : HttpUrl.parse(mUrl);
        if (httpUrl == null) {
            postError(new DownloadError("bad url: " + mUrl));
            return;
        }
        final File target = new File(mSaveDir, fileName(httpUrl));
        final File temp = new File(mSaveDir, target.getName() + ".tmp");
        mRunning = true;
        // Cleared so that a stop from an earlier run does not end this one at once.
        mStopped = false;
        postStart();

        // A non-empty file of that name counts as complete, whatever its content. A thread is used
        // so that onCompleteInThread still runs off the main thread.
        if (target.isFile() && target.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    finish(target, FileFrom.CACHE);
                }
            }, "file-download").start();
            return;
        }
        // Checked after the cache test, so a cached file needs no folder work. On failure the
        // listener gets onStart followed by onError.
        if (!mSaveDir.isDirectory() && !mSaveDir.mkdirs()) {
            postError(new DownloadError("cannot create " + mSaveDir));
            return;
        }
        // For example, 300000 bytes already in the temp file send "Range: bytes=300000-".
        final long offset = temp.isFile() ? temp.length() : 0;
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (offset > 0) builder.header("Range", "bytes=" + offset + "-");
        mCall = mClient.newCall(builder.build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling the call arrives here as a failure. Nothing was written, so the pause
                // reports the unchanged offset with an unknown total.
                if (mStopped) {
                    postPause(temp, offset, -1);
                } else {
                    postError(new DownloadError("download failed: " + mUrl, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, temp, target, offset);
                } finally {
                    // Closing the response on every path releases the connection, even when save
                    // returns early.
                    response.close();
                }
            }
        });
    }

    /**
     * Stops a running download; the listener then gets onPause.
     */
    public synchronized void stopDownload() {
        if (!mRunning) return;
        mStopped = true;
        // The cancel aborts the connection or a blocked read, which then surfaces as onFailure or
        // as an IOException in save.
        if (mCall != null) mCall.cancel();
    }

    private void save(Response response, File temp, File target, long offset) {
        ResponseBody body = response.body();
        // Only a full answer (200) or a partial answer (206) is written to disk.
        if (body == null || (response.code() != 200 && response.code() != 206)) {
            // With the temp file gone, the next startDownload sends no Range header.
            if (response.code() == 416) temp.delete(); // the saved part no longer fits the file
            postError(new DownloadError("HTTP " + response.code() + ": " + mUrl));
            return;
        }
        // A 200 answer to a Range request means the server sent the whole file, so the temp file
        // is overwritten from byte 0 instead of appended to.
        boolean append = response.code() == 206 && offset > 0;
        long downloaded = append ? offset : 0;
        long length = body.contentLength();
        // For example, an offset of 300000 with a 206 body of 700000 bytes gives a total of
        // 1000000. An unknown body length gives -1.
        long total = length >= 0 ? downloaded + length : -1;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(temp, append);
            byte[] buffer = new byte[8192];
            int read;
            long lastPost = 0;
            while ((read = in.read(buffer)) != -1) {
                // Checked after each read and before writing, so the chunk just read is dropped.
                // downloaded then still equals the bytes in the temp file.
                if (mStopped) break;
                out.write(buffer, 0, read);
                downloaded += read;
                long now = SystemClock.uptimeMillis();
                // lastPost starts at 0, so the first chunk is reported at once.
                if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                    lastPost = now;
                    postProgress(downloaded, total);
                }
            }
            // Closed before the rename, and nulled so the finally block does not close it again.
            out.close();
            out = null;
            if (mStopped) {
                postPause(temp, downloaded, total);
                return;
            }
            // Posted outside the throttle so the listener always sees the final size, which is
            // 100% when the length is known.
            postProgress(downloaded, total);
            // File.renameTo can fail onto an existing file on some platforms, so any old target is
            // removed first.
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) {
                postError(new DownloadError("cannot rename " + temp + " to " + target));
                return;
            }
            finish(target, FileFrom.NETWORK);
        } catch (IOException e) {
            if (mStopped) {
                // Reports the temp file's real size on disk, which the next start uses as its
                // offset.
                postPause(temp, temp.length(), total);
            } else {
                postError(new DownloadError("download failed: " + mUrl, e));
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Runs on a worker thread, either OkHttp's callback thread or the cache thread. mRunning stays
     * true until the posted runnable clears it, so onComplete or onError is delivered before a
     * restart is accepted.
     */
    private void finish(final File file, final FileFrom from) {
        try {
            if (mListener != null) mListener.onCompleteInThread(file, from);
        } catch (Throwable t) {
            postError(new DownloadError("onCompleteInThread failed", t));
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setRunning(false);
                if (mListener != null) mListener.onComplete(file, from);
            }
        });
    }

    private void postStart() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onStart(mUrl);
            }
        });
    }

    private void postProgress(final long current, final long total) {
        // The multiplication is done in long, so large files do not overflow. For example, 250000
        // of 1000000 gives 25.
        final int percent = total > 0 ? (int) (current * 100 / total) : 0;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onUpdateProgress(current, total, percent);
            }
        });
    }

    private void postPause(final File temp, final long downloaded, final long total) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setRunning(false);
                if (mListener != null) {
                    mListener.onPause(temp.getAbsolutePath(), downloaded, total);
                }
            }
        });
    }

    private void postError(final DownloadError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setRunning(false);
                if (mListener != null) mListener.onError(error);
            }
        });
    }

    /**
     * Synchronized so that clearing the flag on the main thread is seen by startDownload and
     * stopDownload on other threads.
     */
    private synchronized void setRunning(boolean running) {
        mRunning = running;
    }

    /**
     * Last path segment of the url, or a name made from its hash when the path is empty.
     */
    private static String fileName(HttpUrl url) {
        List<String> segments = url.pathSegments();
        String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        // pathSegments are already decoded, so "a%3Fb" becomes "a?b" and then "a_b".
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // A URL ending in "/" has an empty last segment and gets the hash-based name.
        return name.isEmpty() ? "download_" + Integer.toHexString(url.hashCode()) : name;
    }

    /**
     * Used in finally blocks after the outcome is decided, so close errors are ignored.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
