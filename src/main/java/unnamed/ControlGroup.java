/*
 * The groups of the reader's selector menu, in menu order. QuickOptionsBuilder builds one entry per
 * group and switches on the ordinal (1: the clipboard's text actions, 3: the focused node's
 * actions, 6 to 8: AI recognition, translation and dictation); the session commands name the
 * ACTIONS, CLIPBOARD and AI_RECOGNITION groups by their names. key is the switch that offers the
 * group (read with default off): the selector switches of the settings where one exists, else a
 * key under "reader.selector.group.", which gets its checkbox in the reader menu settings.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

public enum ControlGroup {
    NAVIGATION_GRANULARITY("pref_selector_granularity_key", R.string.select_granularity_mode),
    CLIPBOARD("reader.selector.group.CLIPBOARD", R.string.clipboard_menu_title),
    READING("reader.selector.group.READING", R.string.read_mode),
    ACTIONS("pref_selector_actions_key", R.string.selector_actions_title),
    WEB_NAVIGATION("reader.selector.group.WEB_NAVIGATION", R.string.web_type_move_title),
    VOLUME_CONTROLS("pref_selector_change_a11y_volume_key", R.string.all_volume_levels_title),
    AI_RECOGNITION("pref_selector_ai_recognition_key", R.string.ocr_setting),
    TRANSLATION("pref_selector_translation_key", R.string.category_translation),
    VOICE_DICTATION("pref_selector_voice_dictation_key", R.string.category_voice_dictation);

    public final String key;
    public final int titleRes;

    ControlGroup(String key, int titleRes) {
        this.key = key;
        this.titleRes = titleRes;
    }
}
