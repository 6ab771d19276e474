/*
 * Drives the quick-option selectors that rotor and swipe gestures step through: translation
 * actions and target language, speech output stream, automatic AI labeling mode, speech engine and
 * voice. A gesture reaches handleSelectorSwipeIfActive or handleSelectorStep, which turn a control
 * index into an offset and call one step method. Each step moves a static cursor or list position
 * and speaks the new choice at once. For actions it also posts a delayed runnable on the main
 * handler, which the next step cancels. Translation gathers text from the focused node, the whole
 * window or the clipboard, resolves a target language from saved preferences and runs on a cached
 * thread pool through DetectedTranslationTask, reporting through AutoDetectTranslationCallback.
 * Migrations, the target language and per-engine voice choices are written to several preference
 * stores and read back in a fixed order.
 */
package com.ixlezo.accessimind;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.labeling.AutomaticLabelManager;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.translation.SpeechTranslationActivity;
import com.ixlezo.accessimind.translation.SpeechTranslationService;
import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimind.tts.SystemTextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimind.tts.TtsOutputStreamManager;
import com.ixlezo.accessimind.util.CentralTranslationAdapter;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.StringUtils3;
import unnamed.TextFieldHelper;
import unnamed.TtsEngineHelper;

public final class SelectorQuickOptionsHelper {

    /**
     * Preference keys shared with the rest of the reader; KEY_TTS_ENGINE holds the raw engine id
     * that getCurrentTtsEngineId resolves, and PREF_VOICE_PREFIX is joined with an engine package
     * to form a per-engine voice key.
     */
    public static final String KEY_TTS_ENGINE = "tts_engine";
    public static final String KEY_TRANS_LANG_FROM = "trans_lang_from";
    public static final String KEY_TRANS_LANG_TO = "trans_lang_to";
    public static final String PREF_VOICE_PREFIX = "pref_selected_tts_voice_";

    /**
     * Positions of the newer entries in the web control set; the set stores them as decimal
     * strings, so position 27 is saved as "27".
     */
    public static final int WEB_INDEX_AI_LABELING = 27;
    public static final int WEB_INDEX_TTS_ENGINE = 28;
    public static final int WEB_INDEX_TTS_VOICE = 29;

    /**
     * The same entries in the standard control set; each standard position is two lower than its
     * web counterpart, e.g. 25 against 27 for AI labeling.
     */
    public static final int STD_INDEX_AI_LABELING = 25;
    public static final int STD_INDEX_TTS_ENGINE = 26;
    public static final int STD_INDEX_TTS_VOICE = 27;

    /**
     * WEB_INDEX_TTS_OUTPUT also equals WEB_INDEX_AI_LABELING - 1, which the first migration step
     * adds; WEB_TOTAL_COUNT is the size of a set that lists every position from 0 to 29.
     */
    public static final int WEB_INDEX_TRANSLATION = 24;
    public static final int WEB_INDEX_TTS_OUTPUT = 26;
    public static final int WEB_TOTAL_COUNT = 30;

    /**
     * STD_TOTAL_COUNT of 28 means a complete standard set lists positions 0 to 27.
     */
    public static final int STD_INDEX_TRANSLATION = 22;
    public static final int STD_INDEX_TTS_OUTPUT = 24;
    public static final int STD_TOTAL_COUNT = 28;

    /**
     * Offsets are control positions counted from a base: a standard index minus 14 or a web index
     * minus 16. For example, 22 - 14 = 8 and 24 - 16 = 8 both land on OFFSET_TRANSLATION.
     */
    public static final int OFFSET_TRANSLATION = 8;
    public static final int OFFSET_TTS_OUTPUT = 10;
    public static final int OFFSET_AI_LABELING = 11;
    public static final int OFFSET_TTS_ENGINE = 12;
    public static final int OFFSET_TTS_VOICE = 13;

    /**
     * Boolean flags marking each migration step as done in one preference store; once a flag is
     * true, that step never runs again for that store.
     */
    public static final String KEY_MIGRATION_V1 = "accessimind_selector_tts_ai_defaults_v1";
    public static final String KEY_MIGRATION_V2 = "accessimind_selector_tts_voice_defaults_v2";
    public static final String KEY_MIGRATION_V3 = "accessimind_selector_translation_defaults_v3";
    /**
     * Keys of the string sets holding the enabled control positions; a companion boolean with the
     * suffix ".visibility_explicit" marks a set the user edited, and migration leaves such a set
     * alone.
     */
    public static final String KEY_VIEW_TYPE_MOVE = "view_type_move";
    public static final String KEY_WEB_TYPE_MOVE = "web_type_move";
    /**
     * Engine switches wait 180 ms and selector actions 650 ms after the last step, so a run of
     * quick swipes performs only the option it stops on.
     */
    private static final long ENGINE_SWITCH_DEBOUNCE_MS = 180L;
    private static final long ACTION_DEBOUNCE_MS = 650L;

    /**
     * Static positions in the AI and translation option lists; -1 means no position yet, and each
     * value is shared by every caller in the process.
     */
    private static int sAiSelectorCursor = -1;
    private static int sTranslationSelectorCursor = -1;

    /**
     * Every deferred action and announcement is posted here, so they run on the main thread in
     * posting order.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: each translation request may get its own worker thread, and idle threads are
     * reused.
     */
    private static final ExecutorService sTranslationExecutor = Executors.newCachedThreadPool();


    /**
     * The runnable currently waiting on sMainHandler for each selector, kept so that the next step
     * can remove it before it runs.
     */
    private static Runnable sPendingAiActionRunnable;
    private static Runnable sPendingTranslationActionRunnable;

    /**
     * sPendingEngineId is the engine chosen by the latest engine step while its switch runnable is
     * still waiting; stepTtsEngine reads it instead of the saved engine, so repeated swipes keep
     * advancing.
     */
    private static Runnable sPendingEngineSwitchRunnable;
    private static Runnable sPendingEngineFallbackSpeakRunnable;
    private static String sPendingEngineId;

    /**
     * One entry of the engine list: id is "system", this app's package name or the package of an
     * installed speech service, and label is the text that gets spoken.
     */
    public static final class TtsEngineOption {
        final String id;
        final String label;

