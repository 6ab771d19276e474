/*
 * Decides what a screen reader should speak for Android accessibility nodes that lack a usable
 * label, and asks the central AI manager for new labels. Each node is turned into a string key,
 * either the package plus its resource id or the package plus its class and a coarse screen grid
 * cell. That key looks up records in AutomaticLabelStore, with fallbacks to a small parent or
 * child and then to a dictionary of common resource-id words. Focus events, explicit user requests
 * and whole-screen scans serialize nodes and nearby text into a JSON prompt, parse the reply, and
 * store each suggestion under the node key plus alias keys. One shared instance holds an in-flight
 * key set and per-key attempt times, so a control is not queried again while a request is pending
 * or within the cooldown; spoken results are posted to the main thread.
 */
package com.ixlezo.accessimind.labeling;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.tts.TtsOutputStreamManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TextFieldHelper;
import unnamed.Logger5;

/**
 * Used only through getInstance, so every caller shares the same store, the same in-flight set and
 * the same cooldown map.
 */
public final class AutomaticLabelManager {

    public static final String PROVIDER_FOLLOW_CENTRAL = "follow_central";

    public static final String PROVIDER_OFFLINE_GEMMA = "gemma_offline";

    /**
     * A saved provider preference with this value is rewritten to PROVIDER_FOLLOW_CENTRAL during
     * construction, and unapproved stored records carrying this provider are deleted then.
     */
    public static final String PROVIDER_HEURISTIC = "heuristic";

    public static final String PROVIDER_GEMINI = "gemini";

    public static final String PROVIDER_CODEX = "codex";

    /**
     * Preference keys read and written through TtsOutputStreamManager; the three boolean ones
     * default to true when never set.
     */
    public static final String PREF_KEY_ENABLED = "pref_auto_labeling_enabled";
    public static final String PREF_KEY_PROVIDER = "pref_auto_labeling_provider";
    public static final String PREF_KEY_AUTO_APPLY_AI = "pref_auto_labeling_auto_apply_ai";
    public static final String PREF_KEY_UI_COMPONENTS = "pref_auto_labeling_ui_components";

    /**
     * Minimum gap per node key between focus-triggered AI requests; an attempt at time 0 blocks
     * further attempts for the same key until 45,000 ms later, whatever the first attempt's
     * outcome.
     */
    private static final long RETRY_COOLDOWN_MS = 45_000L;

    /**
     * Chosen by buildLocalizedSystemPrompt when the default locale's language is Turkish; it asks
     * for a JSON object with a suggestions array of id, label and confidence, the same shape the
     * English prompt requests.
     */
    private static final String SYSTEM_PROMPT_TR =
            "Sen görme engelli kullanıcılar için geliştirilmiş AccessiMind ekran okuyucusunun otomatik arayüz etiketleme uzmanısın. " +
            "Sana verilen JSON içindeki etiketsiz Android arayüz bileşenleri (düğme, ikon, sekme) için sınıf adı, kaynak kimliği (viewId), konum ve komşu metin bağlamına bakarak kısa, net, doğal Türkçe erişilebilirlik etiketleri üret. " +
            "Yanıtını SADECE geçerli JSON formatında ver: {\"suggestions\":[{\"id\":\"...\",\"label\":\"...\",\"confidence\":0.92}]}. " +
            "Etiket içinde 'düğme' veya 'buton' kelimesini tekrar etme, sadece işlevi yaz (örneğin: 'Ara', 'Geri', 'Ayarlar', 'Paylaş', 'Sesli mesaj gönder').";


    /**
     * Keys are lowercase resource entry names (the part after the slash in a view id); values are
     * string resource names resolved through RHelper.getString. Because this is a HashMap, when
     * several keys match an id by prefix or suffix in inferHeuristicLabel, the one returned
     * depends on iteration order.
     */
    private static final Map<String, String> COMMON_ID_DICTIONARY = new HashMap<>();

