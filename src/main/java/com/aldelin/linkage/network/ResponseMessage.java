/*
 * Wraps one JSON reply from the server. The constructor parses the raw text once. When the
 * top-level object carries status, errorCode or message, it builds a Result from it, and it keeps
 * the data member. Callers then test isSuccess or isFailure and convert data with getObject for an
 * object or getList for an array. Both methods share one cached result, so a reply is read as a
 * single type.
 */
package com.aldelin.linkage.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据返回对象
 */
public class ResponseMessage {

	private String rawJson;
	private JsonElement response;
	private Result result;
	private JsonElement data;
	/**
	 * Holds the first conversion done by getObject or getList. Once it is set, later calls return
	 * it whatever class is passed.
	 */
	private Object parsedObject;

	public JsonElement getData() {
		return data;
	}

	public void setData(JsonElement data) {
		this.data = data;
	}

	public ResponseMessage(String rawJson) {
		this.rawJson = rawJson;
		if (rawJson != null) {
			// A null rawJson leaves response, result and data null, and isSuccess treats that as
			// success.
			JsonElement element = new JsonParser().parse(rawJson);
			response = element;
			if (element.isJsonObject()) {
				JsonObject obj = element.getAsJsonObject();
				if (obj.has("status") || obj.has("errorCode") || obj.has("message"))
					result = new Gson().fromJson(rawJson, Result.class);
				if (obj.has("data"))
					data = obj.get("data");
			}
		}
	}

	public boolean isSuccess() {
		// Status is compared as text with OK. A reply with status "10200" counts as success, and
		// so does a reply that has none of the three status members.
		return (result == null || String.valueOf(Result.OK).equals(result.getStatus()));
	}

	public boolean isFailure() {
		return result != null && !String.valueOf(Result.OK).equals(result.getStatus());
	}

	public String getRawJson() {
		return rawJson;
	}

	public Result getResult() {
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T getObject(Class<T> classOfT) {
		if (data == null || !data.isJsonObject())
			return null;
		if (parsedObject == null) {
			// Date fields inside data are read with this pattern, which expects a zone offset such
			// as +0800 after the seconds.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ssZ").create();
			parsedObject = gson.fromJson(data, classOfT);
		}
		return (T) parsedObject;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList(Class<T> classOfT) {
		if (data == null || !data.isJsonArray())
			return null;
		if (parsedObject == null) {
			List<T> list = new ArrayList<T>();
			JsonArray arr = data.getAsJsonArray();
			for (JsonElement element : arr) {
				// Each array element is converted on its own. A data member that is an object
				// rather than an array gives null above.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ssZ").create();
				list.add(gson.fromJson(element, classOfT));
			}
			parsedObject = list;
		}
		return (List<T>) parsedObject;
	}

	public JsonElement getField(String name) {
		return (data != null && data.isJsonObject()) ? data.getAsJsonObject().get(name) : null;
	}

	/**
	 * The whole parsed answer.
	 */
	public JsonElement getResponse() {
		return response;
	}

	/**
	 * A top-level member of the answer, or null when absent or the answer is not an object.
	 */
	public JsonElement getMemeberDataObject(String name) {
		return (response != null && response.isJsonObject()) ? response.getAsJsonObject().get(name) : null;
	}

	public <T> T getSimpleData(Class<T> classOfT) {
		return getObject(classOfT);
	}

	public <T> List<T> getListData(Class<T> classOfT) {
		return getList(classOfT);
	}

	@Override
	public String toString() {
		return rawJson;
	}

	/**
	 * 返回状态类
	 */
	public static class Result {
		/**
		 * Kept as an int and turned into text before it is compared with the string status.
		 */
		private static final int OK = 10200;
		private String status;
		private String message;

		public Result(String status, String message) {
			this.status = status;
			this.message = message;
		}

		/**
		 * 获取错误信息
		 *
		 * @return
		 */
		public String getErrorMsg() {
			return this.message;
		}

		/**
		 * 设置错误信息
		 *
		 * @param message
		 */
		public void setErrorMsg(String message) {
			this.message = message;
		}

		/**
		 * 获取状态值
		 *
		 * @return
		 */
		public String getStatus() {
			return status;
		}

		/**
		 * 设置状态值
		 *
		 * @param status
		 */
		public void setStatus(String status) {
			this.status = status;
		}
	}

}
