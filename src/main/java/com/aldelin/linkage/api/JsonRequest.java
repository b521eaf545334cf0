/*
 * Builds one OkHttp call to the API and parses its JSON reply with Gson into the class given at
 * construction. String parameters collect in a key-sorted TreeMap seeded by init, JSON values in
 * objParams, and headers in mHeaders. createRequest reads all three, so puts, post or get, and
 * sign must come before it. GET sends the parameters as an encoded query string with a trailing
 * sign; POST sends one JSON body with the sign in the body or, when JSON values exist, in a
 * header.
 */
package com.aldelin.linkage.api;

import com.google.gson.Gson;
import com.aldelin.linkage.App;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.util.Logger;
import com.aldelin.linkage.util.PackageUtils;
import com.aldelin.mobilelibrary.api.OKRequest;
import com.aldelin.mobilelibrary.api.ResponseListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonRequest<T> extends OKRequest<T> {

	public static final String JSON_REQUEST_CONTENT_TYPE = "application/json; charset=UTF-8";

	/**
	 * JSON objects and arrays reach only the POST body, and any entry here moves the sign from the
	 * body to a header.
	 */
	protected HashMap<String, Object> objParams;
	/**
	 * Sorted by key, so both the query string and the JSON body list parameters in key order.
	 */
	protected TreeMap<String, String> urlParams;
	protected HashMap<String, String> mHeaders;

	private String url;
	private boolean sign = true;
	private METHOD method = METHOD.GET;
	private static String ENCODING = "UTF-8";;
	private Class<T> cls;
	private ResponseListener<T> listener;
	/**
	 * Read once in init, so a new value only affects requests constructed afterwards.
	 */
	public static String APP_KEY = "YOUR_APP_KEY";

	public JsonRequest(String url, Class<T> cls, ResponseListener<T> listener) {
		this.cls = cls;
		this.url = url;
		this.listener = listener;
		// init creates the maps, so it must run before any put.
		init();
	}

	public JsonRequest(String url, Class<T> cls) {
		this(url, cls, null);
	}

	public void put(TreeMap<String, String> params) {
		urlParams.putAll(params);
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * The primitive overloads always store a value; the boxed ones skip null.
	 */
	public void put(String key, int value) {
		if (key != null) {
			urlParams.put(key, String.valueOf(value));
		}
	}

	public void put(String key, long value) {
		if (key != null) {
			urlParams.put(key, String.valueOf(value));
		}
	}
	
	public void put(String key, Long value) {
		if (key != null && value != null) {
			urlParams.put(key, value.toString());
		}
	}
	public void put(String key, Double value) {
		if (key != null && value != null) {
			urlParams.put(key, value.toString());
		}
	}
	public void put(String key, Float value) {
		if (key != null && value != null) {
			urlParams.put(key, value.toString());
		}
	}


	/**
	 * String.valueOf keeps the decimal point, so 2.0 is sent as "2.0", not "2".
	 */
	public void put(String key, double value) {
		if (key != null) {
			urlParams.put(key, String.valueOf(value));
		}
	}

	public void putHeader(String key, String value) {
		if (key != null && value != null) {
			mHeaders.put(key, value);
		}
	}

	public void put(String key, JSONObject obj) {
		if (key != null && obj != null) {
			objParams.put(key, obj);
		}
	}

	public void put(String key, JSONArray array) {
		if (key != null && array != null) {
			objParams.put(key, array);
		}
	}

	public void remove(String key) {
		urlParams.remove(key);
	}

	public void removeHeader(String key) {
		mHeaders.remove(key);
	}

	public void sign(boolean sign) {
		this.sign = sign;
	}

	public void post() {
		this.method = METHOD.POST;
	}

	public void get() {
		this.method = METHOD.GET;
	}

	/**
	 * 把参数转换成字符串
	 */
	@Override
	public String toString() {
		// Unlike getParamString, values are not encoded and no leading ? or sign is added: {a=1,
		// b=x y} gives a=1&b=x y.
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0)
				result.append("&");
			result.append(entry.getKey());
			result.append("=");
			result.append(entry.getValue());
		}
		return result.toString();
	}

	public RequestBody getRequestBody() {
		String jsonString = getPostJsonString();
		return RequestBody.create(
				MediaType.parse(JSON_REQUEST_CONTENT_TYPE),
				jsonString);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String getPostJsonString() {
		JSONObject obj = new JSONObject();
		try {
			for (Map.Entry nvp : urlParams.entrySet()) {
				obj.put((String) nvp.getKey(), (String) nvp.getValue());
			}
			// objParams entries go in after urlParams, so a key present in both ends with the JSON
			// value.
			if(objParams.size()>0){
				for (Map.Entry sto : objParams.entrySet()) {
					obj.put((String) sto.getKey(),sto.getValue());
				}
			}
			if (sign) {
				// With JSON values the sign covers the whole assembled object and travels as a
				// header. Otherwise it covers urlParams alone and is added to the body.
				if (objParams.size() > 0) {
					mHeaders.put("sign", HttpSign.sign(obj));
				} else {
					obj.put("sign", HttpSign.sign(urlParams));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private void init() {
		urlParams = new TreeMap<String, String>();
		mHeaders = new HashMap<String, String>();
		objParams = new HashMap<String, Object>();
		// Default parameters; a later put with the same key replaces them. requestId is the
		// construction time in milliseconds.
		urlParams.put("appKey", APP_KEY);
		urlParams.put("tqmobile", "true");
		urlParams.put("android_appversion",
				PackageUtils.getVersion(App.getApplication()));
		urlParams.put("requestId", String.valueOf(System.currentTimeMillis()));
		urlParams.put("mobileType", "android");
		urlParams.put("apiVersion",String.valueOf(4));
		User user = App.getApplication().getUser_2();
		// The sid header is added only for a logged-in user.
		if (user.isLogin()) {
			mHeaders.put("sid", user.getSid());
		}

	}

	protected String getParamString() {
		// With no parameters the URL gets no query string and no sign, even when signing is on.
		if (urlParams.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		boolean first = true;
		for (Map.Entry nvp : urlParams.entrySet()) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			// Values are percent-encoded when appended (a space as %20). The sign goes last and is computed over
			// urlParams, which never contain it.
			sb.append(nvp.getKey()).append("=").append(encodeValue((String) nvp.getValue()));
		}

		if (sign) {
			try {
				// The sign value is appended without encodeValue.
				sb.append("&").append("sign").append("=")
						.append(HttpSign.sign(urlParams));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static String encodeValue(String value) {
		try {
			// URLEncoder form-encodes a space as +, which is rewritten to %20. A literal + is
			// already encoded as %2B, so "a b+c" becomes a%20b%2Bc. On
			// UnsupportedEncodingException the raw value is returned.
			return URLEncoder.encode(value, ENCODING).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public T parse(Response response) throws IOException {
		Gson gson = new Gson();
		// string() reads the whole body into memory and consumes it, so the body can be read only
		// once.
		String result = response.body().string();
		if (Constants.IS_DEBUG)
			Logger.d("API", "Response:"  + result);
		return gson.fromJson(result, cls);
	}

	@Override
	public Request createRequest() {
		Request.Builder builder = new Request.Builder();
		if (METHOD.GET.equals(method)) {
			// getParamString starts with ?, so url must not already carry a query string.
			String getUrl = url + getParamString();
			if (Constants.IS_DEBUG)
				Logger.d("API", "GET:" + url + ", 参数:" + urlParams);
			builder.url(getUrl);
		} else {
			builder.url(url).post(getRequestBody());
			if (Constants.IS_DEBUG)
				Logger.d("API", "POST:" + url + ", 参数:" + urlParams);
		}
		// Headers are copied only after getRequestBody has run, which lets a sign header placed
		// there by getPostJsonString be sent.
		for (Map.Entry<String, String> header : mHeaders.entrySet()) {
			builder.addHeader(header.getKey(), header.getValue());
		}
		return builder.build();
	}

	@Override
	public ResponseListener<T> getListener() {
		return listener;
	}

	/**
	 * Replaces the listener returned by getListener, including one passed to the constructor.
	 */
	public void setResponseListener(ResponseListener<T> listener) {
		this.listener = listener;
	}
}
