/*
 * Builds the settings search and the shared navigation and accessibility chrome for settings
 * screens. buildSearchIndex gathers SearchEntry rows from several sources: fixed feature entries,
 * host hook entries, preference XML resources, a raw JSON path map and a command array. Two static
 * caches hold the result per locale. querySearchIndex ranks entries against a typed or spoken
 * query, and openSearchResult starts the target activity, then lets navigatePathStep walk the
 * stored path through the accessibility service. Top bars are injected into activities and
 * preference sub-screen dialogs, and bold TextViews and category rows get heading semantics whose
 * prior state is kept in a view tag. Background JSON saves share a weak per-activity set that
 * keeps the toolbar save item disabled while a save runs.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AccessiMindActivity;
import com.ixlezo.accessimind.TabFilterHelper;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.runtime.LuaResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import unnamed.CallbackDispatcher2;
import unnamed.DelegatingAccessibilityDelegate;
import unnamed.DispatchRunnable;
import unnamed.DispatchTask2;
import unnamed.DispatchingClickListener;
import unnamed.EditorActionDispatcher;
import unnamed.HookDispatcher;
import unnamed.RunnableClickListener;
import unnamed.ThreadFactoryDispatcher;

public class SettingsNavigationHelper {
    /**
     * Subtitle remembered per activity, so a toolbar that injectTopBarIfNeeded creates later can
     * still show it. Keys are weak, so a destroyed activity is not kept reachable by this map.
     */
    private static final WeakHashMap<Activity, CharSequence> SUBTITLES = new WeakHashMap<Activity, CharSequence>();
    /**
     * Activities with a JSON save in flight. saveJsonInBackground adds to it, finishJsonBackup
     * removes from it, and addToolbarSaveAction reads it to set the save item's enabled state. It
     * is weak-keyed like SUBTITLES.
     */
    private static final Set<Activity> JSON_SAVES = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * A single worker thread, so saves queued from any activity run one at a time, in submission
     * order.
     */
    private static final ExecutorService JSON_SAVE_WORKER = Executors.newSingleThreadExecutor(new ThreadFactoryDispatcher(14));

    /**
     * Spoken role used by getRoleHeadingText when the role_heading string cannot be resolved or is
     * empty.
     */
    private static final String ROLE_HEADING = "Başlık";

    /**
     * Marks the LinearLayout that injectTopBarIfNeeded puts around a screen's content. Finding it
     * as the first child means the screen is already wrapped and only the title needs refreshing.
     */
    private static final String TAG_DETAIL_NAV_WRAPPER = "accessimind_detail_nav_wrapper";

    /**
     * Plain view tag that applyHeading writes. clearHeadingSemantics restores the saved tag only
     * while this marker is still present, and shouldMarkTextViewAsHeading treats it as already
     * decided.
     */
    private static final String TAG_HEADING_MARKED = "accessimind_heading_marked";
    /**
     * Index for the system primary locale. getOrBuildSearchIndex rebuilds it when it is null or
     * empty, or when the locale tag no longer equals sCachedSearchLocale. All access goes through
     * static synchronized methods, so the class lock guards it.
     */
    private static List<SearchEntry> sCachedSearchIndex = null;
    private static String sCachedSearchLocale = "";

    /**
     * Index for one non-system locale at a time, used by voiceSearchIndex. Asking for a different
     * locale replaces it instead of adding a second cache.
     */
    private static List<SearchEntry> sCachedVoiceSearchIndex = null;

    private static String sCachedVoiceSearchLocale = "";

    /**
     * Input field that most recently started a voice search. onActivityResult writes recognized
     * text into it. It is cleared once a final result or an error arrives.
     */
    private static EditText sActiveVoiceSearchInput = null;

    /**
     * Reflective handle to LuaResources.get(String), looked up lazily on the first call to
     * resolveIndexStringKey.
     */
    private static Method sLuaResGetMethod;

    /**
     * Set to true before the lookup runs, so a failed lookup is never retried and sLuaResGetMethod
     * stays null from then on.
     */
    private static boolean sLuaResGetResolved;

    /**
     * Public entry that forwards to finishJsonBackup. That method touches toolbar items, toasts
     * and dialogs, so call it on the main thread.
     */
    public static void onJsonSaveFinished(Activity activity, File file) {
        finishJsonBackup(activity, file);
    }

    /**
     * Adds one search entry that opens a standalone activity. The class is loaded by name, and a
     * missing class throws inside the try, so that entry is silently left out. The navigation path
     * is {className, title}, which has length 2, so openSearchResult will try to find and focus
     * the title text in the opened screen. Example: ("AI Chat", ChatActivity) gives path step 1 =
     * "AI Chat", searched for as on-screen text.
     */
    private static void addCustomEntry(Context context, List<SearchEntry> entries, Set<String> seen,
            String title, String breadcrumb, String summary, String optionsText, String activityClassName) {
        try {
            Intent intent = new Intent(context, Class.forName(activityClassName));
            // The "__name" extra is read back by resolveActivityTitle for the toolbar title and by
            // indexRawSettingJson as the first breadcrumb element.
            intent.putExtra("__name", title);
            // The dedup key combines class and title, so the same screen can appear under two
            // different titles, but never twice under one.
            String key = activityClassName + "|" + title;
            if (seen.add(key)) {
                entries.add(
                        new SearchEntry(title, breadcrumb, summary, optionsText, intent, new String[] { activityClassName, title },
                                null));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Attaches the top bar first, because the MaterialToolbar searched for next is usually the one
     * that call injects. If no toolbar exists afterwards, no save action is added.
     */
    public static void addDetailSaveAction(final Activity activity, int titleRes, Runnable callback) {
        attachDetailNavigationAndHeadings(activity);
        MaterialToolbar toolbar = findMaterialToolbar(activity.findViewById(android.R.id.content));
        if (toolbar != null) {
            addToolbarSaveAction(activity, toolbar, titleRes, callback);
        }
    }

    /**
     * Hand-written entries for feature screens that have no preference XML. Each breadcrumb starts
     * with a localized tab title. The options text is a fixed English keyword list that is
     * searchable whatever the UI language is. Entries added here come first in the index, so they
     * rank ahead of XML entries when hits are otherwise equal.
     */
    private static void addPortedFeatureSearchEntries(Context context, List<SearchEntry> entries, Set<String> seen) {
        String catAI = indexString(context, "tab_title_ai");
        String catGeneral = indexString(context, "tab_title_general");
        String catActions = indexString(context, "tab_title_gestures");
        String catAdvanced = indexString(context, "tab_title_advanced");
        String catMore = indexString(context, "tab_title_more");

        addCustomEntry(context, entries, seen,
                indexString(context, "ai_general_config_title"),
                catAI + " > " + indexString(context, "ai_general_config_title"),
                indexString(context, "ai_config_summary"),
                "OpenAI Codex GPT-6, ChatGPT OAuth, Google Gemini 2.5 Flash Pro, Gemma-4 Offline, API Key",
                "com.ixlezo.accessimind.settings.AiGeneralConfigActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "ai_chat_title"),
                catAI + " > " + indexString(context, "ai_chat_title"),
                indexString(context, "ai_chat_summary"),
                "AI Chat, Wizard Agent, Voice Chat, 31 Languages",
                "com.ixlezo.accessimind.settings.ChatActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "voice_commands_and_dictation_title"),
                catAI + " > " + indexString(context, "voice_commands_and_dictation_title"),
                indexString(context, "voice_commands_and_dictation_summary"),
                "Voice Commands, Smart Dictation, 31 Languages",
                "com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "speech_translation_title"),
                catAI + " > " + indexString(context, "speech_translation_title"),
                indexString(context, "speech_translation_summary"),
                "Live Speech Translation, 31 Languages",
                "com.ixlezo.accessimind.translation.SpeechTranslationActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "call_management_title"),
                catGeneral + " & " + catAdvanced + " > " + indexString(context, "call_management_title"),
                context.getString(R.string.call_two_finger_gesture_summary),
                "Call Management, Proximity Sensor, Auto Speakerphone, Dialpad Single Tap",
                "com.ixlezo.accessimind.call.CallManagementActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "custom_gesture_builder_title"),
                catActions + " & " + catAdvanced + " > " + indexString(context, "custom_gesture_builder_title"),
                indexString(context, "custom_gesture_builder_summary"),
                "Custom Gesture Creator, JSON Export Import",
                "com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "ocr_setting_title"),
                catAI + " > " + indexString(context, "ocr_setting_title"),
                indexString(context, "ocr_setting_summary"),
                "OCR, Image Description, Camera, CAPTCHA",
                "com.ixlezo.accessimind.ocr.OcrSetting");

        // These keys may be absent from the resources, so resolveStringKeyOrFallback supplies
        // literal texts. The title and the breadcrumb use different fallbacks (a longer title, a
        // shorter crumb).
        addCustomEntry(context, entries, seen,
                resolveStringKeyOrFallback(context, "plugin_title", "Eklentiler (Plugins)", "Plugins"),
                catAdvanced + " > " + resolveStringKeyOrFallback(context, "plugin_title", "Eklentiler", "Plugins"),
                resolveStringKeyOrFallback(context, "plugin_summary",
                        "Kurulu ekran okuyucu eklentilerini görüntüleyin ve yönetin.",
                        "View, manage, and run installed screen reader plugins."),
                "Plugins, Lua",
                "com.ixlezo.accessimind.PlugsActivity");

        addCustomEntry(context, entries, seen,
                resolveStringKeyOrFallback(context, "tool_title", "Araçlar (Tools)", "Tools"),
                catAdvanced + " > " + resolveStringKeyOrFallback(context, "tool_title", "Araçlar", "Tools"),
                resolveStringKeyOrFallback(context, "tool_summary",
                        "Yardımcı ekran okuyucu araçları.",
                        "Screen reader utility tools and helpers."),
                "Tools",
                "com.ixlezo.accessimind.ToolsActivity");

        addCustomEntry(context, entries, seen,
                resolveStringKeyOrFallback(context, "download_title", "İndirmeler ve Ek Kaynaklar",
                        "Downloads & Additional Resources"),
                catAdvanced + " > " + resolveStringKeyOrFallback(context, "download_title", "Ek Kaynak İndirme",
                        "Downloads"),
                resolveStringKeyOrFallback(context, "download_summary",
                        "Ses temaları, eklentiler ve hareket şemalarını indirin.",
                        "Download sound themes, plugins, and gesture schemes."),
                "Downloads, Themes, Plugins",
                "com.ixlezo.accessimind.DownloadActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "accessimind_keyboard_title"),
                catMore + " > " + indexString(context, "accessimind_keyboard_title"),
                indexString(context, "accessimind_keyboard_summary"),
                "AccessiMind Keyboard, 29 Layouts, QWERTY, Braille",
                "com.ixlezo.accessimind.keyboard.AccessiMindKeyboardSettingsActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "accessimind_browser_title"),
                catMore + " > " + indexString(context, "accessimind_browser_title"),
                indexString(context, "accessimind_browser_summary"),
                "AccessiMind Web Browser, Article Mode, AI Page Summary",
                "com.ixlezo.accessimind.browser.AccessiMindBrowserActivity");

        // This breadcrumb uses the TTS screen title instead of a tab category, so the entry reads
        // as a sub-page of the voice settings.
        addCustomEntry(context, entries, seen,
                indexString(context, "tts_output_settings_title"),
                getLocalizedXmlScreenTitle(context, "voice_setting") + " > " + indexString(context, "tts_output_settings_title"),
                indexString(context, "tts_output_settings_summary"),
                "TTS Output Channel, Audio Focus, Bluetooth, Proximity",
                "com.ixlezo.accessimind.settings.TtsOutputSettingsActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "automatic_labeling_title"),
                catAI + " > " + indexString(context, "automatic_labeling_title"),
                indexString(context, "automatic_labeling_summary"),
                "Automatic Labeling, Unlabeled Buttons, AI Icon Recognition",
                "com.ixlezo.accessimind.settings.AutomaticLabelingSettingsActivity");

        addCustomEntry(context, entries, seen,
                indexString(context, "ui_customization_title"),
                catGeneral + " > " + indexString(context, "ui_customization_title"),
                indexString(context, "ui_customization_summary"),
                "UI Customizations, WCAG 2.2, High Contrast, Font Scale",
                "com.ixlezo.accessimind.settings.UiCustomizationSettingsActivity");

        addCustomEntry(context, entries, seen,
                resolveStringKeyOrFallback(context, "category_about", "Hakkında", "About"),
                catMore + " > " + getLocalizedXmlScreenTitle(context, "help_feed_setting") + " > " +
                        resolveStringKeyOrFallback(context, "category_about", "Hakkında", "About"),
                indexString(context, "summary_pref_about_developer_info"),
                "AccessiMind+, Alex Example, Privacy Policy, Terms of Service",
                "com.ixlezo.accessimind.settings.HelpFeedSetting");
    }

    /**
     * The save item is found by its fixed id before one is added, so calling this again only
     * refreshes the label, the enabled state and the listener, and never duplicates the item.
     */
    public static void addToolbarSaveAction(final Activity activity, Toolbar toolbar,
            int labelRes, Runnable callback) {
        MenuItem item = toolbar.getMenu().findItem(R.id.reader_toolbar_save_json);
        if (item == null) {
            item = toolbar.getMenu()
                    .add(0, R.id.reader_toolbar_save_json, 0, R.string.save);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        // The visible text stays the generic save string, while screen readers hear the caller's
        // more specific label.
        item.setContentDescription(activity.getText(labelRes));
        // A save still running for this activity keeps the item disabled, even after the menu is
        // rebuilt.
        item.setEnabled(!JSON_SAVES.contains(activity));
        item.setOnMenuItemClickListener(
                clickedItem -> {
                    callback.run();
                    return true;
                });
    }

    /**
     * Wraps the view's current delegate in a HeadingDelegate, unless our delegate is still the
     * installed one. If something else replaced it since, the new delegate becomes the saved
     * original and is wrapped in turn. The plain tag is replaced by the marker. The original tag
     * was captured earlier, when HeadingState was built.
     */
    private static void applyHeading(View view, HeadingState state) {
        AccessibilityDelegateCompat current = ViewCompat.getAccessibilityDelegate(view);
        if (state.delegate == null || current != state.delegate) {
            state.originalDelegate = current;
            state.delegate = new HeadingDelegate(current);
            ViewCompat.setAccessibilityDelegate(view, state.delegate);
        }
        ViewCompat.setAccessibilityHeading(view, true);
        view.setTag(TAG_HEADING_MARKED);
    }

    /**
     * Prepares any settings activity: locale sync, top bar, heading marks and user UI
     * customizations. AccessiMindActivity keeps its own action bar. Every other activity gets its
     * platform action bar hidden and a toolbar injected that shares the activity's back handling.
     */
    public static void attachDetailNavigationAndHeadings(Activity activity) {
        if (activity == null) {
            return;
        }
        // Runs before any titles are resolved, so the text resolved below uses the synced locale.
        ContextMenuLocalizer.syncServiceLocale(activity);

        if (!(activity instanceof AccessiMindActivity)) {
            try {
                android.app.ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);

                    // Up is enabled and the bar is then hidden, so only the injected toolbar is
                    // shown; it carries its own back arrow.
                    actionBar.hide();
                }
            } catch (Throwable ignored) {
            }
        }

        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        final ViewGroup viewGroup = (ViewGroup) content;

        if (!(activity instanceof AccessiMindActivity)) {
            injectTopBarIfNeeded(activity, viewGroup, resolveActivityTitle(activity), new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.onBackPressed();
                    } catch (Throwable ignored) {
                        // If onBackPressed throws, for example because the activity's state was
                        // already saved, the activity is simply finished instead.
                        activity.finish();
                    }
                }
            });
        }

        // A first pass covers the views inflated so far. The posted pass repeats the work after
        // the next layout, catching views that adapters or fragments add later.
        scanAndMarkHeadingsInTree(viewGroup);
        UiCustomizationManager.applyToActivity(activity);

        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                scanAndMarkHeadingsInTree(viewGroup);
                UiCustomizationManager.applyToActivity(activity);
            }
        });
    }

    /**
     * Lets the activity's own onCreateOptionsMenu fill the injected toolbar's menu. The save item
     * is added afterwards, so its findItem check sees anything the activity already placed under
     * that id.
     */
    public static void attachLegacyDetailOptions(Activity activity, int labelRes, Runnable callback) {
        attachDetailNavigationAndHeadings(activity);
        MaterialToolbar toolbar = findMaterialToolbar(activity.findViewById(android.R.id.content));
        if (toolbar == null) return;
        activity.onCreateOptionsMenu(toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new CallbackDispatcher2(28, activity)::onMenuItemClick);
        addToolbarSaveAction(activity, toolbar, labelRes, callback);
    }

    /**
     * The clicked view is ignored; only the current text of the search field is sent to the
     * assistant.
     */
    public static void onSearchButtonClick(Activity activity, final AppCompatEditText target, View unused) {
        submitAssistantQuery(activity, target, unused);
    }

    /**
     * Builds the step list that navigatePathStep walks. Index 0 is the file name. Index 0 of
     * screenPath is skipped because callers also seed it with the file name. Empty parts are
     * dropped and the item title comes last. Example: ("voice_setting.xml", ["voice_setting.xml",
     * "", "cat_rate"], "rate_title") gives ["voice_setting.xml", "cat_rate", "rate_title"].
     */
    private static String[] buildNavPath(String fileName, List<String> screenPath, String title) {
        ArrayList<String> path = new ArrayList<String>();
        path.add(fileName);
        for (int i = 1; i < screenPath.size(); i++) {
            String part = screenPath.get(i);
            if (!TextUtils.isEmpty(part)) {
                path.add(part);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            path.add(title);
        }
        return path.toArray(new String[0]);
    }

    /**
     * Source order matters for two reasons. All sources share one seen set, so an entry from an
     * earlier source wins over a later duplicate. Entry order is also the tiebreak order in
     * querySearchIndex results.
     */
    private static List<SearchEntry> buildSearchIndex(Context context) {
        ArrayList<SearchEntry> entries = new ArrayList<SearchEntry>();
        HashSet<String> seen = new HashSet<String>();
        // Built first because the XML and JSON indexers skip any file that has no launch intent in
        // this map.
        HashMap<String, Intent> xmlReaderIntentsByFileName = buildXmlIntentMap(context);
        addPortedFeatureSearchEntries(context, entries, seen);
        for (SearchEntry host : ReaderSettingsHooks.searchEntries(context)) {
            // Host entries are deduplicated by their intent URI. Entries with no intent are
            // dropped, because openSearchResult could not open them.
            if (host != null && host.intent != null && seen.add("host|" + host.intent.toUri(0))) {
                entries.add(host);
            }
        }
        indexAllPreferenceXmlResources(context, xmlReaderIntentsByFileName, entries, seen);
        indexRawSettingJson(context, xmlReaderIntentsByFileName, entries, seen);
        indexScreenReaderExecuteCommands(context, entries, seen);
        return entries;
    }

    /**
     * Maps each preference XML file name to an intent for its screen. The "__name" extra holds the
     * localized screen title, which later becomes the breadcrumb root. putXmlIntent silently skips
     * any class that fails to load. setup.xml and setting.xml are mapped here but are not among
     * the XML files indexed, so only JSON paths can reach them.
     */
    private static HashMap<String, Intent> buildXmlIntentMap(Context context) {
        HashMap<String, Intent> map = new HashMap<String, Intent>();
        putXmlIntent(context, map, "general_setting.xml", "com.ixlezo.accessimind.settings.GeneralSetting", getLocalizedXmlScreenTitle(context, "general_setting"));
        putXmlIntent(context, map, "content_setting.xml", "com.ixlezo.accessimind.settings.ContentSetting", getLocalizedXmlScreenTitle(context, "content_setting"));
        putXmlIntent(context, map, "action_setting.xml", "com.ixlezo.accessimind.settings.ActionSetting", getLocalizedXmlScreenTitle(context, "action_setting"));
        putXmlIntent(context, map, "advanced_setting.xml", "com.ixlezo.accessimind.settings.AdvancedSetting", getLocalizedXmlScreenTitle(context, "advanced_setting"));
        putXmlIntent(context, map, "notification_setting.xml", "com.ixlezo.accessimind.settings.NotificationSetting", getLocalizedXmlScreenTitle(context, "notification_setting"));
        putXmlIntent(context, map, "voice_setting.xml", "com.ixlezo.accessimind.settings.VoiceSetting", getLocalizedXmlScreenTitle(context, "voice_setting"));
        putXmlIntent(context, map, "main_tts_setting.xml", "com.ixlezo.accessimind.settings.MainTtsSetting", getLocalizedXmlScreenTitle(context, "main_tts_setting"));
        putXmlIntent(context, map, "system_tts_setting.xml", "com.ixlezo.accessimind.settings.SystemTtsSetting", getLocalizedXmlScreenTitle(context, "system_tts_setting"));
        putXmlIntent(context, map, "feed_setting.xml", "com.ixlezo.accessimind.settings.FeedBackSetting", getLocalizedXmlScreenTitle(context, "feed_setting"));
        putXmlIntent(context, map, "timer_setting.xml", "com.ixlezo.accessimind.settings.TimerSetting", getLocalizedXmlScreenTitle(context, "timer_setting"));
        putXmlIntent(context, map, "user_setting.xml", "com.ixlezo.accessimind.settings.UserSetting", getLocalizedXmlScreenTitle(context, "user_setting"));
        putXmlIntent(context, map, "help_feed_setting.xml", "com.ixlezo.accessimind.settings.HelpFeedSetting", getLocalizedXmlScreenTitle(context, "help_feed_setting"));
        putXmlIntent(context, map, "setup.xml", "com.ixlezo.accessimind.SetupActivity", getLocalizedXmlScreenTitle(context, "setup"));
        putXmlIntent(context, map, "setting.xml", "com.ixlezo.accessimind.AccessiMindActivity", getLocalizedXmlScreenTitle(context, "setting"));
        return map;
    }

    /**
     * Public entry for the search field's IME action; the actual handling is in
     * handleSearchEditorAction.
     */
    public static boolean onSearchEditorAction(Activity activity, TextView textView, int actionId, KeyEvent keyEvent) {
        return handleSearchEditorAction(activity, textView, actionId, keyEvent);
    }

    /**
     * Undoes markAsHeading or setHeadingSemanticsOnly using the state saved on the view. It does
     * nothing if the view was never marked. The state tag is cleared first, so a later mark
     * captures fresh original values.
     */
    public static void clearHeadingSemantics(View view) {
        if (view == null) {
            return;
        }
        Object rawState = view.getTag(R.id.reader_heading_state);
        if (!(rawState instanceof HeadingState)) {
            return;
        }
        HeadingState state = (HeadingState) rawState;
        view.setTag(R.id.reader_heading_state, null);
        // The original delegate is restored only if ours is still installed, so a delegate that
        // someone set later is not overwritten.
        if (ViewCompat.getAccessibilityDelegate(view) == state.delegate) {
            ViewCompat.setAccessibilityDelegate(view, state.originalDelegate);
        }
        // Restores the heading flag to what it was when the view was first marked, not simply to
        // false.
        ViewCompat.setAccessibilityHeading(view, state.heading);
        // Focusability is removed only when markAsHeading added it, so views that were focusable
        // to begin with keep their focus.
        if (state.addedKeyboardFocus && view.isFocusable()) {
            view.setFocusable(false);
        }
        // The original tag comes back only while our marker is still present; a tag that other
        // code set in the meantime is left alone.
        if (TAG_HEADING_MARKED.equals(view.getTag())) {
            view.setTag(state.tag);
        }
    }

    /**
     * Builds a search row (input, clear button, voice button) with an "Ask AI" button under it,
     * and returns that column. The results panel is added separately into initialParent. With no
     * initialSuggestions, the panel is always visible and an empty query lists every indexed item.
     * With initialSuggestions, an empty query shows that view instead, and typing swaps to the
     * results panel.
     */
    public static View createSearchBarWithVoice(
            final Activity activity,
            ViewGroup initialParent,
            final View initialSuggestions) {
        final UiCustomizationManager.Palette palette = UiCustomizationManager.getPalette(activity);
        int borderW = UiCustomizationManager.getBorderStrokeWidthPx(activity, true);
        // The user's minimum touch target, converted to pixels. It is used below to grow the clear
        // and voice buttons beyond 48dp when the user asks for larger targets.
        int minTapPx = dp(activity, UiCustomizationManager.getMinTouchTargetDp(activity));

        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        wrapper.setPadding(
                dp(activity, 8), dp(activity, 6),
                dp(activity, 8), dp(activity, 6));
        GradientDrawable wrapperBg = new GradientDrawable();
        wrapperBg.setColor(palette.windowBg);
        wrapperBg.setStroke(borderW, palette.accentColor);
        wrapperBg.setCornerRadius(dp(activity, 12));
        wrapper.setBackground(wrapperBg);
        final AppCompatEditText input =
                new AppCompatEditText(UiStyles.getThemedContext(activity), null,
                        R.attr.editTextStyle);
        // Strips any leading characters that are neither letters nor digits from the localized
        // hint, so the hint starts with a word.
        input.setHint(
                RHelper.getString(activity, "search_settings_hint")
                        .replaceAll("^[^\\p{L}\\p{N}]+", ""));
        input.setHintTextColor(palette.mutedText);
        input.setTextColor(palette.primaryText);
        UiCustomizationManager.applyTextViewCustomizations(activity, input, 14f);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new EditorActionDispatcher(2, activity));
        input.setMinimumHeight(dp(activity, 48));
        input.setBackground(null);
        input.setPadding(
                dp(activity, 8), dp(activity, 6),
                dp(activity, 8), dp(activity, 6));
        // Zero width with weight 1 makes the input take all the row width that the two buttons
        // leave free.
        wrapper.addView(input, new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f));
        final MaterialButton clearButton = UiStyles.createStyledButton(activity, "×");
        clearButton.setText("×");
        clearButton.setContentDescription(RHelper.getString(activity, "search_clear_cd"));
        clearButton.setTextColor(palette.primaryText);
        UiCustomizationManager.applyTextViewCustomizations(activity, clearButton, 13f);
        clearButton.setAllCaps(false);
        // Hidden until the trimmed query is non-empty; afterTextChanged toggles it.
        clearButton.setVisibility(View.GONE);
        GradientDrawable clearButtonBg = new GradientDrawable();
        clearButtonBg.setColor(palette.cardBg);
        clearButtonBg.setCornerRadius(dp(activity, 14));
        clearButton.setPadding(dp(activity, 8), dp(activity, 4), dp(activity, 8), dp(activity, 4));
        // Square, with a side of the larger of 48dp and the user's minimum target. Example: a
        // minimum target of 56dp gives a 56dp button; one of 40dp still gives 48dp.
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(
                Math.max(dp(activity, 48), minTapPx),
                Math.max(dp(activity, 48), minTapPx));
        clearParams.setMargins(dp(activity, 4), 0, dp(activity, 6), 0);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which resets the results or brings
                // the suggestions view back. The keyboard is then hidden.
                input.setText("");
                try {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
        wrapper.addView(clearButton, clearParams);
        final MaterialButton voiceButton = UiStyles.createStyledButton(activity, "");
        voiceButton.setIconResource(android.R.drawable.ic_btn_speak_now);
        voiceButton.setContentDescription(RHelper.getString(activity, "voice_search_cd"));
        voiceButton.setTextColor(palette.activeControlText);
        voiceButton.setTypeface(Typeface.DEFAULT_BOLD);
        UiCustomizationManager.applyTextViewCustomizations(activity, voiceButton, 13f);
        voiceButton.setAllCaps(false);
        voiceButton.setSingleLine(true);
        voiceButton.setPadding(
                dp(activity, 12), dp(activity, 6),
                dp(activity, 12), dp(activity, 6));
        GradientDrawable voiceBg = new GradientDrawable();
        voiceBg.setColor(palette.activeControlBg);
        voiceBg.setStroke(borderW, palette.activeControlBorder);
        voiceBg.setCornerRadius(dp(activity, 10));
        voiceButton.setBackground(voiceBg);
        voiceButton.setBackgroundTintList(null);

        LinearLayout.LayoutParams voiceParams = new LinearLayout.LayoutParams(
                Math.max(dp(activity, 48), minTapPx),
                Math.max(dp(activity, 48), minTapPx));
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recognized text is written into this same input, and the text watcher below
                // turns it into a query.
                startVoiceSearchForInput(activity, input);
            }
        });
        wrapper.addView(voiceButton, voiceParams);

        final LinearLayout resultsContainer = new LinearLayout(activity);
        resultsContainer.setOrientation(LinearLayout.VERTICAL);
        resultsContainer.setBackgroundColor(palette.windowBg);
        // Starts visible only when there is no suggestions view to show in its place.
        resultsContainer.setVisibility(initialSuggestions == null ? View.VISIBLE : View.GONE);

        final TextView headerText = new TextView(activity);
        headerText.setText(RHelper.getString(activity, "search_results_header"));
        headerText.setTypeface(Typeface.DEFAULT_BOLD);
        headerText.setTextColor(palette.accentColor);
        UiCustomizationManager.applyTextViewCustomizations(activity, headerText, 14f);
        headerText.setPadding(dp(activity, 16), dp(activity, 10), dp(activity, 16), dp(activity, 6));
        // Marked as a heading so screen readers announce the results count as a heading, which
        // makes it easy to jump to.
        markAsHeading(headerText);
        resultsContainer.addView(headerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final ListView suggestionList = new ListView(activity);
        suggestionList.setDividerHeight(dp(activity, 1));
        // Backing list for the adapter. It is cleared and refilled in place, then
        // notifyDataSetChanged is called.
        final ArrayList<SearchEntry> results = new ArrayList<SearchEntry>();
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return results.size();
            }

            @Override
            public Object getItem(int position) {
                return results.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SearchEntry entry = results.get(position);
                UiCustomizationManager.Palette p = UiCustomizationManager.getPalette(activity);
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setMinimumHeight(dp(activity, UiCustomizationManager.getMinTouchTargetDp(activity)));
                row.setPadding(dp(activity, 16), dp(activity, 12), dp(activity, 16), dp(activity, 12));
                row.setBackgroundColor(p.surfaceBg);

                TextView title = new TextView(activity);
                title.setText(entry.title);
                title.setTextColor(p.primaryText);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                UiCustomizationManager.applyTextViewCustomizations(activity, title, 15f);
                row.addView(title);

                if (!TextUtils.isEmpty(entry.breadcrumb)) {
                    TextView breadcrumb = new TextView(activity);
                    breadcrumb.setText(entry.breadcrumb);
                    breadcrumb.setTextColor(p.accentColor);
                    UiCustomizationManager.applyTextViewCustomizations(activity, breadcrumb, 12f);
                    breadcrumb.setPadding(0, dp(activity, 2), 0, 0);
                    row.addView(breadcrumb);
                }

                // The summary and the options are shown as one line joined by a bullet. If only
                // one of them exists, that one is shown alone.
                String detail = entry.summary;
                if (!TextUtils.isEmpty(entry.optionsText)) {
                    if (!TextUtils.isEmpty(detail)) {
                        detail = detail + " • " + entry.optionsText;
                    } else {
                        detail = entry.optionsText;
                    }
                }
                if (!TextUtils.isEmpty(detail)) {
                    TextView description = new TextView(activity);
                    description.setText(detail);
                    description.setTextColor(p.secondaryText);
                    UiCustomizationManager.applyTextViewCustomizations(activity, description, 12f);
                    description.setMaxLines(Integer.MAX_VALUE);
                    description.setEllipsize(null);
                    description.setEllipsize(TextUtils.TruncateAt.END);
                    description.setPadding(0, dp(activity, 3), 0, 0);
                    row.addView(description);
                }

                // The spoken description carries the title, breadcrumb and summary, but not the
                // options list, which can hold up to 25 values.
                StringBuilder cd = new StringBuilder(entry.title);
                if (!TextUtils.isEmpty(entry.breadcrumb)) cd.append(", ").append(entry.breadcrumb);
                if (!TextUtils.isEmpty(entry.summary)) cd.append(", ").append(entry.summary);
                row.setContentDescription(cd.toString());
                return row;
            }
        };
        suggestionList.setAdapter(adapter);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against clicks that refer to rows removed by a refill that has not been
                // redrawn yet.
                if (position >= 0 && position < results.size()) {
                    openSearchResult(activity, results.get(position));
                }
            }
        });
        resultsContainer.addView(suggestionList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1f));
        // When no parent is given, the results panel is built but never attached, so only the
        // returned search row and button appear.
        if (initialParent != null) {
            initialParent.addView(resultsContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (initialSuggestions == null) {
            // An empty query returns a copy of the whole index, so the header shows the total item
            // count.
            List<SearchEntry> initial = querySearchIndex(activity, "");
            results.clear();
            results.addAll(initial);
            headerText.setText(RHelper.getString(activity, "search_all_items_format", initial.size()));
            adapter.notifyDataSetChanged();
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is trimmed, so input made only of spaces counts as empty and restores
                // the default view.
                String query = editable == null ? "" : editable.toString().trim();
                clearButton.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
                if (query.isEmpty()) {
                    if (initialSuggestions == null) {
                        List<SearchEntry> initial = querySearchIndex(activity, "");
                        results.clear();
                        results.addAll(initial);
                        headerText.setText(RHelper.getString(activity, "search_all_items_format", initial.size()));
                        adapter.notifyDataSetChanged();
                    } else {
                        resultsContainer.setVisibility(View.GONE);
                        initialSuggestions.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Typing swaps the suggestions view out for the results panel before the panel is
                // filled.
                if (initialSuggestions != null) {
                    initialSuggestions.setVisibility(View.GONE);
                    resultsContainer.setVisibility(View.VISIBLE);
                }
                // Runs the search on the UI thread for each edit. The first call may build the
                // whole index if no cache exists yet.
                List<SearchEntry> rows = querySearchIndex(activity, query);
                results.clear();
                results.addAll(rows);

                String info;
                if (rows.isEmpty()) {
                    // The header text differs between no matches and n matches, and both include
                    // the query.
                    info = RHelper.getString(activity, "search_no_results_format", query);
                } else {
                    info = RHelper.getString(activity, "search_matches_found_format", query, rows.size());
                }
                headerText.setText(info);
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayout combinedWrapper = new LinearLayout(activity);
        combinedWrapper.setOrientation(LinearLayout.VERTICAL);
        combinedWrapper.addView(wrapper, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The tag gives other code a way to find this button.
        final MaterialButton askAiButton = UiStyles.createStyledButton(activity, activity.getString(R.string.ask_ai));
        askAiButton.setTag("settings.ask_ai");
        askAiButton.setAllCaps(false);
        askAiButton.setMinimumHeight(dp(activity, 48));
        askAiButton.setOnClickListener(new DispatchingClickListener(activity, 4, input));

        combinedWrapper.addView(askAiButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return combinedWrapper;
    }

    /**
     * Polls on the main looper for the sub-screen dialog to be showing, then decorates it.
     * Attempts run from 0 to 5: the first waits 30 ms and each later one 80 ms, so at most six
     * checks over about 430 ms. After that it gives up silently.
     */
    public static void decoratePreferenceScreenDialogWithRetry(
            final PreferenceScreen screen,
            final int attempt) {
        if (screen == null || attempt > 5) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = screen.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            decorateSubScreenDialog(screen, dialog);
                        } else {
                            decoratePreferenceScreenDialogWithRetry(screen, attempt + 1);
                        }
                    }
                },
                attempt == 0 ? 30 : 80);
    }

    /**
     * Gives a preference sub-screen dialog the same top bar as activities, with back dismissing
     * the dialog, and marks its headings now and again after the next layout. When the screen has
     * no title, the Turkish literal "Alt Ayarlar" is used. Any exception is swallowed, so the
     * dialog still works undecorated.
     */
    public static void decorateSubScreenDialog(PreferenceScreen screen, Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            Window window = dialog.getWindow();
            if (window == null) return;
            View rootView = window.getDecorView();
            if (rootView == null) return;
            View content = rootView.findViewById(android.R.id.content);
            if (!(content instanceof ViewGroup)) {
                return;
            }

            ViewGroup viewGroup = (ViewGroup) content;

            CharSequence screenTitle = screen.getTitle();

            injectTopBarIfNeeded(dialog.getContext(), viewGroup, 
                    !TextUtils.isEmpty(screenTitle) ? screenTitle.toString() : "Alt Ayarlar",
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dialog.dismiss();
                            } catch (Throwable ignored) {
                            }
                        }
                    });
            scanAndMarkHeadingsInTree(viewGroup);
            viewGroup.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            scanAndMarkHeadingsInTree(viewGroup);
                        }
                    });
        } catch (Throwable ignored) {
        }
    }

    /**
     * Converts dp to pixels and truncates toward zero. Example: 8dp at density 2.625 gives 21.0,
     * so 21px; 1dp at density 0.75 gives 0px.
     */
    public static int dp(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Navigation click entry; the clicked view is ignored and a null callback does nothing.
     */
    public static void onTopBarNavigationClick(Runnable callback, View unused) {
        runIfNotNull(callback, unused);
    }

    /**
     * Adds extras to a preference fragment once it has its screen and view. Fragment-specific
     * setup is chosen by class-name substring, so inner and subclass names also match. Every
     * fragment then gets the activity top bar, hooks for inline sub-screens, and heading and style
     * passes now and after layout. All failures are swallowed so the fragment still displays.
     */
    public static void enhancePreferenceFragment(PreferenceFragment fragment) {
        if (fragment == null) return;
        try {
            String fragmentClassName = fragment.getClass().getName();

            if (fragmentClassName.contains("HelpFeedPreferenceFragment")) {
                AboutPreferencesHelper.populateHelpFeedFragment(fragment);
            } else if (fragmentClassName.contains("GeneralPreferenceFragment")) {
                TabFilterHelper.injectUiCustomizationIntoGeneralFragment(fragment);
            } else if (fragmentClassName.contains("AccessiMindActivity$b")) {
                if (fragment.getPreferenceScreen() != null && fragment.getActivity() != null) {
                    android.preference.Preference uiCustomizationPref = fragment.getPreferenceScreen()
                            .findPreference("ui_customization_settings");
                    if (uiCustomizationPref != null) {
                        // Refreshes the UI customization entry, appending the current
                        // customization summary in parentheses so the list shows the active
                        // settings.
                        uiCustomizationPref.setTitle(RHelper.getString(fragment.getActivity(), "ui_customization_title"));
                        uiCustomizationPref.setSummary(fragment.getActivity().getString(R.string.reader_material_appearance_summary)
                                + " (" + UiCustomizationManager.buildSummaryText(fragment.getActivity()) + ")");
                    }
                }
            }

            final Activity activity = fragment.getActivity();
            if (activity != null) {
                attachDetailNavigationAndHeadings(activity);
            }
            PreferenceScreen root = fragment.getPreferenceScreen();
            if (root != null) {
                // Hooks are installed after the screen exists; inline sub-screens opened later
                // then get decorated dialogs.
                hookNestedPreferenceScreens(root);
            }
            final View view = fragment.getView();
            if (view != null) {
                scanAndMarkHeadingsInTree(view);
                UiCustomizationManager.applyToViewTree(activity, view);
                view.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                scanAndMarkHeadingsInTree(view);
                                UiCustomizationManager.applyToViewTree(activity, view);
                            }
                        });
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Public entry for building a JSON save thread; see newJsonSaveThread.
     */
    public static Thread createJsonSaveThread(Runnable runnable) {
        return newJsonSaveThread(runnable);
    }

    /**
     * Depth-first search in child order, returning the first MaterialToolbar found. It returns
     * null for a null root or when there is no toolbar.
     */
    private static MaterialToolbar findMaterialToolbar(View rootView) {
        if (rootView instanceof MaterialToolbar) {
            return (MaterialToolbar) rootView;
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                MaterialToolbar found = findMaterialToolbar(viewGroup.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Takes a raw Callable, so its result is used as a File unchecked. The call runs on the
     * calling thread.
     */
    public static void runJsonSaveTask(Callable callable, Activity activity) {
        executeJsonSave(callable, activity);
    }

    /**
     * Maps a raw screen id to a localized title, using a resource key with Turkish and English
     * literals as fallback. Note that voice_setting reads tts_settings_title and help_feed_setting
     * reads command_help_feed_setting. Any unknown id, "setting" included, gets the main settings
     * title.
     */
    private static String getLocalizedXmlScreenTitle(Context context, String rawTitle) {
        if ("general_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "general_settings_title",
                    "Genel Ayarlar", "General Settings");
        } else if ("content_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "content_setting_title",
                    "İçerik Seslendirme Ayarları", "Content Speech Settings");
        } else if ("action_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "action_setting_title",
                    "Hareket Ayarları", "Gesture Settings");
        } else if ("advanced_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "advanced_setting_title",
                    "Gelişmiş Ayarlar", "Advanced Settings");
        } else if ("notification_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "notification_setting_title",
                    "Bildirim Seslendirme Ayarları", "Notification Speech Settings");
        } else if ("voice_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "tts_settings_title",
                    "Ses Sentezleyici (TTS) Ayarları", "Text-to-Speech (TTS) Settings");
        } else if ("main_tts_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "main_tts_setting_title",
                    "Birincil Ses Sentezleyici Ayarları", "Primary TTS Settings");
        } else if ("system_tts_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "system_tts_setting_title",
                    "Sistem TTS Ayarları", "System TTS Settings");
        } else if ("feed_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "feed_setting_title",
                    "Geri Bildirim (Ses ve Titreşim) Ayarları", "Feedback (Sound & Vibration) Settings");
        } else if ("timer_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "timer_setting_title",
                    "Zamanlayıcı ve Saat Bildirimi Ayarları", "Timer & Chime Settings");
        } else if ("user_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "user_setting_title",
                    "Kullanıcı ve Yedekleme Ayarları", "User & Backup Settings");
        } else if ("help_feed_setting".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "command_help_feed_setting",
                    "Yardım ve Geri Bildirim", "Help & Feedback");
        } else if ("setup".equals(rawTitle)) {
            return resolveStringKeyOrFallback(context, "setup_wizard",
                    "Kurulum Sihirbazı", "Setup Wizard");
        } else {
            return resolveStringKeyOrFallback(context, "main_setting",
                    "AccessiMind Ana Ayarlar", "AccessiMind Main Settings");
        }
    }

    /**
     * Works out spoken role text for a node. An explicit roleDescription extra wins. Otherwise a
     * heading node gets the heading role. A non-interactive node with one to three children takes
     * the first child role or heading found among them. The result is null for other nodes and on
     * any exception.
     */
    public static CharSequence getNodeRoleDescription(Context context, AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) return null;
        try {
            Bundle extras = nodeInfo.getExtras();
            if (extras != null) {
                CharSequence customRole = extras.getCharSequence("AccessibilityNodeInfo.roleDescription");
                if (!TextUtils.isEmpty(customRole)) return customRole;
            }

            boolean isHeading;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isHeading = nodeInfo.isHeading();
            } else {
                Bundle extrasB = nodeInfo.getExtras();
                // Before Android P, the heading flag is bit 2 of the compat boolean property
                // bundle entry, the same bit HeadingDelegate sets through setBooleanProperty(2,
                // true). Heading collection items are checked as a second source.
                isHeading = extrasB != null && (extrasB.getInt("androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY", 0) & 2) == 2;
                if (!isHeading) {
                    AccessibilityNodeInfo.CollectionItemInfo itemInfo = nodeInfo.getCollectionItemInfo();
                    AccessibilityNodeInfo.CollectionItemInfo infoCompat = itemInfo;
                    isHeading = infoCompat != null && infoCompat.isHeading();
                }
            }

            if (isHeading) {
                return getRoleHeadingText(context);
            }

            if (!nodeInfo.isClickable() && !nodeInfo.isCheckable() && !nodeInfo.isEditable()) {
                int count = nodeInfo.getChildCount();
                // Only small groups are inspected, such as a row holding a label and a summary;
                // larger containers return null.
                if (count > 0 && count <= 3) {
                    for (int i = 0; i < count; i++) {
                        AccessibilityNodeInfo child = nodeInfo.getChild(i);
                        if (child != null) {
                            try {
                                Bundle childExtras = child.getExtras();
                                if (childExtras != null) {
                                    CharSequence childCustomRole = childExtras.getCharSequence("AccessibilityNodeInfo.roleDescription");
                                    if (!TextUtils.isEmpty(childCustomRole)) {
                                        // Every child obtained is recycled on every exit,
                                        // including the rethrow path; the outer catch then
                                        // swallows the error.
                                        child.recycle();
                                        return childCustomRole;
                                    }
                                }

                                boolean childIsHeading;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    childIsHeading = child.isHeading();
                                } else {
                                    Bundle childExtrasB = child.getExtras();
                                    childIsHeading = childExtrasB != null && (childExtrasB.getInt("androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY", 0) & 2) == 2;
                                    if (!childIsHeading) {
                                        AccessibilityNodeInfo.CollectionItemInfo itemInfo = child.getCollectionItemInfo();
                                        AccessibilityNodeInfo.CollectionItemInfo infoCompat = itemInfo;
                                        childIsHeading = infoCompat != null && infoCompat.isHeading();
                                    }
                                }

                                if (childIsHeading) {
                                    String heading = getRoleHeadingText(context);
                                    child.recycle();
                                    return heading;
                                }
                                child.recycle();
                            } catch (Throwable e) {
                                child.recycle();
                                throw e;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Synchronized on the class, so two callers never build at once and voiceSearchIndex shares
     * the same lock. The index is built from the application context localized to the app's chosen
     * language, so titles match what the user sees. An empty index is rebuilt on each call.
     */
    private static synchronized List<SearchEntry> getOrBuildSearchIndex(Context context) {
        String currentLocale = ContextMenuLocalizer.getSystemPrimaryLocale().toLanguageTag();
        if (sCachedSearchIndex == null || sCachedSearchIndex.isEmpty() || !currentLocale.equals(sCachedSearchLocale)) {
            sCachedSearchLocale = currentLocale;
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Context localizedContext = ContextMenuLocalizer.getLocalizedContext(appContext);
            if (localizedContext == null) {
                localizedContext = appContext;
            }
            sCachedSearchIndex = buildSearchIndex(localizedContext);
        }
        return sCachedSearchIndex;
    }

    /**
     * Falls back to the built-in literal when there is no context or the resource resolves to
     * empty.
     */
    public static String getRoleHeadingText(Context context) {
        String roleHeading = context == null ? null : RHelper.getString(context, "role_heading");
        return TextUtils.isEmpty(roleHeading) ? ROLE_HEADING : roleHeading;
    }

    /**
     * Public entry for top bar insets; see applyWindowInsetPadding.
     */
    public static WindowInsetsCompat applyTopBarInsets(View view, WindowInsetsCompat insetsCompat) {
        return applyWindowInsetPadding(view, insetsCompat);
    }

    /**
     * Only home/up is handled, and it is routed to onBackPressed; every other item is left to the
     * caller.
     */
    public static boolean handleOptionsItemSelected(Activity activity, MenuItem item) {
        if (activity == null || item == null) return false;
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Creates the per-view state on first use and stores it under a fixed tag id. The constructor
     * snapshots the plain tag and the heading flag at that moment, before any marking, which is
     * what clearHeadingSemantics later restores.
     */
    private static HeadingState headingState(View view) {
        Object existing = view.getTag(R.id.reader_heading_state);
        HeadingState state = existing instanceof HeadingState
                ? (HeadingState) existing
                : null;
        if (state == null) {
            state = new HeadingState(view);
            view.setTag(R.id.reader_heading_state, state);
        }
        return state;
    }

    /**
     * Walks a preference tree recursively. Inline sub-screens, meaning those with children and no
     * launch intent, get a click listener that first runs any existing listener and then starts
     * polling for their dialog to decorate it. Returning the original listener's result (false
     * when there is none) leaves the framework free to open the dialog as usual.
     */
    private static void hookNestedPreferenceScreens(PreferenceGroup group) {
        if (group == null) return;
        int count = group.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            android.preference.Preference pref = group.getPreference(i);
            if (pref instanceof PreferenceScreen) {
                final PreferenceScreen ps = (PreferenceScreen) pref;
                if (ps.getIntent() == null && ps.getPreferenceCount() > 0) {
                    final android.preference.Preference.OnPreferenceClickListener originalListener = ps.getOnPreferenceClickListener();
                    ps.setOnPreferenceClickListener(
                            new android.preference.Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(android.preference.Preference preference) {
                                    boolean handled = false;
                                    if (originalListener != null && originalListener != this) {
                                        handled = originalListener.onPreferenceClick(preference);
                                    }
                                    decoratePreferenceScreenDialogWithRetry(ps, 0);
                                    return handled;
                                }
                            });
                }
                // Recursion continues into sub-screens, so deeper inline screens are hooked as
                // well.
                hookNestedPreferenceScreens(ps);
            } else if (pref instanceof PreferenceGroup) {
                hookNestedPreferenceScreens((PreferenceGroup) pref);
            }
        }
    }

    /**
     * Streams each known preference XML while keeping two parallel stacks: the screen and category
     * titles used for breadcrumbs, and their resource entry names used for the navigation path.
     * Both stacks start with the file's screen title and file name. Example: a category "Rate" in
     * voice_setting.xml holding a "Speed" preference gives the breadcrumb "<TTS title> > Rate" and
     * the path [voice_setting.xml, <Rate's entry name>, <Speed's entry name>].
     */
    private static void indexAllPreferenceXmlResources(Context context, HashMap<String, Intent> xmlIntents, List<SearchEntry> entries, Set<String> seen) {
        String[][] xmlResources = {
                { "general_setting", "general_setting.xml", getLocalizedXmlScreenTitle(context, "general_setting") },
                { "content_setting", "content_setting.xml", getLocalizedXmlScreenTitle(context, "content_setting") },
                { "action_setting", "action_setting.xml", getLocalizedXmlScreenTitle(context, "action_setting") },
                { "advanced_setting", "advanced_setting.xml", getLocalizedXmlScreenTitle(context, "advanced_setting") },
                { "notification_setting", "notification_setting.xml", getLocalizedXmlScreenTitle(context, "notification_setting") },
                { "voice_setting", "voice_setting.xml", getLocalizedXmlScreenTitle(context, "voice_setting") },
                { "main_tts_setting", "main_tts_setting.xml", getLocalizedXmlScreenTitle(context, "main_tts_setting") },
                { "system_tts_setting", "system_tts_setting.xml", getLocalizedXmlScreenTitle(context, "system_tts_setting") },
                { "feed_setting", "feed_setting.xml", getLocalizedXmlScreenTitle(context, "feed_setting") },
                { "timer_setting", "timer_setting.xml", getLocalizedXmlScreenTitle(context, "timer_setting") },
                { "user_setting", "user_setting.xml", getLocalizedXmlScreenTitle(context, "user_setting") },
                { "help_feed_setting", "help_feed_setting.xml", getLocalizedXmlScreenTitle(context, "help_feed_setting") }
        };

        Resources res = context.getResources();
        String pkg = context.getPackageName();

        for (String[] entry : xmlResources) {
            String resName = entry[0];
            String fileName = entry[1];
            Intent intent = xmlIntents.get(fileName);
            // Files whose screen class did not load are skipped, because a result could not be
            // opened.
            if (intent == null) continue;

            int resId = res.getIdentifier(resName, "xml", pkg);
            // Looked up by name at runtime; a file missing from this build returns 0 and is
            // skipped.
            if (resId == 0) continue;

            XmlResourceParser parser = null;
            try {
                parser = res.getXml(resId);
                List<String> screenTitles = new ArrayList<String>();
                screenTitles.add(entry[2]);
                List<String> screenTitleIds = new ArrayList<String>();
                screenTitleIds.add(fileName);

                int eventType = parser.getEventType();
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    if (eventType == XmlResourceParser.START_TAG) {
                        String tag = parser.getName();
                        String title = readXmlAttrString(context, res, parser,
                                "http://schemas.android.com/apk/res/android", "title");

                        int titleEntryRes = parser.getAttributeResourceValue(
                                "http://schemas.android.com/apk/res/android", "title", 0);
                        // When the title came from a string resource, the path stores its entry
                        // name, which navigatePathStep resolves again in the current locale.
                        // Literal titles are stored as they are.
                        String titleResName = (titleEntryRes != 0 && !title.isEmpty())
                                ? res.getResourceEntryName(titleEntryRes) : title;

                        String summary = readXmlAttrString(context, res, parser,
                                "http://schemas.android.com/apk/res/android", "summary");
                        String options = readXmlAttrArrayString(res, parser,
                                "http://schemas.android.com/apk/res/android", "entries");
                        String key = readXmlAttrString(context, res, parser,
                                "http://schemas.android.com/apk/res/android", "key");

                        boolean isScreen = "PreferenceScreen".equals(tag)
                                || "PreferenceCategory".equals(tag);

                        // Screens and categories are indexed themselves when they have a title.
                        // They are always pushed, even when untitled, so every END_TAG pop matches
                        // a push.
                        if (isScreen) {
                            if (!TextUtils.isEmpty(title)) {
                                String breadcrumb = joinList(screenTitles, " > ");
                                String[] path = buildNavPath(fileName, screenTitleIds, titleResName);
                                if (seen.add(fileName + "|" + breadcrumb + "|" + title)) {
                                    entries.add(new SearchEntry(title, breadcrumb, summary, options, intent, path, key));
                                }
                            }
                            screenTitles.add(title);
                            screenTitleIds.add(titleResName);
                        } else if (tag != null && tag.endsWith("Preference") && !TextUtils.isEmpty(title)) {
                            String breadcrumb = joinList(screenTitles, " > ");
                            String[] path = buildNavPath(fileName, screenTitleIds, titleResName);
                            // Entries that have a preference key are deduplicated by file and key,
                            // so one setting shown under two categories is listed once. Entries
                            // without a key are deduplicated by file, breadcrumb and title.
                            String key2 = TextUtils.isEmpty(key) ? (fileName + "|" + breadcrumb + "|" + title) : (fileName + "|key:" + key);
                            if (seen.add(key2)) {
                                // Also records the breadcrumb signature, so indexRawSettingJson
                                // does not add the same item again.
                                seen.add(fileName + "|" + breadcrumb + "|" + title);
                                // Checkbox and switch tags mark the entry as an on/off setting.
                                boolean isBool = tag.endsWith("CheckBoxPreference") || tag.endsWith("SwitchPreference");
                                entries.add(new SearchEntry(title, breadcrumb, summary, options, intent, path, key, isBool));
                            }
                        }
                    } else if (eventType == XmlResourceParser.END_TAG) {
                        String tag = parser.getName();
                        // The size check keeps the file's own title at the bottom, so the root
                        // screen's closing tag cannot pop it.
                        if (("PreferenceScreen".equals(tag) || "PreferenceCategory".equals(tag))
                                && screenTitles.size() > 1) {
                            screenTitles.remove(screenTitles.size() - 1);
                            screenTitleIds.remove(screenTitleIds.size() - 1);
                        }
                    }
                    eventType = parser.next();
                }
            } catch (Throwable ignored) {
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
        }
    }

    /**
     * Reads a raw JSON object that maps a title string key to an array of paths. Each path starts
     * with an XML file name, is followed by section keys, and ends with the item. The title, and
     * the summary from the matching _summary key, are resolved from the string keys. The
     * breadcrumb is the screen's "__name" followed by the resolved section titles. Any parse or
     * read error ends indexing silently and keeps the entries added so far.
     */
    private static void indexRawSettingJson(Context context, HashMap<String, Intent> xmlIntents, List<SearchEntry> entries, Set<String> seen) {
        try {
            InputStream is = context.getResources().openRawResource(R.raw.setting);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder(8192);
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without newlines; JSON does not need whitespace between tokens,
                // so parsing is unaffected.
                sb.append(line);
            }
            is.close();

            JSONObject json = new JSONObject(sb.toString());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String title = resolveIndexStringKey(context, key);
                // Keys that resolve to no string are skipped, so no result ever shows a raw key.
                if (TextUtils.isEmpty(title)) continue;

                // Only keys ending in "_title" get a summary: "rate_title" becomes "rate_summary".
                // Other keys use the empty key, which resolves to "".
                String summaryKey = key.endsWith("_title") ? key.substring(0, key.length() - 6) + "_summary" : "";
                String summary = resolveIndexStringKey(context, summaryKey);

                JSONArray paths = json.optJSONArray(key);
                if (paths == null) continue;
                for (int i = 0; i < paths.length(); i++) {
                    JSONArray path = paths.optJSONArray(i);
                    if (path == null || path.length() == 0) continue;

                    String fileName = path.optString(0);
                    Intent intent = xmlIntents.get(fileName);
                    // Paths into files that are not in the intent map are ignored.
                    if (intent == null) continue;

                    String[] navPath = new String[path.length()];
                    StringBuilder breadcrumbBuilder = new StringBuilder();
                    String actName = intent.getStringExtra("__name");
                    if (!TextUtils.isEmpty(actName)) {
                        breadcrumbBuilder.append(actName);
                    }
                    navPath[0] = fileName;
                    for (int j = 1; j < path.length(); j++) {
                        String idx = path.optString(j);
                        String catTitle = resolveIndexStringKey(context, idx);
                        navPath[j] = idx;
                        // The last element is the item itself, so it is left out of the breadcrumb
                        // but kept in the path; sections that resolve to empty are also left out.
                        if (j < path.length() - 1 && !TextUtils.isEmpty(catTitle)) {
                            if (breadcrumbBuilder.length() > 0) breadcrumbBuilder.append(" > ");
                            breadcrumbBuilder.append(catTitle);
                        }
                    }

                    // Uses the same signature shape as the XML indexer, so items that indexer
                    // already added are skipped.
                    String sig = fileName + "|" + breadcrumbBuilder.toString() + "|" + title;
                    if (seen.add(sig)) {
                        entries.add(new SearchEntry(title, breadcrumbBuilder.toString(), summary, "", intent, navPath));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Adds one entry that lists every executable command, each command name in the options text
     * joined by commas. It points at the gesture settings screen. The id is looked up by name
     * first, with the compiled id as a fallback. An empty array or any error adds nothing.
     */
    private static void indexScreenReaderExecuteCommands(Context context, List<SearchEntry> entries, Set<String> seen) {
        try {
            int resId = context.getResources().getIdentifier("execute_command", "array", context.getPackageName());
            if (resId == 0) {
                resId = R.array.execute_command;
            }
            String[] commands = context.getResources().getStringArray(resId);
            if (commands == null || commands.length == 0) return;

            StringBuilder optionsBuilder = new StringBuilder();
            for (String cmd : commands) {
                if (!TextUtils.isEmpty(cmd)) {
                    if (optionsBuilder.length() > 0) optionsBuilder.append(", ");
                    optionsBuilder.append(cmd);
                }
            }

            int activationMode = ActionSetting.DEFAULT_MODE;
            Intent intent = new Intent(context, ActionSetting.class);

            String fallbackActionTitle = getLocalizedXmlScreenTitle(context, "action_setting");
            intent.putExtra("__name", fallbackActionTitle);
            String optionsKey = "execute_command_options|" + "ActionSetting";
            if (seen.add(optionsKey)) {
                String dynamicTitle = context.getString(R.string.l10n_ui_03baae1778ed) + " (" + commands.length + ")";
                String summary = context.getString(R.string.l10n_ui_72ad03fd28cf);
                String options = optionsBuilder.toString();
                // A path of length 1 makes openSearchResult start the activity without walking any
                // steps.
                String[] navPath = { "action_setting.xml" };
                entries.add(new SearchEntry(dynamicTitle, fallbackActionTitle, summary, options, intent, navPath));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Resolves a key the same way as the other index strings, and falls back to RHelper without a
     * context when that gives empty.
     */
    private static String indexString(Context context, String key) {
        String val = resolveIndexStringKey(context, key);
        if (val.isEmpty()) {
            return RHelper.getString(null, key);
        }
        return val;
    }

    /**
     * Puts a toolbar above a root's existing content. The original children move into a
     * FrameLayout below the bar and are given MATCH_PARENT params in place of their own. A root
     * that is already wrapped only gets its title refreshed. An empty root is left alone, since
     * there is nothing to wrap.
     */
    private static void injectTopBarIfNeeded(final Context context, final ViewGroup root, final String title, final Runnable backroller) {
        if (root == null || root.getChildCount() == 0) return;
        View firstChild = root.getChildAt(0);
        if (TAG_DETAIL_NAV_WRAPPER.equals(firstChild.getTag())) {
            View toolbarView = firstChild.findViewWithTag("accessimind_detail_title_view");
            if (toolbarView instanceof MaterialToolbar) {
                ((MaterialToolbar) toolbarView).setTitle(title);
                UiStyles.applyTextStyles((ViewGroup) toolbarView);
            }
            return;
        }

        // The children are copied before removeAllViews, because removing shifts the indices while
        // iterating.
        List<View> children = new ArrayList<View>();
        for (int i = 0; i < root.getChildCount(); i++) {
            children.add(root.getChildAt(i));
        }
        root.removeAllViews();

        UiCustomizationManager.Palette palette = UiCustomizationManager.getPalette(context);
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setTag(TAG_DETAIL_NAV_WRAPPER);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setBackgroundColor(palette.windowBg);

        MaterialToolbar toolbar = new MaterialToolbar(UiStyles.getThemedContext(context));
        toolbar.setTag("accessimind_detail_title_view");
        // An empty title falls back to the general tab title, so the bar is never blank.
        toolbar.setTitle(TextUtils.isEmpty(title) ? RHelper.getString(context, "tab_title_general") : title);
        toolbar.setTitleTextColor(palette.primaryText);
        if (context instanceof Activity) {
            // Shows a subtitle that setActivitySubtitle(Activity) stored before this toolbar
            // existed.
            toolbar.setSubtitle(SUBTITLES.get((Activity) context));
        }
        toolbar.setBackgroundColor(palette.surfaceBg);
        toolbar.setMinimumHeight(dp(context, 64));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.getNavigationIcon().setTint(palette.primaryText);
        toolbar.setNavigationContentDescription(RHelper.getString(context, "nav_back_up_cd"));
        toolbar.setNavigationOnClickListener(new RunnableClickListener(5, backroller));
        UiStyles.applyTextStyles(toolbar);
        wrapper.addView(toolbar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout contentContainer = new FrameLayout(context);
        for (View child : children) {
            contentContainer.addView(child, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        wrapper.addView(contentContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1f));

        root.addView(wrapper, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        HookDispatcher insetsListener = new HookDispatcher(17);
        // The insets listener goes on the wrapper, and insets are requested right away so they
        // apply without waiting for the next insets change.
        ViewCompat.setOnApplyWindowInsetsListener(wrapper, insetsListener);
        ViewCompat.requestApplyInsets(wrapper);
    }

    /**
     * Installs PreferenceListDelegate once. The instanceof check stops repeated calls from
     * stacking wrappers, and the existing delegate is kept as the base.
     */
    public static void installPreferenceListAccessibility(ListView listView) {
        if (listView == null) return;
        AccessibilityDelegateCompat current = ViewCompat.getAccessibilityDelegate(listView);
        if (!(current instanceof PreferenceListDelegate)) {
            ViewCompat.setAccessibilityDelegate(listView, new PreferenceListDelegate(current));
        }
    }

    /**
     * Joins the non-empty values only. Example: ["General", "", "Speech"] with " > " gives
     * "General > Speech".
     */
    private static String joinList(List<String> values, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (!TextUtils.isEmpty(value)) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(separator);
                }
                stringBuilder.append(value);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Consumes only the search action and just hides the keyboard; the text watcher has already
     * updated the results while typing.
     */
    private static boolean handleSearchEditorAction(Activity activity, TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return true;
    }

    public static void submitAssistantQuery(Activity activity, EditText editText, View unusedView) {
        // Sends the raw, untrimmed text; the assistant helper receives it as typed.
        String query = editText.getText().toString();
        SettingsAssistantHelper.queryAssistant(activity, query, null);
    }

    private static void runIfNotNull(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Pads the view by the combined insets and passes the same insets object on, so children still
     * receive them.
     */
    private static WindowInsetsCompat applyWindowInsetPadding(View view, WindowInsetsCompat windowInsetsCompat) {
        // 647: system bars, display cutout and system overlays
        Insets insets = windowInsetsCompat.getInsets(647);
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return windowInsetsCompat;
    }

    /**
     * The activity is removed from the running set first, so a new save is possible even when no
     * UI is updated. UI updates only happen while the activity is alive. A null file means the
     * save failed and shows a long toast; otherwise a dialog names the saved file.
     */
    private static void finishJsonBackup(final Activity activity, final File file) {
        JSON_SAVES.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            setSaveEnabled(activity, true);
            if (file != null) {
                showJsonBackupSaved(activity, file);
            } else {
                Toast.makeText(activity, R.string.reader_json_backup_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs the save on the calling worker thread. Any exception turns into a null result, which is
     * reported as a failure. The outcome is then handed to the UI thread.
     */
    private static void executeJsonSave(Callable<File> callable, Activity activity) {
        File result = null;
        try {
            result = callable.call();
        } catch (Exception ignored) {
        }
        final Activity finalActivity = activity;
        final File finalResult = result;
        activity.runOnUiThread(new DispatchRunnable(finalActivity, finalResult));
    }

    private static Thread newJsonSaveThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "accessimind-json-save");
        // A daemon thread, so an unfinished save does not keep the process's JVM alive.
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Full heading marking. A view that was not focusable becomes focusable, so focus navigation
     * can land on it, and the state records that this method made that change.
     */
    public static void markAsHeading(View view) {
        if (view == null) return;
        HeadingState state = headingState(view);
        if (!view.isFocusable()) {
            view.setFocusable(true);
            state.addedKeyboardFocus = true;
        }
        applyHeading(view, state);
    }

    /**
     * Decides heading semantics from the adapter item at the row's position. A PreferenceCategory
     * row gets heading semantics on the row only, with its title child cleared, so one heading is
     * announced. Other rows are cleared, because recycled rows may have been category rows before.
     * A row outside the adapter range only has its title cleared.
     */
    public static void markListRowIfHeading(ListView listView, View row) {
        if (row == null || listView == null || listView.getAdapter() == null) {
            return;
        }
        try {
            View titleView = row.findViewById(android.R.id.title);
            // getPositionForView returns INVALID_POSITION (-1) for a view that is not one of the
            // list's rows, which fails the range check.
            int position = listView.getPositionForView(row);
            if (position >= 0 && position < listView.getAdapter().getCount()) {
                Object itemObj = listView.getAdapter().getItem(position);
                if (itemObj instanceof PreferenceCategory) {
                    if (titleView != null) {
                        clearHeadingSemantics(titleView);
                    }
                    setHeadingSemanticsOnly(row);
                    return;
                }
                clearHeadingSemantics(row);
                if (titleView != null) {
                    clearHeadingSemantics(titleView);
                }
            } else if (titleView != null) {
                clearHeadingSemantics(titleView);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only covers rows that currently exist; rows added later are handled by the hierarchy
     * listener in scanAndMarkHeadingsInTree.
     */
    private static void markListViewHeadings(ListView listView) {
        if (listView == null) return;
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            markListRowIfHeading(listView, listView.getChildAt(i));
        }
    }

    /**
     * Walks a navigation path through the accessibility service, one step every 450 ms. Each step
     * is first resolved as a string key and falls back to the literal. A match on the last step
     * gets accessibility focus; earlier matches are clicked, and the next step starts with retries
     * reset. When no match is found, the first list scrolls forward and the same step retries, up
     * to 11 attempts. Example: [file, "cat", "item"], started at index 1, clicks "cat", then
     * focuses "item".
     */
    public static void navigatePathStep(final Context context, final AccessiMindAccessibilityService service,
            final Handler handler, final String[] path, final int stepIndex, final int retryCount) {
        if (stepIndex >= path.length || retryCount > 10) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // From a non-activity context, the step stops if the active window does not
                    // belong to this app's package, for example when the user has left.
                    if (!(context instanceof Activity)) {
                        AccessibilityNodeInfo checkRoot = service.getRootInActiveWindow();
                        boolean active = false;
                        if (checkRoot != null) {
                            try {
                                active = context.getPackageName().equals(String.valueOf(checkRoot.getPackageName()));
                            } finally {
                                checkRoot.recycle();
                            }
                        }
                        if (!active) return;
                    }

                    String title = path[stepIndex];
                    String resolved = resolveStringKey(context, title);
                    String optionalTarget = !TextUtils.isEmpty(resolved) ? resolved : title;

                    AccessibilityNodeInfo node = service.findAccessibilityNodeInfoByText(optionalTarget, -1);
                    if (node != null) {
                        if (stepIndex == path.length - 1) {
                            service.setRawSpeak(false);
                            node.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                        } else {
                            service.toClick(node);
                            navigatePathStep(context, service, handler, path, stepIndex + 1, 0);
                        }
                    } else {
                        // With no scrollable list, or when scrolling fails, the walk ends
                        // silently.
                        AccessibilityNodeInfo scrollable = service.findListView(service.getRootInActiveWindow());
                        if (scrollable != null && service.scrollForward(scrollable)) {
                            navigatePathStep(context, service, handler, path, stepIndex, retryCount + 1);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }, 450);
    }

    /**
     * Reduces text to a comparable form: lowercase in the root locale, Arabic tatweel and vowel
     * marks removed, Turkish letters folded to ASCII, alef variants unified, any other non-letter,
     * non-digit character turned into a space, and runs of whitespace collapsed. Example: "Ses
     * Hızı (TTS)" gives "ses hizi tts".
     */
    public static String normalizeForSearch(String value) {
        if (value == null || value.isEmpty()) return "";
        String s = value.replace('İ', 'i').toLowerCase(Locale.ROOT);
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == 'ـ' || (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC &&
                    Character.getType(c) == Character.NON_SPACING_MARK)) {
                continue;
            }
            switch (c) {
                case 'ı': case 'İ': case 'i': case 'I': b.append('i'); break;
                case 'ğ': case 'Ğ': b.append('g'); break;
                case 'ü': case 'Ü': b.append('u'); break;
                case 'ş': case 'Ş': b.append('s'); break;
                case 'ö': case 'Ö': b.append('o'); break;
                case 'ç': case 'Ç': b.append('c'); break;
                case 'أ': case 'إ': case 'آ': case 'ٱ': b.append('ا'); break;
                default:
                    if (Character.isLetterOrDigit(c) || Character.isWhitespace(c)) {
                        b.append(c);
                    } else {
                        b.append(' ');
                    }
                    break;
            }
        }
        return b.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * Rewrites speech text only under a Turkish locale. Several phrasings of the "double-tap to
     * activate" hint become one phrase. Announcements of the form "selected … tab … selected"
     * become "<name>, Sekme seçili", keeping any "n / m" position. Patterns are case-insensitive
     * and Unicode-aware, and the more specific tab patterns run before the generic one.
     */
    public static String normalizeTurkishSpeech(String text) {
        if (text == null || text.isEmpty() || !RHelper.isTurkishLocale()) {
            return text;
        }
        return text
                .replaceAll("(?iu)\\bçift\\s+tıklatarak\\s+etkinleştirin\\b", "Etkinleştirmek için çift dokunun")
                .replaceAll("(?iu)\\bçift\\s+tıklayarak\\s+etkinleştirin\\b", "Etkinleştirmek için çift dokunun")
                .replaceAll("(?iu)\\bçift\\s+tıklatarak\\s+etkinleştir\\b", "Etkinleştirmek için çift dokunun")
                .replaceAll("(?iu)\\bçift\\s+tıklayarak\\s+etkinleştir\\b", "Etkinleştirmek için çift dokunun")
                .replaceAll("(?iu)\\betkinleştirmek\\s+için\\s+çift\\s+tıklatın\\b", "Etkinleştirmek için çift dokunun")
                .replaceAll("(?iu)\\betkinleştirmek\\s+için\\s+çift\\s+tıklayın\\b", "Etkinleştirmek için çift dokunun")
                .replaceAll("(?iu)\\bçift\\s+dokunun\\s*etkinleştir\\b", "Etkinleştirmek için çift dokunun")
                .replaceAll("(?iu)\\bseçili[,\\s]+sekme(si)?[,\\s]+seçil(di|i)\\b", "Sekme seçili")
                .replaceAll("(?iu)\\bseçili[,\\s]+([^,]+?)\\s+sekmesi([,\\s]+\\d+\\s*/\\s*\\d+)?[,\\s]+seçil(di|i)\\b", "$1, Sekme seçili$2")
                .replaceAll("(?iu)\\bseçili[,\\s]+([^,]+?)[,\\s]+sekme[,\\s]+seçil(di|i)\\b", "$1, Sekme seçili");
    }

    /**
     * Handles only its own recognizer request code and ignores the rest. Recognized text is posted
     * onto the remembered input, so the text watcher reruns the search. Voice interaction mode is
     * exited on both the success and empty paths.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != 9102) return;
        String text = GoogleVoiceRecognizer.parseActivityResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(text) && sActiveVoiceSearchInput != null) {
            final String trimmed = text.trim();
            final EditText input = sActiveVoiceSearchInput;
            input.post(new Runnable() {
                @Override
                public void run() {
                    input.setText(trimmed);
                    input.setSelection(trimmed.length());
                    GoogleVoiceRecognizer.exitVoiceInteractionMode();
                }
            });
        } else {
            GoogleVoiceRecognizer.exitVoiceInteractionMode();
        }
        sActiveVoiceSearchInput = null;
    }

    /**
     * Opens a result and reports whether an activity start was attempted. A host hook may supply a
     * replacement intent, and then no path walking happens. Otherwise the cached intent is copied
     * so the index entry is never mutated. Starting from a non-activity context allows only this
     * package's own components and adds FLAG_ACTIVITY_NEW_TASK, which such starts require. A
     * RuntimeException such as ActivityNotFoundException gives false.
     */
    public static boolean openSearchResult(Context context, SearchEntry entry) {
        if (context == null || entry == null || entry.intent == null) return false;
        try {
            Intent hookIntent = ReaderSettingsHooks.searchIntent(context, entry.intent, entry.preferenceKey);
            Intent intent = hookIntent;
            if (intent == null) {
                intent = new Intent(entry.intent);
            }
            if (!(context instanceof Activity)) {
                if (intent.getComponent() == null ||
                        !context.getPackageName().equals(intent.getComponent().getPackageName())) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (hookIntent != null) {
                return true;
            }
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            // Walking starts at index 1, because index 0 is the file or class name, so at least
            // two elements are needed; without a running service the screen just opens.
            if (service != null && entry.navigationPath != null && entry.navigationPath.length >= 2) {
                Handler handler = service.getHandler();
                if (handler != null) {
                    navigatePathStep(context, service, handler, entry.navigationPath, 1, 0);
                }
            }
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Classes that fail to load are skipped silently, so their files are never indexed.
     */
    private static void putXmlIntent(Context context, HashMap<String, Intent> map, String fileName, String className, String title) {
        try {
            Intent intent = new Intent(context, Class.forName(className));
            intent.putExtra("__name", title);
            map.put(fileName, intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * An empty normalized query returns a copy of the whole index. Otherwise every whitespace
     * token must appear as a substring of the entry's normalized blob. Entries whose normalized
     * title holds every token come first, and index order is kept inside each group. Example: "Ses
     * hızı" gives the tokens [ses, hizi]; an entry titled "Ses Hızı" ranks ahead of one that only
     * mentions both words in its summary.
     */
    public static List<SearchEntry> querySearchIndex(Context context, String query) {
        List<SearchEntry> index = getOrBuildSearchIndex(context);
        String normalized = normalizeForSearch(query);
        if (TextUtils.isEmpty(normalized)) {
            return new ArrayList<SearchEntry>(index);
        }
        String[] tokens = normalized.split("\\s+");
        List<SearchEntry> titleHits = new ArrayList<SearchEntry>();
        List<SearchEntry> otherHits = new ArrayList<SearchEntry>();
        for (int i = 0; i < index.size(); i++) {
            SearchEntry entry = index.get(i);
            boolean allTokensFound = true;
            boolean tokensInTitle = true;
            for (String token : tokens) {
                if (!token.isEmpty()) {
                    // The first missing token ends the check for this entry early; later tokens
                    // are not tested.
                    if (!entry.normalizedSearchBlob.contains(token)) {
                        allTokensFound = false;
                        break;
                    }
                    if (!entry.normalizedTitle.contains(token)) {
                        tokensInTitle = false;
                    }
                }
            }
            if (allTokensFound) {
                if (tokensInTitle) {
                    titleHits.add(entry);
                } else {
                    otherHits.add(entry);
                }
            }
        }
        ArrayList<SearchEntry> res = new ArrayList<SearchEntry>(titleHits.size() + otherHits.size());
        res.addAll(titleHits);
        res.addAll(otherHits);
        return res;
    }

    /**
     * Reads only resource-reference array attributes; literal values give "". At most the first 25
     * elements are joined with ", ", skipping empty ones.
     */
    private static String readXmlAttrArrayString(Resources res, XmlResourceParser parser, String namespace, String name) {
        try {
            int resId = parser.getAttributeResourceValue(namespace, name, 0);
            if (resId != 0) {
                String[] arr = res.getStringArray(resId);
                if (arr != null && arr.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    int limit = Math.min(arr.length, 25);
                    for (int i = 0; i < limit; i++) {
                        if (!TextUtils.isEmpty(arr[i])) {
                            if (sb.length() > 0) sb.append(", ");
                            sb.append(arr[i]);
                        }
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    private static String readXmlAttrString(Context context, Resources res, XmlResourceParser parser, String namespace, String name) {
        try {
            int resId = parser.getAttributeResourceValue(namespace, name, 0);
            if (resId != 0) {
                return context.getString(resId);
            }
            String val = parser.getAttributeValue(namespace, name);
            if (!TextUtils.isEmpty(val) && val.startsWith("@string/")) {
                return resolveIndexStringKey(context, val.substring(8));
            }
            return val != null ? val : "";
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static void registerExtraSearchItems(
            Context context,
            HashMap<String, Intent> targetMap,
            HashMap<String, String[][]> searchItemsMap,
            ArrayList<String> selectableCheckBoxes) {
    }

    /**
     * Picks a toolbar title in this order: host hook, known class simple names, the "__name"
     * extra, a custom action with no dots, and the activity title unless it equals the app name.
     * The general tab title is the last fallback, used only when the title is empty.
     */
    private static String resolveActivityTitle(Activity activity) {
        if (activity == null) {
            return RHelper.getString(null, "tab_title_general");
        }

        CharSequence hostTitle = ReaderSettingsHooks.pageTitle(activity);
        if (!TextUtils.isEmpty(hostTitle)) {
            return hostTitle.toString();
        }

        String className = activity.getClass().getSimpleName();
        if ("AiGeneralConfigActivity".equals(className)) {
            return RHelper.getString(activity, "ai_general_config_title");
        } else if ("ChatActivity".equals(className)) {
            return RHelper.getString(activity, "ai_chat_title");
        } else if ("VoiceCommandAndDictationActivity".equals(className)) {
            return RHelper.getString(activity, "voice_commands_and_dictation_title");
        } else if ("SpeechTranslationActivity".equals(className)) {
            return RHelper.getString(activity, "speech_translation_title");
        } else if ("CallManagementActivity".equals(className)) {
            return RHelper.getString(activity, "call_management_title");
        } else if ("CustomGestureBuilderActivity".equals(className)) {
            return RHelper.getString(activity, "custom_gesture_builder_title");
        } else if ("TtsOutputSettingsActivity".equals(className)) {
            return RHelper.getString(activity, "tts_output_settings_title");
        } else if ("UiCustomizationSettingsActivity".equals(className)) {
            return RHelper.getString(activity, "ui_customization_title");
        } else if ("AutomaticLabelingSettingsActivity".equals(className)) {
            return RHelper.getString(activity, "automatic_labeling_title");
        } else if ("SearchActivity".equals(className)) {
            return RHelper.getString(activity, "search_results_header");
        } else if ("SetupActivity".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "setup");
        } else if ("GeneralSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "general_setting");
        } else if ("ContentSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "content_setting");
        } else if ("ActionSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "action_setting");
        } else if ("AdvancedSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "advanced_setting");
        } else if ("NotificationSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "notification_setting");
        } else if ("MainTtsSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "main_tts_setting");
        } else if ("VoiceSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "voice_setting");
        } else if ("SystemTtsSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "system_tts_setting");
        } else if ("SoundSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "feed_setting");
        } else if ("TimerSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "timer_setting");
        } else if ("UserSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "user_setting");
        } else if ("HelpFeedSetting".equals(className)) {
            return getLocalizedXmlScreenTitle(activity, "help_feed_setting");
        } else if ("MoreSetting".equals(className)) {
            return RHelper.getString(activity, "tab_title_more");
        } else if ("AccessiMindKeyboardSettingsActivity".equals(className)) {
            return RHelper.getString(activity, "accessimind_keyboard_title");
        } else if ("AccessiMindBrowserActivity".equals(className)) {
            return RHelper.getString(activity, "accessimind_browser_title");
        }

        try {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String screenName = intent.getStringExtra("__name");
                if (!TextUtils.isEmpty(screenName)) {
                    return RHelper.trOrEn(activity, screenName, screenName);
                }
                String action = intent.getAction();
                // Platform actions and dotted actions are skipped; a short custom action such as
                // "timer" is treated as a screen-name key.
                if (!TextUtils.isEmpty(action) && !action.startsWith("android.intent.action.")
                        && !action.contains(".")) {
                    return RHelper.trOrEn(activity, action, action);
                }
            }
        } catch (Throwable ignored) {
        }

        CharSequence activityTitle = activity.getTitle();
        if (!TextUtils.isEmpty(activityTitle)) {
            String result = activityTitle.toString().trim();
            // The bare app name is skipped here; the next step still returns it as the title when
            // nothing else matched.
            if (!"AccessiMind+".equalsIgnoreCase(result)) {
                return RHelper.trOrEn(activity, result, result);
            }
        }
        return !TextUtils.isEmpty(activityTitle) ? activityTitle.toString()
                : RHelper.getString(activity, "tab_title_general");
    }

    /**
     * Turns a string key into text using the given context's resources, so a localized context
     * yields localized text. LuaResources.get is tried through reflection first, and a non-zero
     * Integer id is used. Otherwise the key is looked up by name in the app package. Null or empty
     * keys, unresolved keys and all errors give "".
     */
    private static String resolveIndexStringKey(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            if (!sLuaResGetResolved) {
                sLuaResGetResolved = true;
                try {
                    int[] stringIds = LuaResources.stringIds;
                    sLuaResGetMethod = LuaResources.class.getMethod("get", String.class);
                } catch (Throwable ignored) {
                }
            }
            if (sLuaResGetMethod != null) {
                Object resId = sLuaResGetMethod.invoke(null, key);
                if (resId instanceof Integer && ((Integer) resId).intValue() != 0) {
                    return context.getString(((Integer) resId).intValue());
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            int strResId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (strResId != 0) {
                return context.getString(strResId);
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Same as resolveIndexStringKey, but through the app's localized context; navigatePathStep
     * uses it to match on-screen text.
     */
    public static String resolveStringKey(Context context, String stringKey) {
        if (context == null || TextUtils.isEmpty(stringKey)) return "";
        Context localized = ContextMenuLocalizer.getLocalizedContext(context);
        return resolveIndexStringKey(localized != null ? localized : context, stringKey);
    }

    /**
     * Resource text wins. Only when it is empty are the two literals handed to RHelper.trOrEn,
     * which chooses between them.
     */
    private static String resolveStringKeyOrFallback(Context context, String key, String trText, String enText) {
        String val = resolveIndexStringKey(context, key);
        if (!TextUtils.isEmpty(val)) {
            return val;
        }
        return RHelper.trOrEn(trText, enText);
    }

    /**
     * If a save is already running for this activity, the set add fails and the call returns at
     * once, so repeated taps are ignored. The item is disabled before queuing, and
     * finishJsonBackup enables it again.
     */
    public static void saveJsonInBackground(final Activity activity, final Callable<File> callable) {
        if (!JSON_SAVES.add(activity)) return;
        setSaveEnabled(activity, false);
        JSON_SAVE_WORKER.execute(new DispatchRunnable(callable, 26, activity));
    }

    /**
     * Marks headings in a view tree. A ListView is handled and not descended into: existing rows
     * are marked and styled, and a hierarchy listener does the same for every row added later,
     * once immediately and once after layout when its position is final. That listener replaces
     * any listener set earlier. Other TextViews, except buttons and edit texts, go through the
     * heading heuristic. Errors stop the scan silently.
     */
    public static void scanAndMarkHeadingsInTree(View view) {
        if (view == null) return;
        try {
            if (view instanceof ListView) {
                final ListView lv = (ListView) view;
                markListViewHeadings(lv);
                UiCustomizationManager.applyToViewTree(lv.getContext(), lv);
                lv.setOnHierarchyChangeListener(
                        new ViewGroup.OnHierarchyChangeListener() {
                            @Override
                            public void onChildViewAdded(final View parent, final View child) {
                                markListRowIfHeading(lv, child);
                                UiCustomizationManager.stylePreferenceListRow(lv.getContext(), child, null);
                                lv.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                markListRowIfHeading(lv, child);
                                                UiCustomizationManager.stylePreferenceListRow(lv.getContext(), child, null);
                                            }
                                        });
                            }

                            @Override
                            public void onChildViewRemoved(View parent, View child) {
                            }
                        });
                return;
            }
            if (view instanceof TextView && !(view instanceof Button) &&
                    !(view instanceof EditText)) {
                TextView tv = (TextView) view;
                if (shouldMarkTextViewAsHeading(tv)) {
                    markAsHeading(tv);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int count = vg.getChildCount();
                for (int i = 0; i < count; i++) {
                    scanAndMarkHeadingsInTree(vg.getChildAt(i));
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The dialog variant updates the first toolbar, or else the dialog's action bar. It does not
     * store the subtitle, so a toolbar injected later starts without it.
     */
    public static void setActivitySubtitle(Dialog dialog, CharSequence subtitle) {
        MaterialToolbar toolbar = findMaterialToolbar(dialog.findViewById(android.R.id.content));
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
            UiStyles.applyTextStyles(toolbar);
        } else if (dialog.getActionBar() != null) {
            dialog.getActionBar().setSubtitle(subtitle);
        }
    }

    /**
     * Sets the window title, and then wraps or refreshes the dialog content with the injected top
     * bar that shows the same title.
     */
    public static void setDialogTitle(Dialog dialog, CharSequence title) {
        dialog.setTitle(title);
        View view = dialog.findViewById(android.R.id.content);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            injectTopBarIfNeeded(dialog.getContext(), viewGroup, title.toString(), new DispatchTask2(5, dialog));
        }
    }

    /**
     * Heading semantics without changing focusability; used for list rows, which the list already
     * makes focusable.
     */
    public static void setHeadingSemanticsOnly(View view) {
        if (view == null) return;
        HeadingState state = headingState(view);
        applyHeading(view, state);
    }

    /**
     * Finds the save item through the first toolbar in the content; without a toolbar or item,
     * nothing changes.
     */
    private static void setSaveEnabled(Activity activity, boolean enabled) {
        MaterialToolbar toolbar = findMaterialToolbar(activity.findViewById(android.R.id.content));
        MenuItem saveItem = toolbar == null ? null : toolbar.getMenu().findItem(R.id.reader_toolbar_save_json);
        if (saveItem != null) {
            saveItem.setEnabled(enabled);
        }
    }

    /**
     * Builds the whole search screen in code, with fixed dark colors: the search bar on top and a
     * weighted frame below that receives the results panel. The top bar is attached after
     * setContentView, so it wraps this root.
     */
    public static void setupSearchActivity(Activity activity) {
        if (activity == null) return;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF0F172A);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout searchBarContainer = new LinearLayout(activity);
        searchBarContainer.setOrientation(LinearLayout.VERTICAL);
        searchBarContainer.setBackgroundColor(0xFF1E293B);
        searchBarContainer.setPadding(dp(activity, 12), dp(activity, 8), dp(activity, 12), dp(activity, 10));

        FrameLayout content = new FrameLayout(activity);
        View searchBarView = createSearchBarWithVoice(activity, content, null);
        searchBarContainer.addView(searchBarView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        root.addView(searchBarContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(root);
        attachDetailNavigationAndHeadings(activity);
    }

    /**
     * Heuristic for heading text. An already-marked view qualifies straight away. Standard list
     * title or summary ids, clickable views, and views inside an AdapterView or a clickable or
     * checkable ancestor do not. The rest need 2 to 90 trimmed characters, a bold typeface and at
     * least 15sp. Example: 48px at scaledDensity 3 is 16sp and passes; 42px is 14sp and fails.
     */
    private static boolean shouldMarkTextViewAsHeading(TextView textView) {
        if (textView == null) return false;
        if (TAG_HEADING_MARKED.equals(textView.getTag())) return true;
        int id = textView.getId();
        if (id == android.R.id.title || id == android.R.id.summary ||
                id == android.R.id.text1 || id == android.R.id.text2 ||
                textView.isClickable() || textView instanceof EditText) {
            return false;
        }
        ViewParent parent = textView.getParent();
        while (parent instanceof View) {
            View pView = (View) parent;
            if (pView instanceof AdapterView || pView.isClickable() || pView instanceof Checkable) {
                return false;
            }
            parent = pView.getParent();
        }
        CharSequence txt = textView.getText();
        if (TextUtils.isEmpty(txt)) return false;
        String value = txt.toString().trim();
        if (value.length() < 2 || value.length() > 90) return false;
        Typeface tf = textView.getTypeface();
        return tf != null && tf.isBold() &&
                textView.getTextSize() / textView.getResources().getDisplayMetrics().scaledDensity >= 15f;
    }

    /**
     * The message is formatted with the file's name and its parent directory path.
     */
    public static void showJsonBackupSaved(final Activity activity, final File file) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.saved)
                .setMessage(activity.getString(R.string.reader_json_backup_saved,
                        file.getName(), file.getParent()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Starts live voice input for a search field. The field is remembered for onActivityResult.
     * Partial results stream into the field and rerun the search. The final result replaces the
     * text and leaves voice interaction mode, and an error also leaves it. Callbacks that change
     * text are posted to the UI thread.
     */
    public static void startVoiceSearchForInput(final Activity activity, final EditText input) {
        if (activity == null || input == null) {
            return;
        }
        sActiveVoiceSearchInput = input;
        GoogleVoiceRecognizer.enterVoiceInteractionMode(true);
        final GoogleVoiceRecognizer voiceRecognizer = new GoogleVoiceRecognizer(activity);
        voiceRecognizer.startListening(activity, new GoogleVoiceRecognizer.VoiceCallback() {
            @Override
            public void onListeningStarted() {
            }

            @Override
            public void onPartialText(String text) {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String trimmed = text.trim();
                        input.setText(trimmed);
                        input.setSelection(trimmed.length());
                    }
                });
            }

            @Override
            public void onResult(final String text) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null final result becomes empty text, which resets the results through
                        // the text watcher.
                        final String value = text == null ? "" : text.trim();
                        input.setText(value);
                        input.setSelection(value.length());
                        GoogleVoiceRecognizer.exitVoiceInteractionMode();
                        if (sActiveVoiceSearchInput == input) {
                            sActiveVoiceSearchInput = null;
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                GoogleVoiceRecognizer.exitVoiceInteractionMode();
                if (sActiveVoiceSearchInput == input) {
                    sActiveVoiceSearchInput = null;
                }
            }
        });
    }

    /**
     * The system locale uses the main cache. Any other locale gets a separate single-slot index,
     * built through the speech preferences' localized context and rebuilt only when the locale
     * changes. Unlike the main cache, an empty result is kept, not retried.
     */
    public static synchronized List<SearchEntry> voiceSearchIndex(Context context, Locale locale) {
        if (locale.equals(ContextMenuLocalizer.getSystemPrimaryLocale())) {
            return getOrBuildSearchIndex(context);
        }
        String currentLocale = locale.toLanguageTag();
        if (sCachedVoiceSearchIndex == null || !currentLocale.equals(sCachedVoiceSearchLocale)) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Context localizedContext = SpeechRecognitionPreferences.localizedContext(appContext, locale);
            sCachedVoiceSearchIndex = buildSearchIndex(localizedContext);
            sCachedVoiceSearchLocale = currentLocale;
        }
        return sCachedVoiceSearchIndex;
    }

    /**
     * Stores the subtitle for toolbars injected later and updates the current toolbar if there is
     * one.
     */
    public static void setActivitySubtitle(Activity activity, CharSequence subtitle) {
        if (activity == null) return;
        SUBTITLES.put(activity, subtitle);
        MaterialToolbar toolbar = findMaterialToolbar(activity.findViewById(android.R.id.content));
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
            UiStyles.applyTextStyles(toolbar);
        }
    }

    /**
     * Presents a preference ListView to accessibility as a single-column collection sized to the
     * whole adapter, not just the visible rows, and adds scroll-to-position. After a scroll
     * request, the extras report the requested row only once that row is laid out and fully
     * visible inside the list padding.
     */
    public static final class PreferenceListDelegate extends DelegatingAccessibilityDelegate {

        private int requestedRow = -1;

        public PreferenceListDelegate(AccessibilityDelegateCompat baseDelegate) {
            super(baseDelegate);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
            ListView listView = (ListView) view;
            Adapter adapter = listView.getAdapter();
            Bundle extras = accessibilityNodeInfoCompat.unwrap().getExtras();
            // Cleared on every pass, so a stale row is never reported for a list that has since
            // moved.
            extras.remove("com.ixlezo.accessimind.preference_list.visible_requested_row");
            if (adapter == null) {
                extras.remove("com.ixlezo.accessimind.preference_list.exact_position");
                return;
            }
            int count = adapter.getCount();
            AccessibilityNodeInfo.CollectionInfo collectionInfo =
                    AccessibilityNodeInfo.CollectionInfo.obtain(
                            count,
                            1,
                            false);
            accessibilityNodeInfoCompat.unwrap().setCollectionInfo(collectionInfo);
            accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_TO_POSITION);
            extras.putBoolean("com.ixlezo.accessimind.preference_list.exact_position", true);
            int row = requestedRow;
            // Any reported row must be in range and laid out. Example: requestedRow 12 with first
            // visible position 10 gives child index 2.
            if (row < 0 || row >= count || listView.isLayoutRequested()) {
                return;
            }
            int viewIndex = row - listView.getFirstVisiblePosition();
            if (viewIndex < 0 || viewIndex >= listView.getChildCount()) {
                return;
            }
            View childAt = listView.getChildAt(viewIndex);
            // The row must be measured, laid out, and wholly between the top and bottom list
            // padding.
            if (childAt == null
                    || childAt.isLayoutRequested()
                    || childAt.getWidth() <= 0
                    || childAt.getHeight() <= 0
                    || childAt.getTop() < listView.getListPaddingTop()
                    || childAt.getBottom() > listView.getHeight() - listView.getListPaddingBottom()) {
                return;
            }
            Rect visibleBounds = new Rect();
            // A final check that no ancestor clips part of the row.
            if (!childAt.getLocalVisibleRect(visibleBounds)
                    || !visibleBounds.contains(0, 0, childAt.getWidth(), childAt.getHeight())) {
                return;
            }
            extras.putInt(
                    "com.ixlezo.accessimind.preference_list.visible_requested_row",
                    requestedRow);
        }

        @Override
        public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
            // Accepts only an in-range row in column 0. The row is scrolled to the top edge and
            // remembered for the visibility report above. Other actions go to the base delegate.
            if (action == AccessibilityNodeInfo.AccessibilityAction
                    .ACTION_SCROLL_TO_POSITION
                    .getId()) {
                ListView listView = (ListView) view;
                Adapter adapter = listView.getAdapter();
                if (adapter == null
                        || arguments == null
                        || !arguments.containsKey(
                        "android.view.accessibility.action.ARGUMENT_ROW_INT")) {
                    return false;
                }
                int row =
                        arguments.getInt(
                                "android.view.accessibility.action.ARGUMENT_ROW_INT", -1);
                int column =
                        arguments.getInt(
                                "android.view.accessibility.action.ARGUMENT_COLUMN_INT", 0);
                if (row < 0 || row >= adapter.getCount() || column != 0) {
                    return false;
                }
                listView.setSelectionFromTop(row, 0);
                requestedRow = row;
                return true;
            }
            return super.performAccessibilityAction(view, action, arguments);
        }
    }

    /**
     * Adds heading semantics on top of the wrapped delegate. On Android P and later it uses the
     * native flag, on older versions compat bit 2. A roleDescription extra holds the heading role
     * text, which getNodeRoleDescription reads back.
     */
    public static final class HeadingDelegate extends DelegatingAccessibilityDelegate {
        public HeadingDelegate(AccessibilityDelegateCompat baseDelegate) {
            super(baseDelegate);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(
                View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                accessibilityNodeInfoCompat.unwrap().setHeading(true);
            } else {
                accessibilityNodeInfoCompat.setHeading(true);
            }
            String roleDescription = SettingsNavigationHelper.getRoleHeadingText(view.getContext());
            accessibilityNodeInfoCompat
                    .unwrap()
                    .getExtras()
                    .putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
        }
    }

    /**
     * Snapshot taken the first time a view is marked, holding its original tag and heading flag.
     * The delegate fields and the focus flag are filled in as marking changes the view, so
     * clearHeadingSemantics can undo exactly those changes.
     */
    public static final class HeadingState {
        final Object tag;
        final boolean heading;
        HeadingDelegate delegate;
        AccessibilityDelegateCompat originalDelegate;
        boolean addedKeyboardFocus;

        public HeadingState(View view) {
            this.tag = view.getTag();
            Object tempHeading;
            // On Android P and later the heading flag is read from the view itself. Older versions
            // read the compat tag, and a missing or non-Boolean tag counts as false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tempHeading = ViewCompat.isAccessibilityHeading(view);
            } else {
                Object val = view.getTag(R.id.tag_accessibility_heading);
                Class<Boolean> cls = Boolean.class;
                tempHeading = cls.isInstance(val) ? val : null;
            }
            Boolean heading = (Boolean) tempHeading;
            this.heading = heading != null && heading;
        }
    }

    /**
     * One searchable settings item. Null texts become trimmed empty strings, and a null path
     * becomes an empty array. The normalized title and blob are computed once here, so each query
     * only runs substring checks.
     */
    public static class SearchEntry {
        public final String title;
        public final String breadcrumb;
        public final String summary;
        public final String optionsText;
        public final String normalizedTitle;
        public final String normalizedSearchBlob;
        public final String preferenceKey;
        public final boolean booleanSetting;
        public final Intent intent;
        public final String[] navigationPath;

        public SearchEntry(String title, String breadcrumb, String summary, String optionsText,
                Intent intent, String[] navigationPath, String preferenceKey, boolean booleanSetting) {
            this.preferenceKey = preferenceKey;
            this.booleanSetting = booleanSetting;
            this.title = title == null ? "" : title.trim();
            this.breadcrumb = breadcrumb == null ? "" : breadcrumb.trim();
            this.summary = summary == null ? "" : summary.trim();
            this.optionsText = optionsText == null ? "" : optionsText.trim();
            this.intent = intent;
            this.navigationPath = navigationPath == null ? new String[0] : navigationPath;
            this.normalizedTitle = normalizeForSearch(this.title);
            // The fields are joined with spaces so a token cannot match across the end of one
            // field and the start of the next.
            this.normalizedSearchBlob = normalizeForSearch(this.title + " " +
                    this.breadcrumb + " " + this.summary + " " + this.optionsText);
        }

        public SearchEntry(String title, String breadcrumb, String summary, String optionsText,
                Intent intent, String[] navigationPath, String preferenceKey) {
            // Entries built without a preference key or flag default to a non-boolean setting.
            this(title, breadcrumb, summary, optionsText, intent, navigationPath, preferenceKey, false);
        }

        public SearchEntry(String title, String breadcrumb, String summary, String optionsText,
                Intent intent, String[] navigationPath) {
            this(title, breadcrumb, summary, optionsText, intent, navigationPath, null);
        }
    }
}
