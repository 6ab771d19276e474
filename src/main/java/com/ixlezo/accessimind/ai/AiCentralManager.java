/*
 * Central store and router for the screen reader's AI features. Provider, keys, session and model
 * live in AccessiMindAiSettings, CodexCredentialStore and a named preference file, and
 * applyToSystem folds them into one "ai_config" JSON that is written to preferences and passed to
 * BigModelNew.init. Every request path ends in querySelectedProfile, which sends prompts to the
 * local Gemma runtime, the Codex streaming backend or an OpenAI-style chat completions endpoint,
 * running on worker threads with results posted to the main looper. Requests snapshot
 * getAiProfileRevision and CodexCredentialStore.accountEpoch at start and report an error if
 * either has moved before delivery; the model-discovery cache is keyed by the same stamps.
 */
package com.ixlezo.accessimind.ai;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.translation.CodexCredentialStore;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.AmLanguageTranslator;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.ai.AccessiMindAiSettings;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;
import com.ixlezo.accessimindsdk.ai.BigModelNew;
import com.ixlezo.accessimindsdk.ai.local.LocalGemmaRuntime;
import com.ixlezo.accessimindsdk.ai.local.LocalLlmCancelledException;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger5;

/**
 * Process-wide singleton. The constructor is private, so instances come only from getInstance,
 * which builds one from the application context and applies the settings once.
 */
public final class AiCentralManager {

    private static final String TAG = "AiCentralManager";
    /**
     * Name of the preference file opened through SettingsPreservationManager. It holds the Codex
     * login flag, the account name and the older "codex_token" entry that setCodexToken removes.
     */
    private static final String PREF_NAME = "accessimind_ai_central_config";

    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile AiCentralManager sInstance;

    /**
     * Provider ids stored under "accessimind.ai.provider". isConfigured, applyToSystem and
     * querySelectedProfile test for codex, gemma and custom, and send every other value down the
     * Gemini path, including PROVIDER_GEMINI and an unset provider.
     */
    public static final String PROVIDER_GEMINI = "gemini";
    public static final String PROVIDER_CODEX = "codex";
    public static final String PROVIDER_CUSTOM = "custom";
    public static final String PROVIDER_OFFLINE_GEMMA = "gemma";

    /**
     * Model lists read from AccessiMindAiSettings when the class loads. CODEX_MODELS is also the
     * fallback answer of getAvailableCodexModels and the base of the lists built in
     * fetchCodexModelsAsync.
     */
    public static final String[] GEMINI_MODELS = AccessiMindAiSettings.geminiModels();
    public static final String[] CODEX_MODELS = AccessiMindAiSettings.codexModels();
    public static final String[] GEMMA_OFFLINE_MODELS = AccessiMindAiSettings.gemmaModels();

    /**
     * Capability keys handed to CentralAiSettingsConfig.build together with the two default prompt
     * lookups below. getDefaultSystemPrompt and getDefaultUserPrompt also answer keys outside this
     * array, such as "video_description".
     */
    public static final String[] ALL_AI_KEYS = {
            "voice_helper", "trans", "ocr_text", "recognition_edu", "recognition_face", "voice_picture_description",
            "image_to_text", "picture_description", "recognition_icon", "checkbox_description", "all_description",
            "ai_grammar_correction", "ai_text_summarization"
    };

    /**
     * Two daemon threads used only by ownConnection. A cancel does its disconnect away from the
     * thread that raised it, and these threads never keep the process alive.
     */
    private static final ExecutorService REQUEST_CANCELLATION = Executors.newFixedThreadPool(
            2,
            runnable -> {
                Thread thread = new Thread(runnable, "AccessiMind-AI-cancel");
                thread.setDaemon(true);
                return thread;
            }
    );

    /**
     * The application context when one exists, because the singleton outlives any activity or
     * service context it was created from.
     */
    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * Settings view layered over the SDK preferences, the default preferences and mPrefs. All
     * provider, key and model getters and setters go through it; the Codex session, login flag and
     * account name do not.
     */
    private final AccessiMindAiSettings mAiSettings;
    private final CodexCredentialStore mCredentialStore;
    /**
     * Main-looper handler. Results, errors and model lists are posted through it so that callbacks
     * run on the UI thread.
     */
    private final Handler mMainHandler;
    /**
     * Result of the last successful model discovery. It is valid only while both stamps below
     * still equal getAiProfileRevision and CodexCredentialStore.accountEpoch.
     */
    private List<String> mScopedCodexModels;
    /**
     * Stays -1 until the first cache fill; getAvailableCodexModels checks mScopedCodexModels for
     * null before comparing these stamps.
     */
    private long mScopedModelsProfile = -1L;
    private long mScopedModelsAccount = -1L;

