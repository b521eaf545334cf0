package com.aldelin.linkage.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the complaint server. The url already carries its matrix parameters
 * (";k=v;k=v" after the path); params, when given, are added to them for GET, sent as the form
 * for POST and as text parts for an upload. The answer is parsed into a ResponseMessage and handed
 * to the listener on the main thread.
 */
public class RequestNetUtils {

	private static OkHttpClient client;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String url;
	private Map<String, String> params;
	private Context context;
	private OnResponseListener listener;

	public interface OnResponseListener {
		/**
		 * requestCode is the HTTP status code of the answer.
		 */
		void onSuccess(ResponseMessage response, int requestCode);

		/**
		 * e is an ApiException when the server answered with a failure status; any other exception
		 * means the answer never came or could not be read. requestCode is the HTTP status code, or
		 * -1 when there was no answer.
		 */
		void onFailure(Exception e, int requestCode);
	}

	public RequestNetUtils(String url, Map<String, String> params, Context context, OnResponseListener listener) {
		this.url = url;
		this.params = params;
		this.context = context;
		this.listener = listener;
	}

	private static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	public void doGetNetWorkRequest() {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(";").append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		execute(sb.toString(), null);
	}

	public void doPostNetWorkRequest() {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		execute(url, form.build());
	}

	/**
	 * Sends every file as a multipart part under the form name name.
	 */
	public void upLoadFileRequest(String name, List<File> files) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		if (files != null) {
			for (File file : files) {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
				body.addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
			}
		}
		RequestBody requestBody;
		try {
			requestBody = body.build();
		} catch (IllegalStateException e) {
			// Nothing to send: a multipart body needs at least one part.
			postFailure(e, -1);
			return;
		}
		execute(url, requestBody);
	}

	private void execute(String requestUrl, RequestBody body) {
		Request request;
		try {
			Request.Builder builder = new Request.Builder().url(requestUrl);
			if (body != null) {
				builder.post(body);
			}
			request = builder.build();
		} catch (IllegalArgumentException e) {
			postFailure(e, -1);
			return;
		}
		getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				postFailure(e, -1);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				int code = response.code();
				String text;
				try {
					text = response.body() == null ? null : response.body().string();
				} catch (IOException e) {
					postFailure(e, code);
					return;
				} finally {
					response.close();
				}
				if (!response.isSuccessful()) {
					postFailure(new IOException("Server error status code:" + code), code);
					return;
				}
				ResponseMessage message;
				try {
					message = new ResponseMessage(text);
				} catch (RuntimeException e) {
					// Not JSON.
					postFailure(e, code);
					return;
				}
				if (message.isFailure()) {
					postFailure(new ApiException(message.getResult().getErrorMsg()), code);
				} else {
					postSuccess(message, code);
				}
			}
		});
	}

	/**
	 * Answers for a screen that is closing are dropped.
	 */
	private boolean isGone() {
		return context instanceof Activity && ((Activity) context).isFinishing();
	}

	private void postSuccess(final ResponseMessage message, final int code) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !isGone()) {
					listener.onSuccess(message, code);
				}
			}
		});
	}

	private void postFailure(final Exception e, final int code) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !isGone()) {
					listener.onFailure(e, code);
				}
			}
		});
	}
}
