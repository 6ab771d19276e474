/*
 * Routes a piece of text through a chain of translation providers and hands the result to a
 * TranslationResultListener, optionally speaking it on the accessibility service.
 * translateAndSpeak reads the target language from profile preferences and calls translate, which
 * tries a central AI bridge, then a model call, then an optional Lua engine, then a generic source
 * translator, and finally an HTTP endpoint. The first step that accepts the request ends the
 * chain. The nested callbacks adapt each provider's reply to the listener, and some also write the
 * result to the shared translation cache. The static language map and the one-time warning flag
 * are shared by all calls.
 */
package com.ixlezo.accessimind.ai;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.util.AmLanguageTranslator;
import com.ixlezo.accessimind.util.GoogleTrans;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.ai.BigModelNew;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TranslationResultListener;

/**
 * Looks up translations through a chain of providers and speaks or forwards the result through a
 * TranslationResultListener.
 */
public class AmAiTranslator {
	/**
	 * Speaks a translation only while the node it was requested for is still the focused view, so
	 * a late reply after the user moves on stays silent.
	 */
	public static class FocusSpeakCallback implements TranslationResultListener {
		final AccessibilityNodeInfo node;
		final AccessiMindAccessibilityService service;
		final String fallbackText;

		public FocusSpeakCallback(AccessiMindAccessibilityService service, AccessibilityNodeInfo node, String fallbackText) {
			this.service = service;
			this.node = node;
			this.fallbackText = fallbackText;
		}

		@Override
		public void onTransResult(String result) {
			service.print("AiTrans3", result);
			service.print("AiTrans31", node);
			service.print("AiTrans32", service.getFocusView());
			// If focus has moved to another node in the meantime, the result is dropped without
			// speaking anything.
			if (node.equals(service.getFocusView())) {
				// An empty result, which several providers send on failure, falls back to reading
				// the untranslated text.
				if (TextUtils.isEmpty(result)) {
					service.speak(fallbackText);
				} else {
					service.speak(result);
				}
			}
		}
	}

	/**
	 * Speaks text on the service: the raw text when auto-translation is off, otherwise its
	 * translation from auto-detected language into the profile's target language.
	 */
	public static void translateAndSpeak(
			AccessiMindAccessibilityService service,
			AccessibilityNodeInfo node,
			String text) {
		// With auto-translation disabled, no sound cue plays and no provider is contacted.
		if (!service.isAutoTrans()) {
			service.speak_aux(text);
			return;
		}

		service.play("auto_trans");
		service.print("AiTrans3", text);
		// Falls back to "zh" when the profile has no target language stored.
		String targetLang = PreferenceStore.getProfilePrefs(service)
				.getString(service.getString(R.string.trans_lang_to), "zh");
		// A stored target of "auto" becomes the device language; for example a device locale of
		// French yields "fr", which is not "zh" or "auto" and so goes to the source translator
		// first.
		AmAiTranslator.translate(
				text,
				"auto",
				targetLang.equals("auto") ? Locale.getDefault().getLanguage() : targetLang,
				new FocusSpeakCallback(service, node, text));
	}

	private static String translateUrl = "https://fanyi.sogou.com/reventondc/multiLangTranslate";
	/**
	 * Maps the app's language codes to the codes sent in the from and to query parameters; for
	 * example "zh" becomes "zh-CHS" and "jp" becomes "ja". translate uses key presence to decide
	 * which languages the HTTP endpoint can serve.
	 */
	private static HashMap<String, String> langCodeMap = new HashMap<>();

	static {
		langCodeMap.put("auto", "auto");
		langCodeMap.put("zh", "zh-CHS");
		langCodeMap.put("en", "en");
		langCodeMap.put("jp", "ja");
		langCodeMap.put("kor", "ko");
		langCodeMap.put("fra", "fr");
		langCodeMap.put("de", "de");
		langCodeMap.put("ru", "ru");
		langCodeMap.put("spa", "es");
		langCodeMap.put("ara", "ar");
		langCodeMap.put("it", "it");
		langCodeMap.put("pt", "pt");
		langCodeMap.put("cs", "cs");
		langCodeMap.put("pl", "pl");
		langCodeMap.put("hu", "hu");
		langCodeMap.put("nl", "nl");
		langCodeMap.put("swe", "sv");
		langCodeMap.put("fin", "fi");
		langCodeMap.put("tr", "tr");
		langCodeMap.put("vie", "vi");
		langCodeMap.put("th", "th");
		langCodeMap.put("nor", "no");
		langCodeMap.put("el", "el");
		langCodeMap.put("hi", "hi");
		langCodeMap.put("est", "et");
		langCodeMap.put("bul", "bg");
		langCodeMap.put("cht", "zh-CHT");
		langCodeMap.put("yue", "yue");
		langCodeMap.put("bos", "bs-Latn");
		langCodeMap.put("per", "fa");
		langCodeMap.put("kli", "tlh");
		langCodeMap.put("hrv", "hr");
		langCodeMap.put("rom", "ro");
		langCodeMap.put("lav", "lv");
		langCodeMap.put("lit", "lt");
		langCodeMap.put("may", "ms");
		langCodeMap.put("mlt", "mt");
		langCodeMap.put("slo", "sl");
		langCodeMap.put("srp", "sr-Latn");
		langCodeMap.put("src", "sr-Cyrl");
		langCodeMap.put("sk", "sk");
		langCodeMap.put("swa", "sw");
		langCodeMap.put("afr", "af");
		langCodeMap.put("ukr", "uk");
		langCodeMap.put("urd", "ur");
		langCodeMap.put("wel", "cy");
		langCodeMap.put("heb", "he");
		langCodeMap.put("id", "id");
		langCodeMap.put("fil", "fil");
		langCodeMap.put("sm", "sm");
		langCodeMap.put("ben", "bn");
	}

