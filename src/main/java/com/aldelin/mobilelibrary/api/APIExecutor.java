/*
 * Runs HTTP requests described by OKRequest through one shared OkHttp client and delivers the
 * results to a ResponseListener on the main thread. init stores an interceptor, an SSL factory and
 * timeouts, and initClient reads them when it builds the client, so init must come before
 * initClient for its values to apply. initClient must also run before any execute call, because
 * enqueue uses the client. Each execute hands the request to a fixed thread pool, which builds the
 * call and enqueues it asynchronously. The callback parses the response, then postSuccess or
 * postError switch to the main thread to dismiss the optional loading dialog and notify the
 * listener. The request object carries the call, the dialog and the activity that these steps
 * share.
 */
package com.aldelin.mobilelibrary.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.aldelin.mobilelibrary.util.LibLogger;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.util.StorageUtils;
import com.aldelin.mobilelibrary.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class APIExecutor {

    /**
     * Built by initClient and null until then, so enqueue needs initClient to have run first.
     */
    private static OkHttpClient client;
    private static Interceptor mInterceptor;
    private static SSLSocketFactory mSslSocketFactory;
    /**
     * Timeouts in seconds; these defaults apply unless init is called before initClient.
     */
    private static int mConnectionTimeout = 10;
    private static int mReadTimeout = 60;
    private static Context mContext;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sized one above the CPU count, e.g. 5 threads on a 4-core device; its threads only
     * create and enqueue calls, and OkHttp runs them on its own dispatcher.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(CPU_COUNT + 1);
    /**
     * Bound to the main looper, so dialog dismissal and listener callbacks run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private APIExecutor() {
    }

    /**
     * Builds the shared client from the values stored by init; calling it again replaces the
     * client, and calls already created keep using the old one.
     */
    public static void initClient(Context context) {
        mContext = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 连接超时
        builder.connectTimeout(mConnectionTimeout, TimeUnit.SECONDS)
                // 读取数据超时
                .readTimeout(mReadTimeout, TimeUnit.SECONDS);
        if (mInterceptor != null) {
            builder.addInterceptor(mInterceptor);
        }
        // 信任证书
        if (mSslSocketFactory != null) {
            builder.sslSocketFactory(mSslSocketFactory);
            // Hostnames are still checked by the platform's default verifier, so the custom
            // factory changes which certificates are trusted but not how hostnames are matched.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

        }
        client = builder.build();
    }

    private static OkHttpClient getClient() {
        return client;
    }

    private static Interceptor provideInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .addHeader("Cache-Control", getCacheControl())
                        .build();
                return chain.proceed(request);
            }
        };
    }

    private static String getCacheControl() {
        return NetworkUtils.isNetworkAvailable(mContext) ? ApiConfig.CACHE_CONTROL_NETWORK
                : ApiConfig.CACHE_CONTROL_CACHE;
    }

    private static Cache provideCache() {
        Cache cache = null;
        File cacheDir = new File(StorageUtils.getExternalCacheDir(mContext), "response_cache");
        cache = new Cache(cacheDir, 1024 * 1024 * 100); // 100Mb
        return cache;
    }

    /**
     * Only stores the settings; they take effect at the next initClient call.
     */
    public static void init(Interceptor interceptor, SSLSocketFactory sslSocketFactory, int connTimeout,
            int readTimeout) {
        mInterceptor = interceptor;
        mSslSocketFactory = sslSocketFactory;
        mConnectionTimeout = connTimeout;
        mReadTimeout = readTimeout;
    }

    /**
     * Variant with no dialog; the request's listener, if any, still receives the result.
     */
    public static void execute(final OKRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                enqueue(request);
            }
        });
    }

    public static void execute(OKRequest request, Activity activity, boolean isShowLoading) {
        execute(request, activity, isShowLoading, true);
    }

    /**
     * The dialog is shown on the caller's thread before the work is queued, so with isShowLoading
     * set this must be called from the UI thread; a null or finishing activity skips the dialog.
     */
    public static void execute(final OKRequest request, Activity activity, boolean isShowLoading, boolean cancelable) {
        if (activity != null && !activity.isFinishing() && isShowLoading) {
            // The activity is kept so that later dismissal can check whether it is finishing.
            request.activity = activity;
            request.dialog = createLoadingDialog(activity, request, cancelable);
            request.dialog.show();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                enqueue(request);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void enqueue(final OKRequest request) {
        // Storing the call lets the dialog's cancel listener abort it.
        Call call = getClient().newCall(request.createRequest());
        request.call = call;
        // Error codes: -999 for socket timeouts, -1000 for other IO failures, -1002 for a non-2xx
        // status, -1003 for JSON parse errors, and -1004 for anything else thrown while parsing or
        // posting.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求出错
                if (e instanceof SocketTimeoutException) {
                    // 请求服务器超时错误
                    APIExecutor.postError(request, "-999", "socket Timeout error", request.getListener());
                } else {
                    // 网络错误
                    APIExecutor.postError(request, "-1000", "Network error", request.getListener());
                }
                // Only the logging depends on debug mode; the error above is posted either way.
                if (Debugger.isIsDebug()) {
                    LibLogger.e("API", String.format("API url=%1$s , Error:%2$s", call.request().url().toString(),
                            e.getMessage()));
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理请求成功的数据
                if (!response.isSuccessful()) {
                    // A non-2xx response, e.g. 404, is reported as -1002, and its body is never
                    // parsed.
                    APIExecutor.postError(request, "-1002", "Server error status code:" + response.code(),
                            request.getListener());
                    if (Debugger.isIsDebug()) {
                        LibLogger.e("API",
                                String.format("API url=%1$s , Server error status code:%2$d:",
                                        call.request().url().toString(), response.code()));
                    }
                    // The body is closed here because this path never reads it.
                    response.close();
                    return;
                }
                try {
                    // Parsing runs on OkHttp's callback thread, not on the main thread.
                    Object obj = request.parse(response);
                    if (request.getListener() != null) {
                        try {
                            // onComplete runs on this background thread before onSuccess is posted
                            // to the main thread; its exceptions are swallowed so they cannot turn
                            // a parsed response into an error.
                            request.getListener().onComplete(obj);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    APIExecutor.postSuccess(request, obj, request.getListener());
                } catch (JsonParseException e) {
                    //json解析错误,服务端接口数据格式与客户端解析数据格式不一致
                    APIExecutor.postError(request, "-1003", "Json parse error", request.getListener());
                    LibLogger.e("API", "Json解析错误:" + call.request().url().toString());
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    APIExecutor.postError(request, "-1004", throwable.getMessage(), request.getListener());
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Touches outside never dismiss the dialog. When cancelable, a cancel also cancels the HTTP
     * call, but only if the pool thread has already created it.
     */
    private static Dialog createLoadingDialog(Activity context, final OKRequest request, boolean cancelable) {
        Dialog dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        if (cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    if (request.call != null) {
                        request.call.cancel();
                    }
                }
            });
        }
        return dialog;
    }

    private static void postSuccess(final OKRequest request, final Object response,
            final ResponseListener listener) {
        // Nothing is posted when there is neither a listener nor a dialog.
        if (listener != null || request.dialog != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed only while it is showing and its activity is not
                    // finishing.
                    if (request.dialog != null && request.dialog.isShowing() && request.activity != null
                            && !request.activity.isFinishing()) {
                        request.dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
            });
        }
    }

    /**
     * In debug mode the listener gets the raw code and message. Otherwise the message is replaced
     * by fixed user-facing text: timeout text for -999 and generic network text for the other
     * codes.
     */
    private static void postError(final OKRequest request, final String code, final String msg,
            final ResponseListener listener) {
        if (listener != null || request.dialog != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.dialog != null && request.dialog.isShowing() && request.activity != null
                            && !request.activity.isFinishing()) {
                        request.dialog.dismiss();
                    }
                    if (listener == null) {
                        return;
                    }
                    if (Debugger.isIsDebug()) {
                        listener.onError(new HError(code, msg));
                    } else {
                        if (code == "-999") {
                            listener.onError(new HError(code, "请求超时,请稍后重试"));
                        } else {
                            listener.onError(new HError(code, "当前网络不通畅，请稍后再试"));
                        }
                    }
                }
            });
        }
    }
}
