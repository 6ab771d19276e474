/*
 * Builds a catalogue of profile preference keys. It maps each key to the Java type its stored
 * value must have, keeps a set of allowed string options for some keys, and keeps a separate set
 * of keys reported as known. The constructor fills these tables from hard-coded lists, generated
 * key families and the preference XML resources, so the order of its steps matters: snapshots,
 * exclusions and removals only see what was registered before them. After construction,
 * getValueType, isDynamicKey and isValidValue read the tables to type and check single values, and
 * filterValues runs every entry of a map through isValidValue. In the shown code only construction
 * writes to these tables.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.accessibility.braille.brltty.BrailleInputEvent;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.announcements.AnnouncementKeys;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRolePreferences;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the preference key schema used to type and validate profile values. Its braille display
 * role (the second constructor and the display methods) is kept in PreferenceSchemaLibraryRoles.
 */
public final class PreferenceSchema {

    /**
     * Resource string naming the alarm-hours key. isValidValue requires every element of a Set
     * stored under it to be an hour string of one or two digits, no greater than 23.
     */
    public Object alarmHoursKey;
    /**
     * Resource string for the start hour; isValidValue accepts a String under this key only if it
     * parses to an int from 0 to 23.
     */
    public final Object alarmStartHourKey;
    /**
     * Resource string for the end hour, checked with the same 0 to 23 rule as the start hour.
     */
    public Object alarmEndHourKey;
    /**
     * Resource string for the interval key. The constructor adds "1" to its options, and
     * filterValues drops the value "1" unless the clock detail flag is true in the same map.
     */
    public final Object alarmIntervalKey;
    /**
     * Resource string for the focus stroke key; isValidValue limits an Integer stored under it to
     * 0 through 20 inclusive.
     */
    public Object focusStrokeKey;
    /**
     * Resource string used as a key prefix. isValidValue treats any key starting with it like an
     * engine key, both for the "notification" rule and for the engine-name fallback on option
     * checks.
     */
    public final Serializable systemTtsEngineKey;
    /**
     * Key-to-type map in registration order. A later put for the same key replaces the type, so
     * the last registration wins while the position stays that of the first insertion. Like the
     * fields below, it is declared as Object and cast to its concrete collection at each use.
     */
    public final Object keyTypes;
    /**
     * Raw key names whose values the constructor copies once per verbosity preset. The copies get
     * the same type, and the same option set if the base key has one.
     */
    public final Object presetDependentKeys;
    /**
     * Keys reported by getKnownKeys and isKnownKey. This set is separate from keyTypes, so a key
     * can have a type without being known, and the reverse. getKnownKeys hides known keys that
     * currently have no type.
     */
    public final Object knownKeys;
    /**
     * Resource-named keys that the constructor removes from keyTypes and knownKeys after the XML
     * pass. getValueType also returns null for them, so a registration made after the removal
     * still leaves them untyped.
     */
    public final Object excludedKeys;
    /**
     * Prefixes that make a key dynamic when the key extends them by one or two digits or by a
     * dotted name. getValueType types every dynamic key as String.
     */
    public final Object dynamicPrefixes;
    /**
     * Engine keys whose values may be any valid engine or dotted name, even when that name is not
     * among the options collected from XML.
     */
    public final Object ttsEngineKeys;
    /**
     * Map from key to its allowed String values. A key with no entry accepts any string within the
     * length cap, unless it is dynamic and one of its prefixes has options.
     */
    public final Object allowedValues;

