/*
 * Turns image recognition requests and their JSON replies into text for the rest of the app.
 * recognizeAsync and recognizeBitmap both pass through dispatchBaiduCall to dispatchBaiduCallTask,
 * which hands the image and callback to AiCentralManager and returns null, so results arrive only
 * through the callback. OcrListenerAdapter converts a JSON reply into an OcrResult using
 * parseKeywordText. The parse helpers read either an array of scored keywords, an array of word
 * lines, or a single currency object.
 */
package com.ixlezo.accessimind.ai;

import android.graphics.Bitmap;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAI {
	private static boolean pending = false;


	/**
	 * The returned handle is null on the path shown here, since dispatchBaiduCallTask returns
	 * null.
	 */
	public static AsyncTaskX recognizeAsync(int mode, byte[] image, OcrResult.OCRListener listener) {
		return dispatchBaiduCall(mode, image, new OcrListenerAdapter(listener));
	}


	/**
	 * Bridges the JSON callback to an OCR listener, reducing the reply to newline-separated
	 * keyword text and passing errors through unchanged.
	 */
	public static class OcrListenerAdapter implements AipTaskCallback {
		final OcrResult.OCRListener listener;

		public OcrListenerAdapter(OcrResult.OCRListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCallback(JSONObject json) {
			listener.onDone(new OcrResult(7, parseKeywordText(json)));
		}

		@Override
		public void onError(String error) {
			listener.onError(error);
		}
	}

	public static BaiduAsyncTask dispatchBaiduCall(int mode, byte[] image, AipTaskCallback callback) {
		return dispatchBaiduCallTask(mode, image, callback);
	}

	/**
	 * Compresses the bitmap to JPEG at quality 50 and dispatches the bytes; the bitmap is recycled
	 * here, so callers must not use it afterwards.
	 */
	public static BaiduAsyncTask recognizeBitmap(int mode, Bitmap bitmap, AipTaskCallback callback) {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
			stream.close();
			bitmap.recycle();

			return dispatchBaiduCall(mode, stream.toByteArray(), callback);
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null when compression fails, and in that case the callback is never invoked.
			return null;
		}
	}

	public static class BaiduAsyncTask extends AsyncTaskX<String, String, JSONObject> {

		private final String text;
		private final byte[] imageBytes;
		private final AipTaskCallback callback;

		/**
		 * Logs the request text through the running accessibility service, so an instance of that
		 * service must exist when the task is built.
		 */
		public BaiduAsyncTask(String text, byte[] imageBytes, AipTaskCallback callback) {
			this.text = text;
			this.imageBytes = imageBytes;
			this.callback = callback;

			AccessiMindAccessibilityService.getInstance().print("BaiduAI", text);
		}

		@Override
		public void onPostExecute(JSONObject json) {
			super.onPostExecute(json);

		}

		@Override
		public JSONObject doInBackground(String... strings) {
			return new JSONObject();
		}
	}

	public static boolean isAvailable() {
		return false;
	}

	/**
	 * Delegates the request to AiCentralManager, which takes over delivering results to callback.
	 */
	public static BaiduAsyncTask dispatchBaiduCallTask(int mode, byte[] image, AipTaskCallback callback) {
		AiCentralManager.interceptBaiduAiCall(mode, image, callback);

		return null;

	}

	public interface AipTaskCallback {
		void onCallback(JSONObject jsonObject);

		void onError(String error);
	}


	/**
	 * Collects names from the "result" array, taking "keyword" before "name" and keeping only
	 * entries with a score above 0.1; an entry with score 0.05 is skipped.
	 */
	public static ArrayList<String> parseKeywords(JSONObject json) {
		ArrayList<String> result = new ArrayList<>();
		try {
			JSONArray array = json.getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				double score = obj.optDouble("score", 0);
				if (score > 0.1) {
					if (obj.has("keyword")) {
						result.add(obj.optString("keyword"));
					} else if (obj.has("name")) {
						result.add(obj.optString("name"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// When "result" is an object rather than an array, a currency object yields one
			// "denomination,name" entry; entries added before a mid-loop failure are kept.
			try {
				JSONObject objResult = json.getJSONObject("result");
				if (objResult.has("currencyDenomination")) {
					result.add(objResult.optString("currencyDenomination") + "," + objResult.optString("currencyName"));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Joins every "words" value from "words_result" with a newline after each, so two lines "a"
	 * and "b" give "a\nb\n"; a missing array gives "".
	 */
	public static String parseWords(JSONObject json) {
		StringBuilder result = new StringBuilder();
		try {
			JSONArray array = json.getJSONArray("words_result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj.has("words")) {
					result.append(obj.optString("words"));
					result.append("\n");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Like parseKeywords but builds one string, with a much lower score threshold of 0.001.
	 */
	public static String parseKeywordText(JSONObject json) {
		StringBuilder result = new StringBuilder();
		try {
			JSONArray array = json.getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				double score = obj.optDouble("score", 0);
				if (score > 0.001) {
					if (obj.has("keyword")) {
						result.append(obj.optString("keyword"));
					} else if (obj.has("name")) {
						result.append(obj.optString("name"));
					}
					// The newline is added even when an entry has neither keyword nor name, which
					// leaves a blank line.
					result.append("\n");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				JSONObject objResult = json.getJSONObject("result");
				if (objResult.has("currencyDenomination")) {
					// A currency reply returns just "denomination,name", discarding anything
					// already appended.
					return objResult.optString("currencyDenomination") + "," + objResult.optString("currencyName");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return result.toString();
	}

	public static void reset(String appId, String apiKey, String secretKey) {
		pending = false;
	}
}
