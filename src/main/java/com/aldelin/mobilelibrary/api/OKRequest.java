package com.aldelin.mobilelibrary.api;

import android.app.Activity;
import android.app.Dialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request that APIExecutor runs: it builds the OkHttp request, parses the answer and hands it
 * to its listener. APIExecutor keeps the call, the loading dialog and its activity here.
 */
public abstract class OKRequest<T> {

    public enum METHOD {
        GET, POST
    }

    public Activity activity;
    public Dialog dialog;
    public Call call;

    public abstract Request createRequest();

    public abstract T parse(Response response) throws IOException;

    public abstract ResponseListener<T> getListener();
}
