/*
 * Front end for text translation. It reads the source and target languages from profile
 * preferences or takes them from the caller, turns an automatic target into the device language,
 * and hands the request to CentralTranslationAdapter. Failures come back to the listener as a
 * localized error string. It also holds a static cache keyed by source, target and input, which
 * CentralTranslationAdapter's session reads, writes and clears through the synchronized methods
 * here. A separate path runs a Lua script through LuaService, first writing the script from a
 * string resource if the file is absent.
 */
package com.ixlezo.accessimind.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaService;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.util.HashMap;
import java.util.Locale;

import unnamed.StringUtils3;
import unnamed.TranslationResultListener;

public class AmLanguageTranslator {

    /**
     * Keyed by source language, then target language, then input text. The static synchronized
     * methods lock the class object, which is the same monitor CentralTranslationSession uses as
     * its lock, so the session's generation checks and these cache operations exclude each other.
     */
    private static final HashMap<String, HashMap<String, HashMap<String, String>>> translationCache = new HashMap<>();
    private static TranslationResultListener resultListener;

    public static void invalidate() {
        CentralTranslationAdapter.invalidate();
    }



    // 读取翻译缓存
    public static synchronized String readCache(String from, String to, String input) {
        HashMap<String, HashMap<String, String>> translationEntry = translationCache.get(from);
        if (translationEntry != null) {
            HashMap<String, String> translations = translationEntry.get(to);
            if (translations != null) {
                // Returns null when any level is missing, which the session treats as a cache
                // miss.
                return translations.get(input);
            }
        }
        return null;
    }

    // 写入翻译缓存
    public static synchronized void writeCache(String from, String to, String input, String result) {
        // Creates the intermediate maps on first write; a later write for the same three keys
        // replaces the earlier result.
        HashMap<String, HashMap<String, String>> translationEntry = translationCache.computeIfAbsent(from, k -> new HashMap<>());
        HashMap<String, String> translations = translationEntry.computeIfAbsent(to, k -> new HashMap<>());
        translations.put(input, result);
    }

    // 清空翻译缓存
    public static synchronized void clearCacheOnly() {
        translationCache.clear();
    }

    public static void setResultListener(TranslationResultListener resultListener1) {
        resultListener = resultListener1;
    }


    public static void translateWithSettings(String sourceText, TranslationResultListener listener) {
        Context context = AccessiMindSdkApplication.getInstance();
        SharedPreferences prefs = PreferenceStore.getProfilePrefs(context);
        // Without stored values, the source falls back to the automatic setting and the target to
        // the code "tr", which then still goes through normalizeTargetLanguage.
        String fromLanguage = prefs.getString(context.getString(R.string.trans_lang_from), context.getString(R.string.auto));
        String toLanguage = prefs.getString(context.getString(R.string.trans_lang_to), "tr");
        toLanguage = normalizeTargetLanguage(toLanguage);
        googleTranslate(sourceText, fromLanguage, toLanguage, listener);
    }


    public static void translateTo(String sourceText, String fromLanguage, String toLanguage, TranslationResultListener listener) {
        toLanguage = normalizeTargetLanguage(toLanguage);
        googleTranslate(sourceText, fromLanguage, toLanguage, listener);
    }


    public static String normalizeTargetLanguage(String toLanguage) {
        // 目标语言不支持自动
        if ("auto".equals(toLanguage)) {
            // For example, "auto" on a device whose default locale language is "en" becomes "en";
            // any other code passes through unchanged.
            return Locale.getDefault().getLanguage();
        }
        return toLanguage;
    }

    private static void googleTranslate(String sourceText, String fromLanguage, String toLanguage, TranslationResultListener listener) {
        CentralTranslationAdapter.translate(
                sourceText,
                fromLanguage,
                toLanguage,
                new GoogleTrans.OnTranslateListener() {
                    @Override
                    public void onSuccess(String translatedText) {
                        listener.onTransResult(translatedText);
                    }

                    @Override
                    public void onError(Exception ex) {
                        // A failure reaches the listener through the same onTransResult call as a
                        // success, carrying the localized speech_translation_error text as its
                        // result.
                        listener.onTransResult(
                                RHelper.getString(
                                        AccessiMindSdkApplication.getInstance(),
                                        "speech_translation_error"));
                    }
                });
    }

    /**
     * Translates with a cached Lua script.
     */
    public static void translateWithLua(String from, String to, String input, final TranslationResultListener listener) {
        String fandCacheFile = AccessiMindSdkApplication.getInstance().getResourcesDir("trans.lua");
        LuaService service = LuaService.getService();
        // Without a running LuaService the call returns and the listener is never called.
        if (service == null) {
            return;
        }

        // 写入脚本并运行
        if (!StringUtils3.fileExists(fandCacheFile)) {
            LuaUtil.save(fandCacheFile, AccessiMindSdkApplication.getInstance().getString(R.string.trans_lua_template));
        }
        service.doFile(fandCacheFile, GoogleTrans.normalizeLanguageCode(from), GoogleTrans.normalizeLanguageCode(to), input, listener);
    }


}