        public TtsEngineOption(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    /**
     * Receives a translated text with its detected source and target codes. The default onError
     * turns a failure into a localized message and passes it to onTranslated with source "auto"
     * and an empty target, so formatSpokenTranslationResult speaks it without a language prefix.
     */
    public interface AutoDetectTranslationCallback {
        void onTranslated(String translatedText, String detectedLang, String targetLang);

        default void onError(Exception e) {
            String msg = RHelper.trOrEn(
                "Çeviri başarısız: ",
                "Translation failed: ") + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
            onTranslated(msg, "auto", "");
        }
    }

    /**
     * Not instantiable; everything is reached through static members.
     */
    private SelectorQuickOptionsHelper() {}

    /**
     * Called from a rotor gesture: next advances the reading selection, otherwise the reader
     * selection moves, both on the node that currently has focus.
     */
    public static void stepSelectorByRotor(AccessiMindAccessibilityService service, boolean next) {
        if (service == null) return;
        // Off the main thread the call reposts itself to sMainHandler and returns, so the
        // migration and the selection change below always run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(() -> stepSelectorByRotor(service, next));
            return;
        }
        try {
            // Migrating first means a new or upgraded control set already holds the newer entries
            // before the engine cycles through it.
            ensureDefaultSelectorSets(service);
            // A vibration failure must not stop the selection change, so it has its own catch.
            try { service.vibrate(); } catch (Throwable ignored) {}
            AmFocusNavigationEngine engine = AccessiMindAccessibilityService.getFocusNavigationEngine(service);
            if (engine != null) {
                AccessibilityNodeInfo focus = service.getFocusView();
                if (next) {
                    engine.cycleReadingSelection(focus);
                } else {
                    engine.cycleReaderSelection(focus);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Runs the migration on up to three stores: the application's default preferences, the default
     * preferences of the device-protected storage context, and the SharedPreferences that
     * PreferenceStore's static method "c", found by reflection, returns for the application
     * context. Each store carries its own migration flags, so repeated calls cost only flag reads.
     */
    public static void ensureDefaultSelectorSets(Context ctx) {
        try {
            if (ctx == null) return;
            // Uses the application context when there is one, so the preferences are not tied to a
            // short-lived component.
            Context appCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            Context deviceCtx = null;
            // Creating the device-protected context may fail; that store is then skipped.
            try { deviceCtx = appCtx.createDeviceProtectedStorageContext(); } catch (Throwable ignored) {}

            if (appCtx != null) {
                migrateSharedPreferences(PreferenceManager.getDefaultSharedPreferences(appCtx));
            }
            if (deviceCtx != null) {
                migrateSharedPreferences(PreferenceManager.getDefaultSharedPreferences(deviceCtx));
            }
            // Reflection keeps a missing or changed method from stopping the other two migrations;
            // a result that is not SharedPreferences is ignored.
            try {
                Object prefs = PreferenceStore.class
                    .getMethod("c", Context.class)
                    .invoke(null, appCtx);
                if (prefs instanceof SharedPreferences) {
                    migrateSharedPreferences((SharedPreferences) prefs);
                }
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
    }

    // Adds the newer selector entries to the saved control sets once per migration version.
    private static void migrateSharedPreferences(SharedPreferences prefs) {
        if (prefs == null) return;

        // Reads all step flags and both sets before editing, so each step works from the stored
        // state and all changes go out in one apply at the end.
        boolean migratedV1 = prefs.getBoolean(KEY_MIGRATION_V1, false);
        boolean migratedV2 = prefs.getBoolean(KEY_MIGRATION_V2, false);
        boolean migratedV3 = prefs.getBoolean(KEY_MIGRATION_V3, false);
        Set<String> view = null;
        Set<String> web = null;
        try { view = prefs.getStringSet(KEY_VIEW_TYPE_MOVE, null); } catch (Throwable ignored) {}
        try { web = prefs.getStringSet(KEY_WEB_TYPE_MOVE, null); } catch (Throwable ignored) {}
        // An explicit set was edited by the user and is never rewritten here, neither filled nor
        // extended.
        boolean viewExplicit = prefs.getBoolean(KEY_VIEW_TYPE_MOVE + ".visibility_explicit", false);
        boolean webExplicit = prefs.getBoolean(KEY_WEB_TYPE_MOVE + ".visibility_explicit", false);

        SharedPreferences.Editor ed = prefs.edit();
        boolean changed = false;

        // An absent or empty standard set is replaced by the default controls. Otherwise each
        // pending step adds its positions: the first step "24" and "25" (AI labeling and the
        // position before it), the second "26" and "27", the third "22".
        if (!viewExplicit) {
            if (view == null || view.isEmpty()) {
                ed.putStringSet(KEY_VIEW_TYPE_MOVE, new HashSet<>(ReaderSelectionHooks.defaultControls(false)));
                changed = true;
            } else {
                // Works on a copy, since a set returned by getStringSet must not be modified in
                // place.
                Set<String> updated = new HashSet<>(view);
                if (!migratedV1) {
                    changed |= updated.add(String.valueOf(STD_INDEX_AI_LABELING - 1));
                    changed |= updated.add(String.valueOf(STD_INDEX_AI_LABELING));
                }
                if (!migratedV2) {
                    changed |= updated.add(String.valueOf(STD_INDEX_TTS_ENGINE));
                    changed |= updated.add(String.valueOf(STD_INDEX_TTS_VOICE));
                }
                if (!migratedV3) {
                    changed |= updated.add(String.valueOf(STD_INDEX_TRANSLATION));
                }
                // changed is still false before this block, so here it reflects only additions to
                // the standard set. HashSet.add returns false for a position already present, so a
                // set that already has every entry is not rewritten.
                if (changed) ed.putStringSet(KEY_VIEW_TYPE_MOVE, updated);
            }
        }

        // The web set follows the same rules with its own positions: the first step adds "26" and
        // "27", the second "28" and "29", the third "24". webChanged keeps web additions separate
        // from the standard result.
        if (!webExplicit) {
            if (web == null || web.isEmpty()) {
                ed.putStringSet(KEY_WEB_TYPE_MOVE, new HashSet<>(ReaderSelectionHooks.defaultControls(true)));
                changed = true;
            } else {
                Set<String> updated = new HashSet<>(web);
                boolean webChanged = false;
                if (!migratedV1) {
                    webChanged |= updated.add(String.valueOf(WEB_INDEX_AI_LABELING - 1));
                    webChanged |= updated.add(String.valueOf(WEB_INDEX_AI_LABELING));
                }
                if (!migratedV2) {
                    webChanged |= updated.add(String.valueOf(WEB_INDEX_TTS_ENGINE));
                    webChanged |= updated.add(String.valueOf(WEB_INDEX_TTS_VOICE));
                }
                if (!migratedV3) {
                    webChanged |= updated.add(String.valueOf(WEB_INDEX_TRANSLATION));
                }
                if (webChanged) {
                    ed.putStringSet(KEY_WEB_TYPE_MOVE, updated);
                    changed = true;
                }
            }
        }

        // Flags are set even when a set was explicit or replaced, so each step is applied at most
        // once per store.
        if (!migratedV1) {
            ed.putBoolean(KEY_MIGRATION_V1, true);
            changed = true;
        }
        if (!migratedV2) {
            ed.putBoolean(KEY_MIGRATION_V2, true);
            changed = true;
        }
        // The third step also resets the translation source to "auto" under both key spellings.
        if (!migratedV3) {
            ed.putBoolean(KEY_MIGRATION_V3, true);
            ed.putString(KEY_TRANS_LANG_FROM, "auto");
            ed.putString("pref_speech_translation_source", "auto");
            changed = true;
        }

        // The fourth step resets sets that are missing, empty or list every position (as
        // isLegacyAllControls decides) to the defaults. It again skips explicit sets and then
        // records its own flag.
        boolean v4Migrated = prefs.getBoolean("accessimind_selector_defaults_v4", false);
        if (!v4Migrated) {
            if (!viewExplicit && (view == null || view.isEmpty() || isLegacyAllControls(view, STD_TOTAL_COUNT))) {
                // Within one editor the last put for a key wins, so this replaces any standard set
                // written above.
                ed.putStringSet(KEY_VIEW_TYPE_MOVE, ReaderSelectionHooks.defaultControls(false));
            }
            if (!webExplicit && (web == null || web.isEmpty() || isLegacyAllControls(web, WEB_TOTAL_COUNT))) {
                ed.putStringSet(KEY_WEB_TYPE_MOVE, ReaderSelectionHooks.defaultControls(true));
            }
            ed.putBoolean("accessimind_selector_defaults_v4", true);
            changed = true;
        }

        // Nothing is written when every step had already run and no set changed.
        if (changed) ed.apply();
    }

    /**
     * True only for a set of exactly totalCount entries holding "0" through totalCount - 1; for
     * the standard set that means 28 entries, "0" to "27". Any extra or missing entry gives false.
     */
    private static boolean isLegacyAllControls(Set<String> controls, int totalCount) {
        if (controls == null || controls.size() != totalCount) return false;
        for (int i = 0; i < totalCount; i++) {
            if (!controls.contains(String.valueOf(i))) return false;
        }
        return true;
    }

    /**
     * Dispatches on a selector offset (8, 10, 11, 12 or 13) to the matching step. Returns true
     * when the offset was handled and false for every other offset, so the caller can handle it
     * instead.
     */
    public static boolean handleSelectorStep(AccessiMindAccessibilityService service, AccessibilityNodeInfo focusNode, int selectedIndex, boolean next) {
        if (service == null) return false;
        if (selectedIndex == OFFSET_TRANSLATION) {
            stepTranslation(service, focusNode, next);
            return true;
        }
        if (selectedIndex == OFFSET_TTS_OUTPUT) {
            stepTtsOutputChannel(service, next);
            return true;
        }
        if (selectedIndex == OFFSET_AI_LABELING) {
            stepAiAutomaticLabeling(service, focusNode, next);
            return true;
        }
        if (selectedIndex == OFFSET_TTS_ENGINE) {
            stepTtsEngine(service, next);
            return true;
        }
        if (selectedIndex == OFFSET_TTS_VOICE) {
            stepTtsVoice(service, next);
            return true;
        }
        return false;
    }

    /**
     * Converts a standard or web control index to an offset and steps that selector only when the
     * offset is one of the five custom ones. For example, stdIndex 26 gives 12, the engine
     * selector, and webIndex 29 gives 13, the voice selector.
     */
    public static boolean handleSelectorSwipeIfActive(AccessiMindAccessibilityService service, AccessibilityNodeInfo focusNode, int stdIndex, int webIndex, boolean next) {
        if (service == null) return false;
        // Without a focused node there is nothing to test for web content, so the standard
        // numbering is used.
        if (focusNode == null) {
            int offset = stdIndex - 14;
            if (isCustomSelectorOffset(offset)) {
                return handleSelectorStep(service, focusNode, offset, next);
            }
            return false;
        }
        try {
            // Inside web content the web numbering applies and the standard index is not
            // consulted.
            if (service.isInWebView(focusNode)) {
                int offset = webIndex - 16;
                if (isCustomSelectorOffset(offset)) {
                    return handleSelectorStep(service, focusNode, offset, next);
                }
                return false;
            }
            int offset = stdIndex - 14;
            if (isCustomSelectorOffset(offset)) {
                return handleSelectorStep(service, focusNode, offset, next);
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Offset 9 is not among these, so a swipe that maps to it returns false.
     */
    private static boolean isCustomSelectorOffset(int offset) {
        return offset == OFFSET_TTS_OUTPUT || offset == OFFSET_TTS_VOICE
                || offset == OFFSET_AI_LABELING || offset == OFFSET_TTS_ENGINE
                || offset == OFFSET_TRANSLATION;
    }

    public static boolean handleSelectorSwipeNext(AccessiMindAccessibilityService service, AccessibilityNodeInfo focusNode, int stdIndex, int webIndex) {
        return handleSelectorSwipeIfActive(service, focusNode, stdIndex, webIndex, true);
    }

    public static boolean handleSelectorSwipePrev(AccessiMindAccessibilityService service, AccessibilityNodeInfo focusNode, int stdIndex, int webIndex) {
        return handleSelectorSwipeIfActive(service, focusNode, stdIndex, webIndex, false);
    }

    /**
     * Steps through eight actions followed by one entry per target language. The announcement is
     * spoken at once, while the action is posted with a delay and replaced by the next step.
     */
    private static void stepTranslation(AccessiMindAccessibilityService service, AccessibilityNodeInfo focusNode, boolean next) {
        try {
            // Removing the previous pending action first means only the option where stepping
            // stops is carried out.
            cancelPendingTranslationAction();
            final String[] langs = SELECTOR_TARGET_LANG_CODES;
            final int langCount = langs.length;
            // Cursor positions 0-7 are actions, the rest select a target language.
            final int optionCount = 8 + langCount;
            // An unset or out-of-range cursor starts at the first option going forward or the last
            // going back; otherwise it wraps. With 15 languages optionCount is 23, so 22 plus one
            // becomes 0, and 0 minus one becomes 22.
            if (sTranslationSelectorCursor < 0 || sTranslationSelectorCursor >= optionCount) {
                sTranslationSelectorCursor = next ? 0 : (optionCount - 1);
            } else {
                sTranslationSelectorCursor = next
                    ? (sTranslationSelectorCursor + 1) % optionCount
                    : (sTranslationSelectorCursor - 1 + optionCount) % optionCount;
            }

            final AccessibilityNodeInfo finalFocusNode = focusNode;
            service.playSoundActionItem();

            // The current target's name is appended to action announcements, e.g. " (German)".
            String targetCode = getSavedTargetLangCode(service);
            String targetName = getLanguageDisplayName(service, targetCode);

            switch (sTranslationSelectorCursor) {
                case 0: {
                    String actionText = RHelper.getString(service, "selector_trans_action_focus");
                    service.speak(actionText + " (" + targetName + ")");
                    sPendingTranslationActionRunnable = () -> {
                        resetPendingTranslationAction();
                        translateFocusNodeNow(service, finalFocusNode, false);
                    };
                    sMainHandler.postDelayed(sPendingTranslationActionRunnable, ACTION_DEBOUNCE_MS);
                    return;
                }
                // The automatic-translation flag flips at once, not after the delay; a translation
                // of the current item is scheduled only when the flag was just turned on.
                case 1: {
                    boolean enabled = service.isAutoTrans();
                    service.setAutoTrans(!enabled);
                    String actionText = !enabled 
                        ? RHelper.getString(service, "selector_trans_action_auto_focus_on")
                        : RHelper.getString(service, "selector_trans_action_auto_focus_off");
                    service.speak(actionText + " (" + targetName + ")");
                    if (!enabled) {
                        sPendingTranslationActionRunnable = () -> {
                            resetPendingTranslationAction();
                            translateFocusNodeNow(service, finalFocusNode, false);
                        };
                        sMainHandler.postDelayed(sPendingTranslationActionRunnable, ACTION_DEBOUNCE_MS);
                    }
                    return;
                }
                case 2: {
                    String actionText = RHelper.getString(service, "selector_trans_action_focus_copy");
                    service.speak(actionText + " (" + targetName + ")");
                    sPendingTranslationActionRunnable = () -> {
                        resetPendingTranslationAction();
                        translateFocusNodeNow(service, finalFocusNode, true);
                    };
                    sMainHandler.postDelayed(sPendingTranslationActionRunnable, ACTION_DEBOUNCE_MS);
                    return;
                }
                case 3: {
                    String actionText = RHelper.getString(service, "selector_trans_action_ocr");
                    service.speak(actionText + " (" + targetName + ")");
                    sPendingTranslationActionRunnable = () -> {
                        resetPendingTranslationAction();
                        performOcrAndTranslateFocus(service, finalFocusNode);
                    };
                    sMainHandler.postDelayed(sPendingTranslationActionRunnable, ACTION_DEBOUNCE_MS);
                    return;
                }
                case 4: {
                    String actionText = RHelper.getString(service, "selector_trans_action_screen");
                    service.speak(actionText + " (" + targetName + ")");
                    sPendingTranslationActionRunnable = () -> {
                        resetPendingTranslationAction();
                        translateFullScreenNow(service);
                    };
                    sMainHandler.postDelayed(sPendingTranslationActionRunnable, ACTION_DEBOUNCE_MS);
                    return;
                }
                case 5: {
                    String actionText = RHelper.getString(service, "selector_trans_action_clipboard");
                    service.speak(actionText + " (" + targetName + ")");
                    sPendingTranslationActionRunnable = () -> {
                        resetPendingTranslationAction();
                        translateClipboardNow(service);
                    };
                    sMainHandler.postDelayed(sPendingTranslationActionRunnable, ACTION_DEBOUNCE_MS);
                    return;
                }
                case 6: {
                    // While live speech translation runs, this option stops it after the action
                    // delay.
                    boolean running = SpeechTranslationService.running();
                    if (running) {
                        String actionText = RHelper.getString(service, "selector_trans_action_live_stop");
                        service.speak(actionText);
                        final boolean startAfter = false;
                        sPendingTranslationActionRunnable = () -> {
                            resetPendingTranslationAction();
                            toggleLiveSpeechTranslation(service, startAfter);
                        };
                        sMainHandler.postDelayed(sPendingTranslationActionRunnable, ACTION_DEBOUNCE_MS);
                    } else {
                        String actionText = RHelper.getString(service, "selector_trans_action_live_start");
                        // The localized start text may contain a format slot for the language; if
                        // formatting throws, the name is appended in parentheses instead.
                        try {
                            actionText = String.format(Locale.getDefault(), actionText, targetName);
                        } catch (Throwable ignored) {
                            actionText += " (" + targetName + ")";
                        }
                        service.speak(actionText);
                    }
                    return;
                }
                case 7: {
                    String actionText = RHelper.getString(service, "selector_trans_action_settings");
                    service.speak(actionText);
                    sPendingTranslationActionRunnable = () -> {
                        resetPendingTranslationAction();
                        openTranslationSettings(service);
                    };
                    sMainHandler.postDelayed(sPendingTranslationActionRunnable, ACTION_DEBOUNCE_MS);
                    return;
                }
            }

            // Cursor 8 selects "auto", 9 selects "tr" and so on through
            // SELECTOR_TARGET_LANG_CODES; the check guards against a cursor outside the language
            // range.
            int langIndex = sTranslationSelectorCursor - 8;
            if (langIndex < 0 || langIndex >= langs.length) return;
            final String selectedCode = langs[langIndex];
            // The choice is saved at once, so later translations use it even when the next step
            // cancels the delayed preview below.
            saveTargetLangCode(service, selectedCode);
            String langName = getLanguageDisplayName(service, selectedCode);
            String msg;
            try {
                String fmt = RHelper.getString(service, "selector_trans_target_lang_format");
                msg = String.format(Locale.getDefault(), fmt, langName);
            } catch (Throwable ignored) {
                msg = RHelper.trOrEn(service, "Hedef dil: ", "Target language: ") + langName;
            }
            service.speak(msg);
            // After 900 ms, longer than the action delay, the focused item is translated into the
            // new language. This happens only when the item has readable text, so an item without
            // text never reaches the recognition fallback in translateFocusNodeNow.
            sPendingTranslationActionRunnable = () -> {
                resetPendingTranslationAction();
                AccessibilityNodeInfo focus = finalFocusNode;
                if (focus == null) {
                    focus = service.getFocusView();
                }
                String text = extractFocusedText(service, focus);
                if (!TextUtils.isEmpty(text)) {
                    translateFocusNodeNow(service, focus, false);
                }
            };
            sMainHandler.postDelayed(sPendingTranslationActionRunnable, 900L);
        } catch (Throwable ignored) {}
    }

    /**
     * Seven positions: 0 follows the central provider, 1 labels the full screen, 2 labels the
     * focused item, 3 to 5 set fixed provider modes and 6 turns labeling off. Setting positions
     * take effect at once; the two labeling actions are delayed and cancelled by the next step.
     */
    private static void stepAiAutomaticLabeling(AccessiMindAccessibilityService service, AccessibilityNodeInfo focusNode, boolean next) {
        try {
            final AutomaticLabelManager labelManager = AutomaticLabelManager.getInstance(service);
            cancelPendingAiAction();
            // An unset cursor is derived from the manager's current state before stepping, so the
            // first swipe moves to a neighbour of the active mode: labeling off gives 6, and next
            // then gives 0.
            if (sAiSelectorCursor < 0 || sAiSelectorCursor >= 7) {
                sAiSelectorCursor = resolveCurrentAiCursor(labelManager);
            }
            // (cursor + 6) % 7 steps back by one without a negative remainder, so 0 becomes 6.
            sAiSelectorCursor = next ? (sAiSelectorCursor + 1) % 7 : (sAiSelectorCursor + 6) % 7;

            service.playSoundActionItem();

            switch (sAiSelectorCursor) {
                case 0:
                    // Every position except 6 turns labeling on, so picking one of the actions
                    // also enables the feature.
                    labelManager.setEnabled(true);
                    labelManager.setConfiguredProviderMode("follow_central");
                    service.speak(RHelper.trOrEn(service,
                        "AI otomatik etiketleme: Açık, ",
                        "AI automatic labeling: On, ") + labelManager.getEffectiveAiProviderDisplayName());
                    return;
                case 1:
                    labelManager.setEnabled(true);
                    service.speak(RHelper.isTurkishLocale()
                        ? "Tam ekranı " + labelManager.getEffectiveAiProviderDisplayName() + " ile etiketle"
                        : "Label full screen with " + labelManager.getEffectiveAiProviderDisplayName());
                    sPendingAiActionRunnable = () -> {
                        resetPendingAiAction();
                        labelManager.analyzeCurrentScreenAsync(new AutomaticLabelManager.ScreenAnalysisCallback() {
                            @Override
                            public void onScreenAnalyzed(int elementCount, String summaryText) {
                                // The summary is spoken when the analysis reports one; a null
                                // summary stays silent.
                                if (summaryText != null) {
                                    service.speak(summaryText);
                                }
                            }
                        });
                    };
                    sMainHandler.postDelayed(sPendingAiActionRunnable, ACTION_DEBOUNCE_MS);
                    return;
                case 2:
                    labelManager.setEnabled(true);
                    service.speak(RHelper.isTurkishLocale()
                        ? "Odaklanılan öğeyi " + labelManager.getEffectiveAiProviderDisplayName() + " ile etiketle"
                        : "Label focused item with " + labelManager.getEffectiveAiProviderDisplayName());
                    sPendingAiActionRunnable = () -> {
                        resetPendingAiAction();
                        // focusNode is the node passed when the step happened, not the focus at
                        // the moment the action runs.
                        labelManager.forceAnalyzeFocusedNodeAsync(service, focusNode);
                    };
                    sMainHandler.postDelayed(sPendingAiActionRunnable, ACTION_DEBOUNCE_MS);
                    return;
                case 3:
                    labelManager.setEnabled(true);
                    labelManager.setConfiguredProviderMode("gemini");
                    service.speak(RHelper.trOrEn(service,
                        "AI sağlayıcısı: Google Gemini",
                        "AI provider: Google Gemini"));
                    return;
                case 4:
                    labelManager.setEnabled(true);
                    labelManager.setConfiguredProviderMode("codex");
                    service.speak(RHelper.trOrEn(service,
                        "AI sağlayıcısı: OpenAI Codex",
                        "AI provider: OpenAI Codex"));
                    return;
                case 5:
                    labelManager.setEnabled(true);
                    labelManager.setConfiguredProviderMode("gemma_offline");
                    service.speak(RHelper.trOrEn(service,
                        "AI sağlayıcısı: Çevrimdışı Gemma-4 E2B",
                        "AI provider: Offline Gemma-4 E2B"));
                    return;
                default:
                    labelManager.setEnabled(false);
                    service.speak(RHelper.trOrEn(service,
                        "AI otomatik etiketleme: Kapalı",
                        "AI automatic labeling: Off"));
                    return;
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Maps the stored state to a cursor: disabled gives 6, each fixed provider mode its own
     * position from 3 to 5, and any other mode 0. Positions 1 and 2 are actions and never come
     * from state.
     */
    private static int resolveCurrentAiCursor(AutomaticLabelManager labelManager) {
        if (!labelManager.isEnabled()) return 6;
        String provider = labelManager.getConfiguredProviderMode();
        if ("gemini".equals(provider)) return 3;
        if ("codex".equals(provider)) return 4;
        if ("gemma_offline".equals(provider)) return 5;
        return 0;
    }

    /**
     * Moves the selected speech output stream one place in the supported list and announces its
     * name with its volume as a percentage.
     */
    private static void stepTtsOutputChannel(AccessiMindAccessibilityService service, boolean next) {
        try {
            TtsOutputStreamManager streamManager = new TtsOutputStreamManager(service);
            List<TtsOutputStreamManager.OutputStream> streams = streamManager.getSupportedStreams();
            if (streams == null || streams.isEmpty()) return;

            TtsOutputStreamManager.OutputStream current = TtsOutputStreamManager.getSelectedStream(service);
            int index = 0;
            // Streams are compared by identity; when the selected stream is not in the list the
            // index stays 0, so next moves to the second entry.
            for (int i = 0; i < streams.size(); i++) {
                if (streams.get(i) == current) {
                    index = i;
                    break;
                }
            }
            int size = streams.size();
            int nextIndex = next ? ((index + 1) % size) : ((index - 1 + size) % size);
            TtsOutputStreamManager.OutputStream stream = streams.get(nextIndex);
            TtsOutputStreamManager.select(service, stream);

            service.playSoundActionItem();
            int volume = TtsOutputStreamManager.getStreamVolume(service, stream);
            int max = TtsOutputStreamManager.getStreamMaxVolume(service, stream);
            // Math.max(1, max) avoids dividing by zero; for example, volume 7 of 15 gives
            // round(46.67) = 47.
            int percent = Math.round((float) volume * 100f / Math.max(1, max));
            service.speak(RHelper.getString(service,
                        "selector_tts_output_channel") + ": " + stream.getTitle(service)
                    + RHelper.trOrEn(", Ses seviyesi yüzde ", ", Volume ") + percent
                    + (RHelper.isTurkishLocale() ? "" : "%"));
        } catch (Throwable ignored) {}
    }

    /**
     * Chooses the next engine from queryAvailableTtsEngines and applies it after a 180 ms pause.
     * Each step cancels the earlier switch and its announcement runnable, so only the last choice
     * is applied.
     */
    private static void stepTtsEngine(AccessiMindAccessibilityService service, boolean next) {
        try {
            List<TtsEngineOption> engines = queryAvailableTtsEngines(service);
            if (engines.isEmpty()) return;

            // While a switch is still waiting, stepping starts from sPendingEngineId; otherwise it
            // starts from the saved engine. An id not found in the list starts from index 0.
            String currentEngine = sPendingEngineSwitchRunnable != null
                    ? sPendingEngineId : getCurrentTtsEngineId(service);
            int index = 0;
            for (int i = 0; i < engines.size(); i++) {
                if (engines.get(i).id.equals(currentEngine)) {
                    index = i;
                    break;
                }
            }
            int size = engines.size();
            int nextIndex = next ? ((index + 1) % size) : ((index - 1 + size) % size);
            final TtsEngineOption next1 = engines.get(nextIndex);

            // Stored before the runnable is posted, so a step that arrives within the pause
            // continues from this choice.
            sPendingEngineId = next1.id;

            service.playSoundActionItem();
            final String finalAnnouncement = RHelper.trOrEn(service, "TTS motoru: ", "TTS engine: ") + next1.label;

            if (sPendingEngineSwitchRunnable != null) {
                sMainHandler.removeCallbacks(sPendingEngineSwitchRunnable);
                sPendingEngineSwitchRunnable = null;
            }
            if (sPendingEngineFallbackSpeakRunnable != null) {
                sMainHandler.removeCallbacks(sPendingEngineFallbackSpeakRunnable);
                sPendingEngineFallbackSpeakRunnable = null;
            }

            sPendingEngineSwitchRunnable = () -> {
                // Cleared first, so a step that arrives while this runs reads the saved engine
                // instead of a stale pending id.
                resetPendingEngineSwitch();
                try {
                    // A false result ends the switch with no announcement; on success the
                    // announcement is left pending on the primary system engine.
                    if (!TtsEngineHelper.applyTtsEngine(service, service, next1.id)) {
                        return;
                    }
                    setPendingAnnouncement2(finalAnnouncement);
                } catch (Throwable ignored) {}

                // After the delay, the text is spoken directly when the id is the app's own
                // package. For other engines it is spoken only if the announcement is still
                // pending, and it is cleared first so it is not spoken twice.
                sPendingEngineFallbackSpeakRunnable = () -> {
                    sPendingEngineFallbackSpeakRunnable = null;
                    try {
                        if (service.getPackageName().equals(next1.id)) {
                            service.speak(finalAnnouncement);
                        } else if (getPendingAnnouncement() != null) {
                            setPendingAnnouncement2(null);
                            service.speak(finalAnnouncement);
                        }
                    } catch (Throwable ignored) {}
                };
                // The fallback waits 250 ms for the built-in eSpeak entry and 950 ms for every other id.
                sMainHandler.postDelayed(sPendingEngineFallbackSpeakRunnable, service.getPackageName().equals(next1.id) ? 250L : 950L);
            };
            sMainHandler.postDelayed(sPendingEngineSwitchRunnable, ENGINE_SWITCH_DEBOUNCE_MS);
        } catch (Throwable ignored) {}
    }

    /**
     * Cycles the voices of the primary system speech engine, saves the choice under that engine's
     * package and announces it with its position, e.g. "Voice: ... (3 / 8)".
     */
    private static void stepTtsVoice(AccessiMindAccessibilityService service, boolean next) {
        try {
            String currentEngineId = getCurrentTtsEngineId(service);
            // The engine named in this check offers no voice list, so only a notice is spoken.
            if ("eSpeak".equalsIgnoreCase(currentEngineId)) {
                service.playSoundActionItem();
                service.speak(RHelper.trOrEn(service, "eSpeak motorunda ek konuşmacı seçeneği bulunmuyor", "No additional voice options available in eSpeak engine"));
                return;
            }

            Object systemTtsObj = getPrimarySystemTextToSpeak();
            TextToSpeech systemTts = extractAndroidTts(systemTtsObj);
            if (systemTts == null) {
                service.playSoundActionItem();
                service.speak(RHelper.trOrEn(service, "TTS motoru henüz hazır değil", "TTS engine is not ready yet"));
                return;
            }
            // The saved choice is keyed by the package the system engine was requested with,
            // falling back to the current engine id.
            String packageName = extractEnginePackage(systemTtsObj, service);

            List<Voice> voices = collectSelectableVoices(systemTts);
            if (voices.isEmpty()) {
                service.playSoundActionItem();
                service.speak(RHelper.trOrEn(service, "Seçili TTS motorunda kullanılabilir konuşmacı bulunamadı", "No selectable voices found in the current TTS engine"));
                return;
            }

            String currentSelectedVoiceName = null;
            try {
                Voice cur = systemTts.getVoice();
                if (cur != null && cur.getName() != null) {
                    currentSelectedVoiceName = cur.getName();
                }
            } catch (Throwable ignored) {}

            // The saved voice takes precedence over the engine's active voice as the starting
            // point.
            String savedVoiceName = getSavedVoiceForEngine(service, packageName);
            if (savedVoiceName == null || savedVoiceName.isEmpty()) {
                savedVoiceName = currentSelectedVoiceName;
            }

            // A voice matches by exact name or by base key, so a stored "-network" name finds its
            // "-local" twin in the deduplicated list. When the saved voice is gone, the engine's
            // active voice is tried, then index 0.
            int index = -1;
            if (savedVoiceName != null) {
                String targetBaseKey = normalizeSpeakerBaseKey(savedVoiceName);
                for (int i = 0; i < voices.size(); i++) {
                    String voiceName = voices.get(i).getName();
                    String baseKey = normalizeSpeakerBaseKey(voiceName);
                    if (savedVoiceName.equals(voiceName) || targetBaseKey.equals(baseKey)) {
                        index = i;
                        break;
                    }
                }
            }

            if (index < 0 && currentSelectedVoiceName != null) {
                String targetBaseKey = normalizeSpeakerBaseKey(currentSelectedVoiceName);
                for (int i = 0; i < voices.size(); i++) {
                    String voiceName = voices.get(i).getName();
                    String baseKey = normalizeSpeakerBaseKey(voiceName);
                    if (currentSelectedVoiceName.equals(voiceName) || targetBaseKey.equals(baseKey)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index < 0) index = 0;

            int size = voices.size();
            int nextIndex;
            // With a single voice, the same voice is set again and the announcement says it is the
            // only one.
            if (size == 1) {
                nextIndex = 0;
            } else {
                nextIndex = next ? ((index + 1) % size) : ((index - 1 + size) % size);
            }
            Voice voice = voices.get(nextIndex);

            // A failed setVoice still saves the name, so later reads of the saved voice return
            // this choice.
            try { systemTts.setVoice(voice); } catch (Throwable ignored) {}
            saveSelectedVoiceForEngine(service, packageName, voice.getName());

            service.playSoundActionItem();
            String voiceDisplayName = formatVoiceDisplayName(voice, nextIndex + 1, size);
            if (size == 1) {
                service.speak(RHelper.trOrEn(service,
                    "Konuşmacı: ", "Voice: ")
                    + voiceDisplayName
                    + RHelper.trOrEn(service,
                        " (Tek konuşmacı)",
                        " (Single voice)"));
            } else {
                service.speak(RHelper.trOrEn(service,
                    "Konuşmacı: ", "Voice: ")
                    + voiceDisplayName + " (" + (nextIndex + 1) + " / " + size + ")");
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Builds the list the voice selector walks, sorted with Turkish voices first and then by name
     * ignoring case. Returns an empty list when the engine reports no voices.
     */
    private static List<Voice> collectSelectableVoices(TextToSpeech systemTts) {
        if (systemTts == null) return Collections.emptyList();
        Set<Voice> allVoices = null;
        try { allVoices = systemTts.getVoices(); } catch (Throwable ignored) {}
        if (allVoices == null || allVoices.isEmpty()) return Collections.emptyList();

        ArrayList<Voice> available = new ArrayList<>();
        ArrayList<Voice> fallbackAll = new ArrayList<>();
        for (Voice voice : allVoices) {
            // Voices with a null or blank name are dropped. Voices marked "notInstalled" stay only
            // in the fallback list, which is used when no installed voice remains.
            if (voice == null || voice.getName() == null || voice.getName().trim().isEmpty()) continue;
            fallbackAll.add(voice);
            Set<String> features = voice.getFeatures();
            if (features != null && features.contains("notInstalled")) continue;
            available.add(voice);
        }
        if (available.isEmpty()) {
            available = fallbackAll;
        }
        // Keeps voices whose language equals the device language; on a Turkish device the
        // three-letter code "tur" also counts. Voices without a locale are left out here.
        String systemLang = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
        ArrayList<Voice> languageFiltered = new ArrayList<>();
        for (Voice voice : available) {
            Locale loc = voice.getLocale();
            if (loc == null) continue;
            String lang = loc.getLanguage() != null ? loc.getLanguage().toLowerCase(Locale.ROOT) : "";
            String lang3 = "";
            try {
                lang3 = loc.getISO3Language() != null ? loc.getISO3Language().toLowerCase(Locale.ROOT) : "";
            } catch (Throwable ignored) {}
            boolean matches = lang.equals(systemLang)
                    || ("tr".equals(systemLang) && ("tur".equals(lang) || "tur".equals(lang3)));
            if (matches) languageFiltered.add(voice);
        }
        List<Voice> filtered = deduplicateVoices(languageFiltered);
        List<Voice> fallbackDedup = deduplicateVoices(available);
        // Fewer than two language matches widen the list to every available voice when that adds
        // voices and stays at 40 or fewer; an empty match list widens whatever the size. So 1
        // match and 30 voices uses the 30, while 1 match and 60 voices keeps the single match.
        if (filtered.size() < 2) {
            if (fallbackDedup.size() > filtered.size() && fallbackDedup.size() <= 40) {
                filtered = fallbackDedup;
            } else if (filtered.isEmpty()) {
                filtered = fallbackDedup;
            }
        }
        Collections.sort(filtered, new Comparator<Voice>() {
            @Override
            public int compare(Voice a, Voice b) {
                boolean aTr = isTurkishVoice(a);
                boolean bTr = isTurkishVoice(b);
                if (aTr != bTr) return aTr ? -1 : 1;
                String an = a.getName() != null ? a.getName() : "";
                String bn = b.getName() != null ? b.getName() : "";
                return an.compareToIgnoreCase(bn);
            }
        });
        return filtered;
    }

    /**
     * Collapses voices that differ only in a "-local" or "-network" suffix, keeping the local one,
     * and keeps first-seen order.
     */
    private static List<Voice> deduplicateVoices(List<Voice> voices) {
        if (voices == null || voices.isEmpty()) return Collections.emptyList();
        boolean preferVendor = false;
        for (Voice voice : voices) {
            String n = voice.getName() != null ? voice.getName().toLowerCase(Locale.ROOT) : "";
            // If any name has an "-x-" marker, names ending in "-language" are dropped below.
            if (n.contains("-x-")) {
                preferVendor = true;
                break;
            }
        }
        LinkedHashMap<String, Voice> dedup = new LinkedHashMap<>();
        for (Voice voice : voices) {
            String fullName = voice.getName();
            if (fullName == null) continue;
            String lower = fullName.toLowerCase(Locale.ROOT);
            if (preferVendor && lower.endsWith("-language")) {
                continue;
            }
            String key = normalizeSpeakerBaseKey(fullName);
            Voice existing = dedup.get(key);
            if (existing == null) {
                dedup.put(key, voice);
                continue;
            }
            // A later duplicate replaces the kept voice only when isLocalPreferredOver says so;
            // otherwise the first one seen stays.
            if (isLocalPreferredOver(voice, existing)) {
                dedup.put(key, voice);
            }
        }
        return new ArrayList<>(dedup.values());
    }

    /**
     * True for a locale language of "tr" or "tur", compared in lower case.
     */
    public static boolean isTurkishVoice(Voice voice) {
        if (voice == null || voice.getLocale() == null) return false;
        String lang = voice.getLocale().getLanguage();
        if (lang == null) return false;
        lang = lang.toLowerCase(Locale.ROOT);
        return "tr".equals(lang) || "tur".equals(lang);
    }

    /**
     * Compares two language tags by the part before the first dash, after trimming and
     * lower-casing: "en-US" and "en" match, and so do "pt-BR" and "pt-PT". Blank input never
     * matches, and a dash at position 0 keeps the whole tag as the base.
     */
    public static boolean isSameLanguageFamily(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) return false;
        String left = first.trim().toLowerCase(Locale.ROOT);
        String right = second.trim().toLowerCase(Locale.ROOT);
        if (left.equals(right)) return true;
        int leftDash = left.indexOf('-');
        String leftBase = leftDash > 0 ? left.substring(0, leftDash) : left;
        int rightDash = right.indexOf('-');
        return leftBase.equals(rightDash > 0 ? right.substring(0, rightDash) : right);
    }

    /**
     * Builds the spoken voice name. A name with text after "-x-" becomes "Voice N (VARIANT)": the
     * text after the marker, with a trailing "-local" or "-network" handed to
     * StringUtils3.dropLast by its length (6 or 8), dashes and underscores turned to spaces, and
     * the result upper-cased.
     */
    private static String formatVoiceDisplayName(Voice voice, int humanIndex, int total) {
        String prefix = RHelper.trOrEn("Ses ", "Voice ");
        if (voice == null) return prefix + humanIndex;
        String raw = voice.getName() != null ? voice.getName().trim() : "";
        int marker = raw.toLowerCase(Locale.ROOT).indexOf("-x-");
        String variantLabel = "";
        if (marker >= 0 && marker + 3 < raw.length()) {
            String part = raw.substring(marker + 3);
            if (part.toLowerCase(Locale.ROOT).endsWith("-local")) {
                part = StringUtils3.dropLast(6, 0, part);
            } else if (part.toLowerCase(Locale.ROOT).endsWith("-network")) {
                part = StringUtils3.dropLast(8, 0, part);
            }
            variantLabel = part.replace('-', ' ').replace('_', ' ').trim().toUpperCase(Locale.ROOT);
        }
        if (!variantLabel.isEmpty()) {
            return prefix + humanIndex + " (" + variantLabel + ")";
        }
        // Without a variant, the suffix and a leading "tr-tr-" or "tr_tr_" are removed and
        // underscores become spaces; the raw name is kept if nothing is left.
        String cleaned = raw;
        if (cleaned.toLowerCase(Locale.ROOT).endsWith("-local")) {
            cleaned = StringUtils3.dropLast(6, 0, cleaned);
        } else if (cleaned.toLowerCase(Locale.ROOT).endsWith("-network")) {
            cleaned = StringUtils3.dropLast(8, 0, cleaned);
        }
        if (cleaned.toLowerCase(Locale.ROOT).startsWith("tr-tr-")) {
            cleaned = cleaned.substring(6);
        } else if (cleaned.toLowerCase(Locale.ROOT).startsWith("tr_tr_")) {
            cleaned = cleaned.substring(6);
        }
        cleaned = cleaned.replace('_', ' ').trim();
        if (cleaned.isEmpty()) cleaned = raw;

        Locale vLoc = voice.getLocale();
        Locale displayLoc = Locale.getDefault() != null ? Locale.getDefault() : Locale.ENGLISH;
        // A non-Turkish voice gets its language, named in the device language, appended, e.g. "
        // (English)".
        if (vLoc != null && !isTurkishVoice(voice)) {
            String lang = vLoc.getDisplayLanguage(displayLoc);
            if (lang != null && !lang.isEmpty()) {
                cleaned = cleaned + " (" + lang + ")";
            }
        }
        return cleaned;
    }

    /**
     * True when the candidate ends in "-local" and the existing voice ends in "-network", or when
     * only the existing voice needs a network connection.
     */
    private static boolean isLocalPreferredOver(Voice candidate, Voice existing) {
        String candName = candidate.getName() != null ? candidate.getName().toLowerCase(Locale.ROOT) : "";
        String exName = existing.getName() != null ? existing.getName().toLowerCase(Locale.ROOT) : "";
        if (candName.endsWith("-local") && exName.endsWith("-network")) return true;
        return !candidate.isNetworkConnectionRequired() && existing.isNetworkConnectionRequired();
    }

    /**
     * Returns the trimmed lower-case name with a trailing "-local" or "-network" removed, so both
     * forms of one voice share a key; null gives "".
     */
    private static String normalizeSpeakerBaseKey(String voiceName) {
        if (voiceName == null) return "";
        String normalized = voiceName.trim().toLowerCase(Locale.ROOT);
        if (normalized.endsWith("-local")) {
            return StringUtils3.dropLast(6, 0, normalized);
        }
        if (normalized.endsWith("-network")) {
            return StringUtils3.dropLast(8, 0, normalized);
        }
        return normalized;
    }

    /**
     * Resolution order: the saved engine preference passed through
     * TtsEngineHelper.resolveEngineName, then the running service's primary engine name, then
     * "system".
     */
    private static String getCurrentTtsEngineId(Context context) {
        String raw = null;
        SharedPreferences prefs = getDeviceOrDefaultPrefs(context);
        if (prefs != null) raw = prefs.getString(KEY_TTS_ENGINE, null);
        if (raw != null && !raw.trim().isEmpty()) {
            return TtsEngineHelper.resolveEngineName(context, raw.trim());
        }
        AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
        if (svc != null && svc.getTTS() != null) {
            return svc.getTTS().getPrimaryEngineName();
        }
        return "system";
    }

    /**
     * Writes to both the default preferences and the store from getDeviceOrDefaultPrefs; any null
     * argument skips writing.
     */
    private static void saveSelectedVoiceForEngine(Context context, String packageName, String voiceName) {
        if (context == null || packageName == null || voiceName == null) return;
        String key = PREF_VOICE_PREFIX + packageName;
        try {
            Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, voiceName).apply();
            SharedPreferences deviceOrDefault = getDeviceOrDefaultPrefs(ctx);
            if (deviceOrDefault != null) {
                deviceOrDefault.edit().putString(key, voiceName).apply();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Reads the store from getDeviceOrDefaultPrefs first, then the default preferences, returning
     * the trimmed name, or null when both are blank.
     */
    private static String getSavedVoiceForEngine(Context context, String packageName) {
        if (context == null || packageName == null) return null;
        String key = PREF_VOICE_PREFIX + packageName;
        try {
            SharedPreferences deviceOrDefault = getDeviceOrDefaultPrefs(context);
            String saved = null;
            if (deviceOrDefault != null) saved = deviceOrDefault.getString(key, null);
            if (saved != null && !saved.trim().isEmpty()) return saved.trim();
            SharedPreferences dflt = PreferenceManager.getDefaultSharedPreferences(context);
            if (dflt != null) {
                saved = dflt.getString(key, null);
                if (saved != null && !saved.trim().isEmpty()) return saved.trim();
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Returns what PreferenceStore.c gives for the context; a null context gives null.
     */
    private static SharedPreferences getDeviceOrDefaultPrefs(Context context) {
        if (context == null) return null;
        return PreferenceStore.c(context);
    }

    /**
     * Only a SystemTextToSpeak yields a platform engine; anything else, null included, yields
     * null, and the voice step then reports the engine as not ready.
     */
    private static TextToSpeech extractAndroidTts(Object systemTtsObj) {
        if (systemTtsObj instanceof SystemTextToSpeak) {
            return ((SystemTextToSpeak) systemTtsObj).platformEngine();
        }
        return null;
    }

    private static String extractEnginePackage(Object systemTtsObj, Context context) {
        if (systemTtsObj instanceof SystemTextToSpeak) {
            return ((SystemTextToSpeak) systemTtsObj).requestedEngine();
        }
        return getCurrentTtsEngineId(context);
    }

    /**
     * Null when the service is not running or its primary engine is not an AmPrimaryTtsEngine.
     */
    private static Object getPrimarySystemTextToSpeak() {
        AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
        if (svc != null && svc.getTTS() != null) {
            TextToSpeak primary = svc.getTTS().getPrimaryEngine();
            if (primary instanceof AmPrimaryTtsEngine) {
                return ((AmPrimaryTtsEngine) primary).systemEngine();
            }
        }
        return null;
    }

    /**
     * The pending announcement lives on the primary system engine; without one this returns null,
     * and the setter below does nothing.
     */
    private static String getSystemTextToSpeakPendingAnnouncement() {
        Object systemTtsObj = getPrimarySystemTextToSpeak();
        if (systemTtsObj instanceof SystemTextToSpeak) {
            return ((SystemTextToSpeak) systemTtsObj).pendingAnnouncement();
        }
        return null;
    }

    private static void setSystemTextToSpeakPendingAnnouncement(String announcement) {
        Object systemTtsObj = getPrimarySystemTextToSpeak();
        if (systemTtsObj instanceof SystemTextToSpeak) {
            ((SystemTextToSpeak) systemTtsObj).setPendingAnnouncement(announcement);
        }
    }

    /**
     * Builds the engine list in a fixed order: "system" first, then this app's own package, then
     * each installed speech service. Keys are package names, so several services from one package,
     * or from the app's own package, appear only once, under the first label.
     */
    private static List<TtsEngineOption> queryAvailableTtsEngines(Context context) {
        LinkedHashMap<String, TtsEngineOption> engineMap = new LinkedHashMap<>();
        engineMap.put("system", new TtsEngineOption("system",
                RHelper.trOrEn(context, "Sistem sentezleyicisi", "System synthesizer")));

        String appPackage = context.getPackageName();
        engineMap.put(appPackage, new TtsEngineOption(appPackage, "eSpeak"));

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
                List<ResolveInfo> services = pm.queryIntentServices(intent,
                        PackageManager.GET_META_DATA);
                if (services != null) {
                    for (ResolveInfo info : services) {
                        if (info == null || info.serviceInfo == null) continue;
                        String packageName = info.serviceInfo.packageName;
                        if (packageName == null || packageName.trim().isEmpty()) continue;
                        CharSequence lbl = info.loadLabel(pm);
                        // A blank label falls back to the package name.
                        String label = lbl != null && lbl.length() > 0
                                ? lbl.toString().trim() : packageName;
                        if (!engineMap.containsKey(packageName)) {
                            engineMap.putIfAbsent(packageName, new TtsEngineOption(packageName, label));
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        return new ArrayList<>(engineMap.values());
    }

    /**
     * Empty, "auto" and "system" are spoken as the localized automatic label followed by the
     * language actually used, e.g. "... (English)" on an English device. Any other code is named
     * directly.
     */
    public static String getLanguageDisplayName(Context context, String languageCode) {
        if (TextUtils.isEmpty(languageCode) || "auto".equalsIgnoreCase(languageCode) || "system".equalsIgnoreCase(languageCode)) {
            String effectiveTargetCode = resolveEffectiveTargetIsoCode(context, "auto");
            String effectiveName = getIsoLanguageDisplayName(effectiveTargetCode);
            return RHelper.getString(context, "speech_language_auto_system") + " (" + effectiveName + ")";
        }
        return getIsoLanguageDisplayName(languageCode);
    }

    /**
     * Lookup order: KEY_TRANS_LANG_TO in getDeviceOrDefaultPrefs, then
     * "pref_speech_translation_target" and KEY_TRANS_LANG_TO in the default preferences. Returns
     * "auto" when none is set, when reading fails or when there is no context.
     */
    public static String getSavedTargetLangCode(Context context) {
        if (context == null) return "auto";
        try {
            SharedPreferences deviceOrDefault = getDeviceOrDefaultPrefs(context);
            if (deviceOrDefault != null) {
                String saved = deviceOrDefault.getString(KEY_TRANS_LANG_TO, null);
                if (!TextUtils.isEmpty(saved)) {
                    return saved.trim();
                }
            }
            SharedPreferences dflt = PreferenceManager.getDefaultSharedPreferences(context);
            if (dflt != null) {
                String saved = dflt.getString("pref_speech_translation_target", null);
                if (!TextUtils.isEmpty(saved)) {
                    return saved.trim();
                }
                String saved2 = dflt.getString(KEY_TRANS_LANG_TO, null);
                if (!TextUtils.isEmpty(saved2)) {
                    return saved2.trim();
                }
            }
        } catch (Throwable ignored) {}
        return "auto";
    }

    /**
     * Writes source "auto" and the trimmed target under both key spellings to the default,
     * device-protected and getDeviceOrDefaultPrefs stores, so each lookup order above finds the
     * same value.
     */
    public static void saveTargetLangCode(Context context, String languageCode) {
        if (context == null || TextUtils.isEmpty(languageCode)) return;
        String cleanCode = languageCode.trim();
        try {
            Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SharedPreferences dflt = PreferenceManager.getDefaultSharedPreferences(ctx);
            if (dflt != null) {
                dflt.edit()
                    .putString(KEY_TRANS_LANG_FROM, "auto")
                    .putString("pref_speech_translation_source", "auto")
                    .putString(KEY_TRANS_LANG_TO, cleanCode)
                    .putString("pref_speech_translation_target", cleanCode)
                    .apply();
            }
            try {
                Context deviceCtx = ctx.createDeviceProtectedStorageContext();
                if (deviceCtx != null) {
                    PreferenceManager.getDefaultSharedPreferences(deviceCtx)
                        .edit()
                        .putString(KEY_TRANS_LANG_FROM, "auto")
                        .putString("pref_speech_translation_source", "auto")
                        .putString(KEY_TRANS_LANG_TO, cleanCode)
                        .putString("pref_speech_translation_target", cleanCode)
                        .apply();
                }
            } catch (Throwable ignored) {}
            SharedPreferences deviceOrDefault = getDeviceOrDefaultPrefs(ctx);
            if (deviceOrDefault != null) {
                deviceOrDefault.edit()
                    .putString(KEY_TRANS_LANG_FROM, "auto")
                    .putString("pref_speech_translation_source", "auto")
                    .putString(KEY_TRANS_LANG_TO, cleanCode)
                    .putString("pref_speech_translation_target", cleanCode)
                    .apply();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Uses the first non-blank source: the service's raw node text, then its standard node text,
     * then a walk of the node and its children. Returns "" when there is no service or no focus.
     */
    public static String extractFocusedText(AccessiMindAccessibilityService service, AccessibilityNodeInfo focusNode) {
        if (service == null) return "";
        if (focusNode == null) {
            focusNode = service.getFocusView();
        }
        if (focusNode == null) return "";

        String raw = service.getRawNodeInfoText(focusNode);
        if (!TextUtils.isEmpty(raw) && !TextUtils.isEmpty(raw.trim())) {
            return raw.trim();
        }

        try {
            String standard = service.getNodeInfoText(focusNode);
            if (!TextUtils.isEmpty(standard) && !TextUtils.isEmpty(standard.trim())) {
                return standard.trim();
            }
        } catch (Throwable ignored) {}

        StringBuilder sb = new StringBuilder();
        Set<Integer> visited = new HashSet<>();
        collectNodeReadableTextRecursive(focusNode, sb, visited, 0);
        return sb.toString().trim();
    }

    /**
     * Depth-first walk that adds each node's text, or its content description when the text is
     * blank, joined with ". ". It stops below depth 12 and once more than 2500 characters are
     * collected; the check comes before each node, so one value can push past the limit.
     */
    private static void collectNodeReadableTextRecursive(AccessibilityNodeInfo node, StringBuilder sb, Set<Integer> visited, int depth) {
        if (node == null || depth > 12 || sb.length() > 2500) return;
        // visited holds node hash codes, so a node reached twice is skipped.
        if (!visited.add(node.hashCode())) return;

        try {
            CharSequence text = node.getText();
            CharSequence cd = node.getContentDescription();
            String val = null;
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim())) {
                val = text.toString().trim();
            } else if (!TextUtils.isEmpty(cd) && !TextUtils.isEmpty(cd.toString().trim())) {
                val = cd.toString().trim();
            }

            if (!TextUtils.isEmpty(val)) {
                if (sb.length() > 0) {
                    sb.append(". ");
                }
                sb.append(val);
            }

            // A child that throws on retrieval is skipped, and its siblings are still visited.
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo child = null;
                try {
                    child = node.getChild(i);
                } catch (Throwable ignored) {}
                if (child != null) {
                    collectNodeReadableTextRecursive(child, sb, visited, depth + 1);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns without calling back when the callback is null or the text is blank; an empty
     * destination falls back to the saved target. The work runs on sTranslationExecutor, and the
     * callback is not posted to the main thread here.
     */
    public static void translateTextWithAutoDetectAsync(Context context, String text,
            String destinationCode, AutoDetectTranslationCallback callback) {
        if (callback == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        final String cleanSource = text.trim();
        final String requestedTargetCode = !TextUtils.isEmpty(destinationCode)
                ? destinationCode.trim()
                : getSavedTargetLangCode(context);
        // Resolved on the calling thread, so the preference read happens before the work leaves
        // it. "auto" resolves to the device language, and isAutoTarget tells the adapter that no
        // target was chosen.
        final String initialTargetIso = resolveEffectiveTargetIsoCode(context, requestedTargetCode);
        final boolean isAutoTarget = TextUtils.isEmpty(requestedTargetCode)
                || "auto".equalsIgnoreCase(requestedTargetCode)
                || "system".equalsIgnoreCase(requestedTargetCode);

        sTranslationExecutor.execute(new DetectedTranslationTask(
                cleanSource,
                initialTargetIso,
                isAutoTarget,
                callback
        ));
    }

    /**
     * Translates the focused item's text into the saved target and speaks the result; copyOnly
     * also copies it and adds the copied suffix.
     */
    public static void translateFocusNodeNow(AccessiMindAccessibilityService service,
            AccessibilityNodeInfo focusNode, boolean copyOnly) {
        if (service == null) return;
        // A failure while fetching the focus ends the call silently.
        if (focusNode == null) {
            try {
                focusNode = service.getFocusView();
            } catch (Throwable ignored) {
                return;
            }
        }

        final AccessibilityNodeInfo finalFocusNode = focusNode;
        final String text = extractFocusedText(service, finalFocusNode);

        // When there is no readable text, the item is handed to focused-text recognition after
        // the spoken notice.
        if (TextUtils.isEmpty(text)) {
            String empty = RHelper.getString(service, "selector_trans_no_focus_text");
            service.speak(empty);
            performOcrAndTranslateFocus(service, finalFocusNode);
            return;
        }

        final String destinationCode = getSavedTargetLangCode(service);
        translateTextWithAutoDetectAsync(service, text, destinationCode, new AutoDetectTranslationCallback() {
            @Override
            public void onTranslated(String translatedText, String detectedLang, String targetLang) {
                // An empty result is dropped with no speech and no copy.
                if (TextUtils.isEmpty(translatedText)) return;

                // Auto-copy defaults to on, so without the preference the result is copied even
                // when copyOnly is false, but the copied suffix is spoken only for copyOnly.
                boolean shouldCopy = copyOnly || isAutoCopyTransEnabled(service);
                if (shouldCopy) {
                    try {
                        service.copy(translatedText);
                    } catch (Throwable ignored) {}
                }

                String formattedMsg = formatSpokenTranslationResult(service, translatedText, detectedLang, targetLang, copyOnly);
                service.speak(formattedMsg);
            }
        });
    }

    /**
     * Translates the first clipboard item, coerced to text, and speaks the result; an empty or
     * missing clip gives the empty-clipboard notice.
     */
    public static void translateClipboardNow(AccessiMindAccessibilityService service) {
        if (service == null) return;
        try {
            ClipboardManager cm = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
            final String text;
            if (cm != null && cm.hasPrimaryClip()) {
                ClipData clip = cm.getPrimaryClip();
                CharSequence clipText = clip != null && clip.getItemCount() > 0
                        ? clip.getItemAt(0).coerceToText(service)
                        : null;
                text = clipText != null ? clipText.toString().trim() : null;
            } else {
                text = null;
            }
            if (TextUtils.isEmpty(text)) {
                String empty = RHelper.getString(service, "selector_trans_clipboard_empty");
                service.speak(empty);
                return;
            }
            String dest = getSavedTargetLangCode(service);
            translateTextWithAutoDetectAsync(service, text, dest, new AutoDetectTranslationCallback() {
                @Override
                public void onTranslated(String translatedText, String detectedLang, String targetLang) {
                    if (!TextUtils.isEmpty(translatedText)) {
                        service.speak(formatSpokenTranslationResult(service, translatedText, detectedLang, targetLang, false));
                    }
                }
            });
        } catch (Throwable ignored) {}
    }

    /**
     * Translates the readable text of the active window, collected by the same walk used for
     * focused items.
     */
    public static void translateFullScreenNow(AccessiMindAccessibilityService service) {
        if (service == null) return;
        try {
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            if (root == null) {
                String empty = RHelper.getString(service, "selector_trans_screen_empty");
                service.speak(empty);
                return;
            }
            StringBuilder sb = new StringBuilder();
            Set<Integer> visited = new HashSet<>();
            collectNodeReadableTextRecursive(root, sb, visited, 0);
            String text = sb.toString().trim();
            if (TextUtils.isEmpty(text)) {
                String empty = RHelper.getString(service, "selector_trans_screen_empty");
                service.speak(empty);
                return;
            }
            // Cuts the text to its first 1800 characters, so a single request stays bounded.
            if (text.length() > 1800) {
                text = text.substring(0, 1800);
            }
            final String finalText = text;
            String dest = getSavedTargetLangCode(service);
            translateTextWithAutoDetectAsync(service, finalText, dest, new AutoDetectTranslationCallback() {
                @Override
                public void onTranslated(String translatedText, String detectedLang, String targetLang) {
                    if (!TextUtils.isEmpty(translatedText)) {
                        service.speak(formatSpokenTranslationResult(service, translatedText, detectedLang, targetLang, false));
                    }
                }
            });
        } catch (Throwable ignored) {}
    }

    /**
     * With a known detected source and a target, the result is wrapped in the localized format as
     * source name, target name and text, in that order; if formatting throws, "Source -> Target:
     * text" is used. A detected "auto", as the default onError sends, leaves the text unprefixed.
     */
    public static String formatSpokenTranslationResult(Context context, String translatedText, String detectedLang,
            String targetLang, boolean copied) {
        String result = translatedText != null ? translatedText.trim() : "";
        if (!TextUtils.isEmpty(detectedLang) && !TextUtils.isEmpty(targetLang) && !"auto".equalsIgnoreCase(detectedLang)) {
            String srcName = getIsoLanguageDisplayName(detectedLang);
            String dstName = getIsoLanguageDisplayName(targetLang);
            try {
                String fmt = RHelper.getString(context, "selector_trans_detected_result_format");
                result = String.format(Locale.getDefault(), fmt, srcName, dstName, result);
            } catch (Throwable ignored) {
                result = srcName + " -> " + dstName + ": " + result;
            }
        }
        if (copied) {
            result = TextFieldHelper.builderOf(result).append(RHelper.getString(context, "selector_trans_copied_suffix")).toString();
        }
        return result;
    }

    /**
     * Reads the boolean stored under the key string R.string.voice_helper_copy; true when it is
     * unset, when reading fails or when no store is available.
     */
    public static boolean isAutoCopyTransEnabled(Context context) {
        try {
            SharedPreferences prefs = getDeviceOrDefaultPrefs(context);
            if (prefs != null && context != null) {
                return prefs.getBoolean(context.getString(R.string.voice_helper_copy), true);
            }
        } catch (Throwable ignored) {}
        return true;
    }

    /**
     * Sends the focused item to image text recognition; a null node is replaced by the current
     * focus, and a failure while fetching it ends the call.
     */
    public static void performOcrAndTranslateFocus(AccessiMindAccessibilityService service,
            AccessibilityNodeInfo focusNode) {
        if (service == null) return;
        AccessibilityNodeInfo target = focusNode;
        if (target == null) {
            try {
                target = service.getFocusView();
            } catch (Throwable ignored) {
                return;
            }
        }

        // The focused item is read by the reader's focused-text recognition; without a reader
        // session the OCR-focus command reads it.
        if (!ReaderSelectionHooks.translateFocusedImage(service, target)) {
            service.execute(service.getString(R.string.command_ocr_focus), target);
        }
    }

    /**
     * NEW_TASK lets a service context start an activity; CLEAR_TOP brings back an existing
     * instance of the activity in its task.
     */
    public static void openTranslationSettings(AccessiMindAccessibilityService service) {
        if (service == null) return;
        try {
            Intent intent = new Intent(service, SpeechTranslationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            service.startActivity(intent);
        } catch (Throwable ignored) {}
    }

    /**
     * Starting goes through startForegroundService; stopping delivers the STOP action through
     * startService.
     */
    public static void toggleLiveSpeechTranslation(AccessiMindAccessibilityService service, boolean start) {
        if (service == null) return;
        try {
            Intent intent = new Intent(service, SpeechTranslationService.class);
            intent.setAction(start
                ? "accessimind.speech.translation.START"
                : "accessimind.speech.translation.STOP");
            if (start) {
                service.startForegroundService(intent);
            } else {
                service.startService(intent);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Stores the announcement on the primary system engine for stepTtsEngine's fallback; does
     * nothing when there is no such engine.
     */
    public static void setPendingAnnouncement2(String announcement) {
        setSystemTextToSpeakPendingAnnouncement(announcement);
    }

    /**
     * Lets other code install or clear the fallback runnable; stepTtsEngine removes whatever
     * runnable this holds from sMainHandler before posting its own.
     */
    public static void setPendingEngineFallbackSpeakRunnable(Runnable runnable) {
        sPendingEngineFallbackSpeakRunnable = runnable;
    }

    public static Runnable getPendingEngineFallbackSpeakRunnable() {
        return sPendingEngineFallbackSpeakRunnable;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static String getPendingAnnouncement() {
        return getSystemTextToSpeakPendingAnnouncement();
    }

    /**
     * Applies the voice saved for an engine package to an engine that has just been initialized. A
     * null or blank package falls back to the current engine id; no saved name or no voices leaves
     * the engine's voice unchanged.
     */
    public static void applySavedVoiceOnInit(Context context, TextToSpeech tts, String packageName) {
        if (context == null || tts == null) return;

        String targetPkg;
        if (packageName == null) {
            targetPkg = getCurrentTtsEngineId(context);
        } else {
            try {
                targetPkg = !packageName.trim().isEmpty() ? packageName.trim() : getCurrentTtsEngineId(context);
            } catch (Throwable ignored) {
                return;
            }
        }

        String savedVoiceName = getSavedVoiceForEngine(context, targetPkg);
        if (savedVoiceName == null || savedVoiceName.isEmpty()) return;

        Set<Voice> voices = tts.getVoices();
        if (voices == null || voices.isEmpty()) return;

        Voice match = null;
        String targetBaseKey = normalizeSpeakerBaseKey(savedVoiceName);
        // An exact name match wins and ends the loop; otherwise the first voice with the same base
        // key is used.
        for (Voice v : voices) {
            if (v == null || v.getName() == null) continue;
            if (v.getName().equals(savedVoiceName)) {
                match = v;
                break;
            }
            if (match == null && normalizeSpeakerBaseKey(v.getName()).equals(targetBaseKey)) {
                match = v;
            }
        }

        if (match != null) {
            tts.setVoice(match);
        }
    }

    /**
     * Clears the reference without removing any callback; the switch runnable calls it as its
     * first step.
     */
    public static void resetPendingEngineSwitch() {
        sPendingEngineSwitchRunnable = null;
    }

    /**
     * Removes the waiting translation action from the handler and clears the reference; does
     * nothing when no action waits.
     */
    private static void cancelPendingTranslationAction() {
        if (sPendingTranslationActionRunnable != null) {
            sMainHandler.removeCallbacks(sPendingTranslationActionRunnable);
            sPendingTranslationActionRunnable = null;
        }
    }

    /**
     * Called by a translation action as it starts, so the reference no longer points at a runnable
     * that is already running.
     */
    public static void resetPendingTranslationAction() {
        sPendingTranslationActionRunnable = null;
    }

    public static void resetPendingAiAction() {
        sPendingAiActionRunnable = null;
    }

    /**
     * Translates for an outside caller and hands the result to the target's public
     * onTransResult(String) method, found by reflection and run on the main thread. Returns false
     * for blank text or a null target, and true once the request is queued.
     */
    public static boolean bridgeTranslateWithAutoDetect(String text, String dest, Object target) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || target == null) return false;
        AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
        String destinationCode = getSavedTargetLangCode(svc);
        // A saved target wins; only when it is empty or "auto" is the dest argument used, and
        // "auto" again when dest is empty. With no running service the saved target reads as
        // "auto".
        if (TextUtils.isEmpty(destinationCode) || "auto".equalsIgnoreCase(destinationCode)) {
            destinationCode = TextUtils.isEmpty(dest) ? "auto" : dest;
        }
        translateTextWithAutoDetectAsync(svc, text, destinationCode, new AutoDetectTranslationCallback() {
            @Override
            public void onTranslated(String translatedText, String detectedLang, String targetLang) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Method m = target.getClass().getMethod("onTransResult", String.class);
                            // A null translation is delivered as "", and a failure message from
                            // the default onError is delivered like any translation.
                            m.invoke(target, translatedText != null ? translatedText : "");
                        } catch (Throwable ignored) {}
                    }
                });
            }
        });
        return true;
    }

    /**
     * Does for the AI selector's delayed action what cancelPendingTranslationAction does for
     * translation.
     */
    private static void cancelPendingAiAction() {
        if (sPendingAiActionRunnable != null) {
            sMainHandler.removeCallbacks(sPendingAiActionRunnable);
            sPendingAiActionRunnable = null;
        }
    }

    /** The target languages the translation selector offers, "auto" first; a copy. */
    public static String[] getTargetLanguageChoices() {
        return SELECTOR_TARGET_LANG_CODES.clone();
    }

    /**
     * The order fixes cursor positions: entry i is cursor 8 + i in stepTranslation, so "auto" is 8
     * and "ko" is 22. Adding a code grows the option count by one.
     */
    private static final String[] SELECTOR_TARGET_LANG_CODES = {
        "auto",
        "tr",
        "en",
        "de",
        "fr",
        "es",
        "ar",
        "ru",
        "it",
        "pt",
        "az",
        "nl",
        "ja",
        "zh-CN",
        "ko",
    };
    /**
     * Turns a target setting into a language code. The Chinese spellings "zh", "zh-cn" and "zh_cn"
     * give "zh-CN"; other tags give their lower-case language, e.g. "pt_BR" gives "pt". Empty,
     * "auto" and "system" give the device language, or "tr" when that is empty.
     */
    public static String resolveEffectiveTargetIsoCode(Context context, String targetLang) {
        String normalized = targetLang != null ? targetLang.trim() : "";
        if (!TextUtils.isEmpty(normalized)
                && !"auto".equalsIgnoreCase(normalized)
                && !"system".equalsIgnoreCase(normalized)) {
            if ("zh".equalsIgnoreCase(normalized)
                    || "zh-cn".equalsIgnoreCase(normalized)
                    || "zh_cn".equalsIgnoreCase(normalized)) {
                return "zh-CN";
            }
            Locale parsed = Locale.forLanguageTag(normalized.replace('_', '-'));
            if (parsed != null && !TextUtils.isEmpty(parsed.getLanguage())) {
                return parsed.getLanguage().toLowerCase(Locale.ROOT);
            }
            // Reached when the tag parses to no language; the input is returned lower-cased.
            return normalized.toLowerCase(Locale.ROOT);
        }
        Locale deviceLocale = Locale.getDefault();
        String systemLang = deviceLocale != null ? deviceLocale.getLanguage() : "tr";
        if (TextUtils.isEmpty(systemLang)) {
            return "tr";
        }
        return systemLang.toLowerCase(Locale.ROOT);
    }

    /**
     * Names a code in the device language with its first letter upper-cased, e.g. "de" on an
     * English device gives "German". Empty input gives the localized default name, and a tag that
     * parses to no language is returned as written, with underscores turned to dashes.
     */
    public static String getIsoLanguageDisplayName(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return RHelper.trOrEn("Türkçe", "English");
        }
        String normalizedTag = languageCode.trim().replace('_', '-');
        Locale uiLocale = Locale.getDefault() != null ? Locale.getDefault() : Locale.ENGLISH;
        Locale parsed = Locale.forLanguageTag(normalizedTag);
        if (parsed == null || TextUtils.isEmpty(parsed.getLanguage())) {
            return normalizedTag;
        }
        String display = parsed.getDisplayLanguage(uiLocale);
        if (TextUtils.isEmpty(display)) {
            display = normalizedTag;
        } else {
            display = display.substring(0, 1).toUpperCase(uiLocale) + display.substring(1);
        }
        return display;
    }

    /**
     * Runs one detected-language translation on the executor, forwarding the adapter's success to
     * onTranslated and its failure to the callback's onError.
     */
    public static class DetectedTranslationTask implements Runnable {
        final String cleanSource;
        final String initialTargetIso;
        final boolean isAutoTarget;
        final AutoDetectTranslationCallback callback;

        public DetectedTranslationTask(String cleanSource, String initialTargetIso, boolean isAutoTarget,
                AutoDetectTranslationCallback callback) {
            this.cleanSource = cleanSource;
            this.initialTargetIso = initialTargetIso;
            this.isAutoTarget = isAutoTarget;
            this.callback = callback;
        }

        @Override
        public void run() {
            CentralTranslationAdapter.translateDetected(cleanSource, initialTargetIso, isAutoTarget,
                    new CentralTranslationAdapter.DetectedTranslationListener() {
                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                }

                @Override
                public void onSuccess(String translatedText, String detectedLang, String targetLang) {
                    callback.onTranslated(translatedText, detectedLang, targetLang);
                }
            });
        }
    }
}
