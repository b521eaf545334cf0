/*
 * Turns BaseHttpRequest objects into GET query strings, form or JSON posts, multipart uploads and
 * file downloads on one lazily built OkHttpClient singleton. Asynchronous calls go through enqueue
 * or downloadFile. These post onStart, then onSuccess or onError, through a main-thread Handler,
 * and the success and error posts check Call.isCanceled inside the Runnable. A call cancelled by
 * cancelRequest, which matches the Integer request id set as the OkHttp tag, therefore gets no
 * answer. Blocking variants run on the caller's thread and report failure only as null plus a log
 * line. Upload and download byte counts feed Progress, which throttles reports to
 * HttpProgressCallback.
 */
package com.aldelin.lib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.lib.util.TQLog;
import com.aldelin.lib.util.constant.BaseConstant;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The library's one OkHttp client. Asynchronous requests answer their HttpCallback on the main
 * thread; every call is tagged with its request id, so cancelRequest can find it. A cancelled call
 * gets no answer.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";
    /**
     * Content type of the body when a post uses setIsJsonBody(true).
     */
    private static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type of every file part in a multipart upload.
     */
    private static final MediaType MEDIA_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Applied separately to the connect, read and write timeouts.
     */
    private static final int TIMEOUT_SECONDS = 30;
    /**
     * Progress is reported when the percentage changes, or after this long when the size is unknown.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * Created under the class lock in getInstance. The OkHttp client inside it is built later, by
     * init or getClient.
     */
    private static HttpClient sInstance;

    /**
     * Every callback is posted here, so listeners run on the main thread even though OkHttp
     * answers on its own worker threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    /**
     * Null until init or the first getClient. Each init replaces it whole, under the instance
     * lock.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Only the application context is stored, so the singleton keeps no Activity alive. It is used
     * only for the fallback download folder.
     */
    private Context mContext;
    /**
     * Volatile because the interceptor reads it on OkHttp threads while setEnableLog may be called
     * from another thread.
     */
    private volatile boolean mEnableLog;

    private HttpClient() {
    }

    public static synchronized HttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    /**
     * true logs each request's method, url, status and time to logcat.
     */
    public HttpClient setEnableLog(boolean enableLog) {
        // Returns this for chaining. The interceptor reads the flag per request, so a change
        // applies to the next request without rebuilding the client.
        mEnableLog = enableLog;
        return this;
    }

    /**
     * Calling init again builds a new client. Calls already running stay on the old client, and
     * cancelRequest only looks in the current client's dispatcher.
     */
    public synchronized void init(Context context) {
        // A null context is accepted, in which case targetFile skips its cache-folder fallback.
        mContext = context == null ? null : context.getApplicationContext();
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(mLogInterceptor)
                .build();
    }

    /**
     * Synchronized together with init, so two threads on first use cannot build two clients.
     */
    private synchronized OkHttpClient getClient() {
        // Without init the client is built on first use, still with the log switch.
        if (mOkHttpClient == null) {
            init(mContext);
        }
        return mOkHttpClient;
    }

    /**
     * 异步get，参数拼在url后
     */
    public void get(BaseHttpRequest request) {
        try {
            // Build errors, such as an unparsable url, arrive as IllegalArgumentException. They
            // are passed to onError with a null call, so the caller still gets an answer.
            enqueue(request, getRequest(request));
        } catch (IllegalArgumentException e) {
            postError(request, null, e.toString());
        }
    }

    /**
     * 异步post，参数为表单，或setIsJsonBody(true)时为一个json对象
     */
    public void post(BaseHttpRequest request) {
        try {
            enqueue(request, postRequest(request));
        } catch (IllegalArgumentException e) {
            postError(request, null, e.toString());
        }
    }

    /**
     * 阻塞式get，在调用线程上执行
     *
     * @return "状态码;内容"，如 "200;{...}"，连接失败为null
     */
    public String getSync(BaseHttpRequest request) {
        try {
            // A non-2xx status still returns text, for example "404;..." with the body. Only an
            // IOException or a build error gives null.
            return executeText(getRequest(request));
        } catch (IllegalArgumentException e) {
            TQLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 阻塞式post
     *
     * @return "状态码;内容"，连接失败为null
     */
    public String postSync(BaseHttpRequest request) {
        try {
            return executeText(postRequest(request));
        } catch (IllegalArgumentException e) {
            TQLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 阻塞式get，返回按ConvertObjType转换的对象（未设置则为内容字符串）；失败或非2xx为null
     */
    public Object getSyncObject(BaseHttpRequest request) {
        try {
            // Unlike getSync, a non-2xx status gives null here.
            return executeObject(request, getRequest(request));
        } catch (IllegalArgumentException e) {
            TQLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 阻塞式post，返回按ConvertObjType转换的对象（未设置则为内容字符串）；失败或非2xx为null
     */
    public Object postSyncObject(BaseHttpRequest request) {
        try {
            return executeObject(request, postRequest(request));
        } catch (IllegalArgumentException e) {
            TQLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 上传一个文件（参数中的第一个File），不带其他参数
     */
    public void uploadFile(BaseHttpRequest request) {
        // singleFile stops after the first File found while walking the parameters, even if later
        // keys hold files too.
        upload(request, true, false);
    }

    /**
     * 上传一个文件和其他参数
     */
    public void uploadFileWithParams(BaseHttpRequest request) {
        upload(request, true, true);
    }

    /**
     * 上传参数中所有文件，每个File在自己的key下
     */
    public void uploadMultiFile(BaseHttpRequest request) {
        upload(request, false, false);
    }

    public void uploadMultiFileWithParams(BaseHttpRequest request) {
        upload(request, false, true);
    }

    /**
     * 上传多个同key的文件：参数值为File的List，每个文件一个part，都用这个key
     */
    public void uploadMultiFileSameKey(BaseHttpRequest request) {
        // Same flags as uploadMultiFile. filesOf already expands a Collection value into one part
        // per File under its key, so both entry points handle lists the same way.
        upload(request, false, false);
    }

    public void uploadMultiFileSameKeyWithParams(BaseHttpRequest request) {
        upload(request, false, true);
    }

    /**
     * 下载文件（get）。apk存到APK_SAVE_PATH，其他存到FILES_CACHE_PATH，文件名取url最后一段；
     * 成功时onSuccess收到文件路径
     */
    public void downloadFile(final BaseHttpRequest request) {
        Request httpRequest;
        try {
            // The same GET build as get(), so parameters become the query string.
            httpRequest = getRequest(request);
        } catch (IllegalArgumentException e) {
            postError(request, null, e.toString());
            return;
        }
        // Posted before the call is enqueued. The Handler runs posts in order, so onStart always
        // comes before any answer.
        postStart(request, httpRequest);
        getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(request, call, errorText(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                try {
                    // A non-2xx answer is reported as an error and nothing is written to disk.
                    if (!response.isSuccessful()) {
                        postError(request, call, response.code() + " " + response.message());
                        return;
                    }
                    // response.request() is the request that produced this response, so after
                    // redirects the file name comes from the final url.
                    file = targetFile(response.request().url(), request.getRequestId());
                    // contentLength is -1 when the server sends no length. Progress then reports 0
                    // percent on its timer.
                    save(response.body(), file, new Progress(request, call,
                            response.body().contentLength()));
                    // postText is used rather than postSuccess, so even an HttpObjectCallback gets
                    // the path as text, with no conversion.
                    postText(request, call, file.getAbsolutePath());
                } catch (IOException e) {
                    // A half-written file is not kept.
                    if (file != null) {
                        file.delete();
                    }
                    postError(request, call, errorText(e));
                } finally {
                    // Closes the response on every path, including the early return for a non-2xx
                    // status.
                    response.close();
                }
            }
        });
    }

    /**
     * 取消请求：排队中和执行中的，requestId在列表里的都取消
     */
    public void cancelRequest(List<Integer> requestIdList) {
        // Returns before getClient, so an empty list does not build a client.
        if (requestIdList == null || requestIdList.isEmpty()) {
            return;
        }
        OkHttpClient client = getClient();
        // Covers calls still waiting for a dispatcher slot as well as those already running.
        List<Call> calls = new ArrayList<Call>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            // The tag is the request id boxed as an Integer, so contains matches by value. A list
            // of [7] cancels every call made with id 7, including several that share it.
            if (requestIdList.contains(call.request().tag())) {
                // The cancelled call's onFailure or onResponse still runs, but the isCanceled
                // checks drop its answer.
                call.cancel();
            }
        }
    }

    private HttpUrl parseUrl(BaseHttpRequest request) {
        // HttpUrl.parse returns null for text that is not an http or https url. A null url takes
        // the same path, becoming an IllegalArgumentException.
        HttpUrl url = request.getUrl() == null ? null : HttpUrl.parse(request.getUrl());
        if (url == null) {
            throw new IllegalArgumentException("bad url: " + request.getUrl());
        }
        return url;
    }

    private Request.Builder newBuilder(BaseHttpRequest request, HttpUrl url) {
        // Tagged with the request id, which is what cancelRequest matches on.
        Request.Builder builder = new Request.Builder().url(url).tag(request.getRequestId());
        HttpHeader header = request.getHttpHeader();
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // Entries with a null key or value are skipped. header() replaces any earlier
                // value of the same name.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    private Request getRequest(BaseHttpRequest request) {
        HttpUrl.Builder url = parseUrl(request).newBuilder();
        // addQueryParameter percent-encodes each pair and keeps any query already in the url. For
        // example, "a b" is sent as "a%20b".
        for (Map.Entry<String, String> entry : textParams(request.getRequestParams()).entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return newBuilder(request, url.build()).get().build();
    }

    private Request postRequest(BaseHttpRequest request) {
        RequestBody body;
        if (request.isJsonBody()) {
            // Values keep their JSON kind (numbers, lists...); files are left out.
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> entry : request.getRequestParams().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null
                        && filesOf(entry.getValue()).isEmpty()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            body = RequestBody.create(MEDIA_JSON, mGson.toJson(json));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            // Form values go through String.valueOf, so a list is sent as its toString text.
            for (Map.Entry<String, String> entry : textParams(request.getRequestParams()).entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return newBuilder(request, parseUrl(request)).post(body).build();
    }

    private void upload(BaseHttpRequest request, boolean singleFile, boolean withParams) {
        Request httpRequest;
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            int parts = 0;
            for (Map.Entry<String, Object> entry : request.getRequestParams().entrySet()) {
                // A value that is neither a File nor a Collection yields no files, and so no parts
                // here.
                for (File file : filesOf(entry.getValue())) {
                    // The break leaves only the inner loop, but every later file also meets it.
                    // For example, a=File1 and b=[File2, File3] send only the first one met.
                    if (singleFile && parts > 0) {
                        break;
                    }
                    body.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MEDIA_STREAM, file));
                    parts++;
                }
            }
            // Text parameters go after the file parts and count toward parts, so a request with
            // text but no files is still sent when withParams is true.
            if (withParams) {
                for (Map.Entry<String, String> entry : textParams(request.getRequestParams()).entrySet()) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                    parts++;
                }
            }
            // For example, no files with withParams false, or no parameters at all, gives onError
            // and no request.
            if (parts == 0) {
                throw new IllegalArgumentException("nothing to upload: " + request.getUrl());
            }
            // The multipart body is wrapped so its writing reports upload progress.
            httpRequest = newBuilder(request, parseUrl(request))
                    .post(new ProgressRequestBody(body.build(), request)).build();
        } catch (IllegalArgumentException e) {
            postError(request, null, e.toString());
            return;
        }
        enqueue(request, httpRequest);
    }

    /**
     * The text parameters: File values are skipped, other values sent as String.valueOf.
     */
    private static Map<String, String> textParams(RequestParams params) {
        // A LinkedHashMap keeps the order in which RequestParams iterates its entries.
        Map<String, String> text = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // A Collection holding even one File is skipped entirely, even if it also holds text.
            if (entry.getKey() != null && value != null && filesOf(value).isEmpty()) {
                text.put(entry.getKey(), String.valueOf(value));
            }
        }
        return text;
    }

    /**
     * The files a parameter value holds: itself if a File, the Files of a Collection.
     */
    private static List<File> filesOf(Object value) {
        List<File> files = new ArrayList<File>();
        if (value instanceof File) {
            files.add((File) value);
        } else if (value instanceof Collection) {
            // Items that are not Files are ignored, so a mixed list gives only its Files.
            for (Object item : (Collection<?>) value) {
                if (item instanceof File) {
                    files.add((File) item);
                }
            }
        }
        return files;
    }

    private void enqueue(final BaseHttpRequest request, Request httpRequest) {
        postStart(request, httpRequest);
        getClient().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(request, call, errorText(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read into memory before the response is closed. A missing
                    // body becomes "".
                    String body = response.body() == null ? "" : response.body().string();
                    // isSuccessful means a status from 200 to 299. Other statuses send "code
                    // message", for example "500 Internal Server Error".
                    if (response.isSuccessful()) {
                        postSuccess(request, call, body);
                    } else {
                        postError(request, call, response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    postError(request, call, errorText(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private String executeText(Request httpRequest) {
        Response response = null;
        try {
            response = getClient().newCall(httpRequest).execute();
            String body = response.body() == null ? "" : response.body().string();
            // The body may itself contain ";", so callers must split at the first ";" only.
            return response.code() + ";" + body;
        } catch (IOException e) {
            TQLog.e(TAG, httpRequest.url() + ": " + e.toString());
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private Object executeObject(BaseHttpRequest request, Request httpRequest) {
        Response response = null;
        try {
            response = getClient().newCall(httpRequest).execute();
            if (!response.isSuccessful()) {
                TQLog.e(TAG, httpRequest.url() + ": " + response.code() + " " + response.message());
                return null;
            }
            String body = response.body() == null ? "" : response.body().string();
            HttpConvertObjType type = request.getConvertObjType();
            // With no type the raw body is returned. A body that does not fit the type also gives
            // null, through convert.
            return type == null || type.getType() == null ? body : convert(body, type);
        } catch (IOException e) {
            TQLog.e(TAG, httpRequest.url() + ": " + e.toString());
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * null when the text does not fit the type.
     */
    private Object convert(String json, HttpConvertObjType type) {
        try {
            // Gson throws a RuntimeException subtype, such as JsonSyntaxException, for malformed
            // or mismatched JSON. The catch turns it into null.
            return mGson.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            TQLog.e(TAG, "convert to " + type.getType() + ": " + e.toString());
            return null;
        }
    }

    private static String errorText(IOException e) {
        // A SocketTimeoutException and any IOException whose message is exactly "timeout" both map
        // to the text that HttpCallback documents.
        if (e instanceof SocketTimeoutException || "timeout".equals(e.getMessage())) {
            return "timeout";
        }
        return e.toString();
    }

    private File targetFile(HttpUrl url, int requestId) {
        List<String> segments = url.pathSegments();
        // getName drops everything up to the last separator. For example, a segment that decodes
        // to "a/b.zip" gives "b.zip".
        String name = segments.isEmpty() ? "" : new File(segments.get(segments.size() - 1)).getName();
        // A url ending in "/" has an empty last segment. For request id 7 that gives "download_7".
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "download_" + requestId;
        }
        // The extension check ignores case, so "App.APK" goes to the apk folder.
        File dir = new File(name.toLowerCase().endsWith(".apk") ? BaseConstant.APK_SAVE_PATH
                : BaseConstant.FILES_CACHE_PATH);
        // Without a context the original folder is kept, and a write failure there reaches onError
        // as an IOException.
        if (!dir.isDirectory() && !dir.mkdirs() && mContext != null) {
            // No storage permission: the app's own cache folder.
            dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
                    : mContext.getCacheDir();
        }
        // An existing file with the same name is overwritten, because FileOutputStream truncates
        // it.
        return new File(dir, name);
    }

    private static void save(ResponseBody body, File file, Progress progress) throws IOException {
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            // Reads in 8 KB chunks, and each chunk is counted toward progress.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.add(len);
            }
            out.flush();
        } finally {
            // Exceptions from close propagate like read errors, so the caller deletes the partial
            // file.
            out.close();
            in.close();
        }
    }

    private void postStart(final BaseHttpRequest request, final Request httpRequest) {
        final HttpCallback callback = request.getHttpCallback();
        // No check for cancellation here, so onStart is posted even for a call that is cancelled
        // later.
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // msg is the built url, including the query string for GET.
                callback.onStart(httpRequest.url().toString(), request.getRequestId());
            }
        });
    }

    private void postSuccess(final BaseHttpRequest request, final Call call, final String body) {
        final HttpCallback callback = request.getHttpCallback();
        HttpConvertObjType type = request.getConvertObjType();
        // Conversion happens only when the callback is an HttpObjectCallback and a type is set.
        // Otherwise the body is delivered as text.
        if (callback instanceof HttpObjectCallback && type != null && type.getType() != null) {
            // Converted here, off the main thread.
            final Object data = convert(body, type);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the Runnable runs, so a cancel made after the response arrived
                    // still suppresses the answer.
                    if (!call.isCanceled()) {
                        ((HttpObjectCallback) callback).onSuccess(data, body, request.getRequestId());
                    }
                }
            });
        } else {
            postText(request, call, body);
        }
    }

    private void postText(final BaseHttpRequest request, final Call call, final String text) {
        final HttpCallback callback = request.getHttpCallback();
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onSuccess(text, request.getRequestId());
                }
            }
        });
    }

    /**
     * call is null when the request could not be built.
     */
    private void postError(final BaseHttpRequest request, final Call call, final String error) {
        // Logged even when there is no callback or the call was cancelled.
        TQLog.e(TAG, request.getUrl() + ": " + error);
        final HttpCallback callback = request.getHttpCallback();
        // The check here skips posting when the call is already cancelled. The second check inside
        // run covers a cancel that lands between the two.
        if (callback == null || (call != null && call.isCanceled())) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null call means the request could not be built, and that error is always
                // delivered.
                if (call == null || !call.isCanceled()) {
                    callback.onError(error, request.getRequestId());
                }
            }
        });
    }

    /**
     * Counts the bytes of an upload or download and reports them to an HttpProgressCallback.
     */
    private class Progress {
        private final BaseHttpRequest mRequest;
        private final Call mCall;
        private final long mTotal;
        /**
         * Start of the transfer, used for the average speed.
         */
        private final long mStartTime = SystemClock.elapsedRealtime();
        private long mDone;
        /**
         * Set to -1 so the first add always reports, because every computed percent is at least 0.
         */
        private int mLastPercent = -1;
        private long mLastTime;

        Progress(BaseHttpRequest request, Call call, long total) {
            mRequest = request;
            mCall = call;
            mTotal = total;
        }

        void add(long bytes) {
            // Counting is skipped for callbacks that cannot show progress.
            if (!(mRequest.getHttpCallback() instanceof HttpProgressCallback)) {
                return;
            }
            mDone += bytes;
            long now = SystemClock.elapsedRealtime();
            // For example, 250 of 1000 bytes gives 25. An unknown or zero total gives 0.
            final int percent = mTotal > 0 ? (int) (mDone * 100 / mTotal) : 0;
            // Reports when the percent changes, or every 200 ms when it does not. The timer is
            // what drives reports when the size is unknown.
            if (percent == mLastPercent && now - mLastTime < PROGRESS_INTERVAL_MS) {
                return;
            }
            mLastPercent = percent;
            mLastTime = now;
            // Copied because mDone keeps changing on the worker thread while the Runnable waits.
            final long done = mDone;
            // Average bytes per second since start. For example, 500000 bytes after 2000 ms gives
            // 250000. Math.max avoids dividing by zero in the first millisecond.
            final long speed = done * 1000 / Math.max(1, now - mStartTime);
            final HttpProgressCallback callback = (HttpProgressCallback) mRequest.getHttpCallback();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uploads pass a null call, so upload progress is never suppressed by
                    // cancellation.
                    if (mCall == null || !mCall.isCanceled()) {
                        callback.onProgress(percent, mRequest.getRequestId());
                        callback.onProgressDetail(percent, done, mTotal, speed,
                                mRequest.getRequestId());
                    }
                }
            });
        }
    }

    /**
     * An upload body that reports its progress while OkHttp writes it.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final BaseHttpRequest mRequest;

        ProgressRequestBody(RequestBody body, BaseHttpRequest request) {
            mBody = body;
            mRequest = request;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // OkHttp uses this length for the Content-Length header, and writeTo uses it as the
            // progress total.
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Each writeTo starts a fresh count, so if the body is written a second time, progress
            // restarts from zero.
            final Progress progress = new Progress(mRequest, null, contentLength());
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // Counted after super.write, so only bytes the real sink accepted are counted.
                    progress.add(byteCount);
                }
            });
            mBody.writeTo(counting);
            // Pushes the bytes still held in the Okio buffer through the forwarding sink. Without
            // it, the last part would be neither written nor counted.
            counting.flush();
        }
    }

    private final Interceptor mLogInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The flag is read per request, so turning logging off takes effect immediately.
            if (!mEnableLog) {
                return chain.proceed(request);
            }
            long start = SystemClock.elapsedRealtime();
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            try {
                // Added with addInterceptor, so it sees one call per request, and the logged time
                // covers any redirects OkHttp follows.
                Response response = chain.proceed(request);
                Log.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                        + (SystemClock.elapsedRealtime() - start) + "ms)");
                return response;
            } catch (IOException e) {
                Log.d(TAG, "<-- " + request.url() + " failed: " + e);
                // Rethrown so OkHttp still reports the failure to the call's callback.
                throw e;
            }
        }
    };
}
