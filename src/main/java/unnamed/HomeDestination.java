/*
 * The reader's home destinations: the settings pages that the reader menu can open directly and
 * that the settings search lists. Each has a visibility key "plus.menu.visible.<NAME>" (its menu
 * entry key is "home." plus that key), a title, the settings section it belongs to and the screen
 * it opens. Menu entry ids are the ordinal plus HomeDestinationStore.ID_BASE, so the order here is
 * the menu order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

public enum HomeDestination {
    SETTINGS_SEARCH("plus.menu.visible.SETTINGS_SEARCH", R.string.search_menu_title, PreferenceCategory2.GENERAL,
            "com.ixlezo.accessimind.settings.SearchActivity"),
    /** Its key keeps the older name VOLUMES. */
    ALL_VOLUMES("plus.menu.visible.VOLUMES", R.string.all_volume_levels_title, PreferenceCategory2.AUDIO,
            "com.ixlezo.accessimind.settings.TtsOutputSettingsActivity"),
    SETTINGS("plus.menu.visible.SETTINGS", R.string.main_setting, PreferenceCategory2.GENERAL,
            "com.ixlezo.accessimindreader.home.AccessiMindHomeActivity"),
    TTS("plus.menu.visible.TTS", R.string.command_voice_setting, PreferenceCategory2.AUDIO,
            "com.ixlezo.accessimind.settings.VoiceSetting"),
    MAIN_TTS("plus.menu.visible.MAIN_TTS", R.string.tts_engine_title, PreferenceCategory2.AUDIO,
            "com.ixlezo.accessimind.settings.MainTtsSetting"),
    VERBOSITY("plus.menu.visible.VERBOSITY", R.string.pref_verbosity_title, PreferenceCategory2.AUDIO,
            "com.ixlezo.accessimind.settings.ContentSetting"),
    FEEDBACK("plus.menu.visible.FEEDBACK", R.string.command_feedback_setting, PreferenceCategory2.AUDIO,
            "com.ixlezo.accessimind.settings.FeedBackSetting"),
    NAVIGATION("plus.menu.visible.NAVIGATION", R.string.command_action_setting, PreferenceCategory2.CONTROLS,
            "com.ixlezo.accessimind.settings.ActionSetting"),
    /** ActionSetting opened with the "volume_shortcuts" flag shows only its key shortcut screen. */
    VOLUME_SHORTCUTS("plus.menu.visible.VOLUME_SHORTCUTS", R.string.key_shortcut_setting_title, PreferenceCategory2.CONTROLS,
            "com.ixlezo.accessimind.settings.ActionSetting"),
    MENU_VOICE("plus.menu.visible.MENU_VOICE", R.string.plus_category_voice_commands_and_dictation, PreferenceCategory2.VOICE,
            "com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity"),
    TRANSLATION("plus.menu.visible.TRANSLATION", R.string.category_translation, PreferenceCategory2.TOOLS,
            "com.google.android.accessibility.accessimind.keyboard.settings.TranslationSettingsActivity"),
    LIVE_TRANSLATION("plus.menu.visible.LIVE_TRANSLATION", R.string.keyboard_pref_live_translation, PreferenceCategory2.TOOLS,
            "com.ixlezo.accessimind.translation.SpeechTranslationActivity"),
    AI("plus.menu.visible.AI", R.string.ai_general_config_title, PreferenceCategory2.TOOLS,
            "com.ixlezo.accessimind.settings.AiGeneralConfigActivity"),
    LABELS("plus.menu.visible.LABELS", R.string.content_label_title, PreferenceCategory2.TOOLS,
            "com.ixlezo.accessimind.settings.LabelSetting"),
    /** The system accessibility settings, like the service's accessibility settings command. */
    ACCESSIBILITY("plus.menu.visible.ACCESSIBILITY", R.string.command_accessibility_service_setting, PreferenceCategory2.GENERAL,
            null),
    ADVANCED("plus.menu.visible.ADVANCED", R.string.advanced_setting_title, PreferenceCategory2.GENERAL,
            "com.ixlezo.accessimind.settings.AdvancedSetting"),
    HELP("plus.menu.visible.HELP", R.string.command_help_feed_setting, PreferenceCategory2.HELP,
            "com.ixlezo.accessimind.settings.HelpFeedSetting");

    /** The main settings page; its menu entry is the one marked default. */
    public static final HomeDestination DEFAULT = SETTINGS, DEFAULT_SECTION = SETTINGS;

    private final String key;
    /** String resource of the title; labelRes is the same resource under the menu's name. */
    public final int titleRes, labelRes;
    public final PreferenceCategory2 section;
    /** Class name of the screen, bound within the running app's package; null for a system page. */
    private final String screen;

    HomeDestination(String key, int titleRes, PreferenceCategory2 section, String screen) {
        this.key = key;
        this.titleRes = this.labelRes = titleRes;
        this.section = section;
        this.screen = screen;
    }

    /** The visibility key, also the key of its checkbox in the reader menu settings. */
    public String key() {
        return key;
    }

    public String prefKey() {
        return key;
    }

    public String getKey() {
        return key;
    }

    /**
     * The settings search is titled like the search button of the home screen (TabBarHelper),
     * without its leading symbol; the others by their title resource.
     */
    public String label(Context context) {
        if (this == SETTINGS_SEARCH) {
            return RHelper.getString(context, "search_settings_hint").replaceAll("^[^\\p{L}\\p{N}]+", "");
        }
        return context.getString(titleRes);
    }

    public String getTitle(Context context) {
        return label(context);
    }

    public Intent createIntent(Context context) {
        if (screen == null) {
            return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        Intent intent = new Intent().setClassName(context, screen);
        return this == VOLUME_SHORTCUTS ? intent.putExtra("volume_shortcuts", true) : intent;
    }
}
