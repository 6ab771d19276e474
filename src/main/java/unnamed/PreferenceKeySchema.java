/*
 * Builds a registry of preference keys and validates values against it. The constructor fills
 * several parallel structures: each key's expected Java type, the permitted string values, the
 * keys shown in exported or visible sets, the hidden keys, and the prefixes for voice keys that
 * are built at run time. These come from hard-coded names, resource strings and preference XML
 * screens, and the order of steps matters: preset copies, hidden-key removal and the final
 * removals each act only on what was registered before them. isValidValue combines the type lookup
 * with per-key range and format rules, and filterValidEntries applies it to a whole map before
 * handing the result to Profile.normalize.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.announcements.AnnouncementKeys;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRolePreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public final class PreferenceKeySchema {
  /**
   * Alarm and stroke keys are read from string resources in the constructor, so their text depends
   * on the resources. isValidValue and filterValidEntries compare incoming keys against them.
   */
  public final String alarmHoursKey;
  public final String alarmStartHourKey;
  public final String alarmEndHourKey;
  public final String alarmIntervalKey;
  public final String strokeWidthKey;
  public final String systemTtsEngineKey;
  /**
   * Maps each key to the class its value must be an instance of. The map is linked, so iteration
   * follows first insertion. Putting the same key again changes its type but keeps its original
   * position.
   */
  public final LinkedHashMap<String, Class> preferenceTypes = new LinkedHashMap<>();
  /**
   * Keys that receive a separate prefixed copy for each verbosity preset. The copy is made only if
   * the key already has a type when the preset loop runs.
   */
  public final HashSet<String> presetKeys = new HashSet<>();
  /**
   * May hold keys that end up without a type; getVisibleKeys filters those out, while isVisibleKey
   * does not.
   */
  public final HashSet<String> visibleKeys = new HashSet<>();
  /**
   * getValueType returns null for every key in this set. The constructor also strips these keys
   * from preferenceTypes and visibleKeys once all keys have been registered.
   */
  public final HashSet<String> hiddenKeys = new HashSet<>();
  /**
   * Prefixes for voice keys built at run time. A key counts as a voice key when it is one of these
   * prefixes followed by a package-like or engine name, or by digits when numericOptionKeys allows
   * that.
   */
  public final HashSet<String> ttsKeyPrefixes = new HashSet<>();
  /**
   * Subset of the prefixes whose suffix may also be one or two digits, for example a prefix
   * followed by "16".
   */
  public final HashSet<String> numericOptionKeys = new HashSet<>();
  /**
   * String values for these keys, and for keys starting with systemTtsEngineKey, are accepted
   * outside their allowed list if isPackageOrEngineName accepts them.
   */
  public final HashSet<String> engineKeys = new HashSet<>();
  /**
   * The permitted strings for a key, checked only when the value is a String. One set instance can
   * be shared by several keys: preset copies and the three scale keys share theirs. Mutating a set
   * therefore changes every key that uses it.
   */
  public final HashMap<String, Set<String>> allowedValues = new HashMap<>();

  /**
   * Registration order matters. XML loading can overwrite hard-coded types. The preset loop copies
   * only keys registered before it. Hidden-key removal runs after almost every registration. The
   * last removal loop overrides everything added before it.
   */
  public PreferenceKeySchema(Context context) {
    alarmHoursKey = context.getString(R.string.alarm_hours);
    alarmStartHourKey = context.getString(R.string.alarm_start_hour);
    alarmEndHourKey = context.getString(R.string.alarm_end_hour);
    alarmIntervalKey = context.getString(R.string.alarm_interval);
    strokeWidthKey = context.getString(R.string.accessibility_focus_appearance_stroke);
    // Fixed preference keys with their value types. Boolean keys accept only Boolean instances and
    // String keys only String instances, so a stored "true" string fails validation for a Boolean
    // key.
    putType(String.class, "pref_speech_volume");
    putType(Boolean.class, "pref_proximity");
    putType(Boolean.class, "pref_translation_enabled");
    putType(String.class, "pref_verbosity_preset_key");
    putType(Boolean.class, "pref_a11y_hints");
    putType(Boolean.class, "pref_speak_container_element_positions_key");
    putType(Boolean.class, "pref_verbose_scroll_announcement_key");
    putType(Boolean.class, "pref_speak_roles_key");
    putType(Boolean.class, "pref_speak_system_window_titles_key");
    putType(Boolean.class, "pref_screenoff");
    putType(Boolean.class, "pref_intonation");
    putType(Boolean.class, "pref_phonetic_letters");
    putType(String.class, "pref_keyboard_echo_on_screen");
    putType(String.class, "pref_keyboard_echo_physical");
    putType(String.class, "pref_capital_letters");
    putType(Boolean.class, "pref_allow_frequent_content_change_announcement_key");
    putType(Boolean.class, "pref_element_ids_key");
    putType(Boolean.class, "pref_punctuation");
    putType(String.class, "pref_punctuation_verbosity");
    putType(Integer.class, "pref_a11y_volume");
    putType(Integer.class, "pref_speech_rate_seekbar_key_int");
    putType(Boolean.class, "pref_soundback");
    putType(String.class, "pref_soundback_volume");
    putType(Boolean.class, "pref_use_audio_focus");
    putType(Boolean.class, "pref_separate_audio_channel");
    putType(Boolean.class, "pref_vibration");
    putType(String.class, "pref_gesture_set_key");

    putType(String.class, "pref_shortcut_up");
    putType(String.class, "pref_shortcut_down");
    putType(String.class, "pref_shortcut_left");
    putType(String.class, "pref_shortcut_right");
    putType(String.class, "pref_shortcut_up_and_down");
    putType(String.class, "pref_shortcut_down_and_up");
    putType(String.class, "pref_shortcut_left_and_right");
    putType(String.class, "pref_shortcut_right_and_left");
    putType(String.class, "pref_shortcut_up_and_left");
    putType(String.class, "pref_shortcut_up_and_right");
    putType(String.class, "pref_shortcut_down_and_left");
    putType(String.class, "pref_shortcut_down_and_right");
    putType(String.class, "pref_shortcut_left_and_up");
    putType(String.class, "pref_shortcut_left_and_down");
    putType(String.class, "pref_shortcut_right_and_up");
    putType(String.class, "pref_shortcut_right_and_down");

    putType(String.class, "pref_shortcut_two_finger_single_tap");
    putType(String.class, "pref_shortcut_two_finger_double_tap");
    putType(String.class, "pref_shortcut_two_finger_double_tap_and_hold");
    putType(String.class, "pref_shortcut_two_finger_triple_tap");
    putType(String.class, "pref_shortcut_two_finger_triple_tap_and_hold");
    putType(String.class, "pref_shortcut_two_finger_swipe_up");
    putType(String.class, "pref_shortcut_two_finger_swipe_down");
    putType(String.class, "pref_shortcut_two_finger_swipe_left");
    putType(String.class, "pref_shortcut_two_finger_swipe_right");
    putType(String.class, "pref_shortcut_two_finger_rotor_clockwise");
    putType(String.class, "pref_shortcut_two_finger_rotor_counterclockwise");

    putType(String.class, "pref_shortcut_three_finger_single_tap");
    putType(String.class, "pref_shortcut_three_finger_single_tap_and_hold");
    putType(String.class, "pref_shortcut_three_finger_double_tap");
    putType(String.class, "pref_shortcut_three_finger_double_tap_and_hold");
    putType(String.class, "pref_shortcut_three_finger_triple_tap");
    putType(String.class, "pref_shortcut_three_finger_triple_tap_and_hold");
    putType(String.class, "pref_shortcut_three_finger_swipe_up");
    putType(String.class, "pref_shortcut_three_finger_swipe_down");
    putType(String.class, "pref_shortcut_three_finger_swipe_left");
    putType(String.class, "pref_shortcut_three_finger_swipe_right");

    putType(String.class, "pref_shortcut_four_finger_single_tap");
    putType(String.class, "pref_shortcut_four_finger_double_tap");
    putType(String.class, "pref_shortcut_four_finger_double_tap_and_hold");
    putType(String.class, "pref_shortcut_four_finger_triple_tap");
    putType(String.class, "pref_shortcut_four_finger_swipe_up");
    putType(String.class, "pref_shortcut_four_finger_swipe_down");
    putType(String.class, "pref_shortcut_four_finger_swipe_left");
    putType(String.class, "pref_shortcut_four_finger_swipe_right");

    putType(String.class, "pref_shortcut_fingerprint_up");
    putType(String.class, "pref_shortcut_fingerprint_down");
    putType(String.class, "pref_shortcut_fingerprint_left");
    putType(String.class, "pref_shortcut_fingerprint_right");

    putType(Boolean.class, "pref_selector_actions_key");
    putType(Boolean.class, "pref_selector_granularity_typo_key");
    putType(Boolean.class, "pref_selector_granularity_characters_key");
    putType(Boolean.class, "pref_selector_granularity_words_key");
    putType(Boolean.class, "pref_selector_granularity_lines_key");
    putType(Boolean.class, "pref_selector_granularity_paragraphs_key");
    putType(Boolean.class, "pref_selector_granularity_headings_key");
    putType(Boolean.class, "pref_selector_granularity_controls_key");
    putType(Boolean.class, "pref_selector_granularity_buttons_key");
    putType(Boolean.class, "pref_selector_granularity_scroll_areas_key");
    putType(Boolean.class, "pref_selector_granularity_edit_texts_key");
    putType(Boolean.class, "pref_selector_granularity_checkboxes_key");
    putType(Boolean.class, "pref_selector_granularity_radio_buttons_key");
    putType(Boolean.class, "pref_selector_granularity_switches_key");
    putType(Boolean.class, "pref_selector_granularity_seekbars_key");
    putType(Boolean.class, "pref_selector_granularity_images_key");
    putType(Boolean.class, "pref_selector_granularity_drop_down_lists_key");
    putType(Boolean.class, "pref_selector_granularity_lists_key");
    putType(Boolean.class, "pref_selector_granularity_grids_key");
    putType(Boolean.class, "pref_selector_granularity_tabs_key");
    putType(Boolean.class, "pref_selector_granularity_progress_bars_key");
    putType(Boolean.class, "pref_selector_granularity_pagers_key");
    putType(Boolean.class, "pref_selector_granularity_pickers_key");
    putType(Boolean.class, "pref_selector_granularity_list_items_key");
    putType(Boolean.class, "pref_selector_granularity_dialogs_key");
    putType(Boolean.class, "pref_selector_granularity_keyboard_keys_key");
    putType(Boolean.class, "pref_selector_granularity_clickables_key");
    putType(Boolean.class, "pref_selector_granularity_checked_items_key");
    putType(Boolean.class, "pref_selector_granularity_disabled_items_key");
    putType(Boolean.class, "pref_selector_granularity_web_views_key");
    putType(Boolean.class, "pref_selector_granularity_links_key");
    putType(Boolean.class, "pref_selector_granularity_landmarks_key");
    putType(Boolean.class, "pref_selector_granularity_windows_key");
    putType(Boolean.class, "pref_selector_granularity_containers_key");
    putType(Boolean.class, "pref_selector_granularity_key");
    putType(Boolean.class, "pref_selector_speech_rate_key");
    putType(Boolean.class, "pref_selector_verbosity_key");
    putType(Boolean.class, "pref_selector_punctuation_key");
    putType(Boolean.class, "pref_selector_voice_dictation_key");
    putType(Boolean.class, "pref_selector_language_key");
    putType(Boolean.class, "pref_selector_ai_recognition_key");
    putType(Boolean.class, "plus.menu.visible.AGENT_MODE");
    putType(Boolean.class, "plus.menu.visible.AUTOMATIC_LABELING");
    putType(Boolean.class, "pref_selector_translation_key");
    putType(Boolean.class, "accessimind.ai.recognition.image.visible");
    putType(Boolean.class, "accessimind.ai.recognition.full_screen.visible");
    putType(Boolean.class, "accessimind.ai.recognition.focused_text.visible");
    putType(Boolean.class, "pref_selector_hide_screen_key");
    putType(Boolean.class, "pref_selector_audio_focus_key");
    putType(Boolean.class, "pref_selector_scroll_seq_key");
    putType(Boolean.class, "pref_selector_change_a11y_volume_key");
    putType(Boolean.class, "plus.menu.visible.TTS_ENGINE");
    putType(Boolean.class, "plus.menu.visible.TTS_VOICE");
    putType(Boolean.class, "plus.menu.visible.TTS_OUTPUT");
    putType(Boolean.class, "pref_show_context_menu_typo_suggestions_setting_key");
    putType(Boolean.class, "pref_custom_action_menu_setting_key");
    putType(Boolean.class, "pref_links_menu_setting_key");
    putType(Boolean.class, "pref_page_navigation_menu_setting_key");
    putType(Boolean.class, "pref_labeling_menu_setting_key");
    putType(Boolean.class, "pref_image_caption_menu_setting_key");
    putType(Boolean.class, "pref_granularity_menu_setting_key");
    putType(Boolean.class, "pref_read_from_top_menu_setting_key");
    putType(Boolean.class, "pref_read_from_current_menu_setting_key");
    putType(Boolean.class, "pref_copy_last_spoken_phrase_menu_setting_key");
    putType(Boolean.class, "pref_spell_last_spoken_phrase_menu_setting_key");
    putType(Boolean.class, "pref_repeat_last_spoken_phrase_menu_setting_key");
    putType(Boolean.class, "pref_verbosity_menu_setting_key");
    putType(Boolean.class, "pref_language_menu_setting_key");
    putType(Boolean.class, "pref_audio_ducking_menu_setting_key");
    putType(Boolean.class, "pref_sound_feedback_menu_setting_key");
    putType(Boolean.class, "pref_vibration_feedback_menu_setting_key");
    putType(Boolean.class, "pref_find_on_screen_menu_setting_key");
    putType(Boolean.class, "pref_dim_or_brighten_menu_setting_key");
    putType(Boolean.class, "pref_voice_commands_menu_setting_key");
    putType(Boolean.class, "pref_talkback_settings_menu_setting_key");
    putType(Boolean.class, "pref_tts_settings_menu_setting_key");
    putType(Boolean.class, "pref_system_action_menu_setting_key");
    putType(Boolean.class, "pref_braille_dispaly_settings_menu_setting_key");
    putType(Boolean.class, "pref_characters_navigation_menu_setting_key");
    putType(Boolean.class, "pref_words_navigation_menu_setting_key");
    putType(Boolean.class, "pref_lines_navigation_menu_setting_key");
    putType(Boolean.class, "pref_paragraphs_navigation_menu_setting_key");
    putType(Boolean.class, "pref_headings_navigation_menu_setting_key");
    putType(Boolean.class, "pref_controls_navigation_menu_setting_key");
    putType(Boolean.class, "pref_buttons_navigation_menu_setting_key");
    putType(Boolean.class, "pref_scroll_areas_navigation_menu_setting_key");
    putType(Boolean.class, "pref_edit_texts_navigation_menu_setting_key");
    putType(Boolean.class, "pref_checkboxes_navigation_menu_setting_key");
    putType(Boolean.class, "pref_radio_buttons_navigation_menu_setting_key");
    putType(Boolean.class, "pref_switches_navigation_menu_setting_key");
    putType(Boolean.class, "pref_seekbars_navigation_menu_setting_key");
    putType(Boolean.class, "pref_images_navigation_menu_setting_key");
    putType(Boolean.class, "pref_drop_down_lists_navigation_menu_setting_key");
    putType(Boolean.class, "pref_lists_navigation_menu_setting_key");
    putType(Boolean.class, "pref_grids_navigation_menu_setting_key");
    putType(Boolean.class, "pref_tabs_navigation_menu_setting_key");
    putType(Boolean.class, "pref_progress_bars_navigation_menu_setting_key");
    putType(Boolean.class, "pref_pagers_navigation_menu_setting_key");
    putType(Boolean.class, "pref_pickers_navigation_menu_setting_key");
    putType(Boolean.class, "pref_list_items_navigation_menu_setting_key");
    putType(Boolean.class, "pref_dialogs_navigation_menu_setting_key");
    putType(Boolean.class, "pref_keyboard_keys_navigation_menu_setting_key");
    putType(Boolean.class, "pref_clickables_navigation_menu_setting_key");
    putType(Boolean.class, "pref_checked_items_navigation_menu_setting_key");
    putType(Boolean.class, "pref_disabled_items_navigation_menu_setting_key");
    putType(Boolean.class, "pref_web_views_navigation_menu_setting_key");
    putType(Boolean.class, "pref_links_navigation_menu_setting_key");
    putType(Boolean.class, "pref_landmarks_navigation_menu_setting_key");
    putType(Boolean.class, "pref_window_navigation_menu_setting_key");
    putType(Boolean.class, "pref_container_navigation_menu_setting_key");
    putType(Boolean.class, "pref_show_navigation_menu_granularity_default_setting_key");
    putType(Boolean.class, "pref_thick_border_key");
    putType(Boolean.class, "pref_speak_passwords_without_headphones");
    putType(Boolean.class, "pref_single_tap");
    putType(String.class, "pref_node_desc_order_key");
    putType(String.class, "pref_time_feedback_format_key");

    putType(Boolean.class, "pref_reduce_window_delay_key");
    putType(String.class, "pref_typing_confirmation");
    putType(String.class, "pref_typing_long_press_duration");
    // Closed value lists for the String keys above. Any String outside the list is rejected unless
    // an engine-name or notification exception applies.
    allowedValues.put("pref_speech_volume", new HashSet<>(Arrays.asList("100", "75", "50", "25")));

    allowedValues.put("pref_verbosity_preset_key",
            new HashSet<>(Arrays.asList("pref_verbosity_preset_value_high",
                    "pref_verbosity_preset_value_custom",
                    "pref_verbosity_preset_value_low")));
    allowedValues.put("pref_keyboard_echo_on_screen",
            new HashSet<>(Arrays.asList("2", "1", "3", "0")));
    allowedValues.put("pref_keyboard_echo_physical",
            new HashSet<>(Arrays.asList("2", "1", "3", "0")));
    allowedValues.put("pref_capital_letters",
            new HashSet<>(Arrays.asList("0", "1", "2", "3")));
    allowedValues.put("pref_punctuation_verbosity",
            new HashSet<>(Arrays.asList("0", "1", "2")));
    allowedValues.put("pref_soundback_volume",
            new HashSet<>(Arrays.asList("100", "75", "50", "25")));
    allowedValues.put("pref_gesture_set_key", new HashSet<>(Arrays.asList("0", "1")));
    allowedValues.put("pref_node_desc_order_key",
            new HashSet<>(Arrays.asList("pref_node_desc_order_value_state_name_role_pos",
                    "pref_node_desc_order_value_role_name_state_pos",
                    "pref_node_desc_order_value_name_role_state_pos")));
    allowedValues.put("pref_time_feedback_format_key",
            new HashSet<>(Arrays.asList(
                    "pref_time_feedback_format_values_12_hour",
                    "pref_time_feedback_format_values_24_hour")));
    allowedValues.put("pref_typing_confirmation", new HashSet<>(Arrays.asList("0", "1", "2")));
    allowedValues.put("pref_typing_long_press_duration",
            new HashSet<>(Arrays.asList("500", "1000", "2000", "3000", "5000")));
    // These keys are the ones the verbosity preset loop further down duplicates per preset. The
    // preset selector key itself is listed here but is skipped by that loop.
    presetKeys.add("pref_a11y_hints");
    presetKeys.add("pref_allow_frequent_content_change_announcement_key");
    presetKeys.add("pref_capital_letters");
    presetKeys.add("pref_element_ids_key");
    presetKeys.add("pref_intonation");
    presetKeys.add("pref_keyboard_echo_on_screen");
    presetKeys.add("pref_keyboard_echo_physical");
    presetKeys.add("pref_phonetic_letters");
    presetKeys.add("pref_punctuation");
    presetKeys.add("pref_punctuation_verbosity");
    presetKeys.add("pref_screenoff");
    presetKeys.add("pref_speak_container_element_positions_key");
    presetKeys.add("pref_speak_roles_key");
    presetKeys.add("pref_speak_system_window_titles_key");
    presetKeys.add("pref_verbose_scroll_announcement_key");
    presetKeys.add("pref_verbosity_preset_key");
    // Adds types and entryValues lists from these XML screens without marking the keys visible.
    // Later calls to collectVisibleKeysFromXml do both.
    loadKeysFromXml(context, R.xml.accessimind_keyboard_preferences);
    loadKeysFromXml(context, R.xml.preferences_custom_theme);
    putType(String.class, "pref_accessimind_speech_language");
    for (String key : new String[] {
            "pref_speech_translation_source",
            "pref_speech_translation_target",
            "pref_speech_translation_input_kind_v1",
            "pref_translation_source_language"}) {
      putType(String.class, key);
    }
    // Keys passed through KeyNames.resolve are registered under whatever string it returns.
    putType(String.class, KeyNames.resolve("pref_speech_rate_key"));
    putType(String.class, KeyNames.resolve("pref_speech_pitch_key"));
    putType(Integer.class, KeyNames.resolve("pref_speech_rate_seekbar_key_int"));
    putType(Integer.class, KeyNames.resolve("pref_border_color_key"));
    putType(String.class, "pref_custom_gestures_json");
    putType(String.class, "pref_custom_gesture_layouts_json");
    putType(String.class, "pref_active_custom_gesture_layout_id");
    putType(String.class, "pref_created_drawn_gestures_json");
    putType(String.class, "pref_application_gestures_json");
    putType(String.class, "pref_custom_voice_commands_json");
    putType(Boolean.class, "pref_smart_dictation_enabled");
    putType(Boolean.class, "pref_voice_commands_fallback_to_agent");
    putType(String.class, "pref_sound_theme_key");
    putType(String.class, "accessimind.sound_effects.channel");
    // This key is registered, made visible and given a closed value list in one place.
    visibleKeys.add("accessimind.sound_effects.channel");
    allowedValues.put("accessimind.sound_effects.channel",
            new HashSet<>(Arrays.asList("auto", "media", "accessibility")));
    putType(String.class, "pref_custom_sound_themes_json");
    putType(String.class, "pref_accessimind_ui_language");
    putType(String.class, "pref_accessimind_ui_language");
    putType(String.class, "pref_voice_language");
    putType(String.class, "pref_google_speech_mode");
    putType(String.class, "pref_active_tts_engine");
    putType(String.class, "accessimind.tts.output_device");
    putType(Integer.class, "accessimind.tts.output_stream");
    putType(Integer.class, "accessimind.tts.output_gain");
    // Produces four String keys: accessimind.volume.up.short, accessimind.volume.up.long,
    // accessimind.volume.down.short and accessimind.volume.down.long.
    for (String direction : new String[] {"up", "down"}) {
      for (String band : new String[] {"short", "long"}) {
        putType(String.class, "accessimind.volume." + direction + "." + band);
      }
    }
    putType(Boolean.class, KeyNames.resolve("pref_speech_audio_engine_visible"));
    putType(Boolean.class, KeyNames.resolve("pref_speech_audio_voice_visible"));
    putType(Boolean.class, KeyNames.resolve("pref_speech_audio_output_visible"));
    // Builds Boolean keys such as "pref_clipboard_view" and "pref_clipboard_clear_marks".
    for (String suffix : new String[] {
            "view", "append", "start", "end", "copy_range", "append_range", "clear_marks"}) {
      putType(Boolean.class, "pref_clipboard_" + suffix);
    }
    putType(Boolean.class, "pref_dictation_start_visible");
    putType(Boolean.class, "pref_dictation_stop_visible");
    // Visibility keys supplied by enums and registries are typed as Boolean. Any new action or
    // mode therefore gets a validated key without editing this list.
    for (ClipboardAction action : ClipboardAction.values()) {
      putType(Boolean.class, action.key);
    }
    putType(Boolean.class, "accessimind.ai.recognition.be_my_eyes.visible");
    putType(Boolean.class, "accessimind.ai.recognition.be_my_eyes_focus.visible");
    for (VoiceMode mode : CameraModes.VOICE_MODES) {
      putType(Boolean.class, mode.visibilityKey);
    }
    for (CameraMode mode : CameraModes.CAMERA_MODES) {
      putType(Boolean.class, mode.visibilityKey);
    }
    for (SourceItem action : (List<SourceItem>) SourceRegistry.SOURCES) {
      putType(Boolean.class, action.visibilityKey());
    }
    putType(Boolean.class, "pref_selector_ai_recognition_key");
    putType(Boolean.class, "accessimind.actions.copy.visible");
    putType(Boolean.class, "accessimind.actions.cut.visible");
    putType(Boolean.class, "accessimind.actions.ai_label.visible");
    putType(Boolean.class, "reader.menu.full_text.visible");
    putType(Boolean.class, "reader.auto_expand_full_text");
    putType(Boolean.class, "accessimind.actions.paste.visible");
    putType(Boolean.class, "accessimind.actions.clear_text.visible");
    putType(Boolean.class, "accessimind.announcements.secondary_voice");
    // These keys are typed and made visible together, unlike most of the hard-coded keys above,
    // which are typed only.
    for (String key : new String[] {
            "accessimind.gestures.three_finger_settings",
            "accessimind.gestures.three_finger_speech_rate",
            "accessimind.gestures.rotor_selector"}) {
      putType(Boolean.class, key);
      visibleKeys.add(key);
    }
    // The visibility flag key is the resource string with ".visibility_explicit" appended. If the
    // resource reads B, the Boolean key is "B.visibility_explicit".
    for (int key : new int[] {
            R.string.main_menu_items,
            R.string.multi_menu_items,
            R.string.view_type_move,
            R.string.web_type_move}) {
      String base = context.getString(key);
      putType(Boolean.class, base + ".visibility_explicit");
      visibleKeys.add(base + ".visibility_explicit");
    }
    // The menu-items resource strings themselves also become visible String keys, alongside their
    // ".visibility_explicit" flags.
    for (int key : new int[] {R.string.main_menu_items, R.string.multi_menu_items}) {
      String base = context.getString(key);
      putType(String.class, base);
      visibleKeys.add(base);
    }
    putType(Boolean.class, "am_context_menu_show_commands_in_saved_order");
    visibleKeys.add("am_context_menu_show_commands_in_saved_order");

    // Each verbosity preset gets its own copy of the preset-controlled keys.
    LinkedHashMap<String, Class> registeredTypes = new LinkedHashMap<>(preferenceTypes);
    String[] presets =
            new String[] {
              KeyNames.resolve("pref_verbosity_preset_value_custom"),
              KeyNames.resolve("pref_verbosity_preset_value_high"),
              KeyNames.resolve("pref_verbosity_preset_value_low")
            };
    // For each resolved preset name P and each preset key K, the loop registers P + "_" + K with
    // K's type. For example, K = "pref_punctuation" gives P + "_pref_punctuation" typed Boolean.
    // The copy shares K's allowed-value set rather than getting its own.
    for (String preset : presets) {
      for (Map.Entry<String, Class> entry : registeredTypes.entrySet()) {
        // The exclusion compares against the resolved name of the preset selector key. A preset
        // never gets a prefixed copy of the selector key itself.
        if (presetKeys.contains(entry.getKey())
                && !entry.getKey().equals(KeyNames.resolve("pref_verbosity_preset_key"))) {
          String presetKey = preset + "_" + entry.getKey();
          putType(entry.getValue(), presetKey);
          if (allowedValues.containsKey(entry.getKey())) {
            allowedValues.put(presetKey, allowedValues.get(entry.getKey()));
          }
        }
      }
    }

    // Keys read from these resources are marked hidden here and are removed from preferenceTypes
    // and visibleKeys further down.
    for (int key : new int[] {
            R.string.ocr_baidu_id,
            R.string.ocr_baidu_key,
            R.string.ocr_baidu_secret,
            R.string.ai_config}) {
      hiddenKeys.add(context.getString(key));
    }
    // Each screen adds its types and value lists, and every key it declares that has a type
    // becomes visible.
    for (int key : new int[] {
            R.xml.advanced_setting,
            R.xml.general_setting,
            R.xml.echo_voice_setting,
            R.xml.uni_sound_setting,
            R.xml.action_setting,
            R.xml.content_setting,
            R.xml.feed_setting,
            R.xml.gesture_setting,
            R.xml.main_tts_setting,
            R.xml.async_tts_setting,
            R.xml.system_tts_setting,
            R.xml.timer_tts_setting,
            R.xml.voice_setting}) {
      collectVisibleKeysFromXml(context, key);
    }

    // The speaker key's allowed values come straight from the string-array resource, so editing
    // that array changes what validates.
    final String speaker = context.getString(R.string.fly_tts_speaker);
    putType(String.class, speaker);
    visibleKeys.add(speaker);
    allowedValues.put(speaker,
            new HashSet<>(Arrays.asList(
                    context.getResources().getStringArray(R.array.tts_speaker_values))));
    for (int key : new int[] {R.string.fly_number_speak, R.string.fly_pinyin_speak}) {
      String settingKey = context.getString(key);
      putType(Boolean.class, settingKey);
      visibleKeys.add(settingKey);
    }
    collectVisibleKeysFromXml(context, R.xml.notification_setting);
    collectVisibleKeysFromXml(context, R.xml.timer_setting);

    for (String key : new String[] {
            "accessimind.announcements.notification.detailed",
            "accessimind.announcements.clock.detailed",
            "accessimind.announcements.battery.detailed",
            "accessimind.announcements.chat.detailed",
            "accessimind.announcements.battery.enabled"}) {
      putType(Boolean.class, key);
      visibleKeys.add(key);
    }
    // A Set-typed key. isValidValue hands this key to AnnouncementReview.isValidPackageSet after
    // the general type check.
    putType(Set.class, "accessimind.announcements.chat.packages");
    visibleKeys.add("accessimind.announcements.chat.packages");
    // For each announcement domain, every option name is turned into a key through
    // AnnouncementKeys.legacy and given a type. For example, "repeat" becomes String,
    // "battery_low" becomes Integer, "excluded_apps" becomes Set, and any other name becomes
    // Boolean.
    for (String domain :
            new String[] {
              "notification",
              "clock",
              "battery",
              "chat"
            }) {
      for (String option : (Set<String>) AnnouncementReview.optionNames(domain)) {
        String prefKey = AnnouncementKeys.legacy(option);
        Class type;
        if (Arrays.asList("repeat", "clock_format", "clock_chime", "battery_full_level", "chat_delay")
                .contains(option)) {
          type = String.class;
        } else if (Arrays.asList("battery_low", "battery_step").contains(option)) {
          type = Integer.class;
        } else {
          type = option.equals("excluded_apps") ? Set.class : Boolean.class;
        }
        putType(type, prefKey);
        visibleKeys.add(prefKey);
      }
    }
    // Each listed role gets a Float rate key, a Float pitch key and an Integer stream key.
    // isValidValue applies range checks to these keys for the same role numbers.
    for (int role : new int[] {1, 3, 7, 16, 17}) {
      for (String key :
              new String[] {
                AnnouncementRolePreferences.rateKey(role),
                AnnouncementRolePreferences.pitchKey(role)
              }) {
        putType(Float.class, key);
        visibleKeys.add(key);
      }
      putType(Integer.class, AnnouncementRolePreferences.streamKey(role));
      visibleKeys.add(AnnouncementRolePreferences.streamKey(role));
    }

    // Runs only if an XML screen loaded above gave the alarm interval key a value list. It adds
    // "1" to that set in place. filterValidEntries later removes a "1" interval unless clock
    // detailed announcements are on.
    if (allowedValues.containsKey(alarmIntervalKey)) {
      allowedValues.get(alarmIntervalKey).add("1");
    }

    // Each system TTS setting key is both a typed, visible key and a prefix that accepts one- or
    // two-digit suffixes. If the resource for the engine reads S, then S, "S3" and "S16" all
    // resolve to String.
    for (int key : new int[] {
            R.string.system_tts_engine,
            R.string.system_tts_speed,
            R.string.system_tts_pitch,
            R.string.system_tts_volume,
            R.string.system_tts_scale,
            R.string.system_tts_stream_type}) {
      String prefix = context.getString(key);
      ttsKeyPrefixes.add(prefix);
      numericOptionKeys.add(prefix);
      putType(String.class, prefix);
      visibleKeys.add(prefix);
    }
    // These four are prefixes only. They are not typed here, so the bare key has a type only if
    // XML registered it.
    for (int key : new int[] {
            R.string.tts_speed,
            R.string.tts_pitch,
            R.string.tts_volume,
            R.string.tts_scale}) {
      String prefix = context.getString(key);
      ttsKeyPrefixes.add(prefix);
    }
    // Scale values from "1" to "10" in steps of 0.1.
    final Set<String> ttsScaleValues = new HashSet<>();
    for (int value = 10; value <= 100; value++) {
      ttsScaleValues.add(value % 10 == 0
              ? Integer.toString(value / 10)
              : (value / 10) + "." + (value % 10));
    }
    // All three scale keys share this set. isValidValue also uses it for run-time voice keys whose
    // prefix is one of these keys.
    for (int key : new int[] {
            R.string.system_tts_scale,
            R.string.tts_scale,
            R.string.timer_tts_scale}) {
      allowedValues.put(context.getString(key), ttsScaleValues);
    }

    // Only the key with the "_5" suffix is registered here. The bare ocr_lang key is registered
    // later in the translation loop.
    final String ocr = context.getString(R.string.ocr_lang);
    putType(String.class, ocr + "_5");
    visibleKeys.add(ocr + "_5");
    final String ocrKeywordKey = context.getString(R.string.ocr_clean_keyword_data);
    putType(String.class, ocrKeywordKey);
    visibleKeys.add(ocrKeywordKey);
    // Assigned this late but still inside the constructor, as a final field requires. isValidValue
    // uses it as a prefix, so numbered engine keys are treated like engine keys.
    systemTtsEngineKey = context.getString(R.string.system_tts_engine);
    // These engine keys are tracked only for validation and are not registered with a type here.
    for (int key : new int[] {
            R.string.tts_engine,
            R.string.async_tts_engine,
            R.string.timer_tts_engine}) {
      engineKeys.add(context.getString(key));
    }
    // Both focus appearance keys are Integer. isValidValue also limits the stroke key to 0 through
    // 20.
    for (int key : new int[] {
            R.string.accessibility_focus_appearance,
            R.string.accessibility_focus_appearance_stroke}) {
      String settingKey = context.getString(key);
      putType(Integer.class, settingKey);
      visibleKeys.add(settingKey);
    }
    for (String key : new String[] {
            "use_audio_focus",
            "use_proixmity_sensor",
            "use_touch_stop",
            "use_no_bluetooth",
            "use_accessibility_volume_fix"}) {
      putType(Boolean.class, key);
      visibleKeys.add(key);
    }
    for (int key : new int[] {
            R.string.use_view_type_move,
            R.string.use_view_type_move_mode,
            R.string.use_web_type_move,
            R.string.screen_off_speak}) {
      String settingKey = context.getString(key);
      putType(Boolean.class, settingKey);
      visibleKeys.add(settingKey);
    }
    for (int key : new int[] {
            R.string.trans_lang_from,
            R.string.trans_lang_to,
            R.string.ocr_lang}) {
      String settingKey = context.getString(key);
      putType(String.class, settingKey);
      visibleKeys.add(settingKey);
    }
    hiddenKeys.add("announce_display_orientation");

    // Runs after nearly every registration, so hidden keys that an XML screen re-added are dropped
    // as well. getValueType would reject them anyway.
    for (String key : hiddenKeys) {
      preferenceTypes.remove(key);
      visibleKeys.remove(key);
    }
    // These keys are added with put after hidden-key removal, so they survive even if also listed
    // as hidden. getValueType still returns null for any key in hiddenKeys.
    for (String key : new String[] {
            "accessimind.profile.android_rate.v1",
            "accessimind.profile.android_pitch.v1"
    }) {
      preferenceTypes.put(key, Float.class);
      visibleKeys.add(key);
    }
    for (String key : new String[] {
            "accessimind.profile.android_rate.cleared.v1",
            "accessimind.profile.android_pitch.cleared.v1"
    }) {
      preferenceTypes.put(key, Boolean.class);
      visibleKeys.add(key);
    }
    // Final removals run last, so these keys end up with no map entry regardless of any XML screen
    // or earlier line. getValueType returns null for them unless one of its pattern rules matches.
    for (String key : new String[] {
            KeyNames.resolve("pref_a11y_volume_key"),
            KeyNames.resolve("pref_reduce_window_delay_key"),
            KeyNames.resolve("pref_talkback_gesture_detection_key"),
            "pref_single_tap",
            "pref_explore_by_touch",
            "pref_multifinger_gestures",
            "pref_current_selector_setting_key"}) {
      preferenceTypes.remove(key);
    }
  }

  /**
   * The pattern needs at least two dot-separated segments, each starting with a letter.
   * "com.voice.tts" and "a.b" match, while "a", "a..b" and "1a.b" do not. The fixed short names
   * are accepted as they are. A null value returns false.
   */
  public static boolean isPackageOrEngineName(String value) {
    return value != null
            && (value.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")
            || Arrays.asList(
            "system", "unisound", "baidu", "echovoice", "iflytek", "main", "async")
            .contains(value));
  }

  /**
   * The value must first be an instance of the class getValueType returns, so an Integer for a
   * Float key fails. After that, checks run in order. Some return early with a final answer: the
   * gesture JSON, "accessimind.updates." keys, the chat package set and the role keys. The rest
   * only reject, falling through to true.
   */
  public final boolean isValidValue(Object value, String key) {
    Class<?> type = getValueType(key);
    if (type == null || value == null || !type.isInstance(value)) {
      return false;
    }
    if ("pref_application_gestures_json".equals(key)) {
      try {
        // The string must be at most 4194304 characters and must survive parsing and
        // re-serialising through JsonUtils. A JSONException becomes false; other
        // runtime exceptions are not caught here.
        return String.class.cast(value).length() <= 4194304
                && JsonUtils.toJsonArray(JsonUtils.parseGestureArray(
                new JSONArray(String.class.cast(value))).values()).toString()
                != null;
      } catch (JSONException e) {
        return false;
      }
    }
    // Stroke width must lie between 0 and 20 inclusive. For example, 21 or -1 is rejected.
    if (key.equals(strokeWidthKey) && value instanceof Integer
            && (((Integer) value < 0) || ((Integer) value > 20))) {
      return false;
    }
    // Everything after the prefix is passed on as the option name. Such a key still needs a
    // non-null type from getValueType to reach this point.
    if (key.startsWith("accessimind.updates.")) {
      return AnnouncementReview.isValidOption(
              value, key.substring("accessimind.updates.".length()));
    }
    if (key.equals("accessimind.announcements.chat.packages")) {
      return AnnouncementReview.isValidPackageSet(value);
    }
    // The first matching role key decides the result: rate must be finite and between 0.5 and 3,
    // pitch between 0.5 and 2, and the stream must pass AnnouncementRolePreferences.validStream.
    for (int role : new int[] {1, 3, 7, 16, 17}) {
      if (key.equals(AnnouncementRolePreferences.rateKey(role))) {
        return value instanceof Float
                && Float.isFinite((Float) value)
                && ((Float) value >= 0.5f) && ((Float) value <= 3f);
      }
      if (key.equals(AnnouncementRolePreferences.pitchKey(role))) {
        return value instanceof Float
                && Float.isFinite((Float) value)
                && ((Float) value >= 0.5f) && ((Float) value <= 2f);
      }
      if (key.equals(AnnouncementRolePreferences.streamKey(role))) {
        return value instanceof Integer
                && AnnouncementRolePreferences.validStream((Integer) value);
      }
    }
    // Every element must be a one- or two-digit string no greater than 23. "07" and "23" pass,
    // while "24", "123" and "7a" fail. An empty set passes.
    if (key.equals(alarmHoursKey) && value instanceof Set) {
      for (Object hour : (Set) value) {
        if (!(hour instanceof String
                && String.class.cast(hour).matches("[0-9]{1,2}")
                && Integer.parseInt(String.class.cast(hour)) <= 23)) {
          return false;
        }
      }
    }
    // A String start or end hour must parse as an integer from 0 to 23. Text that does not parse,
    // such as " 5", is rejected through NumberFormatException.
    if (key.equals(alarmStartHourKey) || key.equals(alarmEndHourKey)) {
      if (value instanceof String) {
        try {
          final int hour = Integer.parseInt((String) value);
          if (hour < 0 || hour > 23) {
            return false;
          }
        } catch (NumberFormatException e) {
          return false;
        }
      }
    }
    // Any Set value is limited to 2048 elements, and each element must be a String of at most
    // 131072 characters.
    if (value instanceof Set) {
      final Set values = (Set) value;
      if (values.size() > 2048) {
        return false;
      }
      for (Object element : values) {
        if (!(element instanceof String)
                || ((String) element).length() > 131072) {
          return false;
        }
      }
    }
    // Profile rate and pitch must be finite and between 0.1 and 6, so NaN, infinity and 0.05 are
    // all rejected.
    if ((key.equals("accessimind.profile.android_rate.v1")
            || key.equals("accessimind.profile.android_pitch.v1"))
            && value instanceof Float) {
      final float speech = (Float) value;
      if (!Float.isFinite(speech) || speech < 0.1f || speech > 6f) {
        return false;
      }
    }
    // Strings longer than 131072 characters are always rejected, whatever the key.
    if (value instanceof String) {
      final String text = (String) value;
      if (text.length() > 131072) {
        return false;
      }
      // "notification" is refused for engine keys and for keys starting with systemTtsEngineKey.
      // The two literal keys named here are the exception, and the allowed-list check below lets
      // them accept it.
      if (text.equals("notification")
              && (engineKeys.contains(key) || key.startsWith(systemTtsEngineKey))
              && !key.equals("timer_tts_engine")
              && !key.equals("system_tts_engine16")) {
        return false;
      }
      Set<String> allowed = allowedValues.get(key);
      // A run-time voice key with no list of its own borrows the list of the first matching prefix
      // that has one. For example, the scale prefix plus a package name uses the 91 scale strings.
      if (allowed == null && isTtsVoiceKey(key)) {
        for (String prefix : ttsKeyPrefixes) {
          if (key.startsWith(prefix)
                  && key.length() > prefix.length()
                  && allowedValues.containsKey(prefix)) {
            allowed = allowedValues.get(prefix);
            break;
          }
        }
      }
      // A string that is not in the list passes in two cases only: an engine-style key holding a
      // package-like or engine name, or "notification" on one of the two excepted keys. Keys with
      // no list skip this check entirely.
      if (allowed != null
              && !allowed.contains(text)
              && !((engineKeys.contains(key) || key.startsWith(systemTtsEngineKey))
              && isPackageOrEngineName(text))
              && !(text.equals("notification")
              && (key.equals("timer_tts_engine") || key.equals("system_tts_engine16")))) {
        return false;
      }
      // These two keys hold numbers as text. The text must parse as a finite float from 0.1 to 6,
      // so "7" and "abc" fail.
      if (key.equals("pref_rate_volume") || key.equals("pref_pitch_volume")) {
        try {
          final float rate = Float.parseFloat(text);
          if (!Float.isFinite(rate) || rate < 0.1f || rate > 6f) {
            return false;
          }
        } catch (NumberFormatException e) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Later calls for the same key replace its type but keep the map position it got from the first
   * call.
   */
  public final void putType(Class type, String key) {
    preferenceTypes.put(key, type);
  }

  /**
   * The tag-suffix test checks MultiSelectListPreference first, since that name also ends with
   * ListPreference and would otherwise be typed String. Tags that match no suffix are ignored.
   * android:key is read as a resource reference and, failing that, as a literal.
   */
  public final void loadKeysFromXml(Context context, int resourceId) {
    try (XmlResourceParser parser =
                 context.getResources().getXml(resourceId)) {
      while (parser.next() != XmlPullParser.END_DOCUMENT) {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
          continue;
        }
        String tag = parser.getName();
        final boolean multiSelect = tag.endsWith("MultiSelectListPreference");
        Class type =
                multiSelect
                        ? Set.class
                        : tag.endsWith("SwitchPreference")
                        || tag.endsWith("SwitchPreferenceCompat")
                        || tag.endsWith("CheckBoxPreference")
                        ? Boolean.class
                        : tag.endsWith("ListPreference")
                        || tag.endsWith("EditTextPreference")
                        ? String.class
                        : tag.endsWith("SeekBarPreference")
                        || tag.endsWith("SpeechRatePreference")
                        ? Integer.class
                        : null;
        if (type == null) {
          continue;
        }
        int keyId =
                parser.getAttributeResourceValue(
                        "http://schemas.android.com/apk/res/android", "key", 0);
        String key =
                keyId == 0
                        ? parser.getAttributeValue("http://schemas.android.com/apk/res/android",
                                                   "key")
                        : context.getString(keyId);
        if (key == null || key.isEmpty()) {
          continue;
        }
        putType(type, key);
        // Only String-typed entries with an entryValues resource get a closed list, which replaces
        // any list set earlier for that key.
        final int valuesId =
                parser.getAttributeResourceValue(
                        "http://schemas.android.com/apk/res/android",
                        "entryValues",
                        0);
        if (type == String.class && valuesId != 0) {
          final TypedArray array = context.getResources().obtainTypedArray(valuesId);
          try {
            final HashSet<String> values = new HashSet<>();
            for (int index = 0; index < array.length(); index++) {
              final String value = array.getString(index);
              // A null entry throws, and the outer catch then reports the error and abandons the
              // rest of this XML. Keys declared after that tag are not loaded, and this key keeps
              // its type without a value list.
              if (value == null) {
                throw new IllegalStateException("Null profile option");
              }
              values.add(value);
            }
            allowedValues.put(key, values);
          } finally {
            // Recycling in finally releases the TypedArray even when a null entry throws.
            array.recycle();
          }
        }
      }
    } catch (Exception e) {
      ErrorReporter.report("profile_key_schema", e);
    }
  }

  /**
   * Works in two passes over the same XML. First, keys that gain a type during loading become
   * visible. Then the XML is parsed again so that keys already registered earlier, which the first
   * pass cannot tell apart, are also marked visible if they are typed.
   */
  public final void collectVisibleKeysFromXml(Context context, int resourceId) {
    // The key set is copied because keySet is a live view that loadKeysFromXml would change.
    final Set<String> previous = new HashSet<>(preferenceTypes.keySet());
    loadKeysFromXml(context, resourceId);
    for (String key : preferenceTypes.keySet()) {
      if (!previous.contains(key)) {
        visibleKeys.add(key);
      }
    }
    try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
      while (parser.next() != XmlPullParser.END_DOCUMENT) {
        if (parser.getEventType() == XmlPullParser.START_TAG) {
          final String tag = parser.getName();
          if (!tag.endsWith("SwitchPreference")
                  && !tag.endsWith("SwitchPreferenceCompat")
                  && !tag.endsWith("CheckBoxPreference")
                  && !tag.endsWith("ListPreference")
                  && !tag.endsWith("EditTextPreference")
                  && !tag.endsWith("SeekBarPreference")
                  && !tag.endsWith("SpeechRatePreference")) {
            continue;
          }
          final int keyId =
                  parser.getAttributeResourceValue(
                          "http://schemas.android.com/apk/res/android", "key", 0);
          final String key = keyId == 0
                  ? parser.getAttributeValue("http://schemas.android.com/apk/res/android", "key")
                  : context.getString(keyId);
          // Keys whose type was removed or never set are not made visible by this second pass.
          if (key != null && preferenceTypes.containsKey(key)) {
            visibleKeys.add(key);
          }
        }
      }
    } catch (Exception e) {
      ErrorReporter.report("sdk_profile_key_schema", e);
    }
  }

  /**
   * Keys longer than 300 characters are never voice keys. A prefix alone with no suffix is also
   * rejected.
   */
  public final boolean isTtsVoiceKey(String key) {
    if (key == null || key.length() > 300) {
      return false;
    }
    if (key.startsWith("pref_selected_tts_voice_")
            && key.length() > "pref_selected_tts_voice_".length()) {
      return true;
    }
    // The suffix after a prefix P must be a package-like or engine name, or one or two digits when
    // P is a numeric option prefix. For example, P + "com.x.tts" and P + "main" pass, P + "12"
    // passes only for numeric prefixes, and P + "abc" fails.
    for (String prefix : ttsKeyPrefixes) {
      if (key.startsWith(prefix) && key.length() > prefix.length()) {
        final String suffix = key.substring(prefix.length());
        if (isPackageOrEngineName(suffix)
                || (numericOptionKeys.contains(prefix) && suffix.matches("[0-9]{1,2}"))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Keeps only entries that pass isValidValue, in the input map's iteration order. Keys are cast
   * to String, so a non-String key throws ClassCastException.
   */
  public final LinkedHashMap filterValidEntries(Map values) {
    LinkedHashMap result = new LinkedHashMap<>();
    for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
      String key = (String) entry.getKey();
      if (isValidValue(entry.getValue(), key)) {
        result.put((String) entry.getKey(), entry.getValue());
      }
    }
    // An alarm interval of "1" survives only when a valid Boolean TRUE for clock detailed
    // announcements is also in the result. Otherwise the interval entry is dropped entirely.
    if ("1".equals(result.get(alarmIntervalKey))
            && !Boolean.TRUE.equals(result.get("accessimind.announcements.clock.detailed"))) {
      result.remove(alarmIntervalKey);
    }
    return Profile.normalize(result);
  }

  /**
   * Returns a new read-only set holding only visible keys that still resolve to a type. Its order
   * follows the HashSet's iteration order, which is not meaningful.
   */
  public final Set<String> getVisibleKeys() {
    final Set<String> visibleTypedKeys = new LinkedHashSet<>();
    for (String key : visibleKeys) {
      if (getValueType(key) != null) {
        visibleTypedKeys.add(key);
      }
    }
    return Collections.unmodifiableSet(visibleTypedKeys);
  }

  /**
   * Unlike getVisibleKeys, this does not require a type. Any run-time voice key also counts as
   * visible.
   */
  public final boolean isVisibleKey(String key) {
    return visibleKeys.contains(key) || isTtsVoiceKey(key);
  }

  public final boolean isKnownKey(String key) {
    return key != null && getValueType(key) != null;
  }

  /**
   * Exclusions are checked first, so a hidden or reserved key gets null even if it would otherwise
   * look like a voice key. Pattern-based keys come next, and exact map lookup comes last.
   */
  public final Class getValueType(String key) {
    if (key == null
            || hiddenKeys.contains(key)
            || key.startsWith("accessimind.ai.")
            || key.equals("ai_config")
            || key.equals("pref_gemini_api_key_key")
            || key.equals("pref_gemini_model_key")
            || key.startsWith("codex_")
            || key.startsWith("accessimind.compat.")) {
      return null;
    }
    if (isTtsVoiceKey(key)) {
      return String.class;
    }
    // The suffix must be uppercase letters and underscores, so "plus.menu.visible.TTS_ENGINE" is
    // Boolean. A lowercase suffix falls through to the map lookup.
    if ((key.startsWith("plus.menu.visible.")
            && key.matches("plus\\.menu\\.visible\\.[A-Z_]+"))
            || key.matches("reader\\.selector\\.item\\.[A-Za-z0-9_.-]{1,220}")) {
      return Boolean.class;
    }
    if (key.startsWith("pref_active_tts_voice.engine.")
            && key.length() < 300) {
      return String.class;
    }
    // A "-1" suffix reuses the type of the base key.
    return key.endsWith("-1")
            && preferenceTypes.containsKey(key.substring(0, key.length() - 2))
            ? preferenceTypes.get(key.substring(0, key.length() - 2))
            : preferenceTypes.get(key);
  }

}