    static {
        COMMON_ID_DICTIONARY.put("search", "icon_label_search");
        COMMON_ID_DICTIONARY.put("btn_search", "icon_label_search");
        COMMON_ID_DICTIONARY.put("ic_search", "icon_label_search");
        COMMON_ID_DICTIONARY.put("action_search", "icon_label_search");
        COMMON_ID_DICTIONARY.put(" search_button", "icon_label_search");

        COMMON_ID_DICTIONARY.put("back", "icon_label_back");
        COMMON_ID_DICTIONARY.put("btn_back", "icon_label_back");
        COMMON_ID_DICTIONARY.put("ic_back", "icon_label_back");
        COMMON_ID_DICTIONARY.put("navigate_up", "icon_label_navigate_up");

        COMMON_ID_DICTIONARY.put("close", "icon_label_close");
        COMMON_ID_DICTIONARY.put("btn_close", "icon_label_close");
        COMMON_ID_DICTIONARY.put("ic_close", "icon_label_close");
        COMMON_ID_DICTIONARY.put("cancel", "icon_label_cancel");

        COMMON_ID_DICTIONARY.put("settings", "icon_label_settings");
        COMMON_ID_DICTIONARY.put("action_settings", "icon_label_settings");
        COMMON_ID_DICTIONARY.put("btn_settings", "icon_label_settings");

        COMMON_ID_DICTIONARY.put("more", "icon_label_more");
        COMMON_ID_DICTIONARY.put("btn_more", "icon_label_more");
        COMMON_ID_DICTIONARY.put("overflow", "icon_label_more");
        COMMON_ID_DICTIONARY.put("menu", "icon_label_menu");
        COMMON_ID_DICTIONARY.put("btn_menu", "icon_label_menu");

        COMMON_ID_DICTIONARY.put("share", "icon_label_share");
        COMMON_ID_DICTIONARY.put("btn_share", "icon_label_share");
        COMMON_ID_DICTIONARY.put("action_share", "icon_label_share");
        COMMON_ID_DICTIONARY.put("send", "icon_label_send");
        COMMON_ID_DICTIONARY.put("btn_send", "icon_label_send");

        COMMON_ID_DICTIONARY.put("add", "icon_label_add");
        COMMON_ID_DICTIONARY.put("btn_add", "icon_label_add");
        COMMON_ID_DICTIONARY.put("fab", "icon_label_add");
        COMMON_ID_DICTIONARY.put("fab_add", "icon_label_add");

        COMMON_ID_DICTIONARY.put("delete", "icon_label_delete");
        COMMON_ID_DICTIONARY.put("btn_delete", "icon_label_delete");
        COMMON_ID_DICTIONARY.put("action_delete", "icon_label_delete");

        COMMON_ID_DICTIONARY.put("edit", "icon_label_edit");
        COMMON_ID_DICTIONARY.put("btn_edit", "icon_label_edit");

        COMMON_ID_DICTIONARY.put("refresh", "icon_label_refresh");
        COMMON_ID_DICTIONARY.put("btn_refresh", "icon_label_refresh");

        COMMON_ID_DICTIONARY.put("favorite", "icon_label_favorite");
        COMMON_ID_DICTIONARY.put("bookmark", "icon_label_bookmark");
        COMMON_ID_DICTIONARY.put("like", "icon_label_like");
        COMMON_ID_DICTIONARY.put("comment", "icon_label_comment");

        COMMON_ID_DICTIONARY.put("play", "icon_label_play");
        COMMON_ID_DICTIONARY.put("pause", "icon_label_pause");
        COMMON_ID_DICTIONARY.put("stop", "icon_label_stop");
        COMMON_ID_DICTIONARY.put("next", "icon_label_next");
        COMMON_ID_DICTIONARY.put("prev", "icon_label_prev");
        COMMON_ID_DICTIONARY.put("previous", "icon_label_prev");

        COMMON_ID_DICTIONARY.put("mic", "icon_label_mic");
        COMMON_ID_DICTIONARY.put("voice", "icon_label_mic");

        COMMON_ID_DICTIONARY.put("camera", "icon_label_camera");
        COMMON_ID_DICTIONARY.put("attach", "icon_label_attach");
        COMMON_ID_DICTIONARY.put("attachment", "icon_label_attach");

        COMMON_ID_DICTIONARY.put("filter", "icon_label_filter");
        COMMON_ID_DICTIONARY.put("sort", "icon_label_sort");

        COMMON_ID_DICTIONARY.put("download", "icon_label_download");
        COMMON_ID_DICTIONARY.put("upload", "icon_label_upload");

        COMMON_ID_DICTIONARY.put("copy", "icon_label_copy");
        COMMON_ID_DICTIONARY.put("paste", "icon_label_paste");
        COMMON_ID_DICTIONARY.put("info", "icon_label_info");
        COMMON_ID_DICTIONARY.put("help", "icon_label_help");

        COMMON_ID_DICTIONARY.put("home", "icon_label_home");
        COMMON_ID_DICTIONARY.put("profile", "icon_label_profile");
        COMMON_ID_DICTIONARY.put("account", "icon_label_account");
        COMMON_ID_DICTIONARY.put("notifications", "icon_label_notifications");

        COMMON_ID_DICTIONARY.put("call", "icon_label_call");
        COMMON_ID_DICTIONARY.put("video_call", "icon_label_video_call");
        COMMON_ID_DICTIONARY.put("clear", "icon_label_clear");
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile AutomaticLabelManager sInstance;

    /**
     * The application context is stored, so the long-lived singleton keeps no reference to the
     * service or activity that first asked for it.
     */
    private final Context context;
    private final AutomaticLabelStore store;
    /**
     * Callbacks post speech and screen-analysis results here so they run on the main thread
     * regardless of which thread delivers the AI reply.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys with a focus-triggered request still awaiting a reply; a key is added just before the
     * query and removed in both onSuccess and onError.
     */
    private final Set<String> inFlightKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Last attempt time per key, written before each focus-triggered query and read to enforce
     * RETRY_COOLDOWN_MS.
     */
    private final Map<String, Long> recentAttemptTimestamps = new ConcurrentHashMap<>();

    private AutomaticLabelManager(Context context) {
        this.context = context.getApplicationContext();
        this.store = AutomaticLabelStore.getInstance(this.context);
        // Runs once per process, since the constructor is only reached through getInstance.
        cleanupLegacyRecordsAndSettings();
    }

    /**
     * A null locale is treated as Turkish. Otherwise the English prompt names the target language
     * by its English display name and tag, so a de-DE locale yields "German (de-DE)".
     */
    private String buildLocalizedSystemPrompt() {
        Locale locale = Locale.getDefault();
        if ("tr".equalsIgnoreCase(locale != null ? locale.getLanguage() : "tr")) {
            return SYSTEM_PROMPT_TR;
        }
        return "You are the automatic UI accessibility labeling specialist for the AccessiMind screen reader. " +
               "For the unlabeled Android UI components (buttons, icons, tabs) in the provided JSON, " +
               "inspect className, viewId, screenPosition, heuristicHint, and nearbyTexts to generate concise, natural " +
               "accessibility labels in " + (locale != null ? locale.getDisplayLanguage(Locale.ENGLISH) : "English") +
               " (" + (locale != null ? locale.toLanguageTag() : "en") + "). " +
               "Reply ONLY with valid JSON: {\"suggestions\":[{\"id\":\"...\",\"label\":\"...\",\"confidence\":0.92}]}. " +
               "Do not repeat words like 'button' or 'icon' inside the label; write only the action or meaning.";
    }

    /**
     * Returns null when no instance exists yet and context is null; after the first creation the
     * context argument is ignored.
     */
    public static AutomaticLabelManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            synchronized (AutomaticLabelManager.class) {
                if (sInstance == null) {
                    sInstance = new AutomaticLabelManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Receives how many suggestions were stored and a message to show or speak. Asynchronous
     * results arrive on the main thread, but early failures in analyzeCurrentScreenAsync call it
     * directly on the caller's thread.
     */
    public interface ScreenAnalysisCallback {
        void onScreenAnalyzed(int labeledCount, String message);
    }

    /**
     * Rewrites the provider preference and deletes unapproved records that are heuristic or keyed
     * to list containers; any failure is swallowed so construction always completes.
     */
    private void cleanupLegacyRecordsAndSettings() {
        try {
            // 1. Ayar temizliği ve migrasyon
            String currentProvider = TtsOutputStreamManager.readStringPref(context, PREF_KEY_PROVIDER, PROVIDER_FOLLOW_CENTRAL);
            if (PROVIDER_HEURISTIC.equals(currentProvider)) {
                TtsOutputStreamManager.writeStringPref(context, PREF_KEY_PROVIDER, PROVIDER_FOLLOW_CENTRAL);
            }

            // 2. Kayıtlardaki eski Heuristic hintlerini ve hatalı Liste/Container (RecyclerView) etiketlerini temizle
            for (AutomaticLabelStore.Record record : store.allRecords()) {
                if (record == null || record.approved) continue; // Kullanıcının onayladıklarına dokunma
                String key = record.key != null ? record.key : "";

                boolean isHeuristic = PROVIDER_HEURISTIC.equals(record.provider);
                // Matches by substring of the key, so both id keys and position keys such as
                // "pkg|pos:RecyclerView@10x15" are caught, since position keys embed the simple
                // class name.
                boolean isContainerManual = key.contains("RecyclerView") || key.contains("ScrollView") || 
                                            key.contains("ListView") || key.contains("GridView") || 
                                            key.contains("ViewPager") || key.endsWith(":id/functions") || 
                                            key.endsWith(":id/rcv");

                // Eğer eski bir heuristic etiketi veya bir liste container'i ise temizle
                if (isHeuristic || isContainerManual) {
                    store.deleteRecord(key);
                }
            }
        } catch (Throwable ignored) {
            // Silent cleanup
        }
    }

    /**
     * Whatever the central manager reports is used for every query here; this class keeps no
     * provider choice of its own.
     */
    public String getEffectiveAiProvider() {
        return com.ixlezo.accessimind.ai.AiCentralManager.getInstance(context).getActiveProvider();
    }

    /**
     * Maps known provider ids to display strings and wraps any other id as a custom AI. Because
     * getConfiguredProviderMode always returns PROVIDER_FOLLOW_CENTRAL, the name is always wrapped
     * again, so an unknown id "x" in English becomes "Selected AI (Custom AI (x))".
     */
    public String getEffectiveAiProviderDisplayName() {
        String mode = getConfiguredProviderMode();
        String actual = getEffectiveAiProvider();
        String actualName;
        if (PROVIDER_GEMINI.equals(actual)) {
            actualName = "Google Gemini";
        } else if (PROVIDER_CODEX.equals(actual)) {
            actualName = "OpenAI Codex / GPT";
        } else if ("gemma".equals(actual)) {
            actualName = RHelper.trOrEn(context, "Çevrimdışı Gemma-4 E2B", "Offline Gemma-4 E2B");
        } else if (PROVIDER_HEURISTIC.equals(actual)) {
            actualName = RHelper.trOrEn(context, "Yerel Sezgisel Analiz (Çevrimdışı Hızlı)", "Local Heuristic Analysis (Fast Offline)");
        } else {
            actualName = RHelper.trOrEn(context, "Özel AI (", "Custom AI (") + actual + ")";
        }

        if (PROVIDER_FOLLOW_CENTRAL.equals(mode)) {
            return RHelper.trOrEn(context, "Seçilen AI (", "Selected AI (") + actualName + ")";
        }
        return actualName;
    }

    /**
     * Fixed value; setConfiguredProviderMode does not change it, so display names and behaviour
     * always follow the central selection.
     */
    public String getConfiguredProviderMode() {
        return PROVIDER_FOLLOW_CENTRAL;
    }

    public void setConfiguredProviderMode(String mode) {
        // Ignored: the provider always follows the central selection
    }

    /**
     * When false, resolveOrAnalyzeUnlabeledNode and getOverrideLabel still honour approved guarded
     * records but skip every other lookup and request.
     */
    public boolean isEnabled() {
        return TtsOutputStreamManager.readBooleanPref(context, PREF_KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        TtsOutputStreamManager.writeBooleanPref(context, PREF_KEY_ENABLED, enabled);
    }

    /**
     * When true, unapproved AI records are spoken as soon as they exist; when false, only approved
     * records are used.
     */
    public boolean shouldAutoApplyAiLabels() {
        return TtsOutputStreamManager.readBooleanPref(context, PREF_KEY_AUTO_APPLY_AI, true);
    }

    public void setShouldAutoApplyAiLabels(boolean autoApply) {
        TtsOutputStreamManager.writeBooleanPref(context, PREF_KEY_AUTO_APPLY_AI, autoApply);
    }

    public boolean isAutoUiComponentLabelingEnabled() {
        return TtsOutputStreamManager.readBooleanPref(context, PREF_KEY_UI_COMPONENTS, true);
    }

    public void setAutoUiComponentLabelingEnabled(boolean enabled) {
        TtsOutputStreamManager.writeBooleanPref(context, PREF_KEY_UI_COMPONENTS, enabled);
    }

    /**
     * Looks for a stored label in three steps: the node's own key, then keys of a few unlabeled
     * children, then the key of a small unlabeled parent. Returns null when none has a non-empty
     * label.
     */
    public AutomaticLabelStore.Record findBestRecordForNode(AccessibilityNodeInfo node) {
        if (node == null) return null;
        String pkg = node.getPackageName() != null ? node.getPackageName().toString() : "unknown";

        // 1. Tam anahtar eşleşmesi (viewId veya pozisyonel kimlik)
        String key = createNodeKey(node, pkg);
        // The key is null for launcher folder ids without text, and then only the inheritance
        // steps can find a record.
        if (!TextUtils.isEmpty(key)) {
            AutomaticLabelStore.Record record = store.getRecord(key);
            if (record != null && !TextUtils.isEmpty(record.label)) {
                return record;
            }
        }

        // 2. Akıllı Ebeveyn/Çocuk Etiket Kalıtımı (Smart Parent-Child Label Inheritance)
        if (!hasOwnAuthorLabel(node) && !isContainerOrScrollable(node)) {
            // a) Basit çocukların etiketlerini kontrol et (Örn: Bir butonun içindeki TextView'i)
            int cc = node.getChildCount();
            // Only nodes with one to four children are searched, so a button wrapping an icon can
            // reuse the icon's record, but a large layout cannot pick up an arbitrary child's
            // label.
            if (cc > 0 && cc <= 4) {
                for (int i = 0; i < cc; i++) {
                    try {
                        AccessibilityNodeInfo child = node.getChild(i);
                        if (child != null && !hasOwnAuthorLabel(child)) {
                            String ck = createNodeKey(child, pkg);
                            if (!TextUtils.isEmpty(ck)) {
                                AutomaticLabelStore.Record cr = store.getRecord(ck);
                                // Guarded manual records are never inherited from a child or
                                // parent; they apply only to their own node through
                                // findGuardedLegacyForNode.
                                if (cr != null && !cr.isGuardedManual() && !TextUtils.isEmpty(cr.label)) {
                                    return cr;
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }

            // b) Basit ebeveynin etiketini kontrol et (Örn: Bir ikon ImageView'ın ebeveyni bir Buton)
            try {
                AccessibilityNodeInfo parent = node.getParent();
                // The parent must be small, non-scrolling and have no author label on itself or
                // its children and grandchildren, so a record is inherited only when the whole
                // small group is unlabeled.
                if (parent != null && !isContainerOrScrollable(parent) && parent.getChildCount() <= 4 && !hasOwnAuthorLabel(parent) && !hasDescendantAuthorLabel(parent, 2)) {
                    String pk = createNodeKey(parent, pkg);
                    if (!TextUtils.isEmpty(pk)) {
                        AutomaticLabelStore.Record pr = store.getRecord(pk);
                        if (pr != null && !pr.isGuardedManual() && !TextUtils.isEmpty(pr.label)) {
                            return pr;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Filters run in a fixed order: visibility, editable or password fields, containers, author
     * labels, interactivity, parent checks, then size. With checkParent true, the interactivity
     * and parent checks are skipped, which is how the focus path in resolveOrAnalyzeUnlabeledNode
     * calls it; the screen scan passes false.
     */
    public boolean isEligible(AccessibilityNodeInfo node, boolean checkParent) {
        if (node == null || !node.isVisibleToUser()) return false;
        
        // Metin/şifre alanlarını atla
        if (node.isEditable() || node.isPassword()) return false;

        // RecyclerView, ScrollView gibi geniş listeleri/kapsayıcıları asla etiketleme
        if (isContainerOrScrollable(node)) return false;

        // Eğer bileşenin yazarı tarafından (developer) tanımlanmış bir etiketi varsa, ona saygı duy ve AI etiketleme yapma
        if (hasAuthorLabel(node)) return false;

        // Kontrol edilebilir veya etkileşimli olup olmadığı (sıkı etkileşim denetimi)
        boolean isDirectlyInteractive = node.isClickable() || node.isLongClickable() || node.isCheckable();
        // Focusable alone is enough to pass the interactivity gate below, but it does not exempt
        // the node from the parent checks that follow.
        boolean isFocusable = node.isFocusable();

        // Sınıf adı eşleşmesi (ImageView, Button gibi bileşenler genelde etiketsiz olabilir)
        String className = node.getClassName() != null ? node.getClassName().toString() : "";
        // Substring tests, so custom subclasses such as "AppCompatImageButton" or "MaterialSwitch"
        // also count.
        boolean isCommonLabelClass = className.contains("Image") || 
                                     className.contains("Button") || 
                                     className.contains("Icon") || 
                                     className.contains("Tab") || 
                                     className.contains("Chip") || 
                                     className.contains("CheckBox") || 
                                     className.contains("Switch") || 
                                     className.contains("RadioButton") || 
                                     className.contains("CompoundButton");

        // In strict mode a node that is neither clickable, long-clickable, checkable, focusable
        // nor of a label-like class is rejected.
        if (!isDirectlyInteractive && !isFocusable && !isCommonLabelClass && !checkParent) {
            return false;
        }

        // Eğer bileşenin kendisi etkileşimli değilse, bir ebeveyni olup olmadığını denetle. 
        // Eğer bir ebeveyni etkileşimliyse ve etiketi varsa, çift etiketlemeyi önlemek için çocuğu atla! (Button > ImageView)
        if (!isDirectlyInteractive && !checkParent) {
            try {
                AccessibilityNodeInfo parent = node.getParent();
                if (parent != null) {
                    boolean pClickOrCheck = parent.isClickable() || parent.isLongClickable() || parent.isCheckable();
                    if (hasAuthorLabel(parent)) {
                        return false;
                    }
                    // A clickable, non-container parent is the control a user activates, so any
                    // label belongs to the parent rather than to this child.
                    if (pClickOrCheck && !isContainerOrScrollable(parent)) {
                        return false;
                    }
                    // Ebeveynin bir ebeveyni (büyükbaba) de etkileşimliyse ve etiketliyse, dev kartı (Card) hala eksiksiz korumak için atla!
                    AccessibilityNodeInfo gp = parent.getParent();
                    // Only consulted when the parent itself passed the earlier tests; a labeled
                    // interactive grandparent, such as a card, already describes this node.
                    if (gp != null && (gp.isClickable() || gp.isLongClickable() || gp.isCheckable()) && hasAuthorLabel(gp)) {
                        return false;
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // Çok küçük boyutları (8 piksel veya daha küçük) etiketleme
        Rect bounds = TextFieldHelper.d(node);
        // The rectangle comes from TextFieldHelper.d.
        if (bounds.width() <= 8 || bounds.height() <= 8) return false;

        // Ekranın neredeyse tamamını kaplıyorsa etiketleme
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Both conditions must hold; on a 1080 x 2400 screen a node is rejected only when it is at
        // least 1026 px wide and at least 1800 px tall.
        if (bounds.width() >= dm.widthPixels * 0.95f && bounds.height() >= dm.heightPixels * 0.75f) {
            return false;
        }

        return true;
    }

    /**
     * Any scrollable node counts, as does any class name containing one of these substrings, so
     * framework, support-library and custom subclasses all match.
     */
    public boolean isContainerOrScrollable(AccessibilityNodeInfo node) {
        if (node == null) return false;
        if (node.isScrollable()) return true;

        String className = node.getClassName() != null ? node.getClassName().toString() : "";
        return className.contains("RecyclerView") ||
               className.contains("ScrollView") ||
               className.contains("ListView") ||
               className.contains("GridView") ||
               className.contains("ViewPager") ||
               className.contains("WebView") ||
               className.contains("AdapterView") ||
               className.contains("SwipeRefreshLayout") ||
               className.contains("DrawerLayout") ||
               className.contains("CoordinatorLayout") ||
               className.contains("AppBarLayout") ||
               className.contains("Toolbar");
    }

    /**
     * A package is treated as a launcher when its name contains "launcher" or "trebuchet" or ends
     * with ".home"; the resource entry name is the text after the last slash, lowercased.
     */
    private static boolean isLauncherFolderId(String pkg, String vid) {
        String pkgLower = pkg.toLowerCase(Locale.ROOT);
        boolean isLauncher = pkgLower.contains("launcher") ||
                pkgLower.endsWith(".home") ||
                pkgLower.contains("trebuchet");
        if (!isLauncher) return false;
        String resName = vid.substring(vid.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        return resName.equals("folder") ||
                resName.equals("folder_icon") ||
                resName.equals("foldericon") ||
                resName.equals("folder_icon_view") ||
                resName.equals("folder_icon_container");
    }

    /**
     * Launcher icons often share one resource id, so for icon and folder containers the key gets
     * an extra part: a SHA-256 hex digest of the trimmed content description, or of the text if
     * the description is empty. Returns null outside launchers, for other ids, or when there is no
     * text.
     */
    private static String launcherItemIdentity(AccessibilityNodeInfo node, String pkg, String vid) {
        String pkgLower = pkg.toLowerCase(Locale.ROOT);
        boolean isLauncher = pkgLower.contains("launcher") ||
                pkgLower.endsWith(".home") ||
                pkgLower.contains("trebuchet");
        if (!isLauncher) return null;

        String resName = vid.substring(vid.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        boolean isItemContainer = resName.equals("icon_container") ||
                resName.equals("icon") ||
                resName.equals("iconview") ||
                resName.equals("icon_view") ||
                resName.equals("app_icon") ||
                resName.equals("app_icon_container") ||
                resName.equals("folder") ||
                resName.equals("folder_icon") ||
                resName.equals("foldericon") ||
                resName.equals("folder_icon_view") ||
                resName.equals("folder_icon_container");
        if (!isItemContainer) return null;

        CharSequence desc = node.getContentDescription();
        if (TextUtils.isEmpty(desc)) {
            desc = node.getText();
        }
        if (TextUtils.isEmpty(desc)) return null;

        String trimmed = desc.toString().trim();
        if (trimmed.isEmpty()) return null;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(trimmed.getBytes(StandardCharsets.UTF_8));
            // 32 digest bytes become 64 lowercase hex characters.
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The byte is widened to int with sign extension before the shift; masking with
                // 0xF keeps just the high nibble, so byte 0xA3 yields 'a' then '3'.
                sb.append(Character.forDigit((b >>> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger5.q(e);
            return null;
        }
    }

    /**
     * Produces "pkg|id:<viewId>" for nodes with a specific resource id, optionally followed by
     * "|item:<digest>" for launcher items; otherwise "pkg|pos:<Class>@<cx>x<cy>". Launcher folders
     * without text get null, so nothing can be stored or looked up for them by key.
     */
    public String createNodeKey(AccessibilityNodeInfo node, String packageName) {
        if (node == null) return null;

        // The node's own package wins over the argument; "unknown" fills in when both are missing
        // or blank.
        String pkg = node.getPackageName() != null
                ? node.getPackageName().toString().trim()
                : (packageName != null ? packageName.trim() : "");
        if (TextUtils.isEmpty(pkg)) pkg = "unknown";

        String viewId = node.getViewIdResourceName();
        if (!TextUtils.isEmpty(viewId)) {
            String trimmedVid = viewId.trim();
            // These framework ids are shared by many list rows and widgets, so such nodes fall
            // through to a position key instead of colliding on one id key.
            if (!"android:id/text1".equals(trimmedVid) &&
                    !"android:id/text2".equals(trimmedVid) &&
                    !"android:id/checkbox".equals(trimmedVid) &&
                    !"android:id/radio".equals(trimmedVid) &&
                    !"android:id/content".equals(trimmedVid)) {

                String itemIdentity = launcherItemIdentity(node, pkg, trimmedVid);
                if (itemIdentity == null && isLauncherFolderId(pkg, trimmedVid)) {
                    return null;
                }

                return pkg + "|id:" + trimmedVid + (itemIdentity != null ? "|item:" + itemIdentity : "");
            }
        }

        // Position keys use a 20-column by 30-row grid of the screen. On 1080 x 2400 with a centre
        // at (540, 1200): cx = round(540*20/1080) = 10 and cy = round(1200*30/2400) = 15, giving
        // "pkg|pos:ImageView@10x15". Such keys change when the layout moves, which is why
        // isDurableNode treats them as non-durable.
        Rect bounds = TextFieldHelper.d(node);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Clamping to at least 1 keeps the divisions below from dividing by zero.
        int screenW = Math.max(1, dm.widthPixels);
        int screenH = Math.max(1, dm.heightPixels);

        float gridSize = 20f;
        int cx = Math.round((bounds.centerX() * gridSize) / (float) screenW);
        int cy = Math.round((bounds.centerY() * 30f) / (float) screenH);

        // Only the simple class name is kept, so "android.widget.ImageView" becomes "ImageView".
        String className = node.getClassName() != null ? simpleClassName(node.getClassName().toString()) : "View";
        return pkg + "|pos:" + className + "@" + cx + "x" + cy;
    }

    /**
     * Returns the text after the last dot, the whole string when there is no dot, and "View" for
     * null or empty input.
     */
    private static String simpleClassName(String className) {
        if (TextUtils.isEmpty(className)) return "View";
        int idx = className.lastIndexOf('.');
        return idx >= 0 ? className.substring(idx + 1) : className;
    }

    private static void recycleQuietly(AccessibilityNodeInfo node) {
    }

    /**
     * Returns the text to speak, never null. Priority: an approved guarded record, which is used
     * even when the feature is disabled; then the best stored record, if approved or auto-apply is
     * on; then the heuristic dictionary; then the fallback. On focus-type events for eligible
     * nodes it also starts a background query whose result is spoken later by its own callback.
     */
    public static String resolveOrAnalyzeUnlabeledNode(
            final AccessiMindAccessibilityService service,
            final AccessibilityEvent event,
            final AccessibilityNodeInfo node,
            String fallbackLabel
    ) {
        if (service == null || node == null) return fallbackLabel == null ? "" : fallbackLabel;
        try {
            AutomaticLabelManager manager = getInstance(service);
            AutomaticLabelStore.Record guarded = manager == null ? null : manager.findGuardedLegacyForNode(node);
            // Checked before isEnabled, so approved guarded labels survive turning automatic
            // labeling off.
            if (guarded != null && guarded.approved) {
                return guarded.label;
            }
            if (manager == null || !manager.isEnabled()) {
                return fallbackLabel == null ? "" : fallbackLabel;
            }

            AutomaticLabelStore.Record best = manager.findBestRecordForNode(node);
            if (best != null && !TextUtils.isEmpty(best.label)) {
                if (best.approved || manager.shouldAutoApplyAiLabels()) {
                    return best.label;
                }
            }

            if (manager.isAutoUiComponentLabelingEnabled() && manager.isEligible(node, true)) {
                // A null event is treated as type 0, which counts as a focus event below.
                int eventType = event != null ? event.getEventType() : 0;
                boolean isFocusEvent = eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED ||
                        eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED ||
                        eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER ||
                        eventType == 0;
                if (isFocusEvent) {
                    // The answer does not come back through this call; the current call still
                    // returns the heuristic or fallback text.
                    manager.analyzeFocusedControlAsync(service, node);
                }
            }

            // Used even right after starting a query, so the user hears a dictionary guess now
            // instead of waiting for the AI reply.
            String heuristic = manager.inferHeuristicLabel(node);
            if (!TextUtils.isEmpty(heuristic)) {
                return heuristic;
            }
            return fallbackLabel == null ? "" : fallbackLabel;
        } catch (Throwable ignored) {
            return fallbackLabel == null ? "" : fallbackLabel;
        }
    }

    /**
     * Returns a label that replaces what the node would otherwise read, or null to keep normal
     * reading. A guarded or best record replaces an author label only when it is flagged
     * overridesAuthorLabel; otherwise it applies only to non-container nodes without an author
     * label. Heuristic labels and background queries apply here only to checkable nodes.
     */
    public static String getOverrideLabel(AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
        if (service == null || node == null) return null;
        try {
            AutomaticLabelManager manager = getInstance(service);
            AutomaticLabelStore.Record guarded = manager == null ? null : manager.findGuardedLegacyForNode(node);
            if (guarded != null && guarded.approved && (guarded.overridesAuthorLabel
                    || !manager.isContainerOrScrollable(node) && !manager.hasAuthorLabel(node))) {
                return guarded.label;
            }
            if (manager == null || !manager.isEnabled()) return null;

            AutomaticLabelStore.Record best = manager.findBestRecordForNode(node);
            if (best != null && !TextUtils.isEmpty(best.label)) {
                if (best.approved || manager.shouldAutoApplyAiLabels()) {
                    if (best.overridesAuthorLabel) return best.label;
                    if (!manager.isContainerOrScrollable(node) && !manager.hasAuthorLabel(node)) {
                        return best.label;
                    }
                }
            }

            // Limited to checkable nodes without their own or descendant label, so the override
            // path does not guess labels for plain buttons.
            if (node.isCheckable() && !manager.isContainerOrScrollable(node) && !manager.hasAuthorLabel(node)) {
                if (manager.isAutoUiComponentLabelingEnabled() &&
                        (node.isAccessibilityFocused() || node.isFocused())) {
                    manager.analyzeFocusedControlAsync(service, node);
                }

                String heuristic = manager.inferHeuristicLabel(node);
                if (!TextUtils.isEmpty(heuristic)) {
                    return heuristic;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * True only for id-based keys; position keys and the null key of launcher folders both give
     * false.
     */
    public boolean isDurableNode(AccessibilityNodeInfo node) {
        if (node == null) return false;
        String key = createNodeKey(node, null);
        return key != null && key.contains("|id:");
    }

    /**
     * Checks only the node itself. Pane titles need API 28 and state descriptions API 30, so on
     * older devices those fields are never consulted.
     */
    public boolean hasOwnAuthorLabel(AccessibilityNodeInfo node) {
        if (node == null) return false;
        if (isMeaningfulText(node.getContentDescription())) return true;
        if (isMeaningfulText(node.getText())) return true;
        if (isMeaningfulText(node.getHintText())) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isMeaningfulText(node.getPaneTitle())) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isMeaningfulText(node.getStateDescription())) return true;
        return false;
    }

    public boolean hasAuthorLabel(AccessibilityNodeInfo node) {
        if (node == null) return false;
        if (hasOwnAuthorLabel(node)) return true;
        // Searches four levels below the node, so a button whose label sits on a nested TextView
        // still counts as labeled.
        return hasDescendantAuthorLabel(node, 4);
    }

    /**
     * maxDepth counts levels below the node: 2 checks children and grandchildren. At most 12
     * children per level are visited, so depth 2 touches at most 12 + 144 nodes.
     */
    public boolean hasDescendantAuthorLabel(AccessibilityNodeInfo node, int maxDepth) {
        if (node == null || maxDepth <= 0) return false;
        int childCount = Math.min(node.getChildCount(), 12);
        for (int i = 0; i < childCount; i++) {
            try {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) {
                    if (hasOwnAuthorLabel(child)) return true;
                    if (maxDepth > 1 && hasDescendantAuthorLabel(child, maxDepth - 1)) {
                        return true;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    public static boolean isMeaningfulText(CharSequence value) {
        if (value == null) return false;
        String text = value.toString().trim();
        if (text.isEmpty()) return false;
        String lower = text.toLowerCase(Locale.ROOT);
        if ("null".equals(lower) || "none".equals(lower) || "unlabeled".equals(lower) || "etiketsiz".equals(lower)) {
            return false;
        }
        // Iterates by code point so supplementary characters, which span two chars, are tested as
        // single values.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint) || Character.isISOControl(codePoint)) continue;
            if ((codePoint >= 0xE000 && codePoint <= 0xF8FF) ||
                    (codePoint >= 0xF0000 && codePoint <= 0x10FFFF)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * User-initiated relabeling of one node, with spoken progress and result. It skips the
     * in-flight and cooldown checks, and it stores the suggestion as approved with
     * overridesAuthorLabel set, so the label then replaces even an author label in
     * getOverrideLabel.
     */
    public void forceAnalyzeFocusedNodeAsync(final AccessiMindAccessibilityService service, AccessibilityNodeInfo specificNode) {
        if (service == null) return;

        AccessibilityNodeInfo target = specificNode;
        // When no node is given, the service's current focus is used.
        if (target == null) {
            target = service.getFocusView();
        }

        if (target == null) {
            service.speak(RHelper.trOrEn(context, "Odaklanılan bir öğe bulunamadı.", "No focused item found."));
            return;
        }

        String pkg = target.getPackageName() != null ? target.getPackageName().toString() : "unknown";
        String key = createNodeKey(target, pkg);
        // Only the launcher-folder case produces an empty key here, since target is known to be
        // non-null.
        if (TextUtils.isEmpty(key)) {
            service.speak(RHelper.trOrEn(context, "Bu öğe için kimlik oluşturulamadı.", "Could not create an identifier for this item."));
            return;
        }

        boolean durable = isDurableNode(target);
        // Durability and alias keys are computed now, while the node tree is still current,
        // because the reply arrives later.
        List<String> aliases = collectAliasKeys(target, pkg);

        service.speak(RHelper.isTurkishLocale(context) ? 
                "Odaklanılan öğe " + getEffectiveAiProviderDisplayName() + " ile etiketleniyor..." : 
                "Labeling focused item with " + getEffectiveAiProviderDisplayName() + "...");

        JSONObject node = serializeNode(target, 0);
        JSONArray batch = new JSONArray();
        batch.put(node);
        String prompt = createBoundedBatchPrompt(batch, pkg, service.getAppName(pkg));
        String provider = getEffectiveAiProvider();

        querySelectedAi(prompt, provider, new com.ixlezo.accessimind.ai.AiCentralManager.AiQueryCallback() {
            @Override
            public void onSuccess(String response) {
                // The node key is passed as the second argument, as the other single-node path
                // does; only the first suggestion is used.
                List<AutomaticLabelAiParser.Suggestion> suggestions = AutomaticLabelAiParser.parseSuggestions(response, key);
                if (suggestions.isEmpty() || TextUtils.isEmpty(suggestions.get(0).label)) {
                    // Speech is posted to the main handler because the reply callback's thread is
                    // not fixed.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            service.speak(RHelper.trOrEn(context, "AI bu öğe için etiket üretemedi.", "AI could not generate a label for this item."));
                        }
                    });
                    return;
                }

                final AutomaticLabelAiParser.Suggestion suggestion = suggestions.get(0);
                AutomaticLabelStore.Record record = new AutomaticLabelStore.Record(
                        key,
                        pkg,
                        suggestion.label,
                        suggestion.confidence,
                        true,
                        durable,
                        true,
                        System.currentTimeMillis(),
                        provider
                );
                // The same approved label is also written under each small child or parent key
                // found earlier, so lookups from those nodes find it.
                putRecordWithAliases(record, aliases);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        service.speak(RHelper.trOrEn(context, "Yeni etiket: ", "New label: ") + suggestion.label);
                    }
                });
            }

            @Override
            public void onError(String error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String errMsg = (error != null) ? error : RHelper.trOrEn(context, "Bilinmeyen hata", "Unknown error");
                        service.speak(RHelper.trOrEn(context, "AI etiketleme hatası: ", "AI labeling error: ") + errMsg);
                    }
                });
            }
        });
    }

    /**
     * Takes the view id's entry name after the first slash, lowercased and trimmed. An exact
     * dictionary hit wins; otherwise the first entry found whose key appears as "key_..." or
     * "..._key" is used. For example "btn_back_arrow" starts with "btn_back_" and yields the back
     * label, and "toolbar_search" ends with "_search". Nodes without a view id give null.
     */
    public String inferHeuristicLabel(AccessibilityNodeInfo node) {
        if (node == null) return null;

        String viewId = node.getViewIdResourceName();
        if (TextUtils.isEmpty(viewId)) return null;

        int slash = viewId.indexOf('/');
        String idPart = slash >= 0 ? viewId.substring(slash + 1) : viewId;
        idPart = idPart.toLowerCase(Locale.ROOT).trim();

        if (COMMON_ID_DICTIONARY.containsKey(idPart)) {
            return RHelper.getString(context, COMMON_ID_DICTIONARY.get(idPart));
        }

        for (Map.Entry<String, String> entry : COMMON_ID_DICTIONARY.entrySet()) {
            String keyPart = entry.getKey().trim();
            if (idPart.equals(keyPart) || idPart.endsWith("_" + keyPart) || idPart.startsWith(keyPart + "_")) {
                return RHelper.getString(context, entry.getValue());
            }
        }

        return null;
    }

    /**
     * Every label request goes through the central manager with the locale-specific system prompt;
     * the third argument of queryWithSystem is always null here.
     */
    private void querySelectedAi(String prompt, String caller, com.ixlezo.accessimind.ai.AiCentralManager.AiQueryCallback callback) {
        com.ixlezo.accessimind.ai.AiCentralManager centralManager = com.ixlezo.accessimind.ai.AiCentralManager.getInstance(context);
        String systemPrompt = buildLocalizedSystemPrompt();
        centralManager.queryWithSystem(systemPrompt, prompt, null, callback);
    }

    /**
     * Wraps the candidates into one JSON object with package, app title, language tag and the
     * candidate array, preceded by a single instruction line. A null default locale gives "tr-TR".
     * A failing put leaves a partial object, which is still sent.
     */
    public String createBoundedBatchPrompt(JSONArray batch, String packageName, String appTitle) {
        Locale loc = Locale.getDefault();
        String langTag = loc != null ? loc.toLanguageTag() : "tr-TR";
        JSONObject prompt = new JSONObject();
        try {
            prompt.put("packageName", packageName == null ? "" : packageName);
            prompt.put("appTitle", appTitle == null ? "" : appTitle);
            prompt.put("language", langTag);
            prompt.put("candidates", batch); // JSONArray can be put directly
        } catch (Throwable ignored) {
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Generate accessibility labels in language (").append(langTag).append(") for the following Android UI components:\n");
        sb.append(prompt.toString());
        return sb.toString();
    }

    /**
     * The "id" field is the same string createNodeKey produces, so suggestion ids from the reply
     * can be stored directly as record keys. Any exception stops filling and returns whatever was
     * added so far.
     */
    public JSONObject serializeNode(AccessibilityNodeInfo node, int index) {
        JSONObject item = new JSONObject();
        try {
            item.put("id", createNodeKey(node, node.getPackageName() != null ? node.getPackageName().toString() : "unknown"));
            item.put("index", index);
            item.put("className", node.getClassName() != null ? node.getClassName().toString() : "");
            item.put("viewId", node.getViewIdResourceName() != null ? node.getViewIdResourceName() : "");
            item.put("clickable", node.isClickable());
            item.put("checkable", node.isCheckable());
            if (node.isCheckable()) {
                item.put("checked", node.isChecked());
            }

            Rect bounds = new Rect();
            // flattenToString writes "left top right bottom", for example "0 0 1080 160".
            node.getBoundsInScreen(bounds);
            item.put("bounds", bounds.flattenToString());

            // Add relative screen location
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenW = Math.max(1, dm.widthPixels);
            int screenH = Math.max(1, dm.heightPixels);
            // Vertical bands split at 20 % and 82 % of screen height, horizontal ones at 33 % and
            // 66 % of width. On 1080 x 2400, a centre at (100, 2300) is past 1968 px and under
            // 356.4 px, so it is tagged bottom-left.
            String vPos = bounds.centerY() < screenH * 0.20f ? "ust" : (bounds.centerY() > screenH * 0.82f ? "alt-sekme-veya-alt-cubuk" : "orta");
            String hPos = bounds.centerX() < screenW * 0.33f ? "sol" : (bounds.centerX() > screenW * 0.66f ? "sag" : "merkez");
            item.put("screenPosition", vPos + "-" + hPos);

            String heuristic = inferHeuristicLabel(node);
            if (!TextUtils.isEmpty(heuristic)) {
                item.put("heuristicHint", heuristic);
            }

            // Add child IDs helper
            int cc = Math.min(node.getChildCount(), 6);
            if (cc > 0) {
                JSONArray children = new JSONArray();
                for (int i = 0; i < cc; i++) {
                    try {
                        AccessibilityNodeInfo child = node.getChild(i);
                        if (child != null) {
                            String cId = child.getViewIdResourceName();
                            String cClass = child.getClassName() != null ? simpleClassName(child.getClassName().toString()) : "";
                            if (!TextUtils.isEmpty(cId) || !TextUtils.isEmpty(cClass)) {
                                String b = cClass + (!TextUtils.isEmpty(cId) ? "#" + cId : "");
                                children.put(b);
                            }
                            // Also get child's heuristic if node's heuristic is empty
                            if (TextUtils.isEmpty(heuristic)) {
                                String childHeuristic = inferHeuristicLabel(child);
                                if (!TextUtils.isEmpty(childHeuristic)) {
                                    item.put("heuristicHint", childHeuristic);
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                if (children.length() > 0) {
                    item.put("children", children);
                }
            }

            // Add parent ID helper
            AccessibilityNodeInfo parent = node.getParent();
            if (parent != null) {
                String pId = parent.getViewIdResourceName();
                if (!TextUtils.isEmpty(pId)) {
                    item.put("parentViewId", pId);
                }

                // Texts come first from the node's siblings; only if none are found does the
                // search move up to the parent's siblings, skipping the parent's own subtree, with
                // six texts at most.
                List<String> siblingTexts = new ArrayList<>();
                collectNearbyTextsFromContainer(parent, node, siblingTexts, 6);
                if (siblingTexts.isEmpty()) {
                    AccessibilityNodeInfo grandparent = parent.getParent();
                    if (grandparent != null) {
                        collectNearbyTextsFromContainer(grandparent, parent, siblingTexts, 6);
                    }
                }
                if (!siblingTexts.isEmpty()) {
                    JSONArray nearby = new JSONArray();
                    for (String t : siblingTexts) {
                        nearby.put(t);
                    }
                    item.put("nearbyTexts", nearby);
                }
            }
        } catch (Throwable ignored) {
        }
        return item;
    }

    /**
     * Visits at most 10 children of the container and skips the one equal to skipChild, so the
     * node being labeled never supplies its own context.
     */
    private void collectNearbyTextsFromContainer(AccessibilityNodeInfo container, AccessibilityNodeInfo skipChild, List<String> outTexts, int limit) {
        if (container == null || outTexts.size() >= limit) return;
        int count = Math.min(container.getChildCount(), 10);
        for (int i = 0; i < count && outTexts.size() < limit; i++) {
            try {
                AccessibilityNodeInfo child = container.getChild(i);
                if (child != null && !child.equals(skipChild)) {
                    extractTextsRecursively(child, outTexts, 3, limit);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Per node, text is preferred over the content description, and duplicate strings are skipped.
     * Depth 3 covers the node and two levels below it, at most six children per level, and the
     * walk stops once the list reaches limit.
     */
    private void extractTextsRecursively(AccessibilityNodeInfo node, List<String> out, int depth, int limit) {
        if (node == null || depth <= 0 || out.size() >= limit) return;
        if (isMeaningfulText(node.getText())) {
            String text = node.getText().toString().trim();
            if (!out.contains(text)) out.add(text);
        } else if (isMeaningfulText(node.getContentDescription())) {
            String desc = node.getContentDescription().toString().trim();
            if (!out.contains(desc)) out.add(desc);
        }
        int count = Math.min(node.getChildCount(), 6);
        for (int i = 0; i < count && out.size() < limit; i++) {
            try {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) {
                    extractTextsRecursively(child, out, depth - 1, limit);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Mirrors the neighbour rules in findBestRecordForNode: keys of up to four unlabeled children,
     * then the key of a small unlabeled parent. Storing a label under these keys lets those
     * lookups find it from either side. Keys are deduplicated and kept in order, children first.
     */
    private List<String> collectAliasKeys(AccessibilityNodeInfo target, String pkg) {
        List<String> keys = new ArrayList<>();
        if (target == null) return keys;
        try {
            int cc = target.getChildCount();
            if (cc > 0 && cc <= 4) {
                for (int i = 0; i < cc; i++) {
                    AccessibilityNodeInfo child = target.getChild(i);
                    if (child != null && !hasOwnAuthorLabel(child)) {
                        String key = createNodeKey(child, pkg);
                        if (!TextUtils.isEmpty(key) && !keys.contains(key)) {
                            keys.add(key);
                        }
                    }
                }
            }

            AccessibilityNodeInfo parent = target.getParent();
            if (parent != null && !isContainerOrScrollable(parent) && parent.getChildCount() <= 4 && !hasOwnAuthorLabel(parent) && !hasDescendantAuthorLabel(parent, 2)) {
                String pKey = createNodeKey(parent, pkg);
                if (!TextUtils.isEmpty(pKey) && !keys.contains(pKey)) {
                    keys.add(pKey);
                }
            }
        } catch (Throwable ignored) {
        }
        return keys;
    }

    /**
     * The base record is always stored. Copies go to each non-empty alias different from the base
     * key, with durability recomputed from the alias's own key form. Guarded manual records are
     * never copied.
     */
    public void putRecordWithAliases(AutomaticLabelStore.Record baseRecord, List<String> aliases) {
        if (baseRecord == null) return;
        store.putRecord(baseRecord);
        if (!baseRecord.isGuardedManual() && aliases != null) {
            for (String alias : aliases) {
                if (!TextUtils.isEmpty(alias) && !alias.equals(baseRecord.key)) {
                    AutomaticLabelStore.Record copy = new AutomaticLabelStore.Record(
                            alias,
                            baseRecord.packageName,
                            baseRecord.label,
                            baseRecord.confidence,
                            baseRecord.approved,
                            alias.contains("|id:"),
                            baseRecord.overridesAuthorLabel,
                            baseRecord.timestampMillis,
                            baseRecord.provider
                    );
                    store.putRecord(copy);
                }
            }
        }
    }

    /**
     * Scans the active window for up to 20 eligible unlabeled controls and sends them in one
     * query. A strict pass skips nodes with any stored label; only if it finds nothing does a
     * relaxed pass run, which skips only approved labels so unapproved AI labels can be
     * regenerated. Results are stored unapproved and without author-label override.
     */
    public void analyzeCurrentScreenAsync(final ScreenAnalysisCallback callback) {
        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            if (callback != null) {
                callback.onScreenAnalyzed(0, RHelper.trOrEn(context, "Erişilebilirlik servisi aktif değil. Lütfen servisi etkinleştirin.", "Accessibility service is not active. Please enable the service."));
            }
            return;
        }

        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            if (callback != null) {
                callback.onScreenAnalyzed(0, RHelper.trOrEn(context, "Aktif ekran penceresi okunamadı.", "Could not read active screen window."));
            }
            return;
        }

        String pkg = root.getPackageName() != null ? root.getPackageName().toString() : "unknown";
        final String packageName = pkg;
        final String appTitle = service.getAppName(pkg);
        // Besides durability, this map acts as the set of keys already taken during the scan,
        // aliases included, so a node whose key was registered as an earlier candidate's alias is
        // not collected again.
        final LinkedHashMap<String, Boolean> durableByKey = new LinkedHashMap<>();
        final HashMap<String, List<String>> aliasesByKey = new HashMap<>();

        JSONArray batch = new JSONArray();
        collectUnlabeledCandidates(root, pkg, batch, durableByKey, aliasesByKey, 20, false);
        if (batch.length() == 0) {
            collectUnlabeledCandidates(root, pkg, batch, durableByKey, aliasesByKey, 20, true);
        }

        if (batch.length() == 0) {
            if (callback != null) {
                callback.onScreenAnalyzed(0, RHelper.trOrEn(context, "Mevcut ekranda etiketsiz kontrol bulunamadı.", "No unlabeled controls found on current screen."));
            }
            return;
        }

        final JSONArray finalBatch = batch;
        final String prompt = createBoundedBatchPrompt(finalBatch, packageName, appTitle);
        final String provider = getEffectiveAiProvider();

        querySelectedAi(prompt, provider, new com.ixlezo.accessimind.ai.AiCentralManager.AiQueryCallback() {
            @Override
            public void onSuccess(String response) {
                // With exactly one candidate its id is handed to the parser; with several, null is
                // passed.
                String singleCandidateId = null;
                if (finalBatch.length() == 1) {
                    JSONObject obj = finalBatch.optJSONObject(0);
                    if (obj != null) {
                        singleCandidateId = obj.optString("id", null);
                    }
                }
                List<AutomaticLabelAiParser.Suggestion> suggestions = AutomaticLabelAiParser.parseSuggestions(response, singleCandidateId);

                int added = 0;
                long now = System.currentTimeMillis();
                for (AutomaticLabelAiParser.Suggestion s : suggestions) {
                    if (!TextUtils.isEmpty(s.candidateId) && !TextUtils.isEmpty(s.label)) {
                        // Falls back to the key's own form when the reply names an id that the
                        // scan never registered.
                        boolean isDurable = durableByKey.containsKey(s.candidateId) ? durableByKey.get(s.candidateId) : s.candidateId.contains("|id:");
                        AutomaticLabelStore.Record record = new AutomaticLabelStore.Record(
                                s.candidateId,
                                packageName,
                                s.label,
                                s.confidence,
                                false,
                                isDurable,
                                false,
                                now,
                                provider
                        );
                        // Aliases are known only for scanned candidate keys; a suggestion for any
                        // other id gets null and is stored alone.
                        putRecordWithAliases(record, aliasesByKey.get(s.candidateId));
                        added++;
                    }
                }

                // Counts suggestions stored, so a reply repeating an id counts it twice.
                final int finalAdded = added;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg;
                        if (finalAdded > 0) {
                            boolean isTr = RHelper.isTurkishLocale(context);
                            msg = isTr ? 
                                finalAdded + " adet kontrol " + getEffectiveAiProviderDisplayName() + " ile etiketlendi." : 
                                finalAdded + " controls labeled with " + getEffectiveAiProviderDisplayName() + ".";
                        } else {
                            msg = RHelper.trOrEn(context, "AI yanıtından yeni etiket çıkarılamadı.", "Could not extract new labels from AI response.");
                        }
                        if (callback != null) {
                            callback.onScreenAnalyzed(finalAdded, msg);
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onScreenAnalyzed(0, RHelper.trOrEn(context, "AI etiketleme hatası: ", "AI labeling error: ") + error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies only to nodes whose view id yields an id key; returns the stored record only when it
     * is guarded manual, and null otherwise, including for launcher folders without a key.
     */
    private AutomaticLabelStore.Record findGuardedLegacyForNode(AccessibilityNodeInfo node) {
        if (node == null || TextUtils.isEmpty(node.getViewIdResourceName())) return null;
        String durableKey = createNodeKey(node, null);
        if (durableKey == null || !durableKey.contains("|id:")) return null;
        AutomaticLabelStore.Record record = store.getRecord(durableKey);
        return record != null && record.isGuardedManual() ? record : null;
    }

    /**
     * Background request for one focused node, skipped while a request for the same key is pending
     * or within RETRY_COOLDOWN_MS of the last attempt. The result is stored unapproved and spoken
     * only if auto-apply is on and the same control still has focus.
     */
    public void analyzeFocusedControlAsync(final AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
        if (node == null || !isEnabled()) {
            return;
        }
        String pkg = node.getPackageName() != null ? node.getPackageName().toString() : "unknown";
        final String key = createNodeKey(node, pkg);
        // An empty key covers the launcher-folder case; a pending key means a reply for this node
        // is already on its way.
        if (TextUtils.isEmpty(key) || inFlightKeys.contains(key)) {
            return;
        }

        Long lastAttempt = recentAttemptTimestamps.get(key);
        long now = System.currentTimeMillis();
        if (lastAttempt != null && (now - lastAttempt) < RETRY_COOLDOWN_MS) {
            return;
        }
        // The time is recorded before sending, so an error or an empty reply also blocks retries
        // for the full cooldown.
        recentAttemptTimestamps.put(key, now);

        final String packageName = pkg;
        final boolean durable = isDurableNode(node);
        final List<String> aliases = collectAliasKeys(node, pkg);
        // Bounds at submit time let the callback recognise the same control when its key no longer
        // matches.
        final Rect nodeBoundsAtSubmit = TextFieldHelper.d(node);
        final String provider = getEffectiveAiProvider();

        final JSONObject serialized = serializeNode(node, 0);
        JSONArray batch = new JSONArray();
        batch.put(serialized);
        final String appTitle = service != null ? service.getAppName(packageName) : packageName;
        final String prompt = createBoundedBatchPrompt(batch, packageName, appTitle);

        inFlightKeys.add(key);

        querySelectedAi(prompt, provider, new com.ixlezo.accessimind.ai.AiCentralManager.AiQueryCallback() {
            @Override
            public void onSuccess(String response) {
                // Removed first so the early returns below cannot leave the key marked as pending.
                inFlightKeys.remove(key);

                List<AutomaticLabelAiParser.Suggestion> suggestions = AutomaticLabelAiParser.parseSuggestions(response, key);
                if (suggestions.isEmpty()) {
                    return;
                }

                final AutomaticLabelAiParser.Suggestion suggestion = suggestions.get(0);
                if (TextUtils.isEmpty(suggestion.label)) {
                    return;
                }

                AutomaticLabelStore.Record record = new AutomaticLabelStore.Record(
                        key,
                        packageName,
                        suggestion.label,
                        suggestion.confidence,
                        false,
                        durable,
                        false,
                        System.currentTimeMillis(),
                        provider
                );
                putRecordWithAliases(record, aliases);

                // The record is stored either way; this only decides whether to speak it now.
                if (service != null && shouldAutoApplyAiLabels()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AccessibilityNodeInfo activeFocus = service.getFocusView();
                                if (activeFocus == null) return;
                                Rect currentFocusBounds = new Rect();
                                activeFocus.getBoundsInScreen(currentFocusBounds);
                                String activeKey = createNodeKey(activeFocus, packageName);
                                // Focus counts as the same control if its key, any alias key, or
                                // its exact screen rectangle matches what was captured at submit.
                                boolean currentIsTarget = key.equals(activeKey) ||
                                        aliases.contains(activeKey) ||
                                        currentFocusBounds.equals(nodeBoundsAtSubmit);
                                if (currentIsTarget) {
                                    service.speak(suggestion.label);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                inFlightKeys.remove(key);
            }
        });
    }

    /**
     * Pre-order walk adding serialized candidates to output until it holds maxLimit entries.
     * Children are visited even when the current node is ineligible or already labeled. A failure
     * in one subtree is swallowed, leaving earlier candidates intact.
     */
    private void collectUnlabeledCandidates(
            AccessibilityNodeInfo node,
            String packageName,
            JSONArray output,
            Map<String, Boolean> durableOut,
            Map<String, List<String>> aliasesOut,
            int maxLimit,
            boolean relaxed
    ) {
        if (node == null || output.length() >= maxLimit) return;
        try {
            if (isEligible(node, false)) {
                String key = createNodeKey(node, packageName);
                // Skips keys already collected and keys registered as aliases of earlier
                // candidates.
                if (!TextUtils.isEmpty(key) && !durableOut.containsKey(key)) {
                    AutomaticLabelStore.Record existing = findBestRecordForNode(node);
                    // In strict mode any stored non-empty label excludes the node; in relaxed mode
                    // only an approved one does.
                    boolean isGuardedOrHasLabel = (existing != null && !TextUtils.isEmpty(existing.label) && (!relaxed || existing.approved));
                    if (!isGuardedOrHasLabel) {
                        List<String> aliases = collectAliasKeys(node, packageName);
                        boolean durable = isDurableNode(node);
                        
                        durableOut.put(key, durable);
                        aliasesOut.put(key, aliases);
                        for (String alias : aliases) {
                            if (!durableOut.containsKey(alias)) {
                                durableOut.put(alias, alias.contains("|id:"));
                            }
                        }

                        // The index is the current output length, so candidates are numbered 0, 1,
                        // 2 in the order they were found.
                        output.put(serializeNode(node, output.length()));
                    }
                }
            }

            int cc = node.getChildCount();
            // The limit is rechecked before each child so the walk stops as soon as the batch is
            // full.
            for (int i = 0; i < cc && output.length() < maxLimit; i++) {
                try {
                    AccessibilityNodeInfo child = node.getChild(i);
                    if (child != null) {
                        collectUnlabeledCandidates(child, packageName, output, durableOut, aliasesOut, maxLimit, relaxed);
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