    private AiCentralManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Runs before the named and default preference lookups below.
        SettingsPreservationManager.ensureInitialized(mContext);
        mPrefs = SettingsPreservationManager.getNamedPrefs(mContext, PREF_NAME);
        mAiSettings = new AccessiMindAiSettings(
                AccessiMindAiSettings.preferences(mContext),
                SettingsPreservationManager.getDefaultPrefs(mContext),
                mPrefs
        );
        mCredentialStore = new CodexCredentialStore(mContext);
        // Sets up the offline engine when the singleton is created, since the constructor runs
        // only at that point.
        OfflineGemmaEngine.initialize(mContext);
        // Migration step. When the store has nothing saved yet, whatever load() still returns is
        // written back through save, so later hasStoredCredentials checks, such as the one in
        // setCodexToken, succeed.
        if (!mCredentialStore.hasStoredCredentials()) {
            CodexCredentialStore.Credentials legacy = mCredentialStore.load();
            if (legacy != null) mCredentialStore.save(legacy, null);
        }
        mAiSettings.setOnProfileChanged(() -> {
        });
        AmLanguageTranslator.invalidate();
        // Created last; nothing in the constructor posts to it.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked creation. A null context before the first creation returns null, and after
     * creation the context argument is ignored. applyToSystem runs once right after construction,
     * and any Throwable from it is swallowed so that the instance is still returned.
     */
    public static AiCentralManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AiCentralManager.class) {
                if (sInstance == null && context != null) {
                    sInstance = new AiCentralManager(context);
                    try {
                        sInstance.applyToSystem();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Used by the static bridges, which have no context. It tries the SDK application first, then
     * the accessibility service's application context. It returns null when neither is available
     * or when creation throws.
     */
    public static AiCentralManager getInstanceOrInit() {
        if (sInstance != null) return sInstance;
        try {
            Context ctx = AccessiMindSdkApplication.getInstance();
            if (ctx == null) {
                Context serviceContext = AccessiMindAccessibilityService.getInstance();
                if (serviceContext != null) ctx = serviceContext.getApplicationContext();
            }
            if (ctx != null) return getInstance(ctx);
        } catch (Throwable e) {
            Log.e(TAG, "getInstanceOrInit failed", e);
        }
        return sInstance;
    }

    /**
     * Calls applyToSystem even when getInstance has just created the instance, so on a first call
     * the config is built and written twice. Errors are logged and never thrown.
     */
    public static void ensureInitialized(Context context) {
        try {
            AiCentralManager instance = context != null ? getInstance(context) : getInstanceOrInit();
            if (instance != null) {
                instance.applyToSystem();
            }
        } catch (Throwable e) {
            Log.e(TAG, "ensureInitialized error", e);
        }
    }

    /**
     * Alias kept for callers; it gives the same answer as isValidCodexModel.
     */
    public static boolean isValid56Model(String slug) {
        return isValidCodexModel(slug);
    }

    public static boolean isValidCodexModel(String slug) {
        return AccessiMindAiSettings.isValidCodexModel(slug);
    }

    /**
     * Maps a capability key to its system prompt by exact string match. Each prompt is a Turkish
     * and English pair passed to RHelper.trOrEn. Null and unknown keys get the general
     * accessibility assistant prompt at the end.
     */
    public static String getDefaultSystemPrompt(String capability) {
        if ("voice_helper".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen AccessiMind ekran okuyucu sesli asistanısın. Kısa, samimi ve görme engelli kullanıcının anlayacağı doğrudan net Türkçe cevaplar ver. Markdown sembolleri ve gereksiz uzatmalar kullanma.",
                    "You are the AccessiMind screen reader voice assistant. Provide short, friendly, direct, and clear answers for a blind or low-vision user. Avoid markdown symbols and unnecessary verbosity."
            );
        }
        if ("trans".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen profesyonel bir çeviri asistanısın. Verilen metni doğrudan Türkçe'ye (eğer zaten Türkçe ise İngilizce'ye) çevir. Yalnızca çevrilmiş saf metni döndür, açıklama ekleme.",
                    "You are a professional translation assistant. Translate the given text accurately. Return only the translated plain text without explanation."
            );
        }
        if ("ocr_text".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen görsel metin tanıma (OCR) asistanısın. Görseldeki tüm metinleri okuma sırasına göre eksiksiz ve doğru biçimde çıkar. Yalnızca okunan metni döndür.",
                    "You are an optical character recognition (OCR) assistant. Extract all text in the image accurately in reading order. Return only the recognized text."
            );
        }
        if ("recognition_edu".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen eğitim, belge ve matematik sorusu çözüm uzmanısın. Görseldeki soruyu, işlemi veya ders içeriğini Türkçe olarak adım adım ve anlaşılır biçimde açıkla.",
                    "You are an education, document, and math problem-solving specialist. Explain the question, calculation, or study material in the image step-by-step and clearly."
            );
        }
        if ("recognition_face".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen görme engelliler için yüz ve kişi betimleme uzmanısın. Görseldeki kişilerin sayısını, yüz ifadelerini, bakış yönünü ve genel görünümünü Türkçe olarak açıkla.",
                    "You are a face and person description specialist for blind and low-vision users. Describe the number of people, facial expressions, gaze direction, and overall appearance in the image."
            );
        }
        if ("recognition_icon".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen mobil arayüz simge (icon) tanıma uzmanısın. Bu simgenin ne anlama geldiğini ve işlevini tek bir kısa Türkçe cümleyle belirt.",
                    "You are a mobile UI icon recognition specialist. State what this icon means and its function in one short sentence."
            );
        }
        if ("checkbox_description".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen mobil ekran analiz uzmanısın. Görseldeki seçilmemiş onay kutularının koordinatlarını istenen JSON formatında döndür.",
                    "You are a mobile screen analysis specialist. Return the coordinates of unchecked checkboxes in the image in the requested JSON format."
            );
        }
        if ("all_description".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen mobil ekran düzeni ve erişilebilirlik analiz uzmanısın. İstenen formatta ekran öğelerini Türkçe olarak çözümle.",
                    "You are a mobile screen layout and accessibility analysis specialist. Analyze screen elements in the requested format."
            );
        }
        // Four image-description capabilities share one prompt. For example, "video_description"
        // returns the same text as "picture_description".
        if ("picture_description".equals(capability) ||
                "image_to_text".equals(capability) ||
                "voice_picture_description".equals(capability) ||
                "video_description".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen görme engelli kullanıcılar için görsel açıklama uzmanısın. Görseldeki ana nesneleri, kişileri, renkleri, metinleri ve konumları canlı, net ve anlaşılır Türkçe ile tarif et.",
                    "You are a visual description specialist for blind and low-vision users. Describe the main objects, people, colors, text, and positions in the image vividly and clearly."
            );
        }
        if ("ai_grammar_correction".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen Türkçe yazım, noktalama ve dilbilgisi düzeltme uzmanısın. Verilen metindeki yazım ve dilbilgisi hatalarını düzeltip yalnızca düzeltilmiş saf metni döndür. Hiçbir açıklama ekleme.",
                    "You are a spelling, punctuation, and grammar correction specialist. Fix spelling and grammar errors in the given text and return only the corrected plain text without explanation."
            );
        }
        if ("ai_text_summarization".equals(capability)) {
            return RHelper.trOrEn(
                    "Sen ekran okuyucu kullanıcıları için metin özetleme uzmanısın. Verilen metnin en önemli noktalarını sade, akıcı ve öz bir Türkçe ile özetle.",
                    "You are a text summarization specialist for screen reader users. Summarize the key points of the given text clearly and concisely."
            );
        }
        return RHelper.trOrEn(
                "Sen AccessiMind görme engelliler için erişilebilirlik yapay zeka yardımcısısın. Net ve sade Türkçe konuş.",
                "You are the AccessiMind accessibility AI assistant for blind and low-vision users. Speak clearly and concisely."
        );
    }

    /**
     * Returns the user prompt for a capability. "voice_helper", null and unknown keys get an empty
     * string. The translation, grammar and summary prompts end in a newline so that the text
     * following them starts on its own line.
     */
    public static String getDefaultUserPrompt(String capability) {
        if ("trans".equals(capability)) {
            return RHelper.trOrEn(
                    "Aşağıdaki metni çevir:\n",
                    "Translate the following text:\n"
            );
        }
        if ("ocr_text".equals(capability)) {
            return RHelper.trOrEn(
                    "Bu görseldeki tüm yazıları ve metinleri eksiksiz oku ve olduğu gibi yaz.",
                    "Read and transcribe all text in this image completely and verbatim."
            );
        }
        if ("recognition_edu".equals(capability)) {
            return RHelper.trOrEn(
                    "Bu görseldeki soruyu, işlemi veya eğitim materyalini incele ve Türkçe olarak açıkla.",
                    "Examine and clearly explain the question, operation, or educational material in this image."
            );
        }
        if ("recognition_face".equals(capability)) {
            return RHelper.trOrEn(
                    "Bu görseldeki kişileri, yüz ifadelerini ve görünümlerini Türkçe olarak betimle.",
                    "Describe the people, facial expressions, and appearances in this image."
            );
        }
        if ("recognition_icon".equals(capability)) {
            return RHelper.trOrEn(
                    "Bu simgenin ne işe yaradığını tek bir cümleyle Türkçe açıkla.",
                    "Explain what this icon does in a single sentence."
            );
        }
        if ("image_to_text".equals(capability)) {
            return RHelper.trOrEn(
                    "Bu görseli ve içindeki metinleri Türkçe olarak kısaca açıkla.",
                    "Briefly describe this image and the text within it."
            );
        }
        if ("picture_description".equals(capability) ||
                "voice_picture_description".equals(capability) ||
                "video_description".equals(capability)) {
            return RHelper.trOrEn(
                    "Bu görseli görme engelli bir kullanıcı için ayrıntılı ve anlaşılır biçimde Türkçe olarak betimle.",
                    "Describe this image in detail and clearly for a blind or low-vision user."
            );
        }
        if ("checkbox_description".equals(capability)) {
            // The reply is requested as JSON holding the image size and center points; nothing in
            // this class parses it.
            return RHelper.trOrEn(
                    "Görseldeki seçilmemiş tüm onay kutularını tespit et ve merkez piksel koordinatlarını yalnızca şu JSON formatında döndür: {\"w\": goruntu_genisligi, \"h\": goruntu_yuksekligi, \"pts\": [[x1, y1]]}",
                    "Detect all unchecked checkboxes in the image and return their center pixel coordinates only in this JSON format: {\"w\": image_width, \"h\": image_height, \"pts\": [[x1, y1]]}"
            );
        }
        if ("all_description".equals(capability)) {
            // The example numbers inside the JSON template are part of the prompt text sent to the
            // model, not values used by this code.
            return RHelper.trOrEn(
                    "Bu ekran görüntüsündeki tüm görünür metinleri ve simgeleri Türkçe olarak tespit et, piksel koordinatlarını yalnızca şu JSON formatında döndür: {\"image_width\": 1080, \"image_height\": 2400, \"elements\": [{\"type\": \"text\", \"content\": \"Metin\", \"x\": 100, \"y\": 200, \"w\": 120, \"h\": 30}]}",
                    "Detect all visible text and icons in this screenshot and return their pixel coordinates only in this JSON format: {\"image_width\": 1080, \"image_height\": 2400, \"elements\": [{\"type\": \"text\", \"content\": \"Text\", \"x\": 100, \"y\": 200, \"w\": 120, \"h\": 30}]}"
            );
        }
        if ("ai_grammar_correction".equals(capability)) {
            return RHelper.trOrEn(
                    "Lütfen aşağıdaki metnin yalnızca yazım, noktalama ve dilbilgisi hatalarını düzelt, açıklama yapmadan sadece düzeltilmiş metni döndür:\n",
                    "Please correct only the spelling, punctuation, and grammar errors in the following text, and return only the corrected text without explanation:\n"
            );
        }
        if ("ai_text_summarization".equals(capability)) {
            return RHelper.trOrEn(
                    "Lütfen aşağıdaki metnin ana fikrini ve önemli noktalarını Türkçe olarak özetle:\n",
                    "Please summarize the main idea and key points of the following text:\n"
            );
        }
        return "";
    }

    /**
     * Rewrites prompts from older callers. Null or blank input becomes the generic
     * analyze-and-explain prompt. Otherwise the trimmed text is checked against five fixed legacy
     * fragments in order, and the first fragment it contains selects a localized replacement.
     * Anything else comes back trimmed but unchanged, so calling this twice gives the same result
     * as calling it once.
     */
    public static String normalizeLegacyPrompt(String prompt) {
        if (prompt == null || prompt.trim().isEmpty()) {
            return RHelper.trOrEn(
                    "Bu içeriği Türkçe olarak analiz et ve açıkla.",
                    "Analyze and explain this content clearly."
            );
        }
        String p = prompt.trim();
        // Matching uses contains, so a fragment embedded in a longer prompt still triggers the
        // replacement, and the rest of that prompt is dropped.
        if (p.contains("一句话说明这是什么图标")) {
            return RHelper.trOrEn(
                    "Bu simgenin ne anlama geldiğini ve işlevini tek bir cümleyle Türkçe açıkla.",
                    "Explain what this icon means and its function in one short sentence."
            );
        }
        if (p.contains("口算识别")) {
            return RHelper.trOrEn(
                    "Görseldeki matematik işlemlerini incele, doğru olup olmadığını kontrol et ve sonucu Türkçe olarak açıkla.",
                    "Examine the math operations in the image, check if they are correct, and explain the result."
            );
        }
        if (p.contains("请描述图中所有人物")) {
            return RHelper.trOrEn(
                    "Bu görseldeki kişilerin sayısını, yüz ifadelerini, bakış yönlerini ve görünümlerini Türkçe olarak betimle.",
                    "Describe the number of people, facial expressions, gaze directions, and appearances in this image."
            );
        }
        if (p.contains("详细描述图片内容")) {
            return RHelper.trOrEn(
                    "Bu görseli görme engelli bir kullanıcı için ayrıntılı ve anlaşılır biçimde Türkçe olarak betimle.",
                    "Describe this image in detail and clearly for a blind or low-vision user."
            );
        }
        if (p.contains("一句话描述")) {
            return RHelper.trOrEn(
                    "Bu görseli görme engelli bir kullanıcı için tek bir net Türkçe cümleyle açıkla.",
                    "Describe this image in a single clear sentence for a blind or low-vision user."
            );
        }
        return p;
    }

    public String getActiveProvider() {
        return mAiSettings.provider();
    }

    /** The active provider has what its requests need: the local model, a Codex session or a key. */
    public boolean isConfigured() {
        String provider = getActiveProvider();
        // For the local provider only the enabled flag is checked. That flag defaults to true, so
        // gemma counts as configured unless it was explicitly disabled.
        if (PROVIDER_OFFLINE_GEMMA.equals(provider)) return isGemmaOfflineEnabled();
        // Tokens and keys are trimmed first, so whitespace-only values count as missing.
        if (PROVIDER_CODEX.equals(provider)) return !getCodexToken().trim().isEmpty();
        if (PROVIDER_CUSTOM.equals(provider)) return !getCustomApiKey().trim().isEmpty();
        // Every provider value not matched above is judged by the Gemini key.
        return !getGeminiApiKey().trim().isEmpty();
    }

    /**
     * Sum of the settings revision and the local runtime generation. Request paths and the model
     * cache snapshot it at start and compare it later to catch settings or local-model changes.
     */
    public long getAiProfileRevision() {
        return mAiSettings.revision() + LocalGemmaRuntime.generation();
    }

    /**
     * Synchronized with cacheCodexModels so that the list and its stamps are read together. It
     * returns a fresh copy of the discovered list while both stamps still match, otherwise a copy
     * of the static CODEX_MODELS, so callers may modify the result freely.
     */
    public synchronized List<String> getAvailableCodexModels() {
        if (mScopedCodexModels != null && mScopedModelsProfile == getAiProfileRevision()
                && mScopedModelsAccount == CodexCredentialStore.accountEpoch()) {
            return new ArrayList<>(mScopedCodexModels);
        }
        return new ArrayList<>(Arrays.asList(CODEX_MODELS));
    }

    /**
     * Throws CancellationException instead of caching when the stamps captured at the start of
     * discovery no longer match. In fetchCodexModelsAsync that exception reaches the catch block
     * and is reported through postFetchError.
     */
    private synchronized void cacheCodexModels(List<String> models, long profile, long account) {
        if (profile != getAiProfileRevision() || account != CodexCredentialStore.accountEpoch())
            throw new CancellationException("AI settings or account changed during model discovery");
        mScopedCodexModels = new ArrayList<>(models);
        mScopedModelsProfile = profile;
        mScopedModelsAccount = account;
    }

    public boolean isGemmaOfflineEnabled() {
        // Defaults to true when never set.
        return mAiSettings.bool("accessimind.ai.gemma.enabled", true);
    }

    public void setGemmaOfflineEnabled(boolean enabled) {
        mAiSettings.putBoolean("accessimind.ai.gemma.enabled", enabled);
    }

    public String getGemmaOfflineModel() {
        return mAiSettings.string("accessimind.ai.gemma.model", "gemma-4-e2b-offline");
    }

    public void setGemmaOfflineModel(String model) {
        mAiSettings.putString("accessimind.ai.gemma.model", model);
    }

    /**
     * Only writes the setting. This method does not call applyToSystem, so the "ai_config" JSON
     * keeps the old provider until applyToSystem runs.
     */
    public void setActiveProvider(String provider) {
        mAiSettings.putString("accessimind.ai.provider", provider);
    }

    public String getGeminiApiKey() {
        return mAiSettings.string("pref_gemini_api_key_key", "");
    }

    public void setGeminiApiKey(String apiKey) {
        mAiSettings.putString("pref_gemini_api_key_key", apiKey);
    }

    public String getGeminiModel() {
        return mAiSettings.string("pref_gemini_model_key", "gemini-2.5-flash");
    }

    public void setGeminiModel(String model) {
        mAiSettings.putString("pref_gemini_model_key", model);
    }

    /**
     * Returns an empty string when no credentials are stored. The access token serves as either a
     * Codex session token or an "sk-" API key, and callers tell them apart by prefix.
     */
    public String getCodexToken() {
        CodexCredentialStore.Credentials credentials = mCredentialStore.load();
        return credentials != null ? credentials.accessToken : "";
    }

    /**
     * Trims the token, and a blank value clears all stored credentials. Saving a token that is
     * already stored is skipped. When the same token is known only from load() and not yet stored,
     * its id token, refresh token and account id are kept. A different token is saved with those
     * three fields blank.
     */
    public void setCodexToken(String token) {
        String normalized = token == null ? "" : token.trim();
        if (normalized.isEmpty()) {
            mCredentialStore.clear();
            return;
        }
        CodexCredentialStore.Credentials current = mCredentialStore.load();
        if (current != null && normalized.equals(current.accessToken) && mCredentialStore.hasStoredCredentials()) {
            return;
        }
        boolean sameToken = current != null && normalized.equals(current.accessToken);
        CodexCredentialStore.Credentials updated = new CodexCredentialStore.Credentials(
                sameToken ? current.idToken : "",
                normalized,
                sameToken ? current.refreshToken : "",
                sameToken ? current.accountId : ""
        );
        // The older "codex_token" entry in mPrefs is removed only after the store has accepted the
        // new credentials, so a failed save leaves it in place.
        if (mCredentialStore.save(updated, null)) {
            mPrefs.edit().remove("codex_token").apply();
        } else {
            Logger5.error("Codex session could not be stored");
        }
    }

    /**
     * Returns the stored slug when isValidCodexModel accepts it. Otherwise it writes the default
     * back, so an invalid stored value is repaired on first read.
     */
    public String getCodexModel() {
        String model = mAiSettings.string("accessimind.ai.codex.model", "gpt-5.6-sol");
        if (model != null && isValidCodexModel(model)) {
            return model;
        }
        setCodexModel("gpt-5.6-sol");
        return "gpt-5.6-sol";
    }

    public void setCodexModel(String model) {
        // Any slug that isValidCodexModel rejects is replaced by the default before it is stored.
        String normalized = isValidCodexModel(model) ? model : "gpt-5.6-sol";
        mAiSettings.putString("accessimind.ai.codex.model", normalized);
    }

    public boolean isCodexLoggedIn() {
        String token = getCodexToken();
        if (token == null || token.trim().isEmpty()) {
            return false;
        }
        // Counts as logged in when the stored flag is set or the token starts with "sk-". A blank
        // token never counts as logged in.
        return mPrefs.getBoolean("codex_is_logged_in", false) || token.startsWith("sk-");
    }

    /**
     * Read back by isCodexLoggedIn. A token starting with "sk-" counts as logged in even when this
     * flag is false.
     */
    public void setCodexLoggedIn(boolean loggedIn) {
        mPrefs.edit().putBoolean("codex_is_logged_in", loggedIn).apply();
    }

    public String getCodexAccountName() {
        // Returns an empty string when never set.
        return mPrefs.getString("codex_account_name", "");
    }

    public void setCodexAccountName(String accountName) {
        mPrefs.edit().putString("codex_account_name", accountName).apply();
    }

    public String getCustomBaseUrl() {
        // Default base URL. querySelectedProfile appends the chat completions path to whatever is
        // stored here.
        return mAiSettings.string("accessimind.ai.custom.url", "https://api.openai.com");
    }

    public void setCustomBaseUrl(String url) {
        mAiSettings.putString("accessimind.ai.custom.url", url);
    }

    public String getCustomApiKey() {
        return mAiSettings.string("accessimind.ai.custom.key", "");
    }

    public void setCustomApiKey(String apiKey) {
        mAiSettings.putString("accessimind.ai.custom.key", apiKey);
    }

    public String getCustomModel() {
        return mAiSettings.string("accessimind.ai.custom.model", "gpt-4o-mini");
    }

    public void setCustomModel(String model) {
        mAiSettings.putString("accessimind.ai.custom.model", model);
    }

    /**
     * Rebuilds the shared AI configuration from the active provider. For each provider it picks an
     * endpoint, a key and a model. The result goes to the default preferences, the resource
     * preference and BigModelNew.init, and each later step is guarded so it still runs when the
     * one before it throws. Returns false only when an exception escapes provider selection, the
     * JSON build or the default-preference write. Failures of the resource store and of
     * BigModelNew.init are logged, and the method still returns true.
     */
    public boolean applyToSystem() {
        try {
            String activeProvider = getActiveProvider();
            String baseUrl;
            String apiKey;
            // This value survives only in the Codex branch, when getCodexModel returns a slug that
            // fails validation; every other branch overwrites it.
            String selectedModel = "gpt-6.1-sol";

            if (PROVIDER_CODEX.equals(activeProvider)) {
                baseUrl = "https://chatgpt.com/backend-api/codex";
                apiKey = getCodexToken();
                if (apiKey == null || apiKey.trim().isEmpty()) {
                    // A blank credential is replaced by a marker ending in "_placeholder_key" so
                    // that the config always has a key field. queryOpenAiCompatible and the Codex
                    // branch of querySelectedProfile recognise that suffix and treat it as no key.
                    apiKey = "codex_placeholder_key";
                }
                String codexModel = getCodexModel();
                if (isValidCodexModel(codexModel)) {
                    selectedModel = codexModel;
                } else {
                    setCodexModel("gpt-6.1-sol");
                }
            } else if (PROVIDER_OFFLINE_GEMMA.equals(activeProvider)) {
                // The local runtime needs no endpoint or key, so both are empty.
                selectedModel = getGemmaOfflineModel();
                baseUrl = "";
                apiKey = "";
            } else if (PROVIDER_CUSTOM.equals(activeProvider)) {
                baseUrl = getCustomBaseUrl();
                apiKey = getCustomApiKey();
                if (apiKey == null || apiKey.trim().isEmpty()) {
                    apiKey = "custom_placeholder_key";
                }
                selectedModel = getCustomModel();
            } else {
                baseUrl = "https://generativelanguage.googleapis.com/v1beta/openai";
                apiKey = getGeminiApiKey();
                if (apiKey == null || apiKey.trim().isEmpty()) {
                    apiKey = "gemini_placeholder_key";
                }
                selectedModel = getGeminiModel();
            }

            SharedPreferences defaultPrefs = SettingsPreservationManager.getDefaultPrefs(mContext);
            JSONObject current = null;
            // A missing or malformed stored "ai_config" leaves current null, so build gets no
            // previous JSON to start from.
            try {
                String raw = defaultPrefs.getString("ai_config", "");
                if (raw != null && !raw.trim().isEmpty()) {
                    current = new JSONObject(raw);
                }
            } catch (Throwable ignored) {
            }
            // build receives the capability keys, the previous JSON, the chosen endpoint, key and
            // model, and the two default prompt lookups passed as method references.
            JSONObject config = CentralAiSettingsConfig.build(
                    ALL_AI_KEYS, current, baseUrl, apiKey, selectedModel,
                    AiCentralManager::getDefaultSystemPrompt, AiCentralManager::getDefaultUserPrompt
            );

            // apply writes to disk asynchronously, but the in-memory preference value changes at
            // once, so later reads in this process already see the new config.
            defaultPrefs.edit().putString("ai_config", config.toString()).apply();

            try {
                // If this throws, the config is already in the default preferences and the next
                // steps still run.
                PreferenceStore.putResourcePref(mContext, R.string.ai_config, config.toString());
            } catch (Throwable storeError) {
                Log.w(TAG, "ai_config store failed: " + storeError.getMessage());
            }

            try {
                BigModelNew.init(config);
            } catch (Throwable directInitError) {
                Log.w(TAG, "BigModelNew.init direct failed: " + directInitError.getMessage());
            }

            // Runs after all three stores, so the snapshot includes the new "ai_config".
            SettingsPreservationManager.saveSnapshotAsync(mContext);
            Log.i(TAG, "Applied active AI settings to all tools: Provider=" + activeProvider + ", Model=" + selectedModel);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "applyToSystem error", e);
            return false;
        }
    }

    // On cancellation the connection is disconnected on a background thread.
    private static AiRequestHandle.Registration ownConnection(AiRequestHandle request, final HttpURLConnection connection) {
        // A null request gets a registration whose close does nothing, so callers can close it
        // unconditionally in their finally blocks.
        if (request == null) return () -> {
        };
        // Both HTTP paths close this registration in their finally block before doing their own
        // disconnect.
        return request.onCancel(() -> REQUEST_CANCELLATION.execute(connection::disconnect));
    }

    /**
     * Opens the connection without any settings; the caller sets the method, headers and timeouts.
     */
    public HttpURLConnection openRecognitionConnection(String urlString) throws IOException {
        return (HttpURLConnection) new URL(urlString).openConnection();
    }

    /**
     * Builds a data URL for an image. The first eight bytes are compared with the PNG file
     * signature, and anything else is labelled JPEG, including arrays shorter than eight bytes.
     * NO_WRAP keeps the Base64 text on one line, as a URL needs. A null array throws
     * NullPointerException; both callers here check for null and empty arrays first.
     */
    public static String recognitionImageUrl(byte[] imageBytes) {
        boolean png = imageBytes.length >= 8 && (imageBytes[0] & 0xFF) == 0x89
                && imageBytes[1] == 'P' && imageBytes[2] == 'N' && imageBytes[3] == 'G'
                && imageBytes[4] == 0x0D && imageBytes[5] == 0x0A
                && imageBytes[6] == 0x1A && imageBytes[7] == 0x0A;
        return "data:image/" + (png ? "png" : "jpeg") + ";base64,"
                + Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    /**
     * onSuccess receives the model's reply text, whatever its format. onError receives a readable
     * message, either localized or produced by formatApiError.
     */
    public static interface AiQueryCallback {
        void onSuccess(String resultXml);

        void onError(String error);
    }

    /**
     * onSuccess gets a list of model slugs. onError gets the failure, including a
     * CancellationException when the settings or the account changed during discovery.
     */
    public static interface ModelFetchCallback {
        void onSuccess(List<String> models);

        void onError(Exception e);
    }

    /**
     * Wrapper that ties a caller's callback to an AiRequestHandle. requestOf recognises this type;
     * that is how the Gemma, chat completions and Codex paths find the handle to check for
     * cancellation and to disconnect on cancel. Results are posted to the main thread, passed
     * through request.deliver and checked for stale settings before they reach the wrapped
     * callback.
     */
    public final class RequestCallback implements AiQueryCallback {
        final AiRequestHandle request;
        final AiQueryCallback callback;
        /**
         * Field initializers run when the wrapper is constructed, so these stamps are taken at
         * request start in queryCancellable.
         */
        final long profile = getAiProfileRevision();
        final long account = CodexCredentialStore.accountEpoch();

        public RequestCallback(AiRequestHandle request, AiQueryCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onSuccess(final String resultXml) {
            deliver(resultXml, true);
        }

        @Override
        public void onError(final String error) {
            deliver(error, false);
        }

        private void deliver(final String payload, final boolean success) {
            // The inner request paths already post to the main thread before calling onSuccess or
            // onError, so this adds a second main-thread hop before request.deliver runs.
            mMainHandler.post(() -> request.deliver(() -> deliverToCallback(success, payload)));
        }

        // The two steps of deliver as static entry points, for RequestCallbackTask.
        static void deliverViaRequest(RequestCallback callback, boolean success, String payload) {
            callback.request.deliver(() -> callback.deliverToCallback(success, payload));
        }

        static void deliverToCallback(RequestCallback callback, boolean success, String payload) {
            callback.deliverToCallback(success, payload);
        }

        /**
         * A null wrapped callback drops the result. When the settings revision or the account
         * epoch has moved since construction, both successes and errors are replaced by the same
         * stale-settings error.
         */
        private void deliverToCallback(boolean success, String payload) {
            if (callback == null) return;
            if (profile != getAiProfileRevision() || account != CodexCredentialStore.accountEpoch()) {
                callback.onError("AI settings or account changed during the request");
            } else if (success) callback.onSuccess(payload);
            else callback.onError(payload);
        }
    }

    /**
     * Entry point without cancellation. The AtomicBoolean lets only the first of onSuccess or
     * onError through. A success becomes an error when the settings revision or the account epoch
     * moved while the request ran; errors pass through unchanged. The inner callback is a plain
     * AiQueryCallback, so requestOf finds no handle and the paths below skip their cancellation
     * checks.
     */
    public void queryWithSystem(final String systemPrompt, final String userPrompt, final byte[] imageBytes, final AiQueryCallback callback) {
        final long profile = getAiProfileRevision();
        final long account = CodexCredentialStore.accountEpoch();
        final AtomicBoolean completed = new AtomicBoolean();
        querySelectedProfile(systemPrompt, userPrompt, imageBytes, new AiQueryCallback() {
            private boolean accept() {
                return completed.compareAndSet(false, true);
            }
            @Override public void onError(String error) {
                if (accept() && callback != null) callback.onError(error);
            }
            @Override public void onSuccess(String resultXml) {
                if (!accept() || callback == null) return;
                if (profile != getAiProfileRevision() || account != CodexCredentialStore.accountEpoch())
                    callback.onError("AI settings or account changed during the request");
                else callback.onSuccess(resultXml);
            }
        });
    }

    /**
     * Chooses the backend from the active provider at call time. A blank system prompt is replaced
     * by the generic assistant prompt before any branch runs.
     */
    private void querySelectedProfile(String systemPrompt, String userPrompt,
                                      byte[] imageBytes, AiQueryCallback callback) {
            String provider = getActiveProvider();
            final String finalSystemPrompt = systemPrompt != null && !systemPrompt.trim().isEmpty()
                    ? systemPrompt : RHelper.trOrEn(mContext,
                    "Sen AccessiMind ekran okuyucusunun erişilebilirlik yapay zeka asistanısın. Türkçe, doğrudan ve net cevap ver.",
                    "You are the accessibility AI assistant of the AccessiMind screen reader. Give direct, clear, and concise answers.");

            if (PROVIDER_OFFLINE_GEMMA.equals(provider)) {
                // When the user prompt is blank, the local model gets the system prompt repeated
                // as the user text.
                final String finalUserText = userPrompt == null || userPrompt.trim().isEmpty()
                        ? finalSystemPrompt : userPrompt;
                OfflineGemmaEngine.GemmaCallback gemmaCallback = new OfflineGemmaEngine.GemmaCallback() {
                    @Override
                    public void onSuccess(String text) {
                        mMainHandler.post(() -> {
                            if (callback != null) callback.onSuccess(text);
                        });
                    }

                    @Override
                    public void onError(final Exception e) {
                        mMainHandler.post(() -> {
                            if (callback != null) {
                                // A ModelUnavailableException carries a code, which is placed in
                                // brackets between the localized prefix and the exception message.
                                String msg = RHelper.trOrEn(mContext, "Gemma çevrimdışı hatası: ", "Gemma offline error: ")
                                        + (e instanceof OfflineGemmaEngine.ModelUnavailableException
                                        ? "[" + ((OfflineGemmaEngine.ModelUnavailableException) e).code + "] " : "")
                                        + e.getMessage();
                                callback.onError(msg);
                            }
                        });
                    }
                };
                // Only a RequestCallback carries a handle, so cancellable requests go to
                // LocalGemmaRuntime and all others go to OfflineGemmaEngine.
                if (requestOf(callback) != null)
                    LocalGemmaRuntime.executeAsyncCancellable(finalSystemPrompt, finalUserText, imageBytes,
                            gemmaCallback, requestOf(callback));
                else OfflineGemmaEngine.executeWithSystem(finalSystemPrompt, finalUserText, imageBytes, gemmaCallback);
            } else if (PROVIDER_CODEX.equals(provider)) {
                String token = getCodexToken();
                final String normalizedToken = token == null ? "" : token.trim();

                final String finalUserText = userPrompt;
                // A session token that is neither an "sk-" key nor a placeholder goes to the Codex
                // backend. An "sk-" key goes to the public chat completions endpoint with the
                // Codex model slug. An empty token also goes there and is rejected by the
                // missing-key check in queryOpenAiCompatible, which posts the error.
                if (!normalizedToken.isEmpty() && !normalizedToken.startsWith("sk-") && !normalizedToken.endsWith("_placeholder_key")) {
                    final String codexModel = resolveCodexBackendModel(getCodexModel());
                    queryCodexBackend(normalizedToken, codexModel, finalSystemPrompt, finalUserText, imageBytes, callback);
                } else {
                    queryOpenAiCompatible("https://api.openai.com/v1/chat/completions", normalizedToken, getCodexModel(), finalSystemPrompt, finalUserText, imageBytes, callback);
                }

            } else if (PROVIDER_CUSTOM.equals(provider)) {
                String url = getCustomBaseUrl();
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                final String finalUrl = url.endsWith("/chat/completions") ? url : (url.endsWith("/v1") ? (url + "/chat/completions") : (url + "/v1/chat/completions"));
                final String finalKey = getCustomApiKey();
                final String finalModel = getCustomModel();
                final String finalUserText = userPrompt;
                queryOpenAiCompatible(finalUrl, finalKey, finalModel, finalSystemPrompt, finalUserText, imageBytes, callback);

            } else {
                final String geminiKey = getGeminiApiKey();
                // Unlike the other branches, this error is delivered synchronously on the calling
                // thread rather than through mMainHandler.
                if (geminiKey == null || geminiKey.trim().isEmpty()) {
                    if (callback != null) {
                        callback.onError("Configure the Gemini API key in Central AI Settings");
                    }
                    return;
                }
                final String finalUrl = "https://generativelanguage.googleapis.com/v1beta/openai/chat/completions";
                final String finalUserText = userPrompt;
                queryOpenAiCompatible(finalUrl, geminiKey, getGeminiModel(), finalSystemPrompt, finalUserText, imageBytes, callback);
            }
        }

    /**
     * Shortcut with no system prompt, so querySelectedProfile substitutes the generic one.
     */
    public void query(String prompt, byte[] imageBytes, AiQueryCallback callback) {
            queryWithSystem(null, prompt, imageBytes, callback);
        }

    /**
     * Returns the handle at once, and the caller cancels through it. Results go through
     * RequestCallback, which does its own stale check, instead of through the once-only guard in
     * queryWithSystem.
     */
    public AiRequestHandle queryCancellable(String systemPrompt, String userPrompt, byte[] imageBytes, AiQueryCallback callback) {
            AiRequestHandle request = new AiRequestHandle();
            querySelectedProfile(systemPrompt, userPrompt, imageBytes, new RequestCallback(request, callback));
            return request;
        }

    /**
     * Sends one OpenAI-style chat completions request on a new thread. Missing keys and
     * placeholder markers are rejected before any thread starts. With a RequestCallback, the
     * handle is checked before the payload is built, after the connection is opened and before the
     * body is written, and a cancel disconnects the connection. Any exception from these steps,
     * including one from throwIfCancelled, ends in the query preparation error message. On success
     * the method takes the first choice's message content and strips code fences from it.
     */
    public void queryOpenAiCompatible(final String url, final String apiKey, final String model, final String fallbackSystemPrompt,
                                      final String text, final byte[] imageBytes, final AiQueryCallback callback) {
        if (apiKey == null || apiKey.trim().isEmpty() || apiKey.endsWith("_placeholder_key")) {
            postError(callback, RHelper.trOrEn(mContext,
                    "Seçili AI sağlayıcısının API anahtarı eksik.",
                    "The selected AI provider has no API key."));
            return;
        }
        new Thread(() -> {
            HttpURLConnection connection = null;
            AiRequestHandle.Registration cancellation = null;
            try {
                if (requestOf(callback) != null) requestOf(callback).throwIfCancelled();
                JSONObject payload = new JSONObject();
                payload.put("model", model);
                JSONArray messages = new JSONArray();

                JSONObject systemMessage = new JSONObject();
                systemMessage.put("role", "system");
                // Same fallback as in querySelectedProfile; it is needed because this method is
                // public and can be called directly.
                systemMessage.put("content", fallbackSystemPrompt != null && !fallbackSystemPrompt.trim().isEmpty()
                        ? fallbackSystemPrompt
                        : RHelper.trOrEn(mContext, "Sen AccessiMind ekran okuyucusunun erişilebilirlik yapay zeka asistanısın. Türkçe, doğrudan ve net cevap ver.", "You are the accessibility AI assistant of the AccessiMind screen reader. Give direct, clear, and concise answers."));
                messages.put(systemMessage);

                JSONObject userMessage = new JSONObject();
                userMessage.put("role", "user");

                // Blank user text becomes the generic analyze-and-explain prompt, so the user
                // message is never empty.
                String userText = text != null && !text.trim().isEmpty() ? text
                        : RHelper.trOrEn(mContext, "Bu içeriği Türkçe olarak analiz et ve açıkla.", "Analyze and explain this content clearly.");

                // With an image, the content becomes an array holding a text part and an image_url
                // part with a data URL. Without an image, the content is a plain string.
                if (imageBytes != null && imageBytes.length > 0) {
                    JSONArray contentArray = new JSONArray();
                    JSONObject textPart = new JSONObject();
                    textPart.put("type", "text");
                    textPart.put("text", userText);
                    contentArray.put(textPart);

                    JSONObject imagePart = new JSONObject();
                    imagePart.put("type", "image_url");
                    JSONObject imageUrl = new JSONObject();
                    imageUrl.put("url", recognitionImageUrl(imageBytes));
                    imagePart.put("image_url", imageUrl);
                    contentArray.put(imagePart);

                    userMessage.put("content", contentArray);
                } else {
                    userMessage.put("content", userText);
                }
                messages.put(userMessage);
                payload.put("messages", messages);

                // Encoded before connecting because fixed-length streaming needs the byte count,
                // which differs from the character count for non-ASCII text. For example, "ç" is
                // one char but two UTF-8 bytes.
                byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Registered right after opening, so a cancel during connect or write disconnects
                // this connection.
                cancellation = ownConnection(requestOf(callback), connection);
                if (requestOf(callback) != null) requestOf(callback).throwIfCancelled();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("Authorization", "Bearer " + apiKey.trim());
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                connection.setDoOutput(true);
                // Fixed-length mode streams the body without buffering it in memory first.
                connection.setFixedLengthStreamingMode(body.length);
                if (requestOf(callback) != null) requestOf(callback).throwIfCancelled();
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                    out.flush();
                }

                int code = connection.getResponseCode();
                // For non-2xx codes the error stream is read instead. When it is null, the body
                // stays empty and formatApiError receives "".
                InputStream input = (code >= 200 && code < 300) ? connection.getInputStream() : connection.getErrorStream();
                StringBuilder sb = new StringBuilder();
                if (input != null) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                        String line;
                        // readLine drops line breaks, so the body is joined into one line; this
                        // does not affect JSON parsing.
                        while ((line = br.readLine()) != null)
                            sb.append(line);
                    }
                }

                String resultBody = sb.toString();
                if (code >= 200 && code < 300) {
                    JSONObject jsonResp = new JSONObject(resultBody);
                    JSONArray choices = jsonResp.optJSONArray("choices");
                    // A 2xx reply with no choices array, or with an empty one, is reported as an
                    // empty model response.
                    if (choices != null && choices.length() > 0) {
                        JSONObject choice = choices.getJSONObject(0);
                        JSONObject msg = choice.optJSONObject("message");
                        // A choice without a message object yields "" rather than an exception.
                        String resText = stripCodeFencesIfNeeded(msg != null ? msg.optString("content", "") : "");
                        mMainHandler.post(() -> {
                            if (callback != null)
                                callback.onSuccess(resText);
                        });
                    } else {
                        postError(callback, RHelper.trOrEn(mContext, "Boş model yanıtı alındı.", "Empty model response received."));
                    }
                } else {
                    postError(callback, formatApiError(code, resultBody));
                }
            } catch (Exception e) {
                // Network and parse failures also land here, even though the message speaks of
                // preparation.
                postError(callback, RHelper.trOrEn(mContext, "Sorgu hazırlama hatası: ", "Query preparation error: ") + e.getMessage());
            } finally {
                // Removes the cancel listener before the connection is closed here. Both steps run
                // after success, error and cancellation alike.
                if (cancellation != null) cancellation.close();
                if (connection != null) connection.disconnect();
            }
        }).start();
    }

    /**
     * Overload that always uses the generic assistant system prompt.
     */
    public void queryOpenAiCompatible(String url, String apiKey, String model, String text, byte[] imageBytes, AiQueryCallback callback) {
        queryOpenAiCompatible(url, apiKey, model,
                RHelper.trOrEn(mContext,
                        "Sen AccessiMind ekran okuyucusunun erişilebilirlik yapay zeka asistanısın. Türkçe, doğrudan ve net cevap ver.",
                        "You are the accessibility AI assistant of the AccessiMind screen reader. Give direct, clear, and concise answers."),
                text, imageBytes, callback);
    }

    /**
     * Errors are always posted to the main thread, where a null callback drops them.
     */
    public void postError(final AiQueryCallback callback, final String error) {
            mMainHandler.post(() -> {
                if (callback != null)
                    callback.onError(error);
            });
        }

    /**
     * A valid slug is returned trimmed; anything isValidCodexModel rejects becomes the fixed
     * backend default.
     */
    public static String resolveCodexBackendModel(String modelSlug) {
            if (isValidCodexModel(modelSlug)) {
                return modelSlug.trim();
            }
            return "gpt-6.1-sol";
        }

    /**
     * Looks up the account id for the chatgpt-account-id header. A token containing a dot is read
     * as a JWT claim first; when that gives nothing, the stored id token is tried. Returns "" when
     * neither holds the claim. If reading the claim from the token throws, the method returns ""
     * at once without trying the stored id token.
     */
    public String extractChatGptAccountId(String token) {
        try {
            if (token != null && token.contains(".")) {
                String verified = CodexCredentialStore.jwtStringClaim(token, "https://api.openai.com/auth", "chatgpt_account_id");
                if (verified != null && !verified.trim().isEmpty()) return verified.trim();
            }
        } catch (Throwable ignored) {
            return "";
        }
        CodexCredentialStore.Credentials credentials = new CodexCredentialStore(mContext).load();
        if (credentials != null && credentials.idToken != null && !credentials.idToken.isEmpty()) {
            String verified = CodexCredentialStore.jwtStringClaim(credentials.idToken, "https://api.openai.com/auth", "chatgpt_account_id");
            if (verified != null && !verified.trim().isEmpty()) {
                return verified.trim();
            }
        }
        return "";
    }

    /**
     * Runs executeCodexBackendRequest on a new thread with the handle found by requestOf, strips
     * code fences and posts the reply. Any exception is logged and posted with its message,
     * including a cancellation and an empty reply.
     */
    public void queryCodexBackend(final String token, final String model, final String fallbackSystemPrompt,
                                  final String text, final byte[] imageBytes, final AiQueryCallback callback) {
            new Thread(() -> {
                try {
                    AiRequestHandle request = requestOf(callback);
                    String result = executeCodexBackendRequest(token, resolveCodexBackendModel(model), fallbackSystemPrompt, text, imageBytes, true, request);
                    result = stripCodeFencesIfNeeded(result);

                    final String resultXml = result;
                    mMainHandler.post(() -> {
                        if (callback != null)
                            callback.onSuccess(resultXml);
                    });
                } catch (Exception e) {
                    Log.e(TAG, "queryCodexBackend error", e);
                    postError(callback, e.getMessage());
                }
            }).start();
        }

    /**
     * Routes by token shape. A token not starting with "sk-" goes to the Codex backend with the
     * given model, or with the saved Codex model when the argument is null. An "sk-" key goes to
     * chat completions with the fixed model "gpt-4o", and the model argument is ignored. No token
     * posts a sign-in error. The system prompt is null on every route, so the default is used.
     */
    public void queryCodexResponses(String model, String text, byte[] imageBytes, AiQueryCallback callback) {
        String token = getCodexToken();
        if (token != null && !token.trim().isEmpty()) {
            String normalizedToken = token.trim();
            if (!normalizedToken.startsWith("sk-")) {
                queryCodexBackend(normalizedToken, resolveCodexBackendModel(model == null ? getCodexModel() : model), null, text, imageBytes, callback);
                return;
            }
            queryOpenAiCompatible("https://api.openai.com/v1/chat/completions", normalizedToken, "gpt-4o", text, imageBytes, callback);
            return;
        }
        postError(callback, RHelper.trOrEn(mContext,
                "Lütfen önce Codex ile oturum açın veya geçerli bir OpenAI anahtarı girin.",
                "Please sign in with Codex first or enter a valid OpenAI key."));
    }

    /**
     * The single place that recognises cancellable requests. Any other callback type yields null,
     * which turns off the cancellation checks.
     */
    private static AiRequestHandle requestOf(AiQueryCallback callback) {
        return callback instanceof RequestCallback ? ((RequestCallback) callback).request : null;
    }

    /**
     * Public blocking form without a cancel handle. It performs network I/O, so it must run off
     * the Android main thread.
     */
    public String executeCodexBackendRequest(String token, String model, String fallbackSystemPrompt, String text, byte[] imageBytes, boolean logErrors) throws Exception {
            return executeCodexBackendRequest(token, model, fallbackSystemPrompt, text, imageBytes, logErrors, null);
        }

    /**
     * Blocking request to the Codex responses endpoint. The payload carries the system prompt as
     * "instructions", sets store to false and stream to true, and sends an input message whose
     * content holds an input_text part. When an image is given it adds an input_image part, whose
     * image_url is the data URL string itself rather than an object as in the chat format. The
     * reply arrives as server-sent events and is turned into one string; an empty reply or a
     * non-2xx status throws an exception.
     */
    private String executeCodexBackendRequest(String token, String model, String fallbackSystemPrompt, String text, byte[] imageBytes, boolean logErrors, AiRequestHandle request) throws Exception {
            if (request != null) request.throwIfCancelled();
            String finalSystemPrompt = fallbackSystemPrompt != null && !fallbackSystemPrompt.trim().isEmpty()
                    ? fallbackSystemPrompt.trim()
                    : RHelper.trOrEn(mContext, "Sen AccessiMind ekran okuyucusunun erişilebilirlik yapay zeka asistanısın. Türkçe, doğrudan ve net cevap ver.", "You are the accessibility AI assistant of the AccessiMind screen reader. Give direct, clear, and concise answers.");

            // Both prompts are trimmed here, unlike the chat completions path, which sends the
            // user text as given.
            String finalUserText = text != null && !text.trim().isEmpty() ? text.trim()
                    : RHelper.trOrEn(mContext, "Bu içeriği Türkçe olarak analiz et ve açıkla.", "Analyze and explain this content clearly.");

            JSONObject payload = new JSONObject();
            payload.put("model", model);
            payload.put("instructions", finalSystemPrompt);
            payload.put("store", false);
            payload.put("stream", true);

            JSONArray inputArray = new JSONArray();
            JSONObject userMessage = new JSONObject();
            userMessage.put("role", "user");
            JSONArray contentArray = new JSONArray();
            JSONObject textPart = new JSONObject();
            textPart.put("type", "input_text");
            textPart.put("text", finalUserText);
            contentArray.put(textPart);

            if (imageBytes != null && imageBytes.length > 0) {
                JSONObject imagePart = new JSONObject();
                imagePart.put("type", "input_image");
                imagePart.put("image_url", recognitionImageUrl(imageBytes));
                contentArray.put(imagePart);
            }

            userMessage.put("content", contentArray);
            inputArray.put(userMessage);
            payload.put("input", inputArray);

            byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = null;
            AiRequestHandle.Registration cancellation = null;
            try {
                connection = openRecognitionConnection("https://chatgpt.com/backend-api/codex/responses");
                cancellation = ownConnection(request, connection);
                if (request != null) request.throwIfCancelled();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("Authorization", "Bearer " + token.trim());

                // The header is sent only when an account id can be found; otherwise it is
                // omitted.
                String chatGptAccountId = extractChatGptAccountId(token);
                if (!chatGptAccountId.isEmpty()) {
                    connection.setRequestProperty("chatgpt-account-id", chatGptAccountId);
                }

                // Client headers sent with an event-stream Accept header. fetchCodexModelsAsync
                // sends the same originator and User-Agent values.
                connection.setRequestProperty("OpenAI-Beta", "responses=experimental");
                connection.setRequestProperty("originator", "codex_cli_rs");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Accept", "text/event-stream");
                connection.setRequestProperty("User-Agent", "codex_cli_rs/99.0.0");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);

                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body);
                    os.flush();
                }

                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    StringBuilder finalTextBuilder = new StringBuilder();
                    StringBuilder rawLines = new StringBuilder();
                    // After the stream ends, the reply is taken from the first of these sources
                    // that has text: the last non-empty output_text.done text, then the joined
                    // deltas, then output_text found in response.completed, then an output_text
                    // field when the whole body parses as one JSON object. If none has text, an
                    // exception is thrown.
                    String deltaOrDoneText = "";
                    // Server-sent events: collect text deltas, final text, or the completed response output.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            // Every raw line is kept untrimmed for the non-stream fallback after
                            // the loop.
                            rawLines.append(line).append("\n");
                            line = line.trim();
                            // Only data lines are parsed; event names, comments and blank
                            // separators are skipped.
                            if (line.startsWith("data:")) {
                                String dataVal = line.substring(5).trim();
                                // "[DONE]" is a terminator marker, not JSON, so it is skipped.
                                if (!dataVal.isEmpty() && !"[DONE]".equals(dataVal)) {
                                    // A data line that is not valid JSON is ignored, and reading
                                    // continues with the next line.
                                    try {
                                        JSONObject evt = new JSONObject(dataVal);
                                        String evtType = evt.optString("type", "");
                                        if ("response.output_text.delta".equals(evtType)) {
                                            finalTextBuilder.append(evt.optString("delta", ""));
                                        } else if ("response.output_text.done".equals(evtType)) {
                                            String t = evt.optString("text", "");
                                            if (!t.isEmpty()) {
                                                deltaOrDoneText = t;
                                            }
                                        } else if ("response.completed".equals(evtType)) {
                                            // Used only when no delta or done text has arrived.
                                            // Within the output items, the last output_text part
                                            // found wins.
                                            if (deltaOrDoneText.isEmpty() && finalTextBuilder.length() == 0) {
                                                JSONObject responseObj = evt.optJSONObject("response");
                                                if (responseObj != null) {
                                                    JSONArray outputArr = responseObj.optJSONArray("output");
                                                    if (outputArr != null) {
                                                        for (int i = 0; i < outputArr.length(); i++) {
                                                            JSONObject outItem = outputArr.optJSONObject(i);
                                                            if (outItem != null) {
                                                                JSONArray contentArr = outItem.optJSONArray("content");
                                                                if (contentArr != null) {
                                                                    for (int j = 0; j < contentArr.length(); j++) {
                                                                        JSONObject contentItem = contentArr.optJSONObject(j);
                                                                        if (contentItem != null && "output_text".equals(contentItem.optString("type"))) {
                                                                            deltaOrDoneText = contentItem.optString("text", "");
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        }
                    }

                    if (!deltaOrDoneText.trim().isEmpty()) {
                        return deltaOrDoneText.trim();
                    }
                    if (finalTextBuilder.length() > 0) {
                        return finalTextBuilder.toString().trim();
                    }
                    // Fallback for a server that answers with a plain JSON body instead of an
                    // event stream. A real event stream has many lines with "data:" prefixes, so
                    // it fails to parse here and ends in the empty-response exception.
                    String rawStr = rawLines.toString().trim();
                    if (!rawStr.isEmpty()) {
                        try {
                            JSONObject responseObj = new JSONObject(rawStr);
                            String outputText = responseObj.optString("output_text", "");
                            if (!outputText.isEmpty()) {
                                // Returned untrimmed, unlike the two streamed sources.
                                return outputText;
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    throw new Exception(RHelper.trOrEn(mContext, "Codex yanıtı boş döndü.", "Codex response was empty."));
                } else {
                    // The error body is joined without line breaks and turned by formatApiError
                    // into the exception message.
                    StringBuilder errorSb = new StringBuilder();
                    InputStream errStream = connection.getErrorStream();
                    if (errStream != null) {
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(errStream, StandardCharsets.UTF_8))) {
                            String line;
                            while ((line = br.readLine()) != null) {
                                errorSb.append(line);
                            }
                        }
                    }
                    throw new Exception(formatApiError(code, errorSb.toString()));
                }
            } finally {
                // Same cleanup order as in the chat completions path.
                if (cancellation != null) cancellation.close();
                if (connection != null) connection.disconnect();
            }
        }

    /**
     * Discovers model slugs on a new thread. A token not starting with "sk-" is tried against the
     * Codex models endpoint first. A non-2xx reply there falls through to the public models
     * endpoint with the same token, which is also the only path for "sk-" keys. A successful list
     * is cached with the stamps taken at the start and then posted, and the stamps are checked
     * again on the main thread.
     */
    public void fetchCodexModelsAsync(final ModelFetchCallback callback) {
            final long profile = getAiProfileRevision();
            final long account = CodexCredentialStore.accountEpoch();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        String rawToken = getCodexToken();
                        // With no token, the error is reported and the method stops before any
                        // connection is opened.
                        if (rawToken == null || rawToken.trim().isEmpty()) {
                            postFetchError(callback, new Exception(RHelper.trOrEn(mContext, "Codex oturumu veya API anahtarı bulunamadı. Lütfen önce oturum açın veya API anahtarınızı girin.", "Codex session or API key not found. Please sign in first or enter your API key.")));
                            return;
                        }
                        String token = rawToken.trim();
                        if (!token.startsWith("sk-")) {
                            URL url = new URL("https://chatgpt.com/backend-api/codex/models?client_version=99.0.0");
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("GET");
                            connection.setConnectTimeout(15000);
                            connection.setReadTimeout(15000);
                            connection.setRequestProperty("Authorization", "Bearer " + token);

                            String chatGptAccountId = extractChatGptAccountId(token);
                            if (!chatGptAccountId.isEmpty()) {
                                connection.setRequestProperty("chatgpt-account-id", chatGptAccountId);
                            }

                            connection.setRequestProperty("OpenAI-Beta", "responses=experimental");
                            connection.setRequestProperty("originator", "codex_cli_rs");
                            connection.setRequestProperty("Accept", "application/json");
                            connection.setRequestProperty("User-Agent", "codex_cli_rs/99.0.0");

                            int code = connection.getResponseCode();
                            if (code >= 200 && code < 300) {
                                StringBuilder sb = new StringBuilder();
                                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                                    String line;
                                    while ((line = br.readLine()) != null) {
                                        sb.append(line);
                                    }
                                }
                                JSONObject json = new JSONObject(sb.toString());
                                JSONArray modelsArr = json.optJSONArray("models");
                                final ArrayList<String> models = new ArrayList<>();
                                if (modelsArr != null) {
                                    for (int i = 0; i < modelsArr.length(); i++) {
                                        JSONObject m = modelsArr.optJSONObject(i);
                                        if (m != null) {
                                            String name = m.optString("slug", "");
                                            // Slugs are collected in server order without
                                            // duplicates; entries with no slug are skipped.
                                            if (!name.isEmpty() && !models.contains(name)) {
                                                models.add(name);
                                            }
                                        }
                                    }
                                }
                                // An empty discovery falls back to the static CODEX_MODELS list.
                                if (models.isEmpty()) {
                                    models.addAll(Arrays.asList(CODEX_MODELS));
                                }
                                // Throws when the settings or the account changed meanwhile. The
                                // catch below then reports it, and nothing is posted as a success.
                                cacheCodexModels(models, profile, account);
                                mMainHandler.post(() -> {
                                    if (callback != null) {
                                        // Checked again because the stamps may move between
                                        // caching and the moment this posted code runs.
                                        if (profile != getAiProfileRevision() || account != CodexCredentialStore.accountEpoch())
                                            callback.onError(new CancellationException("AI settings or account changed during model discovery"));
                                        else callback.onSuccess(models);
                                    }
                                });
                                return;
                            }
                            // Closed here because the variable is reassigned below, and the
                            // finally block only disconnects the last connection.
                            connection.disconnect();
                        }

                        URL url = new URL("https://api.openai.com/v1/models");
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(15000);
                        connection.setRequestProperty("Authorization", "Bearer " + token);
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("User-Agent", "AccessiMind/2026");

                        int code = connection.getResponseCode();
                        if (code >= 200 && code < 300) {
                            StringBuilder sb = new StringBuilder();
                            try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                                String line;
                                while ((line = br.readLine()) != null) {
                                    sb.append(line);
                                }
                            }
                            JSONObject json = new JSONObject(sb.toString());
                            JSONArray dataArr = json.optJSONArray("data");
                            // The static list comes first. Only ids that isValidCodexModel accepts
                            // and that are not already present are appended, so other models from
                            // the listing are dropped.
                            final ArrayList<String> models = new ArrayList<>(Arrays.asList(CODEX_MODELS));
                            if (dataArr != null && dataArr.length() > 0) {
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject m = dataArr.optJSONObject(i);
                                    if (m != null) {
                                        String name = m.optString("id", "");
                                        if (isValidCodexModel(name) && !models.contains(name)) {
                                            models.add(name);
                                        }
                                    }
                                }
                            }
                            cacheCodexModels(models, profile, account);
                            mMainHandler.post(() -> {
                                if (callback != null) {
                                    if (profile != getAiProfileRevision() || account != CodexCredentialStore.accountEpoch())
                                        callback.onError(new CancellationException("AI settings or account changed during model discovery"));
                                    else callback.onSuccess(models);
                                }
                            });
                        } else {
                            StringBuilder sb = new StringBuilder();
                            InputStream errStream = connection.getErrorStream();
                            if (errStream != null) {
                                try (BufferedReader br = new BufferedReader(new InputStreamReader(errStream, StandardCharsets.UTF_8))) {
                                    String line;
                                    while ((line = br.readLine()) != null) {
                                        sb.append(line);
                                    }
                                }
                            }
                            // A non-2xx reply from the public endpoint is mapped by
                            // formatApiError, and no cache entry is written.
                            postFetchError(callback, new Exception(formatApiError(code, sb.toString())));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "fetchCodexModelsAsync error", e);
                        postFetchError(callback, e);
                    } finally {
                        if (connection != null) connection.disconnect();
                    }
                }
            }).start();
        }

    public void postFetchError(final ModelFetchCallback callback, final Exception e) {
            mMainHandler.post(() -> {
                if (callback != null)
                    callback.onError(e);
            });
        }

    /**
     * Blocking query for worker threads; on the main thread it logs and returns null without
     * querying. The local provider calls LocalGemmaRuntime.executeSync directly, which is the only
     * call here that can raise the declared LocalLlmCancelledException. Other providers go through
     * queryWithSystem and wait on a latch. The reply, the error text or a generic failure message
     * is returned as a plain string, so callers cannot tell an answer from an error by type.
     */
    public String querySync(String systemPrompt, String text, byte[] imageBytes) throws LocalLlmCancelledException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (PROVIDER_OFFLINE_GEMMA.equals(getActiveProvider())) {
                long profile = getAiProfileRevision();
                String response = LocalGemmaRuntime.executeSync(systemPrompt, text, imageBytes);
                // Only the settings revision is compared here, not the account epoch. A change
                // raises ModelUnavailableException with the code "local_profile_changed".
                if (profile != getAiProfileRevision())
                    throw new OfflineGemmaEngine.ModelUnavailableException("local_profile_changed",
                            "AI configuration changed during inference", null);
                return response;
            }
            // The callback is posted to the main thread while this worker blocks. That is why this
            // path is refused on the main thread: waiting there would block the looper that must
            // deliver the result.
            final CountDownLatch latch = new CountDownLatch(1);
            final AtomicReference<String> resultRef = new AtomicReference<>(null);
            final AtomicReference<String> errorRef = new AtomicReference<>(null);

            queryWithSystem(systemPrompt, text, imageBytes, new AiQueryCallback() {
                @Override
                public void onSuccess(String resultXml) {
                    resultRef.set(resultXml);
                    latch.countDown();
                }

                @Override
                public void onError(String error) {
                    errorRef.set(error);
                    latch.countDown();
                }
            });

            try {
                // Waits 45 seconds for network providers, or the local runtime timeout plus 15
                // seconds if the provider reads as local at this point. On timeout the wait simply
                // ends while the request keeps running, and its late result is never read.
                long timeoutSeconds = PROVIDER_OFFLINE_GEMMA.equals(getActiveProvider())
                        ? LocalGemmaRuntime.timeoutSeconds(mContext) + 15L : 45L;
                latch.await(timeoutSeconds, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The method then returns whatever has arrived,
                // otherwise the error or generic failure text.
                Thread.currentThread().interrupt();
            }

            String result = resultRef.get();
            // A blank reply is treated like no reply, so the error text or the generic message is
            // returned instead.
            if (result == null || result.trim().isEmpty()) {
                String error = errorRef.get();
                return error != null ? error : RHelper.trOrEn(mContext, "Yapay zeka yanıtı alınamadı.", "Could not obtain AI response.");
            }
            return result;
        } else {
            Logger5.error("Synchronous AI requests must run off the UI thread");
            return null;
        }
    }

    /**
     * Maps an HTTP status and error body to a localized message. The checks run in the order
     * quota, model not found, authorization, and a matching body marker wins over the status code.
     * For example, a 400 reply whose body contains "insufficient_quota" gets the quota message.
     * Any other case returns a generic message with the code and the raw body, and a null body
     * counts as empty.
     */
    public static String formatApiError(int code, String errorBody) {
            if (errorBody == null) errorBody = "";
            if (code == 429 || errorBody.contains("credit_balance_exhausted") || errorBody.contains("insufficient_quota")) {
                return RHelper.trOrEn("API Kredi Bakiyeniz veya Kotanız Dolu (Hata 429). Lütfen Yapay Zeka Ayarlarından farklı bir sağlayıcı veya model seçin.", "API Credit Balance or Quota Exhausted (Error 429). Please select a different provider or model in AI Settings.");
            } else if (code == 404 || errorBody.contains("model_not_found")) {
                return RHelper.trOrEn("Model Bulunamadı (Hata 404). Seçilen model API üzerinde mevcut değil. Lütfen Yapay Zeka Ayarlarından geçerli bir model seçin.", "Model Not Found (Error 404). The selected model is not available on the API. Please select a valid model in AI Settings.");
            } else if (code == 401 || errorBody.contains("invalid_api_key")) {
                return RHelper.trOrEn("Yetkilendirme Hatası (Hata 401). Oturum süresi dolmuş veya API anahtarı geçersiz. Lütfen Genel Yapay Zeka Ayarlarını kontrol edin.", "Authorization Error (Error 401). Session expired or API key is invalid. Please check General AI Settings.");
            }
            return RHelper.trOrEn("Yapay Zeka Hatası (", "AI Error (") + code + "): " + errorBody;
        }

    /**
     * Removes a surrounding Markdown code fence, so "```json\n{\"a\":1}\n```" becomes "{\"a\":1}".
     * The opening line, including any language tag, is dropped only when a line break follows it.
     * Text that does not start with a fence comes back trimmed and otherwise unchanged, and null
     * becomes "".
     */
    public static String stripCodeFencesIfNeeded(String text) {
            if (text == null) return "";
            text = text.trim();
            if (text.startsWith("```")) {
                int firstLineBreak = text.indexOf('\n');
                if (firstLineBreak > 0) {
                    text = text.substring(firstLineBreak + 1).trim();
                }
                if (text.endsWith("```")) {
                    text = text.substring(0, text.length() - 3).trim();
                }
            }
            return text;
        }

    /**
     * Adapts an OCR listener to queryWithSystem using the OCR prompts. The result reaches onDone
     * wrapped in an OcrResult on the main thread, and errors go to onError. When no manager can be
     * created, the error is reported at once on the calling thread.
     */
    public static void bridgeAsyncOcr(byte[] imageBytes, final OcrResult.OCRListener ocrListener) {
        AiCentralManager manager = getInstanceOrInit();
        if (manager == null) {
            if (ocrListener != null) {
                ocrListener.onError(RHelper.trOrEn("Yapay zeka yöneticisi başlatılamadı.", "AI manager could not be initialized."));
            }
            return;
        }

        String systemPrompt = getDefaultSystemPrompt("ocr_text");
        String userPrompt = getDefaultUserPrompt("ocr_text");

        manager.queryWithSystem(systemPrompt, userPrompt, imageBytes, new AiQueryCallback() {
            @Override
            public void onSuccess(String resultXml) {
                if (ocrListener != null) {
                    ocrListener.onDone(new OcrResult(2, resultXml));
                }
            }

            @Override
            public void onError(String error) {
                if (ocrListener != null) {
                    ocrListener.onError(error);
                }
            }
        });
    }

    /**
     * Works like bridgeAsyncOcr but uses the picture description system prompt. The caller's
     * prompt passes through normalizeLegacyPrompt, so a blank prompt becomes the generic analyze
     * request.
     */
    public static void bridgeAsyncImagePrompt(byte[] imageBytes, String promptText, final OcrResult.OCRListener ocrListener) {
        AiCentralManager manager = getInstanceOrInit();
        if (manager == null) {
            if (ocrListener != null) {
                ocrListener.onError(RHelper.trOrEn("Yapay zeka yöneticisi başlatılamadı.", "AI manager could not be initialized."));
            }
            return;
        }

        String systemPrompt = getDefaultSystemPrompt("picture_description");
        String userPrompt = normalizeLegacyPrompt(promptText);

        manager.queryWithSystem(systemPrompt, userPrompt, imageBytes, new AiQueryCallback() {
            @Override
            public void onSuccess(String resultXml) {
                if (ocrListener != null) {
                    ocrListener.onDone(new OcrResult(3, resultXml));
                }
            }

            @Override
            public void onError(String error) {
                if (ocrListener != null) {
                    ocrListener.onError(error);
                }
            }
        });
    }

    /**
     * Blocking one-sentence image description. It returns or throws as querySync does, including
     * null when called on the main thread.
     */
    public static String bridgeSyncImageShort(byte[] imageBytes) throws LocalLlmCancelledException {
        AiCentralManager manager = getInstanceOrInit();
        if (manager == null) return RHelper.trOrEn("Yapay zeka yöneticisi hazır değil.", "AI manager is not ready.");

        String systemPrompt = getDefaultSystemPrompt("picture_description");
        String userPrompt = RHelper.trOrEn(
                "Bu görseli görme engelli bir kullanıcı için tek bir net Türkçe cümleyle açıkla.",
                "Describe this image in a single clear sentence for a blind or low-vision user."
        );

        return manager.querySync(systemPrompt, userPrompt, imageBytes);
    }

    /**
     * Blocking full-screen analysis using the all_description system prompt. The user prompt comes
     * from BigModelNew.MyQuestion, normalized, when that field is set and non-blank; otherwise the
     * picture description default is used.
     */
    public static String bridgeSyncImageFull(byte[] imageBytes) throws LocalLlmCancelledException {
        AiCentralManager manager = getInstanceOrInit();
        if (manager == null) return RHelper.trOrEn("Yapay zeka yöneticisi hazır değil.", "AI manager is not ready.");

        String systemPrompt = getDefaultSystemPrompt("all_description");
        String userPrompt = null;
        try {
            userPrompt = BigModelNew.MyQuestion;
        } catch (Throwable ignored) {
        }
        if (userPrompt == null || userPrompt.trim().isEmpty()) {
            userPrompt = getDefaultUserPrompt("picture_description");
        } else {
            userPrompt = normalizeLegacyPrompt(userPrompt);
        }

        return manager.querySync(systemPrompt, userPrompt, imageBytes);
    }

    /**
     * Takes the caller's text first, then BigModelNew.MyQuestion when the text is blank. The
     * result is normalized, so if both are blank the generic analyze prompt is sent.
     */
    public static String bridgeSyncImagePrompt(byte[] imageBytes, String text) throws LocalLlmCancelledException {
        AiCentralManager manager = getInstanceOrInit();
        if (manager == null) return RHelper.trOrEn("Yapay zeka yöneticisi hazır değil.", "AI manager is not ready.");

        String systemPrompt = getDefaultSystemPrompt("picture_description");
        String userPrompt = text;
        if (userPrompt == null || userPrompt.trim().isEmpty()) {
            try {
                userPrompt = BigModelNew.MyQuestion;
            } catch (Throwable ignored) {
            }
        }
        userPrompt = normalizeLegacyPrompt(userPrompt);

        return manager.querySync(systemPrompt, userPrompt, imageBytes);
    }

    /**
     * Blocking text-only query with a fixed text-analysis system prompt. Null or blank text
     * becomes the generic analyze prompt through normalizeLegacyPrompt.
     */
    public static String bridgeSyncText(String text) throws LocalLlmCancelledException {
        AiCentralManager manager = getInstanceOrInit();
        if (manager == null) return RHelper.trOrEn("Yapay zeka yöneticisi hazır değil.", "AI manager is not ready.");

        String systemPrompt = RHelper.trOrEn(
                "Sen AccessiMind ekran okuyucusunun Türkçe metin analiz, özetleme ve dilbilgisi uzmanısın. Doğrudan istenen sonucu Türkçe olarak döndür, gereksiz açıklama ekleme.",
                "You are the text analysis, summarization, and grammar specialist of the AccessiMind screen reader. Return the requested result directly without unnecessary explanation."
        );

        String userPrompt = normalizeLegacyPrompt(text);
        return manager.querySync(systemPrompt, userPrompt, null);
    }

    /**
     * Returns false without doing anything for blank text or a null callback object. Otherwise it
     * returns the result of SelectorQuickOptionsHelper.bridgeTranslateWithAutoDetect.
     */
    public static boolean bridgeTranslate(String text, String targetLang, Object callbackObj) {
        if (text == null || text.trim().isEmpty() || callbackObj == null) return false;
        return SelectorQuickOptionsHelper.bridgeTranslateWithAutoDetect(text, targetLang, callbackObj);
    }

    /**
     * Answers a recognition request from another component through the active provider and reports
     * back by reflection. The type code selects the user prompt: codes 4 and 5 share the OCR
     * prompt, and every unlisted code gets the general scene prompt. Returns true once the query
     * has started, and false when no manager exists or the callback object is null. The result
     * arrives later through onCallback(JSONObject) or onError(String) on the callback object.
     */
    public static boolean interceptBaiduAiCall(int type, byte[] imageBytes, final Object callbackObj) {
        AiCentralManager instance = getInstanceOrInit();
        if (instance == null || callbackObj == null) return false;

        String userPrompt;
        switch (type) {
            case 0: // Animal
                userPrompt = RHelper.trOrEn("Bu görseldeki hayvanı, türünü ve özelliklerini görme engelli bir kullanıcı için Türkçe olarak tanımla.", "Describe the animal, its species, and features in this image for a blind or low-vision user.");
                break;
            case 1: // Plant
                userPrompt = RHelper.trOrEn("Bu görseldeki bitkiyi, çiçeği veya ağacı görme engelli bir kullanıcı için Türkçe olarak tanımla.", "Describe the plant, flower, or tree in this image for a blind or low-vision user.");
                break;
            case 2: // Food
                userPrompt = RHelper.trOrEn("Bu görseldeki meyve, sebze veya gıda maddesini görme engelli bir kullanıcı için Türkçe olarak tanımla.", "Describe the fruit, vegetable, or food item in this image for a blind or low-vision user.");
                break;
            case 3: // Currency
                userPrompt = RHelper.trOrEn("Bu görseldeki kağıt veya madeni paranın para birimini ve küpür değerini Türkçe olarak net biçimde belirt.", "Clearly state the currency and denomination of the banknote or coin in this image.");
                break;
            case 4: // Text
            case 5:
                userPrompt = getDefaultUserPrompt("ocr_text");
                break;
            case 8: // Brand Logo
                userPrompt = RHelper.trOrEn("Bu görseldeki marka logosunu veya amblemi Türkçe olarak tanımla.", "Identify the brand logo or emblem in this image.");
                break;
            default:
                userPrompt = RHelper.trOrEn("Bu görseldeki nesneleri, metinleri ve sahneyi görme engelli bir kullanıcı için Türkçe olarak açıkla.", "Describe the objects, text, and scene in this image for a blind or low-vision user.");
                break;
        }

        instance.queryWithSystem(getDefaultSystemPrompt("picture_description"), userPrompt, imageBytes, new AiQueryCallback() {
            @Override
            public void onSuccess(final String resultText) {
                // Posted to the main thread again, although queryWithSystem already delivers
                // there, so the callback runs one main-loop turn later.
                instance.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            org.json.JSONObject result = new org.json.JSONObject();
                            org.json.JSONArray resultArray = new org.json.JSONArray();
                            org.json.JSONArray wordsResultArray = new org.json.JSONArray();
                            // A blank reply is replaced by a localized "no result" text, so the
                            // callback always receives at least one entry.
                            String text = (resultText == null || resultText.trim().isEmpty())
                                    ? RHelper.trOrEn("Sonuç bulunamadı.", "No result found.")
                                    : resultText.trim();
                            // Each non-empty line becomes one "result" item, with a fixed score
                            // and the line as both keyword and name, plus one "words_result" item.
                            // For example, "Cat\n\nTabby" gives two of each.
                            String[] lines = text.split("\\r?\\n");
                            for (String line : lines) {
                                String trimmed = line.trim();
                                if (!trimmed.isEmpty()) {
                                    org.json.JSONObject item = new org.json.JSONObject();
                                    item.put("score", 0.99);
                                    item.put("keyword", trimmed);
                                    item.put("name", trimmed);
                                    resultArray.put(item);

                                    org.json.JSONObject word = new org.json.JSONObject();
                                    word.put("words", trimmed);
                                    wordsResultArray.put(word);
                                }
                            }
                            if (resultArray.length() == 0) {
                                org.json.JSONObject item = new org.json.JSONObject();
                                item.put("score", 0.99);
                                item.put("keyword", text);
                                item.put("name", text);
                                resultArray.put(item);
                                org.json.JSONObject word = new org.json.JSONObject();
                                word.put("words", text);
                                wordsResultArray.put(word);
                            }
                            result.put("result", resultArray);
                            result.put("words_result", wordsResultArray);
                            // The callback method is looked up by name and signature at run time.
                            // A missing method, or an exception thrown inside it, is only logged.
                            Class<?> callbackClass = callbackObj.getClass();
                            java.lang.reflect.Method onCallbackMethod = callbackClass.getMethod("onCallback", org.json.JSONObject.class);
                            onCallbackMethod.invoke(callbackObj, result);
                        } catch (Throwable e) {
                            android.util.Log.e(TAG, "interceptBaiduAiCall onCallback reflection error", e);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                instance.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Class<?> callbackClass = callbackObj.getClass();
                            // Errors are passed as the plain message string to a public
                            // onError(String) method.
                            java.lang.reflect.Method onErrorMethod = callbackClass.getMethod("onError", String.class);
                            onErrorMethod.invoke(callbackObj, error);
                        } catch (Throwable e) {
                            android.util.Log.e(TAG, "interceptBaiduAiCall onError reflection error", e);
                        }
                    }
                });
            }
        });

        return true;
    }

    /**
     * Answers a chat-style request from another component. The toString of the messages object
     * must be a JSON array of role/content messages. The last system string becomes the system
     * prompt, the last user string or non-empty text part becomes the user prompt, and the last
     * base64 data URL image part is decoded into image bytes. Returns false if parsing fails or no
     * manager exists, and true once the query has started. The reply goes to onSuccess(String),
     * and failures go to onFailure(Exception) as an IOException.
     */
    public static boolean interceptAiClientCall(String modelFullName, Object messagesObj, Object callbackObj) {
        AiCentralManager instance = getInstanceOrInit();
        if (instance == null) return false;

        String systemPrompt = "";
        String userPrompt = "";
        byte[] imageBytes = null;

        try {
            if (messagesObj != null) {
                org.json.JSONArray messages = new org.json.JSONArray(messagesObj.toString());
                for (int i = 0; i < messages.length(); i++) {
                    org.json.JSONObject msg = messages.optJSONObject(i);
                    if (msg != null) {
                        String role = msg.optString("role", "");
                        Object content = msg.opt("content");
                        // A system message whose content is not a string is ignored.
                        if ("system".equals(role) && content instanceof String) {
                            systemPrompt = (String) content;
                        } else if ("user".equals(role)) {
                            if (content instanceof String) {
                                userPrompt = (String) content;
                            } else if (content instanceof org.json.JSONArray) {
                                org.json.JSONArray contentArray = (org.json.JSONArray) content;
                                for (int j = 0; j < contentArray.length(); j++) {
                                    org.json.JSONObject part = contentArray.optJSONObject(j);
                                    if (part != null) {
                                        String type = part.optString("type");
                                        if ("text".equals(type)) {
                                            String textVal = part.optString("text", "");
                                            if (!textVal.isEmpty()) {
                                                userPrompt = textVal;
                                            }
                                        } else if ("image_url".equals(type)) {
                                            Object imgObj = part.opt("image_url");
                                            String urlStr = "";
                                            if (imgObj instanceof org.json.JSONObject) {
                                                urlStr = ((org.json.JSONObject) imgObj).optString("url", "");
                                            } else if (imgObj instanceof String) {
                                                urlStr = (String) imgObj;
                                            }
                                            // Only base64 data URLs are decoded. For
                                            // "data:image/png;base64,XYZ", the eight characters of
                                            // ";base64," are skipped and "XYZ" is decoded. Other
                                            // URLs leave imageBytes unchanged.
                                            if (urlStr.startsWith("data:") && urlStr.contains(";base64,")) {
                                                int commaIdx = urlStr.indexOf(";base64,");
                                                String base64Str = urlStr.substring(commaIdx + 8);
                                                imageBytes = android.util.Base64.decode(base64Str, android.util.Base64.DEFAULT);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            android.util.Log.e(TAG, "interceptAiClientCall failed to process", e);
            return false;
        }

        // override with BigModelNew.MyQuestion if set and appropriate
        try {
            String bigModelQuestion = BigModelNew.MyQuestion;
            if (bigModelQuestion != null && !bigModelQuestion.trim().isEmpty()) {
                // && binds tighter than ||. So MyQuestion replaces the prompt when the user prompt
                // is blank, or when MyQuestion differs from that fixed sentence and the user
                // prompt equals the voice_picture_description default.
                if (userPrompt == null || userPrompt.trim().isEmpty()
                        || !"Resmi Türkçe olarak açıkla.".equals(bigModelQuestion.trim())
                        && userPrompt.equals(getDefaultUserPrompt("voice_picture_description"))) {
                    userPrompt = normalizeLegacyPrompt(bigModelQuestion);
                }
            }
        } catch (Throwable ignored) {
        }

        // Applied again after any replacement, so a blank prompt still becomes the generic request
        // and legacy fragments are mapped.
        userPrompt = normalizeLegacyPrompt(userPrompt);

        // An empty system prompt is replaced by the generic one inside querySelectedProfile.
        instance.queryWithSystem(systemPrompt, userPrompt, imageBytes, new AiQueryCallback() {
            @Override
            public void onSuccess(final String text) {
                // A null callback object is accepted here and the reply is dropped, unlike the
                // recognition adapter above, which refuses a null callback up front.
                if (callbackObj != null) {
                    instance.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                java.lang.reflect.Method onSuccessMethod = callbackObj.getClass().getMethod("onSuccess", String.class);
                                onSuccessMethod.invoke(callbackObj, text);
                            } catch (Throwable e) {
                                android.util.Log.e(TAG, "Error invoking onSuccess via reflection", e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final String error) {
                if (callbackObj != null) {
                    instance.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The error text is wrapped in an IOException for a public
                                // onFailure(Exception) method.
                                java.lang.reflect.Method onFailureMethod = callbackObj.getClass().getMethod("onFailure", Exception.class);
                                onFailureMethod.invoke(callbackObj, new java.io.IOException(error));
                            } catch (Throwable e) {
                                android.util.Log.e(TAG, "Error invoking onFailure via reflection", e);
                            }
                        }
                    });
                }
            }
        });

        return true;
    }

}
