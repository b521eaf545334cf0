package com.aldelin.lib.http;

/**
 * Callback that also hears how far an upload or a download has got, on the main thread, each time
 * the percentage changes.
 */
public interface HttpProgressCallback extends HttpCallback {

    void onProgress(int progress, Object tag);

    /**
     * @param written bytes sent or received so far
     * @param total   bytes in all, -1 if unknown
     * @param speed   bytes per second since the start
     */
    void onProgressDetail(int progress, long written, long total, long speed, Object tag);
}