	/**
	 * Tries providers in order and returns at the first one that takes the request; the callback
	 * is normally invoked once, asynchronously, by whichever provider ran.
	 */
	public static void translate(String text, String fromLang, String toLang, final TranslationResultListener callback) {

		// A true return means the central AI bridge owns the request and will answer through
		// callback.
		if (AiCentralManager.bridgeTranslate(text, toLang, callback)) {
			return;
		}

		// Failures from this path reach callback as an empty string through OcrTextCallback.
		if (BigModelNew.recognition("trans", text, new OcrTextCallback(callback))) return;


		// Optional setting (off by default): translate through the Lua engine instead, while it runs.
		Context appContext = AccessiMindSdkApplication.getInstance();
		// Both conditions must hold: the preference is on and a Lua service instance exists;
		// otherwise the chain continues.
		if (PreferenceStore.getProfilePrefs(appContext)
				.getBoolean(appContext.getString(R.string.trans_lua_engine), false)
				&& LuaService.getService() != null) {
			// The Lua engine is always asked to detect the source language, while the cache entry
			// is written under the caller's fromLang.
			AmLanguageTranslator.translateWithLua(
					"auto", toLang, text,
					new RecordingTransCallback(callback, fromLang, toLang, text));
			return;
		}

		// Because && binds before ||, this reads as "target is neither zh nor auto, or the source
		// code is unmapped"; for example fromLang "auto" with toLang "en" takes this branch, while
		// "auto" with "zh" skips it.
		if (!toLang.equals("zh") && !toLang.equals("auto") || !langCodeMap.containsKey(fromLang)) {
			try {
				GoogleTrans.translateFromSource(text, fromLang, toLang, callback);
				return;
			} catch (Exception ignore) {

			}
		}


		// Both codes must be in langCodeMap; e.g. "en" to "zh" is sent as from=en&to=zh-CHS.
		if (langCodeMap.containsKey(fromLang) && langCodeMap.containsKey(toLang)) {
			String queryString = String.format("from=%s&to=%s&text=%s", langCodeMap.get(fromLang), langCodeMap.get(toLang), encodeText(text));
			HttpUtil.request(translateUrl, queryString, new SogouResponseCallback(callback, fromLang, toLang, text));
		} else {
			// The flag is static and nothing here clears it, so the fixed message is translated
			// and delivered to a callback at most once per process; later unsupported pairs return
			// without invoking their callback.
			if (!unsupportedWarned) {
				unsupportedWarned = true;
				AmLanguageTranslator.translateTo("暂不支持该语言使用", fromLang, toLang, callback);
			}
		}
	}

	private static boolean unsupportedWarned = false;

	/**
	 * URL-encodes the text as UTF-8 for the query string; every Java platform must support UTF-8,
	 * so the unencoded fallback is not expected to run.
	 */
	private static String encodeText(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Adapts a recognition listener to a translation listener, passing the recognised string
	 * straight through.
	 */
	public static class OcrTextCallback implements OcrResult.OCRListener {
		final TranslationResultListener callback;

		public OcrTextCallback(TranslationResultListener callback) {
			this.callback = callback;
		}

		@Override
		public void onDone(OcrResult result) {
			callback.onTransResult(result.getString());
		}

		/**
		 * Errors are forwarded as an empty result, so the wrapped callback can fall back.
		 */
		@Override
		public void onError(String error) {
			callback.onTransResult("");
		}
	}

	/**
	 * Forwards a translation and then records it in the shared cache under the original language
	 * pair and source text.
	 */
	public static class RecordingTransCallback implements TranslationResultListener {
		final TranslationResultListener callback;
		final String fromLang;
		final String toLang;
		final String text;

		public RecordingTransCallback(TranslationResultListener callback, String fromLang, String toLang, String text) {
			this.callback = callback;
			this.fromLang = fromLang;
			this.toLang = toLang;
			this.text = text;
		}

		@Override
		public void onTransResult(String s) {
			callback.onTransResult(s);
			AmLanguageTranslator.writeCache(fromLang, toLang, text, s);
		}
	}

	/**
	 * Parses the HTTP translation reply, forwarding the "dit" field on success and caching it.
	 */
	public static class SogouResponseCallback implements HttpUtil.HttpCallback {
		final TranslationResultListener callback;
		final String fromLang;
		final String toLang;
		final String text;

		public SogouResponseCallback(TranslationResultListener callback, String fromLang, String toLang, String text) {
			this.callback = callback;
			this.fromLang = fromLang;
			this.toLang = toLang;
			this.text = text;
		}

		@Override
		public void onDone(HttpUtil.HttpResponse httpResponse) {
			Log.i("AiTrans 4", httpResponse.body);
			// Only a 200 response is parsed; any other status code skips straight to the empty
			// result.
			if (httpResponse.code == 200) {
				try {
					JSONObject json = new JSONObject(httpResponse.body);

					// A missing "dit" key or a body that is not a JSON object throws
					// JSONException, which falls through to the empty result.
					String s = json.getString("dit");
					callback.onTransResult(s);
					AmLanguageTranslator.writeCache(fromLang, toLang, text, s);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					if (fromLang.equals("auto")) {

					} else {

					}
				}
			}
			// The listener receives an empty string on every failure path, so callers such as
			// FocusSpeakCallback can fall back to the original text.
			callback.onTransResult("");
		}

	}
}