    /**
     * Needs a Context to read resource strings and preference XML. The steps run in this order:
     * hard-coded types, options and preset keys; generated key families; preset copies made from a
     * snapshot; XML collection; announcement and role keys; exclusions; late profile keys;
     * removals. Moving a step across the snapshot, the exclusion loop or the removal loop changes
     * which keys end up typed or known.
     */
    public PreferenceSchema(Context context) {
        this.keyTypes = new LinkedHashMap<String, Class<?>>();
        this.presetDependentKeys = new HashSet<String>();
        this.knownKeys = new HashSet<String>();
        this.excludedKeys = new HashSet<String>();
        this.dynamicPrefixes = new HashSet<String>();
        this.ttsEngineKeys = new HashSet<String>();
        this.allowedValues = new HashMap<String, Set<String>>();
        this.alarmHoursKey = context.getString(R.string.alarm_hours);
        this.alarmStartHourKey = context.getString(R.string.alarm_start_hour);
        this.alarmEndHourKey = context.getString(R.string.alarm_end_hour);
        this.alarmIntervalKey = context.getString(R.string.alarm_interval);
        this.focusStrokeKey = context.getString(R.string.accessibility_focus_appearance_stroke);

        // Add core Reader keys
        ((Map) this.keyTypes).put("pref_speech_volume", String.class);
        ((Map) this.keyTypes).put("pref_proximity", Boolean.class);
        ((Map) this.keyTypes).put("pref_translation_enabled", Boolean.class);
        ((Map) this.keyTypes).put("pref_verbosity_preset_key", String.class);
        ((Map) this.keyTypes).put("pref_a11y_hints", Boolean.class);
        ((Map) this.keyTypes).put("pref_speak_container_element_positions_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_verbose_scroll_announcement_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_speak_roles_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_speak_system_window_titles_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_screenoff", Boolean.class);
        ((Map) this.keyTypes).put("pref_intonation", Boolean.class);

        // Local alias for the known-key set, used by every later step that marks a key as known.
        // The core keys put into keyTypes in this block are typed but not marked known here. They
        // become known only if a preference XML file collected later declares them with one of the
        // matched tags.
        Object knownKeySet = this.knownKeys;
        ((Map) this.keyTypes).put("pref_phonetic_letters", Boolean.class);
        ((Map) this.keyTypes).put("pref_keyboard_echo_on_screen", String.class);
        ((Map) this.keyTypes).put("pref_keyboard_echo_physical", String.class);
        ((Map) this.keyTypes).put("pref_capital_letters", String.class);
        ((Map) this.keyTypes).put("pref_allow_frequent_content_change_announcement_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_element_ids_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_punctuation", Boolean.class);
        ((Map) this.keyTypes).put("pref_punctuation_verbosity", String.class);

        ((Map) this.keyTypes).put("pref_a11y_volume", Integer.class);
        ((Map) this.keyTypes).put("pref_speech_rate_seekbar_key_int", Integer.class);
        ((Map) this.keyTypes).put("pref_soundback", Boolean.class);
        ((Map) this.keyTypes).put("pref_soundback_volume", String.class);
        ((Map) this.keyTypes).put("pref_use_audio_focus", Boolean.class);
        ((Map) this.keyTypes).put("pref_separate_audio_channel", Boolean.class);

        ((Map) this.keyTypes).put("pref_vibration", Boolean.class);
        ((Map) this.keyTypes).put("pref_gesture_set_key", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_up", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_down", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_left", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_right", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_up_and_down", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_down_and_up", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_left_and_right", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_right_and_left", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_up_and_left", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_up_and_right", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_down_and_left", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_down_and_right", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_left_and_up", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_left_and_down", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_right_and_up", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_right_and_down", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_single_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_double_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_double_tap_and_hold", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_triple_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_triple_tap_and_hold", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_swipe_up", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_swipe_down", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_swipe_left", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_swipe_right", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_rotor_clockwise", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_two_finger_rotor_counterclockwise", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_single_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_single_tap_and_hold", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_double_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_double_tap_and_hold", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_triple_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_triple_tap_and_hold", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_swipe_up", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_swipe_down", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_swipe_left", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_three_finger_swipe_right", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_four_finger_single_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_four_finger_double_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_four_finger_double_tap_and_hold", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_four_finger_triple_tap", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_four_finger_swipe_up", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_four_finger_swipe_down", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_four_finger_swipe_left", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_four_finger_swipe_right", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_fingerprint_up", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_fingerprint_down", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_fingerprint_left", String.class);
        ((Map) this.keyTypes).put("pref_shortcut_fingerprint_right", String.class);

        ((Map) this.keyTypes).put("pref_selector_actions_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_typo_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_characters_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_words_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_lines_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_paragraphs_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_headings_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_controls_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_buttons_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_scroll_areas_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_edit_texts_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_checkboxes_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_radio_buttons_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_switches_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_seekbars_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_images_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_drop_down_lists_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_lists_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_grids_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_tabs_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_progress_bars_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_pagers_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_pickers_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_list_items_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_dialogs_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_keyboard_keys_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_clickables_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_checked_items_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_disabled_items_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_web_views_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_links_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_landmarks_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_windows_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_containers_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_granularity_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_speech_rate_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_verbosity_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_punctuation_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_voice_dictation_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_language_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_ai_recognition_key", Boolean.class);
        ((Map) this.keyTypes).put("plus.menu.visible.AGENT_MODE", Boolean.class);
        ((Map) this.keyTypes).put("plus.menu.visible.AUTOMATIC_LABELING", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_translation_key", Boolean.class);
        ((Map) this.keyTypes).put("accessimind.ai.recognition.image.visible", Boolean.class);
        ((Map) this.keyTypes).put("accessimind.ai.recognition.full_screen.visible", Boolean.class);
        ((Map) this.keyTypes).put("accessimind.ai.recognition.focused_text.visible", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_hide_screen_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_audio_focus_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_scroll_seq_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_selector_change_a11y_volume_key", Boolean.class);
        ((Map) this.keyTypes).put("plus.menu.visible.TTS_ENGINE", Boolean.class);
        ((Map) this.keyTypes).put("plus.menu.visible.TTS_VOICE", Boolean.class);
        ((Map) this.keyTypes).put("plus.menu.visible.TTS_OUTPUT", Boolean.class);
        ((Map) this.keyTypes).put("pref_show_context_menu_typo_suggestions_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_custom_action_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_links_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_page_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_labeling_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_image_caption_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_granularity_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_read_from_top_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_read_from_current_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_copy_last_spoken_phrase_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_spell_last_spoken_phrase_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_repeat_last_spoken_phrase_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_verbosity_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_language_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_audio_ducking_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_sound_feedback_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_vibration_feedback_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_find_on_screen_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_dim_or_brighten_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_voice_commands_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_talkback_settings_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_tts_settings_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_system_action_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_braille_dispaly_settings_menu_setting_key", Boolean.class);

        ((Map) this.keyTypes).put("pref_characters_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_words_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_lines_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_paragraphs_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_headings_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_controls_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_buttons_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_scroll_areas_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_edit_texts_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_checkboxes_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_radio_buttons_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_switches_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_seekbars_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_images_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_drop_down_lists_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_lists_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_grids_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_tabs_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_progress_bars_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_pagers_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_pickers_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_list_items_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_dialogs_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_keyboard_keys_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_clickables_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_checked_items_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_disabled_items_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_web_views_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_links_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_landmarks_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_window_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_container_navigation_menu_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_show_navigation_menu_granularity_default_setting_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_thick_border_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_speak_passwords_without_headphones", Boolean.class);
        ((Map) this.keyTypes).put("pref_single_tap", Boolean.class);
        ((Map) this.keyTypes).put("pref_node_desc_order_key", String.class);
        ((Map) this.keyTypes).put("pref_time_feedback_format_key", String.class);
        // Local alias for the preset-dependent set, filled after the options below. Option sets
        // are later copied to preset keys by reference, so each preset key shares the very Set
        // object of its base key.
        Object presetKeySet = this.presetDependentKeys;
        ((Map) this.keyTypes).put("pref_reduce_window_delay_key", Boolean.class);
        ((Map) this.keyTypes).put("pref_typing_confirmation", String.class);
        ((Map) this.keyTypes).put("pref_typing_long_press_duration", String.class);

        ((Map) ((HashMap) this.allowedValues)).put("pref_speech_volume", new HashSet(Arrays.asList("100", "75", "50", "25")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_verbosity_preset_key", new HashSet(Arrays.asList("pref_verbosity_preset_value_high", "pref_verbosity_preset_value_custom", "pref_verbosity_preset_value_low")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_keyboard_echo_on_screen", new HashSet(Arrays.asList("2", "1", "3", "0")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_keyboard_echo_physical", new HashSet(Arrays.asList("2", "1", "3", "0")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_capital_letters", new HashSet(Arrays.asList("0", "1", "2", "3")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_punctuation_verbosity", new HashSet(Arrays.asList("0", "1", "2")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_soundback_volume", new HashSet(Arrays.asList("100", "75", "50", "25")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_gesture_set_key", new HashSet(Arrays.asList("0", "1")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_node_desc_order_key", new HashSet(Arrays.asList("pref_node_desc_order_value_state_name_role_pos", "pref_node_desc_order_value_role_name_state_pos", "pref_node_desc_order_value_name_role_state_pos")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_time_feedback_format_key", new HashSet(Arrays.asList("pref_time_feedback_format_values_12_hour", "pref_time_feedback_format_values_24_hour")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_typing_confirmation", new HashSet(Arrays.asList("0", "1", "2")));
        ((Map) ((HashMap) this.allowedValues)).put("pref_typing_long_press_duration", new HashSet(Arrays.asList("500", "1000", "2000", "3000", "5000")));
        ((Set) presetKeySet).add("pref_a11y_hints");
        ((Set) presetKeySet).add("pref_allow_frequent_content_change_announcement_key");
        ((Set) presetKeySet).add("pref_capital_letters");
        ((Set) presetKeySet).add("pref_element_ids_key");
        ((Set) presetKeySet).add("pref_intonation");
        ((Set) presetKeySet).add("pref_keyboard_echo_on_screen");
        ((Set) presetKeySet).add("pref_keyboard_echo_physical");
        ((Set) presetKeySet).add("pref_phonetic_letters");
        ((Set) presetKeySet).add("pref_punctuation");
        ((Set) presetKeySet).add("pref_punctuation_verbosity");
        ((Set) presetKeySet).add("pref_screenoff");
        ((Set) presetKeySet).add("pref_speak_container_element_positions_key");
        ((Set) presetKeySet).add("pref_speak_roles_key");
        ((Set) presetKeySet).add("pref_speak_system_window_titles_key");
        ((Set) presetKeySet).add("pref_verbose_scroll_announcement_key");
        ((Set) presetKeySet).add("pref_verbosity_preset_key");
        // These names pass through LegacyPrefKeys.mapLegacyKey, so each type is registered under
        // whatever name that call returns, not under the literal given. Like the plain keys that
        // follow, they are typed but not marked known.
        registerKeyType(String.class, LegacyPrefKeys.mapLegacyKey("pref_speech_rate_key"));
        registerKeyType(String.class, LegacyPrefKeys.mapLegacyKey("pref_speech_pitch_key"));
        registerKeyType(Integer.class, LegacyPrefKeys.mapLegacyKey("pref_speech_rate_seekbar_key_int"));
        registerKeyType(Integer.class, LegacyPrefKeys.mapLegacyKey("pref_border_color_key"));
        registerKeyType(String.class, "pref_custom_gestures_json");
        registerKeyType(String.class, "pref_custom_gesture_layouts_json");
        registerKeyType(String.class, "pref_active_custom_gesture_layout_id");
        registerKeyType(String.class, "pref_created_drawn_gestures_json");
        registerKeyType(String.class, "pref_custom_voice_commands_json");
        registerKeyType(Boolean.class, "pref_smart_dictation_enabled");
        registerKeyType(Boolean.class, "pref_voice_commands_fallback_to_agent");
        registerKeyType(String.class, "pref_sound_theme_key");
        // Unlike most keys in this block, the sound effects channel is also marked known and
        // limited to three option strings, so isValidValue rejects any other String under it.
        registerKeyType(String.class, "accessimind.sound_effects.channel");
        ((Set) knownKeySet).add("accessimind.sound_effects.channel");
        ((Map) ((HashMap) this.allowedValues)).put("accessimind.sound_effects.channel", new HashSet(Arrays.asList("auto", "media", "accessibility")));
        registerKeyType(String.class, "pref_custom_sound_themes_json");
        registerKeyType(String.class, "pref_accessimind_ui_language");
        registerKeyType(String.class, "pref_accessimind_ui_language");
        registerKeyType(String.class, "pref_voice_language");
        registerKeyType(String.class, "pref_google_speech_mode");
        // The engine, output device, stream and gain keys are typed only. Integer-typed keys
        // reject a Float or a String, because the type test comes first in isValidValue.
        registerKeyType(String.class, "pref_active_tts_engine");
        registerKeyType(String.class, "accessimind.tts.output_device");
        registerKeyType(Integer.class, "accessimind.tts.output_stream");
        registerKeyType(Integer.class, "accessimind.tts.output_gain");

        // Generates four String keys, one for each direction and press kind, for example
        // "accessimind.volume.up.short" and "accessimind.volume.down.long". The loop bounds are
        // literal, so adding an element to either array also needs the bound raised.
        String[] directions = {"up", "down"};
        for (int i = 0; i < 2; i++) {
            String dir = directions[i];
            String[] clicks = {"short", "long"};
            for (int j = 0; j < 2; j++) {
                String click = clicks[j];
                registerKeyType(String.class, "accessimind.volume." + dir + "." + click);
            }
        }

        // Three more legacy-mapped names, typed Boolean under the names returned by mapLegacyKey.
        registerKeyType(Boolean.class, LegacyPrefKeys.mapLegacyKey("pref_speech_audio_engine_visible"));
        registerKeyType(Boolean.class, LegacyPrefKeys.mapLegacyKey("pref_speech_audio_voice_visible"));
        registerKeyType(Boolean.class, LegacyPrefKeys.mapLegacyKey("pref_speech_audio_output_visible"));

        // Seven Boolean keys of the form "pref_clipboard_" plus an action, for example
        // "pref_clipboard_copy_range". The bound 7 matches the array length.
        String[] actions = {"view", "append", "start", "end", "copy_range", "append_range", "clear_marks"};
        for (int i = 0; i < 7; i++) {
            registerKeyType(Boolean.class, "pref_clipboard_" + actions[i]);
        }

        // Two dictation visibility flags, typed Boolean but not marked known.
        registerKeyType(Boolean.class, "pref_dictation_start_visible");
        registerKeyType(Boolean.class, "pref_dictation_stop_visible");

        // Each ClipboardAction constant adds its key field as a Boolean key, so adding a constant
        // there types a new key here with no change to this class.
        for (ClipboardAction scope : ClipboardAction.values()) {
            registerKeyType(Boolean.class, scope.key);
        }

        // Visibility keys from the voice mode, camera mode and source lists are typed Boolean. The
        // contents of those lists decide which keys exist.
        Iterator<VoiceMode> iterator = CameraModes.VOICE_MODES.iterator();
        while (iterator.hasNext()) {
            registerKeyType(Boolean.class, iterator.next().visibilityKey);
        }
        Iterator<CameraMode> iterator2 = CameraModes.CAMERA_MODES.iterator();
        while (iterator2.hasNext()) {
            registerKeyType(Boolean.class, iterator2.next().visibilityKey);
        }
        Iterator<SourceItem> iterator3 = SourceRegistry.SOURCES.iterator();
        while (iterator3.hasNext()) {
            registerKeyType(Boolean.class, iterator3.next().visibilityKey());
        }

        // This key was already put into keyTypes above, so this call only sets its Boolean type
        // again and leaves its position in the LinkedHashMap unchanged.
        registerKeyType(Boolean.class, "pref_selector_ai_recognition_key");
        registerKeyType(Boolean.class, "accessimind.actions.copy.visible");
        registerKeyType(Boolean.class, "accessimind.actions.paste.visible");
        registerKeyType(Boolean.class, "accessimind.actions.clear_text.visible");
        registerKeyType(Boolean.class, "accessimind.announcements.secondary_voice");

        // Both gesture flags are typed Boolean and marked known; the bound 2 matches the array.
        String[] keys = {"accessimind.gestures.three_finger_settings", "accessimind.gestures.rotor_selector"};
        for (int i = 0; i < 2; i++) {
            registerKeyType(Boolean.class, keys[i]);
            ((Set) knownKeySet).add(keys[i]);
        }

        // Each of the three menu resource strings yields a key ending in ".visibility_explicit",
        // typed Boolean and marked known.
        int[] textsIds = {R.string.main_menu_items, R.string.view_type_move, R.string.web_type_move};
        for (int i = 0; i < 3; i++) {
            String text = context.getString(textsIds[i]);
            registerKeyType(Boolean.class, text + ".visibility_explicit");
            ((Set) knownKeySet).add(text + ".visibility_explicit");
        }

        // The main-menu resource string is itself a String key. The same string, with the
        // ".visibility_explicit" suffix, is also the Boolean key registered just above.
        String mainMenuString = context.getString(R.string.main_menu_items);
        registerKeyType(String.class, mainMenuString);
        ((Set) knownKeySet).add(mainMenuString);

        // Snapshot of keyTypes, so the preset loop can register new keys while it iterates.
        // Putting into keyTypes while iterating it directly would throw
        // ConcurrentModificationException. Keys registered after this line get no preset copies.
        LinkedHashMap<String, Class<?>> copyMap = new LinkedHashMap<String, Class<?>>((LinkedHashMap) this.keyTypes);

        // Three preset names, each passed through mapLegacyKey. Every copied key is the preset
        // name, an underscore, then the base key.
        String[] verbosities = {
                LegacyPrefKeys.mapLegacyKey("pref_verbosity_preset_value_custom"),
                LegacyPrefKeys.mapLegacyKey("pref_verbosity_preset_value_high"),
                LegacyPrefKeys.mapLegacyKey("pref_verbosity_preset_value_low")
        };
        // For each preset and each snapshot key in presetDependentKeys, except the mapped preset
        // key itself, this registers preset + "_" + key with the same type, and with the same
        // option set if the base key has one. For example, with preset name p,
        // "pref_capital_letters" yields p + "_pref_capital_letters", typed String with options "0"
        // to "3". Membership is tested against raw names, while the skipped key is the mapped one.
        for (int i = 0; i < 3; i++) {
            String preset = verbosities[i];
            for (Map.Entry<String, Class<?>> entry : copyMap.entrySet()) {
                if (((Set) this.presetDependentKeys).contains(entry.getKey()) && !entry.getKey().equals(LegacyPrefKeys.mapLegacyKey("pref_verbosity_preset_key"))) {
                    String key = preset + "_" + entry.getKey();
                    registerKeyType(entry.getValue(), key);
                    if (((Map) ((HashMap) this.allowedValues)).containsKey(entry.getKey())) {
                        ((Map) ((HashMap) this.allowedValues)).put(key, ((Map) ((HashMap) this.allowedValues)).get(entry.getKey()));
                    }
                }
            }
        }

        // Collects the resource-named keys to exclude. They are removed only after the XML pass,
        // because collectXmlKeys could register them again.
        int[] excludedIds = {R.string.ocr_baidu_id, R.string.ocr_baidu_key, R.string.ocr_baidu_secret, R.string.ai_config};
        for (int excId : excludedIds) {
            ((Set) this.excludedKeys).add(context.getString(excId));
        }

        // Each preference screen is parsed in turn. collectXmlKeys types keys by tag, gathers list
        // options and marks keys known. A failure in one file is logged, and the results of
        // earlier files are kept.
        int[] xmlIds = {
                R.xml.advanced_setting, R.xml.general_setting, R.xml.echo_voice_setting,
                R.xml.flytek_setting, R.xml.uni_sound_setting, R.xml.action_setting,
                R.xml.content_setting, R.xml.feed_setting, R.xml.gesture_setting,
                R.xml.main_tts_setting, R.xml.async_tts_setting, R.xml.system_tts_setting,
                R.xml.timer_tts_setting, R.xml.voice_setting
        };
        for (int xmlId : xmlIds) {
            collectXmlKeys(context, xmlId);
        }

        // Two more screens, handled the same way and after the list above, so their option sets
        // replace any collected earlier for the same key.
        collectXmlKeys(context, R.xml.notification_setting);
        collectXmlKeys(context, R.xml.timer_setting);

        // Five announcement flags, each typed Boolean and marked known; the bound 5 matches the
        // array.
        String[] reminderKeys = {
                "accessimind.announcements.notification.detailed",
                "accessimind.announcements.clock.detailed",
                "accessimind.announcements.battery.detailed",
                "accessimind.announcements.chat.detailed",
                "accessimind.announcements.battery.enabled"
        };
        for (int rKey = 0; rKey < 5; rKey++) {
            String key = reminderKeys[rKey];
            registerKeyType(Boolean.class, key);
            ((Set) knownKeySet).add(key);
        }
        // The chat package key holds a Set. isValidValue hands the check of its contents to
        // AnnouncementRuleSet.isPackageNameSet and returns that result directly.
        registerKeyType(Set.class, "accessimind.announcements.chat.packages");
        ((Set) knownKeySet).add("accessimind.announcements.chat.packages");

        // For each of four groups, the group keys from AnnouncementRuleSet are mapped through
        // AnnouncementKeys.legacy, typed, and marked known under the mapped name.
        Iterator<String> prefixIterator = Arrays.asList("notification", "clock", "battery", "chat").iterator();
        while (prefixIterator.hasNext()) {
            String prefix = prefixIterator.next();
            Set groupKeys = AnnouncementRuleSet.getGroupKeys(prefix);
            Iterator kvIterator = groupKeys.iterator();
            while (kvIterator.hasNext()) {
                String gKey = (String) kvIterator.next();
                String legacyKey = AnnouncementKeys.legacy(gKey);
                Class cls;
                // The type is chosen from the unmapped group key: "chat_delay" gives String,
                // "battery_low" gives Integer, "excluded_apps" gives Set, and any name not listed
                // gives Boolean.
                if (Arrays.asList("repeat", "clock_format", "clock_chime", "battery_full_level", "chat_delay").contains(gKey)) {
                    cls = String.class;
                } else if (Arrays.asList("battery_low", "battery_step").contains(gKey)) {
                    cls = Integer.class;
                } else if (gKey.equals("excluded_apps")) {
                    cls = Set.class;
                } else {
                    cls = Boolean.class;
                }
                registerKeyType(cls, legacyKey);
                ((Set) knownKeySet).add(legacyKey);
            }
        }

        // For each of four role codes, the rate and pitch keys are typed Float and the stream key
        // Integer, and all three are marked known. isValidValue checks ranges with the same four
        // codes, so the two arrays must stay in step.
        int[] streamRoles = {1, 3, 7, 16};
        for (int role : streamRoles) {
            String rateKey = AnnouncementRolePreferences.rateKey(role);
            String pitchKey = AnnouncementRolePreferences.pitchKey(role);
            String[] pitchAndRateKeys = {rateKey, pitchKey};
            for (String rKey : pitchAndRateKeys) {
                registerKeyType(Float.class, rKey);
                ((Set) knownKeySet).add(rKey);
            }
            String streamKey = AnnouncementRolePreferences.streamKey(role);
            registerKeyType(Integer.class, streamKey);
            ((Set) knownKeySet).add(streamKey);
        }

        // "1" is added only when an option set for the interval key already exists. Here that can
        // only come from a ListPreference with entryValues collected from XML above. The set is
        // changed in place, so any preset key sharing it would see the change too.
        if (((Map) ((HashMap) this.allowedValues)).containsKey((String) this.alarmIntervalKey)) {
            ((Set) ((Map) ((HashMap) this.allowedValues)).get((String) this.alarmIntervalKey)).add("1");
        }

        // Each system TTS resource string becomes a dynamic prefix, a plain String key and a known
        // key. The bare string is not dynamic, because isDynamicKey needs a suffix, so it gets its
        // String type from keyTypes instead.
        int[] ttsSettingsIds = {
                R.string.system_tts_engine, R.string.system_tts_speed,
                R.string.system_tts_pitch, R.string.system_tts_volume,
                R.string.system_tts_scale, R.string.system_tts_stream_type
        };
        for (int tts : ttsSettingsIds) {
            String ttsPrefix = context.getString(tts);
            ((Set) this.dynamicPrefixes).add(ttsPrefix);
            registerKeyType(String.class, ttsPrefix);
            ((Set) knownKeySet).add(ttsPrefix);
        }

        // The OCR language key with the "_5" suffix is typed String and marked known.
        registerKeyType(String.class, context.getString(R.string.ocr_lang) + "_5");
        ((Set) knownKeySet).add(context.getString(R.string.ocr_lang) + "_5");

        // The keyword-cleaning key is typed String and marked known.
        registerKeyType(String.class, context.getString(R.string.ocr_clean_keyword_data));
        ((Set) knownKeySet).add(context.getString(R.string.ocr_clean_keyword_data));

        // This is the same resource string used as the first dynamic prefix above. isValidValue
        // uses it as a prefix for its engine-related checks.
        this.systemTtsEngineKey = context.getString(R.string.system_tts_engine);

        // Three engine keys. Only isValidValue reads this set, to allow engine names and to apply
        // the "notification" rule.
        int[] ttsEngineKeysIds = {
                R.string.tts_engine, R.string.async_tts_engine, R.string.timer_tts_engine
        };
        for (int engineId : ttsEngineKeysIds) {
            ((Set) this.ttsEngineKeys).add(context.getString(engineId));
        }

        // Both focus appearance keys are typed Integer and marked known. The stroke key is also
        // limited to 0 to 20 by isValidValue.
        int[] focusKeys = {
                R.string.accessibility_focus_appearance, R.string.accessibility_focus_appearance_stroke
        };
        for (int fKey : focusKeys) {
            registerKeyType(Integer.class, context.getString(fKey));
            ((Set) knownKeySet).add(context.getString(fKey));
        }

        // Three general Boolean flags, typed and marked known; the bound 3 matches the array.
        String[] generalKeys = {"use_audio_focus", "use_proixmity_sensor", "use_touch_stop"};
        for (int g = 0; g < 3; g++) {
            registerKeyType(Boolean.class, generalKeys[g]);
            ((Set) knownKeySet).add(generalKeys[g]);
        }

        // Running this after the XML pass drops excluded keys even when a preference file declared
        // them. Keys registered after this loop are not removed here, but getValueType still
        // returns null for any excluded key.
        for (String excludedKey : (Set<String>) this.excludedKeys) {
            ((LinkedHashMap) this.keyTypes).remove(excludedKey);
            ((Set) knownKeySet).remove(excludedKey);
        }

        // Profile rate and pitch are typed Float and marked known. isValidValue limits them to
        // finite values from 0.1 to 6.0.
        String[] profileKeys = {"accessimind.profile.android_rate.v1", "accessimind.profile.android_pitch.v1"};
        for (int pKey = 0; pKey < 2; pKey++) {
            registerKeyType(Float.class, profileKeys[pKey]);
            ((Set) knownKeySet).add(profileKeys[pKey]);
        }

        // The matching "cleared" flags are typed Boolean and marked known.
        String[] clearedKeys = {"accessimind.profile.android_rate.cleared.v1", "accessimind.profile.android_pitch.cleared.v1"};
        for (int cKey = 0; cKey < 2; cKey++) {
            registerKeyType(Boolean.class, clearedKeys[cKey]);
            ((Set) knownKeySet).add(clearedKeys[cKey]);
        }

        // These keys are removed from keyTypes only. If any of them is in knownKeys, getKnownKeys
        // omits it, since it has no type, unless another getValueType rule types it. isKnownKey
        // still reports it. "pref_single_tap", put earlier as Boolean, ends up untyped this way.
        String[] removeKeys = {
                LegacyPrefKeys.mapLegacyKey("pref_a11y_volume_key"),
                LegacyPrefKeys.mapLegacyKey("pref_reduce_window_delay_key"),
                LegacyPrefKeys.mapLegacyKey("pref_talkback_gesture_detection_key"),
                "pref_single_tap",
                "pref_explore_by_touch",
                "pref_multifinger_gestures",
                "pref_current_selector_setting_key"
        };
        for (String rKey : removeKeys) {
            ((LinkedHashMap) this.keyTypes).remove(rKey);
        }
    }

    /**
     * Accepts dotted identifiers of two or more segments, each starting with a letter and using
     * only letters, digits and underscores, or one of seven fixed engine names. For example,
     * "a.b_2" and "main" pass, while "abc", "a..b" and null fail. It decides engine-key values and
     * dynamic-key suffixes.
     */
    public static boolean isValidKeyOrEngine(String name) {
        return name != null && (name.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+") || Arrays.asList("system", "unisound", "baidu", "echovoice", "iflytek", "main", "async").contains(name));
    }

    /**
     * Returns false unless the key has a type and the value is an instance of it. Key-specific
     * checks then run in order. Some return at once, namely the updates prefix, chat packages and
     * role keys. Others only reject and fall through to the generic Set and String checks. The
     * result is true when nothing rejects.
     */
    public boolean isValidValue(Object value, String key) {
        String systemTtsPrefix = (String) this.systemTtsEngineKey;
        Set ttsEngineKeys = (Set) this.ttsEngineKeys;
        Map allowedValues = (Map) this.allowedValues;

        // Because the type test comes first, null is always rejected, and so is an Integer under a
        // Float key or a String under a Set key.
        Class valueType = getValueType(key);
        if (valueType == null || value == null || !valueType.isInstance(value)) {
            return false;
        }

        // The stroke width must be 0 to 20 inclusive: 20 passes and 21 is rejected.
        if (key.equals((String) this.focusStrokeKey) && value instanceof Integer) {
            Integer n = (Integer) value;
            if (n < 0 || n > 20) {
                return false;
            }
        }

        // "accessimind.updates." is 20 characters long, so substring(20) passes the rest of the
        // key, for example "x.y" from "accessimind.updates.x.y". The delegated result alone
        // decides, and the generic checks below are skipped.
        if (key.startsWith("accessimind.updates.")) {
            return AnnouncementRuleSet.isValidValue(value, key.substring(20));
        }

        if (key.equals("accessimind.announcements.chat.packages")) {
            return AnnouncementRuleSet.isPackageNameSet(value);
        }

        // The first role key that matches returns at once. Rate must be finite and from 0.5 to
        // 3.0, and pitch from 0.5 to 2.0, so 2.5f passes as a rate but fails as a pitch. The
        // stream value is judged by AnnouncementRolePreferences.validStream.
        int[] streamRoles = {1, 3, 7, 16};
        for (int role : streamRoles) {
            if (key.equals(AnnouncementRolePreferences.rateKey(role))) {
                if (!(value instanceof Float)) {
                    return false;
                }
                Float d = (Float) value;
                return Float.isFinite(d) && d >= 0.5f && d <= 3.0f;
            } else if (key.equals(AnnouncementRolePreferences.pitchKey(role))) {
                if (!(value instanceof Float)) {
                    return false;
                }
                Float d = (Float) value;
                return Float.isFinite(d) && d >= 0.5f && d <= 2.0f;
            } else if (key.equals(AnnouncementRolePreferences.streamKey(role))) {
                return value instanceof Integer && AnnouncementRolePreferences.validStream((Integer) value);
            }
        }

        // Each hour must be a string of one or two digits no greater than 23, so "7" and "07"
        // pass, while "24", "123" and "-1" fail. Passing this check still leads on to the generic
        // Set limits below.
        if (key.equals((String) this.alarmHoursKey) && value instanceof Set) {
            Iterator iterator = ((Set) value).iterator();
            while (iterator.hasNext()) {
                Object hour = iterator.next();
                if (!(hour instanceof String) || !((String) hour).matches("[0-9]{1,2}") || Integer.parseInt((String) hour) > 23) {
                    return false;
                }
            }
        }

        // The start or end hour must parse to 0 to 23. A non-numeric string throws
        // NumberFormatException and is rejected.
        if ((key.equals((String) this.alarmStartHourKey) || key.equals((String) this.alarmEndHourKey)) && value instanceof String) {
            try {
                int n = Integer.parseInt((String) value);
                if (n < 0 || n > 23) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }

        // Every Set value must have at most 2048 elements, each a String of at most 131072
        // characters. This applies to all Set-typed keys, including alarm hours after their own
        // check.
        if (value instanceof Set) {
            Set set = (Set) value;
            if (set.size() > 2048) {
                return false;
            }
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (!(item instanceof String) || ((String) item).length() > 131072) {
                    return false;
                }
            }
        }

        // Writing the bound as !(f >= 0.1f) also rejects NaN, on top of isFinite. The accepted
        // range is 0.1 to 6.0 inclusive.
        if ((key.equals("accessimind.profile.android_rate.v1") || key.equals("accessimind.profile.android_pitch.v1")) && value instanceof Float) {
            float f = (Float) value;
            if (!Float.isFinite(f) || !(f >= 0.1f) || !(f <= 6.0f)) {
                return false;
            }
        }

        // Every String value is capped at 131072 characters before any option check.
        if (value instanceof String) {
            String text = (String) value;
            if (text.length() > 131072) {
                return false;
            }
            // The text "notification" is rejected for engine keys and for keys under the system
            // TTS prefix, except for the two literal keys named here.
            if (text.equals("notification") && (ttsEngineKeys.contains(key) || key.startsWith(systemTtsPrefix)) && !key.equals("timer_tts_engine") && !key.equals("system_tts_engine16")) {
                return false;
            }

            // Options are looked up by exact key first. If there are none and the key is dynamic,
            // the options of the first dynamic prefix found that the key extends and that has
            // options are used.
            Set allowed = (Set) allowedValues.get(key);
            if (allowed == null && isDynamicKey(key)) {
                // Fall back to the options of the matching dynamic prefix
                for (String dynamicPrefix : (Set<String>) this.dynamicPrefixes) {
                    if (key.startsWith(dynamicPrefix) && key.length() > dynamicPrefix.length() && allowedValues.containsKey(dynamicPrefix)) {
                        allowed = (Set) allowedValues.get(dynamicPrefix);
                        break;
                    }
                }
            }

            // A string outside the options passes only in two cases: the key is an engine key or
            // under the system TTS prefix and the text is a valid engine or dotted name, or the
            // text is "notification" under one of the two literal keys. For example, "2" under
            // "pref_gesture_set_key" is rejected, because its options are "0" and "1". Keys with
            // no options skip this check.
            if (allowed != null && !allowed.contains(text) && ((!ttsEngineKeys.contains(key) && !key.startsWith(systemTtsPrefix)) || !isValidKeyOrEngine(text)) && (!text.equals("notification") || !key.equals("timer_tts_engine") && !key.equals("system_tts_engine16"))) {
                return false;
            }

            // These two String keys must parse as a finite float from 0.1 to 6.0: "1.5" passes,
            // while "abc" and "7" fail.
            if (key.equals("pref_rate_volume") || key.equals("pref_pitch_volume")) {
                try {
                    float f = Float.parseFloat(text);
                    if (!Float.isFinite(f) || f < 0.1f || f > 6.0f) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        // Reached only when no check above rejected the value.
        return true;
    }

    /**
     * Puts or replaces the key's type, with the type as the first argument. It never touches
     * knownKeys, so callers that want a key reported as known add it separately.
     */
    public void registerKeyType(Class<?> cls, String key) {
        ((LinkedHashMap) this.keyTypes).put(key, cls);
    }

    /**
     * Reads the same XML resource twice. A snapshot of the typed keys is taken first, so that keys
     * new after the first pass can be marked known.
     */
    public void collectXmlKeys(Context context, int xmlRes) {
        HashSet keySet = new HashSet(((LinkedHashMap) this.keyTypes).keySet());
        try (XmlResourceParser resourceParser = context.getResources().getXml(xmlRes)) {
            while (true) {
                // next() returns the event type; 1 is XmlPullParser.END_DOCUMENT, which ends the
                // loop.
                int nextLabel = resourceParser.next();
                if (nextLabel == 1) {
                    break;
                }
                if (resourceParser.getEventType() == XmlResourceParser.START_TAG) {
                    String tagName = resourceParser.getName();
                    // The type is picked by tag suffix. "MultiSelectListPreference" is tested
                    // first because it also ends with "ListPreference" and would otherwise get
                    // String. "SwitchPreferenceCompat" needs its own test, since it does not end
                    // with "SwitchPreference". Any other tag gives null and is skipped.
                    Class cls = tagName.endsWith("MultiSelectListPreference") ? Set.class
                        : (tagName.endsWith("SwitchPreference") || tagName.endsWith("SwitchPreferenceCompat") || tagName.endsWith("CheckBoxPreference") ? Boolean.class
                        : (tagName.endsWith("ListPreference") || tagName.endsWith("EditTextPreference") ? String.class
                        : (tagName.endsWith("SeekBarPreference") || tagName.endsWith("SpeechRatePreference") ? Integer.class : null)));

                    if (cls != null) {
                        String attrName = "key";
                        // A key attribute that is a resource reference is resolved with getString;
                        // otherwise the literal text is used. A missing or empty key is skipped.
                        int keyResId = resourceParser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attrName, 0);
                        String key = keyResId == 0 ? resourceParser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) : context.getString(keyResId);
                        if (key != null && !key.isEmpty()) {
                            registerKeyType(cls, key);
                            String entriesAttr = "entryValues";
                            int entriesRes = resourceParser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", entriesAttr, 0);
                            // Only String-typed keys with entryValues get options, and these
                            // replace any set stored earlier for the key. A null entry throws and
                            // aborts the whole file through the catch below.
                            if (cls == String.class && entriesRes != 0) {
                                TypedArray entries = context.getResources().obtainTypedArray(entriesRes);
                                try {
                                    HashSet allowed = new HashSet();
                                    for (int j = 0; j < entries.length(); j++) {
                                        String val = entries.getString(j);
                                        if (val == null) {
                                            throw new IllegalStateException("Null profile option");
                                        }
                                        allowed.add(val);
                                    }
                                    ((Map) this.allowedValues).put(key, allowed);
                                } finally {
                                    // Recycling in finally returns the TypedArray even when a null
                                    // entry throws.
                                    entries.recycle();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // After any failure in the first pass, this logs and returns, so neither the known-key
            // step nor the second pass runs for this file. Types registered before the failure
            // stay in keyTypes.
            AppLog.error("profile_key_schema", e);
            return;
        }

        // Every key typed during the first pass but absent from the snapshot is marked known. Keys
        // typed before this call are not new, so only the second pass can mark them.
        Set knownKeys = (Set) this.knownKeys;
        for (String key : (Set<String>) ((LinkedHashMap) this.keyTypes).keySet()) {
            if (!keySet.contains(key)) {
                knownKeys.add(key);
            }
        }

        // The second pass marks as known any key that the listed tags declare and that keyTypes
        // now holds, including keys registered before this call. "MultiSelectListPreference"
        // matches through its "ListPreference" suffix. "SpeechRatePreference" is not listed, so
        // such a key becomes known only if it was new in the first pass.
        try (XmlResourceParser resourceParser2 = context.getResources().getXml(xmlRes)) {
            while (true) {
                int nextLabel = resourceParser2.next();
                if (nextLabel == 1) {
                    break;
                }
                if (resourceParser2.getEventType() == XmlResourceParser.START_TAG) {
                    String tagName = resourceParser2.getName();
                    if (tagName.endsWith("SwitchPreference") || tagName.endsWith("SwitchPreferenceCompat") || tagName.endsWith("CheckBoxPreference") || tagName.endsWith("ListPreference") || tagName.endsWith("EditTextPreference") || tagName.endsWith("SeekBarPreference")) {
                        String attrName = "key";
                        int keyResId = resourceParser2.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attrName, 0);
                        String key = keyResId == 0 ? resourceParser2.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) : context.getString(keyResId);
                        if (key != null && ((LinkedHashMap) this.keyTypes).containsKey(key)) {
                            knownKeys.add(key);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the second pass is only logged; keys marked known before it stay known.
            AppLog.error("sdk_profile_key_schema", e);
        }
    }

    /**
     * Null keys and keys over 300 characters are never dynamic. "pref_selected_tts_voice_" is 24
     * characters long, so the key needs at least one more. For any other prefix, the remainder
     * must be one or two digits or a valid engine or dotted name. For prefix P, P + "16" and P +
     * "main" pass, while P + "123" and P alone fail.
     */
    public boolean isDynamicKey(String key) {
        if (key == null || key.length() > 300) {
            return false;
        }
        if (key.startsWith("pref_selected_tts_voice_") && key.length() > 24) {
            return true;
        }
        Set dynamicPrefixes = (Set) this.dynamicPrefixes;
        for (String prefix : (Set<String>) dynamicPrefixes) {
            if (key.startsWith(prefix) && key.length() > prefix.length()) {
                String suffix = key.substring(prefix.length());
                if (suffix.matches("[0-9]{1,2}") || isValidKeyOrEngine(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks each entry on its own with isValidValue and silently drops entries that fail, keeping
     * the input order. The interval rule runs afterwards because it depends on another key.
     */
    public LinkedHashMap filterValues(Map map) {
        String intervalKey = (String) this.alarmIntervalKey;
        LinkedHashMap<String, Object> filteredMap = new LinkedHashMap<String, Object>();

        for (Map.Entry<String, Object> entry : ((Map<String, Object>) map).entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (isValidValue(value, key)) {
                filteredMap.put(entry.getKey(), value);
            }
        }

        // The clock detail flag is read from the filtered map, so an invalid or missing flag
        // counts as not true. For example, interval "1" with detail false is removed, and kept
        // with detail true.
        if ("1".equals(filteredMap.get(intervalKey)) && !Boolean.TRUE.equals(filteredMap.get("accessimind.announcements.clock.detailed"))) {
            filteredMap.remove(intervalKey);
        }

        // The filtered map is passed through ProfileStore.copyMap and that result is returned.
        return ProfileStore.copyMap(filteredMap);
    }

    /**
     * Returns an unmodifiable set of the known keys that currently have a type. knownKeys is a
     * HashSet, so the order follows its iteration, not registration.
     */
    public Set getKnownKeys() {
        Set set = new LinkedHashSet();

        Set<String> knownKeysSet = (Set<String>) this.knownKeys;
        String key;
        for (Iterator<String> iterator = knownKeysSet.iterator(); iterator.hasNext(); ) {
            key = iterator.next();
            if (getValueType(key) != null) {
                set.add(key);
            }
        }

        return Collections.unmodifiableSet(set);
    }

    /**
     * Unlike getKnownKeys, this does not require a type, and it also accepts any dynamic key. A
     * null key is not in the HashSet and is not dynamic, so it gives false.
     */
    public boolean isKnownKey(String key) {
        return ((Set) this.knownKeys).contains(key) || isDynamicKey(key);
    }

    /**
     * Null is answered here before getValueType is called; getValueType also returns null for it.
     */
    public boolean hasKeyType(String key) {
        return key != null && getValueType(key) != null;
    }

    /**
     * Rules are tried in order. Excluded and blocked keys or prefixes give null; then dynamic
     * keys, the two Boolean patterns, the voice-engine prefix, the "-1" form and finally the exact
     * map lookup are tried.
     */
    public Class getValueType(String key) {
        Map keyTypes = (Map) this.keyTypes;
        if (key == null || ((Set) this.excludedKeys).contains(key) || key.startsWith("accessimind.ai.") ||
                key.equals("ai_config") || key.equals("pref_gemini_api_key_key") ||
                key.equals("pref_gemini_model_key") || key.startsWith("codex_") ||
                key.startsWith("accessimind.compat.")) {
            return null;
        }
        // This test comes before the map lookup, so a dynamic key is typed String even if it was
        // registered with another type.
        if (isDynamicKey(key)) return String.class;
        // Only an upper-case and underscore suffix matches, so "plus.menu.visible.TTS_ENGINE"
        // gives Boolean, while a lower-case suffix falls through to the map lookup.
        if (key.startsWith("plus.menu.visible.") && key.matches("plus\\.menu\\.visible\\.[A-Z_]+")) return Boolean.class;
        // matches() needs the whole key to fit: the prefix plus 1 to 220 characters from letters,
        // digits, underscore, dot and hyphen.
        if (key.matches("reader\\.selector\\.item\\.[A-Za-z0-9_.-]{1,220}")) return Boolean.class;
        // Keys under the voice-engine prefix that are shorter than 300 characters are typed String
        // without any registration.
        if (key.startsWith("pref_active_tts_voice.engine.") && key.length() < 300) return String.class;
        // A key ending in "-1" whose base key has a type takes the base type, so
        // "pref_speech_volume-1" gives String. Any other key gets its exact registered type, or
        // null if it has none.
        return key.endsWith("-1") && keyTypes.containsKey(key.substring(0, key.length() - 2)) ? (Class) keyTypes.get(key.substring(0, key.length() - 2)) : (Class) keyTypes.get(key);
    }
}
