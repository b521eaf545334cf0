package com.aldelin.lib.http;

/**
 * Answer of an asynchronous request, called on the main thread. tag is the request id (Integer)
 * the request was sent with.
 */
public interface HttpCallback {

    /**
     * The request has been queued; msg is its url.
     */
    void onStart(String msg, Object tag);

    /**
     * The server answered 2xx; result is the body text (for a download, the saved file's path).
     */
    void onSuccess(String result, Object tag);

    /**
     * No answer or a non-2xx one. error is "timeout" when the call timed out.
     */
    void onError(String error, Object tag);
}
