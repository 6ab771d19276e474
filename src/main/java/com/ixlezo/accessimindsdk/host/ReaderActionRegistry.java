/*
 * Keeps one fixed catalogue of reader actions and runs them for an accessibility service. A static
 * initializer builds each Entry once, and resolve finds an entry by either its id or its key.
 * Entry.perform runs the before-hook, then sends ADDON entries to the one registered Extras
 * callback and every other backend to the built-in switch in performBuiltIn. That switch calls
 * service methods, node actions, global actions, AudioManager or ClipboardManager. The volatile
 * extras field is the only mutable shared state: setExtras and clearExtras change it under the
 * class lock, and entries read it once into a local.
 */
package com.ixlezo.accessimindsdk.host;

import android.accessibilityservice.AccessibilityService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BitmapCropper;
import unnamed.HookDispatcher;

/**
 * Static-only holder; the private constructor stops instances, and every table is fixed once class
 * initialization finishes.
 */
public final class ReaderActionRegistry {
    /**
     * Entries in the order the initializer adds them; register-only entries never appear here, so
     * the list is shorter than the number of resolvable actions.
     */
    private static final List<Entry> ENTRIES;
    /**
     * Holds every entry twice, under its id and under its key, so a lookup by either string
     * returns the same Entry object.
     */
    private static final Map<String, Entry> LOOKUP;
    /**
     * Volatile so a callback set on one thread is seen by readers without locking; readers copy it
     * to a local once so a concurrent clearExtras cannot null it between the support check and the
     * call.
     */
    private static volatile Extras extras;

    /**
     * Only ADDON changes behaviour in this class: ADDON entries go to Extras, and SDK, NODE and
     * GLOBAL all reach performBuiltIn, so these three tags only describe the entry.
     */
    public enum Backend { SDK, NODE, GLOBAL, ADDON }
    /**
     * Callback for ADDON entries, keyed by the stable action id rather than the key; focus may be
     * null when the caller has no node.
     */
    public interface Extras { boolean isSupported(String id, AccessiMindAccessibilityService service); boolean perform(String id, AccessiMindAccessibilityService service, AccessibilityNodeInfo focus); }
    /**
     * Immutable description of one action; instances are only built inside this class, so the
     * static tables are the full set.
     */
    public static final class Entry {
        /**
         * id is the lowercase name that performBuiltIn switches on; key is the uppercase alias
         * that resolve also accepts.
         */
        public final String id, key;
        /**
         * minimumApi is compared with Build.VERSION.SDK_INT, so an entry with 31 is unsupported
         * and does nothing on API 30. A resource value of 0 marks an entry that has no resource of
         * that kind.
         */
        public final int keyResource, titleResource, minimumApi;
        /**
         * capability is free text; nothing in this class reads it to decide behaviour.
         */
        public final Backend backend; public final String capability;
        private Entry(String id, String key, int keyResource, int titleResource, Backend backend, int minimumApi, String capability) { this.id=id; this.key=key; this.keyResource=keyResource; this.titleResource=titleResource; this.backend=backend; this.minimumApi=minimumApi; this.capability=capability; }
        /**
         * Non-ADDON entries count as supported on the API check alone, without asking whether
         * performBuiltIn has a case for the id. ADDON entries also need a registered callback that
         * accepts this id. A null service is always unsupported.
         */
        public boolean isSupported(AccessiMindAccessibilityService service) { if (service==null || Build.VERSION.SDK_INT<minimumApi) return false; Extras e=extras; return backend!=Backend.ADDON || (e!=null && e.isSupported(id, service)); }
        /**
         * The before-hook runs for every call that passes the null and API checks, even an ADDON
         * call that then finds no callback and returns false. For ADDON, the callback must first
         * report support; a false from its perform is returned as false.
         */
        public boolean perform(AccessiMindAccessibilityService service, AccessibilityNodeInfo focus) { if (service==null || Build.VERSION.SDK_INT<minimumApi) return false; ReaderCommandHooks.before(service, id); if (backend!=Backend.ADDON) return performById(service, focus, id); Extras e=extras; if (e!=null && e.isSupported(id, service) && e.perform(id, service, focus)) { return true; } return false; }
        /**
         * Five ids have titleResource 0 and take inline Turkish or English text from
         * RHelper.trOrEn; every other entry goes through getString(titleResource). Any new entry
         * registered with titleResource 0 needs its own branch here.
         */
        public String title(Context context) { if ("be_my_eyes_describe".equals(id)) return RHelper.trOrEn(context, "Be My Eyes ile betimle", "Describe with Be My Eyes"); if ("be_my_eyes_describe_focus".equals(id)) return RHelper.trOrEn(context, "Odağı Be My Eyes ile betimle", "Describe focus with Be My Eyes"); if ("next_heading".equals(id)) return RHelper.trOrEn(context, "Sonraki başlık", "Next heading"); if ("previous_heading".equals(id)) return RHelper.trOrEn(context, "Önceki başlık", "Previous heading"); if ("ocr_focused_node".equals(id)) return RHelper.trOrEn(context, "Odaktaki öğeyi cihaz içi OCR ile oku", "On-device OCR on focus"); return context.getString(titleResource); }
    }

