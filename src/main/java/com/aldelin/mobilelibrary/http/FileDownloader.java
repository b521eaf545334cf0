package com.aldelin.mobilelibrary.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Downloads files over HTTP into a folder; see FileDownloadTask.
 */
public class FileDownloader {

    private static OkHttpClient sClient;

    /**
     * Starts downloading url into the folder saveDir (created if missing) and returns the task,
     * which can stop and resume the download. The listener is called on the main thread, except
     * onCompleteInThread.
     */
    public static FileDownloadTask download(String url, String saveDir,
                                            FileDownloadTask.DownloadListener listener) {
        FileDownloadTask task = new FileDownloadTask(getClient(), url, saveDir, listener);
        task.startDownload();
        return task;
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
