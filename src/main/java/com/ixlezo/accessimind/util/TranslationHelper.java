/*
 * Translates text through the public Google Translate web endpoint. translate and
 * translateDetected check input and normalize language codes on the caller's thread. They then
 * either post an immediate failure or pass-through result to the main-thread handler, or queue a
 * runnable on a single worker thread. requestTranslation performs one blocking GET, and
 * parseResponse turns the nested JSON array it returns into a TranslationResult.
 */
package com.ixlezo.accessimind.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.Logger5;
import unnamed.DetectedFailRunnable;
import unnamed.DetectedTranslateRunnable;
import unnamed.TranslateFailRunnable;
import unnamed.TranslateSuccessRunnable;
import unnamed.TranslationResult;
import unnamed.TranslationRunnable;

public abstract class TranslationHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so queued translations run one at a time in submission order.
     */
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Returns fallback for null, blank, "system" or "auto". Otherwise the code is trimmed,
     * lowercased, mapped through GoogleTrans.mapLanguageCode, given '-' in place of '_', and "jp"
     * becomes "ja"; "pt_BR", if the mapping leaves it alone, becomes "pt-br".
     */
    public static String normalizeLanguage(String language, String fallback) {
        if (language != null && !language.trim().isEmpty()) {
            String replace = GoogleTrans.normalizeLanguageCode(language.trim().toLowerCase(Locale.ROOT)).replace('_', '-');
            if (!"system".equals(replace) && !"auto".equals(replace)) {
                return "jp".equals(replace) ? "ja" : replace;
            }
        }
        return fallback;
    }

    /**
     * Expects an outer array whose element 0 is a list of segments, each holding its translated
     * piece at position 0, and whose element 2 is the detected source. For example [[["Hola
     * ","Hello "],["mundo","world"]],null,"en"] gives "Hola mundo" with source "en". Returns null
     * for a blank body, no segments or empty text; a body that is not a JSON array throws.
     */
    public static TranslationResult parseResponse(String response) throws JSONException {
        if (!response.trim().isEmpty()) {
            JSONArray responseArray = new JSONArray(response);
            JSONArray translationItems = responseArray.optJSONArray(0);
            if (translationItems == null || translationItems.length() == 0) {
                Logger5.log("Invalid translation payload");
                return null;
            }
            StringBuilder translatedText = new StringBuilder();
            for (int i = 0; i < translationItems.length(); i++) {
                JSONArray translationItem = translationItems.optJSONArray(i);
                if (translationItem != null && !translationItem.isNull(0)) {
                    translatedText.append(translationItem.optString(0, ""));
                }
            }
            String decodedText = translatedText.toString().trim();
            if (!decodedText.isEmpty()) {
                // A missing or null element 2 gives an empty source language.
                String sourceLanguage = (responseArray.length() <= 2 || responseArray.isNull(2)) ? "" : responseArray.optString(2, "");
                return new TranslationResult(decodedText, 14, sourceLanguage);
            }
            Logger5.log("Empty translated text");
            return null;
        }
        Logger5.log("Empty translation response");
        return null;
    }

    public static TranslationResult requestTranslation(String text, String sourceLanguage, String targetLanguage) throws IOException, JSONException {
        String encodedText = URLEncoder.encode(text, "UTF-8");
        // Each parameter value is URL-encoded as UTF-8, so spaces and non-ASCII text survive the
        // query string.
        String path = "https://translate.googleapis.com/translate_a/single?client=gtx&sl=" + URLEncoder.encode(sourceLanguage, "UTF-8") + "&tl=" + URLEncoder.encode(targetLanguage, "UTF-8") + "&dt=t&q=" + encodedText;
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        try {
            int responseCode = connection.getResponseCode();
            // Non-2xx responses are read from the error stream so the body is drained before
            // throwing. A null stream is reported as an IOException carrying the status.
            InputStream stream = (responseCode < 200 || responseCode >= 300) ? connection.getErrorStream() : connection.getInputStream();
            if (stream == null) {
                throw new IOException("HTTP " + responseCode);
            }
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                String line;
                // readLine drops line breaks, so lines are joined with no separator; JSON parsing
                // is unaffected.
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
            }
            if (responseCode >= 200 && responseCode < 300) {
                return parseResponse(out.toString());
            }
            // Reached only for non-2xx codes, after the body was read.
            throw new IOException("Google Translate HTTP " + responseCode);
        } finally {
            // Runs on every path, including parse errors.
            connection.disconnect();
        }
    }

    /**
     * Never throws for bad input: failures and the same-language case are posted to the main
     * handler, and only actual translations go to the worker. A null or blank source becomes
     * "auto", which always goes to the worker even when it matches the target.
     */
    public static void translate(String text, String sourceLanguage, String targetLanguage, GoogleTrans.OnTranslateListener listener) {
        Handler handler = mainHandler;
        if (text == null || text.trim().isEmpty()) {
            handler.post(new TranslateFailRunnable(listener, 1));
        } else {
            String source = normalizeLanguage(sourceLanguage, "auto");
            String target = normalizeLanguage(targetLanguage, Locale.getDefault().getLanguage());
            // The target falls back to the device locale's language; only an empty or "auto"
            // result is rejected.
            if (target == null || target.isEmpty() || "auto".equals(target)) {
                handler.post(new TranslateFailRunnable(listener, 2));
            } else if ("auto".equals(source) || !source.equalsIgnoreCase(target)) {
                worker.execute(new TranslationRunnable(text, source, target, listener));
            } else {
                // Source and target are the same language: hand the text back unchanged
                handler.post(new TranslateSuccessRunnable(listener, text, 1));
            }
        }
    }

    /**
     * Unlike translate, text must be non-null, since trim is called without a check.
     */
    public static void translateDetected(String text, String targetLanguageTag, boolean includeSourceLabel, CentralTranslationAdapter.DetectedTranslationListener listener) {
        if (text.trim().isEmpty()) {
            mainHandler.post(new DetectedFailRunnable(listener, 2));
            return;
        }
        String targetLanguage = normalizeLanguage(targetLanguageTag, Locale.getDefault().getLanguage());
        if (targetLanguage != null && !targetLanguage.isEmpty() && !"auto".equals(targetLanguage)) {
            // No source language is passed; the runnable gets only the target and the source-label
            // flag.
            worker.execute(new DetectedTranslateRunnable(text, targetLanguage, includeSourceLabel, listener));
        } else {
            mainHandler.post(new DetectedFailRunnable(listener, 3));
        }
    }
}