    static {
        // Temporary mutable tables; they are wrapped read-only at the end of the initializer, so
        // every entry must be added before that point.
        ArrayList<Entry> entries = new ArrayList<Entry>();
        // LinkedHashMap keeps insertion order, so iterating the lookup follows registration order,
        // with each id followed by its key.
        Map<String, Entry> lookup = new LinkedHashMap<String, Entry>();
        // ADDON rows like this one do nothing until an Extras callback is set and reports support
        // for "drawn_gesture"; on devices below API 26 they never run.
        add(entries, lookup, new Entry("drawn_gesture", "ACCESSIMIND_DRAWN_GESTURE", R.string.reader_action_key_drawn_gesture, R.string.reader_action_title_drawn_gesture, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("handwriting_apps", "ACCESSIMIND_HANDWRITING_APPS", R.string.reader_action_key_handwriting_apps, R.string.reader_action_title_handwriting_apps, Backend.ADDON, 30, "Open the on-device handwriting app search"));
        // SDK rows go through performBuiltIn; this one falls back to the service's focus view when
        // no node is passed in.
        add(entries, lookup, new Entry("perform_click", "PERFORM_CLICK_ACTION", R.string.reader_action_key_perform_click, R.string.reader_action_title_perform_click, Backend.SDK, 26, "SDK click with supplied or current borrowed focus"));
        add(entries, lookup, new Entry("perform_long_click", "PERFORM_LONG_CLICK_ACTION", R.string.reader_action_key_perform_long_click, R.string.reader_action_title_perform_long_click, Backend.SDK, 26, "SDK long click with supplied or current borrowed focus"));
        add(entries, lookup, new Entry("previous", "PREVIOUS", R.string.reader_action_key_previous, R.string.reader_action_title_previous, Backend.SDK, 26, "SDK previous navigation"));
        add(entries, lookup, new Entry("next", "NEXT", R.string.reader_action_key_next, R.string.reader_action_title_next, Backend.SDK, 26, "SDK next navigation"));
        add(entries, lookup, new Entry("first_in_screen", "FIRST_IN_SCREEN", R.string.reader_action_key_first_in_screen, R.string.reader_action_title_first_in_screen, Backend.SDK, 26, "SDK start navigation (retains native text/list/web context)"));
        add(entries, lookup, new Entry("last_in_screen", "LAST_IN_SCREEN", R.string.reader_action_key_last_in_screen, R.string.reader_action_title_last_in_screen, Backend.SDK, 26, "SDK end navigation (retains native text/list/web context)"));
        add(entries, lookup, new Entry("prev_container", "PREV_CONTAINER", R.string.reader_action_key_prev_container, R.string.reader_action_title_prev_container, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("next_container", "NEXT_CONTAINER", R.string.reader_action_key_next_container, R.string.reader_action_title_next_container, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("previous_window", "PREVIOUS_WINDOW", R.string.reader_action_key_previous_window, R.string.reader_action_title_previous_window, Backend.SDK, 26, "SDK previous window"));
        add(entries, lookup, new Entry("next_window", "NEXT_WINDOW", R.string.reader_action_key_next_window, R.string.reader_action_title_next_window, Backend.SDK, 26, "SDK next window"));
        add(entries, lookup, new Entry("scroll_back", "SCROLL_BACK", R.string.reader_action_key_scroll_back, R.string.reader_action_title_scroll_back, Backend.SDK, 26, "SDK backward scroll"));
        add(entries, lookup, new Entry("scroll_forward", "SCROLL_FORWARD", R.string.reader_action_key_scroll_forward, R.string.reader_action_title_scroll_forward, Backend.SDK, 26, "SDK forward scroll"));
        // NODE scroll rows need API 23 and act through performNode on the nearest ancestor of the
        // focus that offers the scroll direction.
        add(entries, lookup, new Entry("scroll_up", "SCROLL_UP", R.string.reader_action_key_scroll_up, R.string.reader_action_title_scroll_up, Backend.NODE, 23, "Android borrowed focus node performAction(AccessibilityAction.ACTION_SCROLL_UP.getId()), API23"));
        add(entries, lookup, new Entry("scroll_down", "SCROLL_DOWN", R.string.reader_action_key_scroll_down, R.string.reader_action_title_scroll_down, Backend.NODE, 23, "Android borrowed focus node performAction(AccessibilityAction.ACTION_SCROLL_DOWN.getId()), API23"));
        add(entries, lookup, new Entry("scroll_left", "SCROLL_LEFT", R.string.reader_action_key_scroll_left, R.string.reader_action_title_scroll_left, Backend.NODE, 23, "Android borrowed focus node performAction(AccessibilityAction.ACTION_SCROLL_LEFT.getId()), API23"));
        add(entries, lookup, new Entry("scroll_right", "SCROLL_RIGHT", R.string.reader_action_key_scroll_right, R.string.reader_action_title_scroll_right, Backend.NODE, 23, "Android borrowed focus node performAction(AccessibilityAction.ACTION_SCROLL_RIGHT.getId()), API23"));
        // GLOBAL rows pass their global action to performGlobalAction and return the service's
        // boolean result.
        add(entries, lookup, new Entry("home", "HOME", R.string.reader_action_key_home, R.string.reader_action_title_home, Backend.GLOBAL, 16, "Android AccessibilityService.performGlobalAction(GLOBAL_ACTION_HOME), API 16"));
        add(entries, lookup, new Entry("back", "BACK", R.string.reader_action_key_back, R.string.reader_action_title_back, Backend.GLOBAL, 16, "Android AccessibilityService.performGlobalAction(GLOBAL_ACTION_BACK), API 16"));
        add(entries, lookup, new Entry("overview", "OVERVIEW", R.string.reader_action_key_overview, R.string.reader_action_title_overview, Backend.GLOBAL, 16, "Android AccessibilityService.performGlobalAction(GLOBAL_ACTION_RECENTS), API 16"));
        add(entries, lookup, new Entry("notifications", "NOTIFICATIONS", R.string.reader_action_key_notifications, R.string.reader_action_title_notifications, Backend.GLOBAL, 16, "Android AccessibilityService.performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS), API 16"));
        add(entries, lookup, new Entry("quick_settings", "QUICK_SETTINGS", R.string.reader_action_key_quick_settings, R.string.reader_action_title_quick_settings, Backend.GLOBAL, 17, "Android AccessibilityService.performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS), API 17"));
        // The three rows with minimumApi 31 are reported unsupported on older devices, so perform
        // never reaches performGlobalAction there.
        add(entries, lookup, new Entry("all_apps", "ALL_APPS", R.string.reader_action_key_all_apps, R.string.reader_action_title_all_apps, Backend.GLOBAL, 31, "Android AccessibilityService.performGlobalAction(GLOBAL_ACTION_ACCESSIBILITY_ALL_APPS), API 31"));
        add(entries, lookup, new Entry("a11y_button", "ACCESSIBILITY_BUTTON", R.string.reader_action_key_a11y_button, R.string.reader_action_title_a11y_button, Backend.GLOBAL, 31, "Android AccessibilityService.performGlobalAction(GLOBAL_ACTION_ACCESSIBILITY_BUTTON), API 31"));
        add(entries, lookup, new Entry("a11y_button_long_press", "ACCESSIBILITY_BUTTON_CHOOSER", R.string.reader_action_key_a11y_button_long_press, R.string.reader_action_title_a11y_button_long_press, Backend.GLOBAL, 31, "Android AccessibilityService.performGlobalAction(GLOBAL_ACTION_ACCESSIBILITY_BUTTON_CHOOSER), API 31"));
        add(entries, lookup, new Entry("read_from_top", "READ_FROM_TOP", R.string.reader_action_key_read_from_top, R.string.reader_action_title_read_from_top, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("read_from_current", "READ_FROM_CURRENT", R.string.reader_action_key_read_from_current, R.string.reader_action_title_read_from_current, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("pause_or_resume_feedback", "PAUSE_FEEDBACK", R.string.reader_action_key_pause_or_resume_feedback, R.string.reader_action_title_pause_or_resume_feedback, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("toggle_voice_feedback", "TOGGLE_VOICE_FEEDBACK", R.string.reader_action_key_toggle_voice_feedback, R.string.reader_action_title_toggle_voice_feedback, Backend.SDK, 26, "SDK setTTSEnabled with isTTSEnabled state confirmation"));
        // These are resolvable by id or key but are not listed in entries().
        register(lookup, new Entry("cut_selected_text", "CUT_SELECTED_TEXT", R.string.reader_action_key_cut, android.R.string.cut, Backend.NODE, 26, "Android cut on the focused editable selection"));
        // Register-only rows with keyResource 0 resolve by id or key but have no key resource, and
        // they are absent from entries().
        register(lookup, new Entry("be_my_eyes_describe", "DESCRIBE_WITH_BE_MY_EYES", 0, 0, Backend.SDK, 26, "Capture screen and share to Be My Eyes for description"));
        register(lookup, new Entry("be_my_eyes_describe_focus", "DESCRIBE_FOCUS_WITH_BE_MY_EYES", 0, 0, Backend.SDK, 26, "Capture focused node and share to Be My Eyes for description"));
        register(lookup, new Entry("next_heading", "NEXT_HEADING", 0, 0, Backend.SDK, 26, "Navigate to next heading in WebView or native app"));
        register(lookup, new Entry("previous_heading", "PREVIOUS_HEADING", 0, 0, Backend.SDK, 26, "Navigate to previous heading in WebView or native app"));
        register(lookup, new Entry("ocr_focused_node", "OCR_FOCUSED_NODE", 0, 0, Backend.SDK, 26, "Run offline on-device ML Kit OCR on the focused node"));
        // Volume rows keep a title resource even though keyResource is 0, so title() uses
        // getString for them.
        register(lookup, new Entry("increase_accessibility_volume", "INCREASE_ACCESSIBILITY_VOLUME", 0, R.string.command_raise_scr_volume, Backend.SDK, 26, "SDK explicit accessibility volume increase (STREAM_ACCESSIBILITY)"));
        register(lookup, new Entry("decrease_accessibility_volume", "DECREASE_ACCESSIBILITY_VOLUME", 0, R.string.command_lower_scr_volume, Backend.SDK, 26, "SDK explicit accessibility volume decrease (STREAM_ACCESSIBILITY)"));
        // The media volume rows always report success, because their case in performBuiltIn
        // returns true without checking the adjustment.
        register(lookup, new Entry("increase_media_volume", "INCREASE_MEDIA_VOLUME", 0, R.string.command_raise_volume, Backend.SDK, 26, "SDK explicit media volume increase (STREAM_MUSIC)"));
        register(lookup, new Entry("decrease_media_volume", "DECREASE_MEDIA_VOLUME", 0, R.string.command_lower_volume, Backend.SDK, 26, "SDK explicit media volume decrease (STREAM_MUSIC)"));
        // Normal add calls resume here, so in entries() this row comes directly after
        // toggle_voice_feedback.
        add(entries, lookup, new Entry("show_language_options", "SHOW_LANGUAGE_OPTIONS", R.string.reader_action_key_show_language_options, R.string.reader_action_title_show_language_options, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("talkback_breakout", "TALKBACK_BREAKOUT", R.string.reader_action_key_talkback_breakout, R.string.reader_action_title_talkback_breakout, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("select_previous_setting", "SELECT_PREVIOUS_SETTING", R.string.reader_action_key_select_previous_setting, R.string.reader_action_title_select_previous_setting, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("select_next_setting", "SELECT_NEXT_SETTING", R.string.reader_action_key_select_next_setting, R.string.reader_action_title_select_next_setting, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("selected_setting_previous_action", "SELECTED_SETTING_PREVIOUS_ACTION", R.string.reader_action_key_selected_setting_previous_action, R.string.reader_action_title_selected_setting_previous_action, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("selected_setting_next_action", "SELECTED_SETTING_NEXT_ACTION", R.string.reader_action_key_selected_setting_next_action, R.string.reader_action_title_selected_setting_next_action, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("start_selection_mode", "START_SELECTION_MODE", R.string.reader_action_key_start_selection_mode, R.string.reader_action_title_start_selection_mode, Backend.SDK, 26, "SDK setSelectionMode with isSelectionMode state confirmation"));
        add(entries, lookup, new Entry("move_cursor_to_beginning", "MOVE_CURSOR_TO_BEGINNING", R.string.reader_action_key_move_cursor_to_beginning, R.string.reader_action_title_move_cursor_to_beginning, Backend.SDK, 26, "SDK text cursor start"));
        add(entries, lookup, new Entry("move_cursor_to_end", "MOVE_CURSOR_TO_END", R.string.reader_action_key_move_cursor_to_end, R.string.reader_action_title_move_cursor_to_end, Backend.SDK, 26, "SDK text cursor end"));
        add(entries, lookup, new Entry("copy_last_spoken_utterance", "COPY_LAST_SPOKEN_UTTERANCE", R.string.reader_action_key_copy_last_spoken_utterance, R.string.reader_action_title_copy_last_spoken_utterance, Backend.SDK, 26, "SDK last spoken text copied through Android ClipboardManager with readback confirmation"));
        add(entries, lookup, new Entry("braille_keyboard", "BRAILLE_KEYBOARD", R.string.reader_action_key_braille_keyboard, R.string.reader_action_title_braille_keyboard, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        // Tagged GLOBAL, but performBuiltIn handles it by sending media key events through
        // AudioManager, not by calling performGlobalAction.
        add(entries, lookup, new Entry("media_control", "MEDIA_CONTROL", R.string.reader_action_key_media_control, R.string.reader_action_title_media_control, Backend.GLOBAL, 31, "AudioManager media play/pause key pair; never a headset call-control key"));
        add(entries, lookup, new Entry("increase_volume", "INCREASE_VOLUME", R.string.reader_action_key_increase_volume, R.string.reader_action_title_increase_volume, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("decrease_volume", "DECREASE_VOLUME", R.string.reader_action_key_decrease_volume, R.string.reader_action_title_decrease_volume, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("voice_commands", "VOICE_COMMANDS", R.string.reader_action_key_voice_commands, R.string.reader_action_title_voice_commands, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        // Keys are matched exactly, spaces included, so resolve("SCREEN SEARCH") finds this entry
        // and resolve("SCREEN_SEARCH") returns null.
        add(entries, lookup, new Entry("screen_search", "SCREEN SEARCH", R.string.reader_action_key_screen_search, R.string.reader_action_title_screen_search, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("show_hide_screen", "SHOW_HIDE SCREEN", R.string.reader_action_key_show_hide_screen, R.string.reader_action_title_show_hide_screen, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("pass_through_next_gesture", "ENABLE_PASS_THROUGH", R.string.reader_action_key_pass_through_next_gesture, R.string.reader_action_title_pass_through_next_gesture, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("print_node_tree", "PRINT_NODE_TREE", R.string.reader_action_key_print_node_tree, R.string.reader_action_title_print_node_tree, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("print_performance_stats", "PRINT_PERFORMANCE_STATS", R.string.reader_action_key_print_performance_stats, R.string.reader_action_title_print_performance_stats, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("show_custom_actions", "SHOW_CUSTOM_ACTIONS", R.string.reader_action_key_show_custom_actions, R.string.reader_action_title_show_custom_actions, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("navigate_braille_settings", "BRAILLE_DISPLAY_SETTINGS", R.string.reader_action_key_navigate_braille_settings, R.string.reader_action_title_navigate_braille_settings, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("tutorial", "TUTORIAL", R.string.reader_action_key_tutorial, R.string.reader_action_title_tutorial, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("practice_gesture", "PRACTICE_GESTURES", R.string.reader_action_key_practice_gesture, R.string.reader_action_title_practice_gesture, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("report_gesture", "GESTURE_DEBUG", R.string.reader_action_key_report_gesture, R.string.reader_action_title_report_gesture, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("toggle_braille_display_on_off", "TOGGLE_BRAILLE_DISPLAY", R.string.reader_action_key_toggle_braille_display_on_off, R.string.reader_action_title_toggle_braille_display_on_off, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        add(entries, lookup, new Entry("describe_image", "DESCRIBE_IMAGE", R.string.reader_action_key_describe_image, R.string.reader_action_title_describe_image, Backend.ADDON, 26, "Explicit registered Extras callback for stable action id; unsupported until callback advertises capability"));
        // Read-only wrappers; a later add or put on these tables throws
        // UnsupportedOperationException at run time.
        ENTRIES=Collections.unmodifiableList(entries); LOOKUP=Collections.unmodifiableMap(lookup);
    }

    private ReaderActionRegistry() { }
    /**
     * Returns the same read-only list on every call; callers cannot reorder or extend it.
     */
    public static List<Entry> entries() { return ENTRIES; }
    /**
     * Builds a new fixed-size list on each call in this order. All eleven ids are registered
     * above, so no element is null.
     */
    public static List<Entry> editingAndSpeechGestureActions() { return Arrays.asList(resolve("cut_selected_text"), resolve("toggle_voice_feedback"), resolve("be_my_eyes_describe"), resolve("be_my_eyes_describe_focus"), resolve("next_heading"), resolve("previous_heading"), resolve("ocr_focused_node"), resolve("increase_accessibility_volume"), resolve("decrease_accessibility_volume"), resolve("increase_media_volume"), resolve("decrease_media_volume")); }
    /**
     * Accepts only the uppercase key: "NEXT_HEADING" returns the entry, while "next_heading" also
     * resolves but fails the key check and yields null. A key outside the eleven listed ids also
     * yields null.
     */
    public static Entry resolveEditingAndSpeechGestureAction(String actionId) { Entry e=resolve(actionId); if (e==null || !e.key.equals(actionId)) return null; switch(e.id){case "cut_selected_text":case "toggle_voice_feedback":case "be_my_eyes_describe":case "be_my_eyes_describe_focus":case "next_heading":case "previous_heading":case "ocr_focused_node":case "increase_accessibility_volume":case "decrease_accessibility_volume":case "increase_media_volume":case "decrease_media_volume": return e; default: return null; } }
    /**
     * Returns null for an unknown string. A null argument goes to LinkedHashMap.get, which permits
     * a null key and returns null.
     */
    public static Entry resolve(String actionId) { return LOOKUP.get(actionId); }
    /**
     * Replaces any earlier callback; only one Extras can be active at a time.
     */
    public static synchronized void setExtras(Extras extras) { ReaderActionRegistry.extras=extras; }
    /**
     * Unsynchronized, but the field is volatile, so the latest value written by setExtras is seen.
     */
    public static Extras getExtras() { return extras; }
    /**
     * Clears only if the caller still owns the slot: if A set extras and then B replaced it,
     * clearExtras(A) leaves B in place. Identity comparison (==) is used, not equals.
     */
    public static synchronized void clearExtras(Extras expected) { if (extras==expected) extras=null; }
    /**
     * Skips the API and support checks and the before-hook that Entry.perform applies, and
     * dispatches straight on the id. Keys and ADDON ids reach the default case and return false.
     */
    public static boolean performById(AccessiMindAccessibilityService service, AccessibilityNodeInfo focus, String actionId) { return performBuiltIn(actionId, service, focus); }

    /**
     * Registers before appending, so an entry that clashes is not added to the lookup under that
     * identity.
     */
    private static void add(List<Entry> entries, Map<String, Entry> lookup, Entry entry) { register(lookup, entry); entries.add(entry); }
    // Each entry is reachable by both its id and its key; neither may collide with an existing one.
    private static void register(Map<String, Entry> lookup, Entry entry) { if (lookup.containsKey(entry.id) || lookup.containsKey(entry.key)) { HookDispatcher.throwStateText(entry.id, "Duplicate reader action identity: "); return; } lookup.put(entry.id, entry); lookup.put(entry.key, entry); }
    /**
     * Dispatch on the lowercase id only. previous and next wrap at the screen edge only when the
     * plain move fails, because || short-circuits. Most focus-based cases fall back through
     * node(), but ocr_focused_node and be_my_eyes_describe_focus pass focus unchanged, possibly
     * null. The heading cases ignore focus. Ids with no case return false.
     */
    private static boolean performBuiltIn(String id, AccessiMindAccessibilityService s, AccessibilityNodeInfo focus) { switch(id){case "previous": return s.toPrevious()||s.wrapFocusAtBoundary(false); case "next": return s.toNext()||s.wrapFocusAtBoundary(true); case "first_in_screen": return s.toStart(); case "last_in_screen": return s.toEnd(); case "scroll_back": return s.scrollBackward(node(s,focus)); case "scroll_forward": return s.scrollForward(node(s,focus)); case "scroll_up": return performNode(s, focus, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP.getId()); case "scroll_down": return performNode(s, focus, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN.getId()); case "scroll_left": return performNode(s, focus, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT.getId()); case "scroll_right": return performNode(s, focus, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT.getId()); case "perform_click": return s.toClick(node(s,focus)); case "perform_long_click": return s.longClick(node(s,focus)); case "home": return s.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME); case "back": return s.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK); case "overview": return s.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS); case "notifications": return s.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS); case "quick_settings": return s.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS); case "all_apps": return s.performGlobalAction(AccessibilityService.GLOBAL_ACTION_ACCESSIBILITY_ALL_APPS); case "a11y_button": return s.performGlobalAction(AccessibilityService.GLOBAL_ACTION_ACCESSIBILITY_BUTTON); case "a11y_button_long_press": return s.performGlobalAction(AccessibilityService.GLOBAL_ACTION_ACCESSIBILITY_BUTTON_CHOOSER); case "toggle_voice_feedback": return toggleSpeech(s); case "next_heading": return s.moveHeading(true); case "previous_heading": return s.moveHeading(false); case "ocr_focused_node": return s.ocrFocusedNode(focus); case "previous_window": return s.toPreviousWindow(node(s,focus)); case "next_window": return s.toNextWindow(node(s,focus)); case "be_my_eyes_describe": return BitmapCropper.shareScreenForDescription(s, null, "capture.jpg"); case "be_my_eyes_describe_focus": return BitmapCropper.shareFocusForDescription(s, focus); case "increase_accessibility_volume": return s.adjustAccessibilityVolume(true); case "decrease_accessibility_volume": return s.adjustAccessibilityVolume(false); case "increase_media_volume": s.adjustMediaVolume(true); return true; case "decrease_media_volume": s.adjustMediaVolume(false); return true; case "start_selection_mode": return toggleSelection(s); case "move_cursor_to_beginning": return s.toTextStart(); case "move_cursor_to_end": return s.toTextEnd(); case "copy_last_spoken_utterance": return copyLastSpeech(s); case "media_control": return playPauseMedia(s); case "cut_selected_text": return cut(s, focus); default: return false; } }
    /**
     * A supplied node takes precedence; the service's focus view is fetched only when f is null,
     * and that may itself be null.
     */
    private static AccessibilityNodeInfo node(AccessiMindAccessibilityService s, AccessibilityNodeInfo f) { return f!=null?f:s.getFocusView(); }
    /**
     * Reports false when no node is available or no ancestor offers the action; otherwise returns
     * that ancestor's own result.
     */
    private static boolean performNode(AccessiMindAccessibilityService s, AccessibilityNodeInfo focus, int action) { return s.scrollNode(node(s, focus), action); }
    /**
     * Sends a press and a release of the same key with one uptime stamp, so receivers see one
     * complete key tap. True means both events were dispatched without a RuntimeException, not
     * that playback changed.
     */
    private static boolean playPauseMedia(AccessiMindAccessibilityService s) { AudioManager audio=(AudioManager)s.getSystemService(Context.AUDIO_SERVICE); if (audio==null) return false; long time=SystemClock.uptimeMillis(); try { audio.dispatchMediaKeyEvent(new KeyEvent(time,time,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,0)); audio.dispatchMediaKeyEvent(new KeyEvent(time,time,KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,0)); return true; } catch (RuntimeException error) { return false; } }
    /**
     * Success means the state really flipped: if speech was on, the target is false, and the
     * method returns true only if isTTSEnabled reads false after the call.
     */
    private static boolean toggleSpeech(AccessiMindAccessibilityService s) { boolean target=!s.isTTSEnabled(); s.setTTSEnabled(target); return s.isTTSEnabled()==target; }
    /**
     * Same read, set and read-back pattern as toggleSpeech, applied to selection mode.
     */
    private static boolean toggleSelection(AccessiMindAccessibilityService s) { boolean target=!s.isSelectionMode(); s.setSelectionMode(target); return s.isSelectionMode()==target; }
    /**
     * Null or empty text returns false before the clipboard is touched. After writing, it reads
     * the primary clip back and compares the first item's text, so a write that did not take
     * effect reports false.
     */
    private static boolean copyLastSpeech(AccessiMindAccessibilityService s) { String text=s.getLastSpeakText(); if (text==null || text.isEmpty()) return false; ClipboardManager manager=(ClipboardManager)s.getSystemService(Context.CLIPBOARD_SERVICE); if (manager==null) return false; manager.setPrimaryClip(ClipData.newPlainText("AccessiMind", text)); ClipData clip=manager.getPrimaryClip(); return clip!=null && clip.getItemCount()>0 && text.contentEquals(clip.getItemAt(0).coerceToText(s)); }
    /**
     * Requires an editable, enabled, non-password node with a non-empty selection inside the text.
     * For "hello": 1..3 passes; 3..3 fails because it is only a caret; 4..1 passes because order
     * is not checked; 1..6 fails because 6 is past the length of 5.
     */
    public static boolean canCut(AccessibilityNodeInfo node) { if (node==null || !node.isEditable() || !node.isEnabled() || node.isPassword()) return false; CharSequence text=node.getText(); int start=node.getTextSelectionStart(), end=node.getTextSelectionEnd(); return text!=null && start>=0 && end>=0 && start!=end && Math.max(start,end)<=text.length(); }
    /**
     * refresh() runs first so the focus, visibility and selection checks read current state, not a
     * stale snapshot. The confirmation message is spoken only after ACTION_CUT reports success.
     */
    private static boolean cut(AccessiMindAccessibilityService s, AccessibilityNodeInfo focus) { AccessibilityNodeInfo node=node(s,focus); if (node==null || !node.refresh() || !node.isAccessibilityFocused() || !node.isVisibleToUser() || !canCut(node)) return false; if (!node.performAction(AccessibilityNodeInfo.ACTION_CUT)) return false; s.speak(R.string.message_cut); return true; }
}
