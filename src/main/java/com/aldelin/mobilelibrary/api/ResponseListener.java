package com.aldelin.mobilelibrary.api;

/**
 * onComplete runs on the network thread right after parsing; onSuccess and onError run on the
 * main thread.
 */
public abstract class ResponseListener<T> {

    public void onComplete(T response) {
    }

    public abstract void onSuccess(T response);

    public void onError(HError error) {
    }

    /**
     * The request could not be built (e.g. an attachment failed to encode) and was not sent.
     */
    public void onCancel() {
    }
}
