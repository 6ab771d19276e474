/*
 * Adapts a host settings UI built on the framework preference classes so that the reader app's own
 * screens take its place. The host calls these hook methods as each settings page is built. They
 * add, retitle, regroup or remove preferences and point click intents at the reader's activities.
 * Pages are told apart by the activity's class, by a section string extra on the activity intent,
 * and by a category number and boolean flags kept in the root screen's extras bundle. The same
 * bundle holds a marker that stops the announcement groups from being built twice. A search hook
 * sends search hits to the page that now shows each key.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixlezo.accessimind.ToolActivity;
import com.ixlezo.accessimind.settings.ActionSetting;
import com.ixlezo.accessimind.settings.AdvancedSetting;
import com.ixlezo.accessimind.settings.ContentSetting;
import com.ixlezo.accessimind.settings.GeneralSetting;
import com.ixlezo.accessimind.settings.NotificationSetting;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.settings.TimerSetting;
import com.ixlezo.accessimind.settings.VoiceSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;
import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;
import com.ixlezo.accessimindreader.home.settings.ReaderMenuSettingsActivity;
import com.ixlezo.accessimindsdk.announcements.AnnouncementKeys;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stateless apart from the constants: every hook acts only on the activity and preference tree it
 * is handed. The static helpers at the end hold the shared tree logic: find-or-create entries,
 * rebind intents, find parents, and clear dependencies before removal.
 */
public final class ReaderPreferenceProvider implements ReaderSettingsHooks.Provider {
  private static final String ACCESS_IMIND_PACKAGE = "com.ixlezo.accessimind";
  private static final String READER_PACKAGE = "com.ixlezo.accessimindreader";
  /**
   * Fully qualified class names in the reader package. They are bound with setClassName and the
   * activity's own package name, so they resolve inside the running app.
   */
  private static final String BROWSER_ACTIVITY = READER_PACKAGE + ".browser.AccessibleBrowserActivity";
  private static final String PERMISSIONS_ACTIVITY = READER_PACKAGE + ".home.settings.PermissionsActivity";
  private static final String DESCRIPTION_SETTINGS = READER_PACKAGE + ".home.settings.DescriptionSettingsActivity";
  private static final String READER_MENU_SETTINGS = READER_PACKAGE + ".home.settings.ReaderMenuSettingsActivity";
  private static final String FOCUS_SETTINGS = READER_PACKAGE + ".home.settings.FocusSettingsActivity";
  private static final String PROFILES_ACTIVITY = READER_PACKAGE + ".home.profiles.ProfilesActivity";
  private static final String SOUND_THEMES = READER_PACKAGE + ".home.sound.SoundThemesActivity";
  private static final String PLUGINS_ACTIVITY = READER_PACKAGE + ".plugins.PluginsActivity";
  private static final String KEYBOARD_SETTINGS = "com.google.android.accessibility.accessimind.keyboard.settings.SettingsActivity";
  /**
   * Prefix of the host settings activities. BASE_SETTINGS plus "AdvancedSetting" equals
   * AdvancedSetting.class.getName(), which findOrCreatePreference depends on for its
   * duplicate-check exemption.
   */
  private static final String BASE_SETTINGS = "com.ixlezo.accessimind.settings.";
  private static final String ASYNC_TTS_SETTING = BASE_SETTINGS + "AsyncTtsSetting";
  private static final String TIMER_SETTING = BASE_SETTINGS + "TimerSetting";
  private static final String NOTIFICATION_SETTING = BASE_SETTINGS + "NotificationSetting";
  private static final String TTS_OUTPUT_SETTING = BASE_SETTINGS + "TtsOutputSettingsActivity";
  /**
   * Key of an int in the root screen's extras. When it is missing, the -1 default marks the
   * top-level page. Other values pick the per-category branches in rootPreferences and the extras
   * category key in profilePreferences.
   */
  private static final String CATEGORY_TARGET = "settings.category";
  private static final String DEFAULT_CATEGORY = "accessimind.category.more.";
  private static final String DEFAULT_CONTROLS = "accessimind.settings.default_controls";
  /**
   * Intent extra naming a sub-section of a host activity. pageTitle, profilePreferences and
   * searchIntent all read it: for example "system_announcements", "menus", "ai", "plugins" or
   * "gestures".
   */
  private static final String SECTION_EXTRA = "accessimind.settings.section";
  private static final String MENUS_KEY = "settings.advanced.menus";
  private static final String OCR_KEY = "settings.advanced.ocr";
  private static final String CONTENT_CATEGORY = "accessimind.content.category";
  private static final String ACTION_CATEGORY = "accessimind.action.category";
  /**
   * Boolean marker written into the root screen's extras once the announcement groups exist. A
   * second profilePreferences call on the same screen then skips rebuilding them.
   */
  private static final String ANNOUNCEMENT_UI_INSTALLED = "accessimind.announcement.ui.installed";

  /**
   * Picks the title by checking in order: the gesture section first, then NotificationSetting with
   * its section extra, then TimerSetting. Any other activity gets null.
   */
  @Override
  public CharSequence pageTitle(Activity activity) {
    if (PreferenceUtils.isGesturesSection(activity)) {
      return activity.getText(R.string.settings_gesture_behavior);
    }
    if (activity instanceof NotificationSetting) {
      // Only the "system_announcements" value switches to the system title. A missing or different
      // extra falls back to the notification announcements title.
      String section = ((NotificationSetting) activity).getIntent().getStringExtra(SECTION_EXTRA);
      return activity.getString("system_announcements".equals(section)
          ? R.string.settings_system_announcements_title
          : R.string.settings_notification_announcements_title);
    }
    return activity instanceof TimerSetting ? activity.getString(R.string.settings_clock_announcements_title) : null;
  }

  @Override
  public CharSequence permissionsTitle(Activity activity) {
    return activity.getText(R.string.reader_permissions_title);
  }

  /**
   * Explicit intent to the reader's PermissionsActivity. The same target replaces the host setup
   * activity in redirectPreferenceIntents and searchIntent.
   */
  @Override
  public Intent permissionsIntent(Activity activity) {
    return new Intent(activity, PermissionsActivity.class);
  }

  /**
   * Runs once per root or category screen. It first rewrites intents already in the tree, then
   * adds entries for the category number held in the screen extras. Categories 5 and above 6 get
   * nothing extra.
   */
  @Override
  public void rootPreferences(Activity activity, PreferenceScreen root) {
    // Goes first, so that intents pointing at host activities are already rewritten before the
    // duplicate checks in findOrCreatePreference scan the tree.
    redirectPreferenceIntents(activity, root);
    // Only the top-level page, which has no category extra, gets the permissions entry. Its order
    // of -1000 sorts it ahead of entries with higher order values.
    if (root.getExtras().getInt(CATEGORY_TARGET, -1) < 0) {
      Preference permissions = findOrCreatePreference(activity, root, "home.permissions",
          R.string.reader_permissions_title, PERMISSIONS_ACTIVITY);
      // A null return means another preference already opens PermissionsActivity, so no second
      // entry is added.
      if (permissions != null) {
        permissions.setOrder(-1000);
      }
    }
    // The host key "ocr_setting" is kept, but its click now opens the reader's description
    // settings.
    Preference descriptionSetting = root.findPreference("ocr_setting");
    if (descriptionSetting != null) {
      bindActivityPreference(DESCRIPTION_SETTINGS, activity, descriptionSetting);
    }

    int category = root.getExtras().getInt(CATEGORY_TARGET, -1);
    // The three entries get orders -30, -29 and -28 so they sort in that sequence. The titles are
    // set again because an entry found by key keeps its old title.
    if (category == 0) {
      Preference notifications = findOrCreatePreference(activity, root,
          activity.getString(R.string.notification_setting), R.string.settings_notification_announcements_title, NOTIFICATION_SETTING);
      if (notifications != null) {
        notifications.setTitle(R.string.settings_notification_announcements_title);
        notifications.setSummary(R.string.settings_notification_announcements_summary);
        notifications.setOrder(-30);
      }
      Preference clock = findOrCreatePreference(activity, root, "home.clock", R.string.settings_clock_announcements_title, TIMER_SETTING);
      if (clock != null) {
        clock.setSummary(R.string.settings_clock_announcements_summary);
        clock.setOrder(-29);
      }
      // Built by hand rather than through findOrCreatePreference. It opens NotificationSetting,
      // which that helper's duplicate check would see as already present through the notifications
      // entry.
      Preference system = root.findPreference("home.system_announcements");
      if (system == null) {
        system = new Preference(activity);
        system.setKey("home.system_announcements");
        system.setPersistent(false);
        root.addPreference(system);
      }
      system.setTitle(R.string.settings_system_announcements_title);
      system.setSummary(R.string.settings_system_announcements_summary);
      system.setOrder(-28);
      // The section extra makes pageTitle and profilePreferences show NotificationSetting as the
      // system-announcements page.
      bindIntentPreference(activity, system, new Intent(activity, NotificationSetting.class)
          .putExtra(SECTION_EXTRA, "system_announcements"));
      Preference general = root.findPreference(activity.getString(R.string.general_settings));
      if (general != null) {
        general.setTitle(R.string.settings_speech_adjustments);
        general.setSummary(null);
      }
    } else if (category == 1) {
      // Added here and again at the end of profilePreferences for category 1. addLeftRightSwitch
      // only re-syncs the checked state if the key already exists.
      addLeftRightSwitch(activity, root, "home.horizontal_navigation");
      // The class name passed here only seeds the duplicate check and the first binding. The click
      // is then rebound to the VOLUME_SHORTCUTS search target's intent.
      Preference volumeKeys = findOrCreatePreference(activity, root, "home.volume_keys", R.string.key_shortcut_setting_title,
          READER_PACKAGE + ".gestures.VolumeKeySettingsActivity");
      if (volumeKeys != null) {
        bindIntentPreference(activity, volumeKeys, HomeDestination.VOLUME_SHORTCUTS.createIntent(activity));
      }
      findOrCreatePreference(activity, root, "home.focus", R.string.title_pref_category_manage_focus_indicator, FOCUS_SETTINGS);
    } else if (category == 2) {
      Preference appearance = root.findPreference(activity.getString(R.string.content_setting));
      if (appearance != null) {
        appearance.setTitle(R.string.pref_verbosity_title);
      }
      // With the content flag, the secondary engine entry lives inside the secondary voice group.
      // Otherwise it is a loose entry ordered -100.
      if (root.getExtras().getBoolean(CONTENT_CATEGORY, false)) {
        addSecondaryVoiceGroup(activity, root);
      } else {
        Preference secondary = findOrCreatePreference(activity, root, "home.secondary_tts", R.string.async_tts_engine_title, ASYNC_TTS_SETTING);
        if (secondary != null) {
          secondary.setSummary(R.string.async_tts_engine_summary);
          secondary.setOrder(-100);
        }
      }
      // TTS_OUTPUT_SETTING only drives the duplicate check. The click intent comes from the
      // ALL_VOLUMES search target, matching the search entries built in searchEntries.
      Preference allVolumes = findOrCreatePreference(activity, root, "home.all_volumes", R.string.all_volume_levels_title, TTS_OUTPUT_SETTING);
      if (allVolumes != null) {
        bindIntentPreference(activity, allVolumes, HomeDestination.ALL_VOLUMES.createIntent(activity));
      }
      findOrCreatePreference(activity, root, "home.sleep_countdown", R.string.updates_timer, READER_PACKAGE + ".home.settings.TimersSettingsActivity");
    } else if (category == 3) {
      // AdvancedSetting is exempt from the duplicate check, so this entry and the plugin entry in
      // category 6 can both open it with different section extras.
      Preference ai = findOrCreatePreference(activity, root, "home.ai.recognition", R.string.ocr_setting, BASE_SETTINGS + "AdvancedSetting");
      if (ai != null) {
        bindIntentPreference(activity, ai, new Intent(activity, AdvancedSetting.class).putExtra(SECTION_EXTRA, "ai"));
      }
    } else if (category == 4) {
      // The app-locale settings action exists only from API 33 (TIRAMISU). The key check keeps
      // repeat calls from adding a second entry.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && root.findPreference("home.app_language") == null) {
        Preference appLanguage = new Preference(activity);
        appLanguage.setKey("home.app_language");
        appLanguage.setTitle(R.string.reader_app_language);
        // Targets this package's per-app language page through a "package:" URI built from the
        // running package name.
        bindIntentPreference(activity, appLanguage, new Intent(Settings.ACTION_APP_LOCALE_SETTINGS,
            Uri.fromParts("package", activity.getPackageName(), null)));
        root.addPreference(appLanguage);
      }
      findOrCreatePreference(activity, root, "home.menu_options", R.string.title_pref_manage_customize_menus, READER_MENU_SETTINGS);
      findOrCreatePreference(activity, root, "home.profiles", R.string.reader_profiles_title, PROFILES_ACTIVITY);
    } else if (category == 6) {
      findOrCreatePreference(activity, root, "home.keyboard", R.string.settings_title, KEYBOARD_SETTINGS);
      findOrCreatePreference(activity, root, "home.plugins", R.string.plugins_title, PLUGINS_ACTIVITY);
      // Reuses AdvancedSetting with the "plugins" section, which profilePreferences trims down to
      // the plugin setup key.
      Preference pluginOffer = findOrCreatePreference(activity, root, "home.plugins.startup", R.string.setup_plugin_title, BASE_SETTINGS + "AdvancedSetting");
      if (pluginOffer != null) {
        bindIntentPreference(activity, pluginOffer, new Intent(activity, AdvancedSetting.class)
            .putExtra(SECTION_EXTRA, "plugins"));
      }
    }
  }

  /**
   * Reshapes the host's profile-backed pages after they inflate. Steps in order: build
   * announcement groups once, rebind legacy entries, replace old focus and OCR blocks, sync
   * imported speech, trim per activity type, gather loose entries into an extras category, and add
   * the left/right switch.
   */
  @Override
  public void profilePreferences(Activity activity, PreferenceScreen root) {
    // Preferences are changed only on the main looper. Off it, Checks.fail is called and the tree
    // is left alone.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      Checks.fail("Native preferences require main thread");
      return;
    }
    // The extras marker keeps the notification, clock, chat and battery groups from being rebuilt
    // each time this hook runs on the same screen.
    if (root != null && !root.getExtras().getBoolean(ANNOUNCEMENT_UI_INSTALLED, false)) {
      String settingClass = activity.getClass().getName();
      // A page counts as content either by being ContentSetting or by carrying the content flag in
      // its root extras.
      boolean contentPage = settingClass.equals(ContentSetting.class.getName())
          || root.getExtras().getBoolean(CONTENT_CATEGORY, false);
      if (settingClass.equals(NotificationSetting.class.getName()) || settingClass.equals(TimerSetting.class.getName()) || contentPage) {
        if (settingClass.endsWith("NotificationSetting")) {
          String section = activity.getIntent().getStringExtra(SECTION_EXTRA);
          // The system-announcements section shows only the host's toast and accessibility keys,
          // so the notification group is built only for the plain notification section.
          if (!"system_announcements".equals(section)) {
            PreferenceCategory group = AnnouncementPrefs.addCategory(activity, root, "notification");
            for (String key : new String[] { "title", "body", "skip_ongoing", "skip_summary" }) {
              AnnouncementPrefs.addLegacyCheckBoxPreference(activity, group, "notification", key, true);
            }
            // Repeat choices are passed as strings. The stored default is "30", which is one of
            // the listed values.
            AnnouncementPrefs.addListPreference(activity, group, "notification", "repeat", new String[] { "0", "10", "30", "60", "300" }, "30", false);
            AnnouncementPrefs.addPackagesPreference(activity, group, null, "notification",
                AnnouncementKeys.legacy("excluded_apps"), false);
            AnnouncementPrefs.addReviewPreferences(activity, group, "notification");
          }
        } else if (settingClass.endsWith("TimerSetting")) {
          PreferenceCategory group = AnnouncementPrefs.addCategory(activity, root, "clock");
          AnnouncementPrefs.addListPreference(activity, group, "clock", "clock_format", new String[] { "standard", "simple", "verbose" }, "standard", true);
          AnnouncementPrefs.addLegacyCheckBoxPreference(activity, group, "clock", "clock_include_battery", false);
          AnnouncementPrefs.addListPreference(activity, group, "clock", "clock_chime",
              new String[] { "speech_only", "chime_and_speech", "chime_only", "vibrate_only", "all" },
              "speech_only", true);
          AnnouncementPrefs.addLegacyCheckBoxPreference(activity, group, "clock", "clock_unlock", false);
          Preference screen = new Preference(activity);
          screen.setPersistent(false);
          screen.setTitle(AnnouncementPrefs.getLabel(activity, "screen_settings"));
          screen.setSummary(AnnouncementPrefs.getLabel(activity, "screen_summary"));
          screen.setIntent(new Intent().setClassName(activity, "com.ixlezo.accessimind.settings.ContentSetting"));
          group.addPreference(screen);
          // Added before the alarm lookups below, which look for their keys anywhere under root.
          AnnouncementPrefs.updateClockTitles(activity, root);
          // The key is resolved through AnnouncementRuleSet instead of being used as written, so
          // the lookup matches whatever key the page actually uses.
          Preference alarmInterval = root.findPreference(AnnouncementRuleSet.getLocalizedString(activity, "alarm_interval"));
          if (alarmInterval instanceof ListPreference) {
            ListPreference list = (ListPreference) alarmInterval;
            Preference.OnPreferenceChangeListener existing = list.getOnPreferenceChangeListener();
            // Prepend a one-minute interval when the list does not offer it yet.
            if (list.findIndexOfValue("1") < 0) {
              CharSequence[] values = list.getEntryValues();
              CharSequence[] entries = list.getEntries();
              // The list is only widened when both arrays exist and line up, so entries and values
              // stay paired. Example: values {"5","15"} become {"1","5","15"}, with the one-minute
              // label first in entries.
              if (values != null && entries != null && values.length == entries.length) {
                CharSequence[] shiftedValues = new CharSequence[values.length + 1];
                CharSequence[] shiftedEntries = new CharSequence[entries.length + 1];
                shiftedValues[0] = "1";
                shiftedEntries[0] = AnnouncementPrefs.getLabel(activity, "one_minute");
                System.arraycopy(values, 0, shiftedValues, 1, values.length);
                System.arraycopy(entries, 0, shiftedEntries, 1, entries.length);
                list.setEntryValues(shiftedValues);
                list.setEntries(shiftedEntries);
              }
            }
            // The previous listener is handed to the new ValueChangeListener rather than dropped.
            // The listener is replaced even when "1" was already offered.
            list.setOnPreferenceChangeListener(new ValueChangeListener(activity, list, existing, 0));
          }
          Preference enabled = root.findPreference(AnnouncementRuleSet.getLocalizedString(activity, "use_alarm"));
          if (enabled != null) {
            Preference.OnPreferenceChangeListener existing = enabled.getOnPreferenceChangeListener();
            enabled.setOnPreferenceChangeListener(new ValueChangeListener(activity, enabled, existing, 1));
          }
          AnnouncementPrefs.addReviewPreferences(activity, group, "clock");
        } else {
          PreferenceCategory chat = AnnouncementPrefs.addCategory(activity, root, "chat");
          Object resolvedAutoSpeak = AccessibilityPrefs.getPrefs(activity)
              .getAll().get(AnnouncementRuleSet.getLocalizedString(activity, "auto_speak_apps"));
          // Accept-all holds only when the detailed chat flag is exactly Boolean.TRUE and the
          // resolved auto-speak value is absent or an empty set. A non-empty set keeps the per-app
          // choice.
          boolean acceptAll = Boolean.TRUE.equals(AccessibilityPrefs.getPrefs(activity)
              .getAll().get("accessimind.announcements.chat.detailed"))
              && (resolvedAutoSpeak == null
              || (resolvedAutoSpeak instanceof Set && ((Set<?>) resolvedAutoSpeak).isEmpty()));
          if (acceptAll) {
            // In accept-all mode the old auto-speak list is removed, and the package list below
            // receives false as its last argument.
            AnnouncementPrefs.removePreferenceByKey(root, AnnouncementRuleSet.getLocalizedString(activity, "auto_speak_apps"));
          }
          AnnouncementPrefs.addPackagesPreference(activity, chat, root, "chat",
              "accessimind.announcements.chat.packages", !acceptAll);
          AnnouncementPrefs.addLegacyCheckBoxPreference(activity, chat, "chat", "chat_typing", false);
          AnnouncementPrefs.addListPreference(activity, chat, "chat", "chat_delay",
              new String[] { "300", "600", "1000", "2000" }, "600", false);
          AnnouncementPrefs.addReviewPreferences(activity, chat, "chat");

          PreferenceCategory battery = AnnouncementPrefs.addCategory(activity, root, "battery");
          AnnouncementPrefs.addCheckBoxPreference(activity, battery, "battery",
              "accessimind.announcements.battery.enabled", "battery_enabled", true);
          // These five battery switches default on; the three in the next loop default off.
          for (String key : new String[] { "battery_power", "battery_power_feedback",
              "battery_low_enabled", "battery_low_sound", "battery_full" }) {
            AnnouncementPrefs.addLegacyCheckBoxPreference(activity, battery, "battery", key, true);
          }
          for (String key : new String[] { "battery_unlock", "battery_concise", "battery_steps" }) {
            AnnouncementPrefs.addLegacyCheckBoxPreference(activity, battery, "battery", key, false);
          }
          // The numbers are passed to addIntegerListPreference exactly as written, for the
          // low-battery and step keys.
          AnnouncementPrefs.addIntegerListPreference(activity, battery, "battery_low", 5, 50, 15);
          AnnouncementPrefs.addIntegerListPreference(activity, battery, "battery_step", 1, 25, 10);
          AnnouncementPrefs.addListPreference(activity, battery, "battery", "battery_full_level",
              new String[] { "80", "85", "90", "100" }, "100", false);
          Preference timer = new Preference(activity);
          timer.setPersistent(false);
          timer.setTitle(activity.getString(R.string.timer_tts_engine_title));
          timer.setIntent(new Intent()
              .setClassName(activity, "com.ixlezo.accessimind.settings.TimerTtsSetting")
              .setData(Uri.parse("16")));
          battery.addPreference(timer);
          AnnouncementPrefs.addReviewPreferences(activity, battery, "battery");
        }
        // Set only after a group was built, so pages outside these three types never get the
        // marker.
        root.getExtras().putBoolean(ANNOUNCEMENT_UI_INSTALLED, true);
      }
    }

    // Safe to repeat after rootPreferences: addSecondaryVoiceGroup builds the group only when
    // missing, and on every call it re-syncs the switch from TtsRoutingPolicy.
    if (root.getExtras().getBoolean(CONTENT_CATEGORY, false)) {
      addSecondaryVoiceGroup(activity, root);
    }

    // Runs again here because the groups built above, and profile pages that never passed through
    // rootPreferences, may carry host intents.
    redirectPreferenceIntents(activity, root);

    Preference profiles = root.findPreference(activity.getString(R.string.profiles));
    if (profiles != null) {
      bindActivityPreference(PROFILES_ACTIVITY, activity, profiles);
    }

    Preference mainMenuItems = root.findPreference(activity.getString(R.string.main_menu_items));
    if (mainMenuItems != null) {
      bindActivityPreference(READER_MENU_SETTINGS, activity, mainMenuItems);
    }

    // The old focus appearance entry, when present, stands for a block of legacy focus keys. Those
    // keys are removed and the entry itself is turned into a link to the reader's focus settings.
    Preference oldFocus = root.findPreference(activity.getString(R.string.accessibility_focus_appearance));
    if (oldFocus != null) {
      HashSet<String> removedKeys = new HashSet<>();
      removedKeys.add(activity.getString(R.string.use_gesture_detection));
      removedKeys.add(activity.getString(R.string.touch_focus_time_out));
      removedKeys.add(activity.getString(R.string.double_tap_time_out));
      removedKeys.add(activity.getString(R.string.keep_focus_position));
      removedKeys.add(activity.getString(R.string.keep_focus_position_speak));
      removedKeys.add(activity.getString(R.string.auto_focus));
      // Dependencies on the doomed keys are cleared before removal, so no remaining preference
      // names a dependency key that no longer exists in the tree.
      clearDependencies(root, removedKeys);
      for (String key : removedKeys) {
        Preference stale = root.findPreference(key);
        if (stale != null) {
          // findParentGroup is needed because the framework removes only direct children, and
          // these keys may sit inside nested categories.
          PreferenceGroup parent = findParentGroup(root, stale);
          if (parent != null) {
            parent.removePreference(stale);
          }
        }
      }
      oldFocus.setTitle(R.string.title_pref_category_manage_focus_indicator);
      oldFocus.setSummary(null);
      bindActivityPreference(FOCUS_SETTINGS, activity, oldFocus);
    }

    Preference oldOcr = root.findPreference(activity.getString(R.string.use_ocr));
    if (oldOcr != null) {
      // The slot is read before the OCR entry itself is removed, so the description settings entry
      // can take its place.
      int order = oldOcr.getOrder();
      HashSet<String> removedKeys = new HashSet<>();
      removedKeys.add(activity.getString(R.string.use_ocr_auto_speak));
      removedKeys.add(activity.getString(R.string.use_ocr));
      removedKeys.add(activity.getString(R.string.use_image_to_text));
      removedKeys.add(activity.getString(R.string.ocr_engine));
      removedKeys.add(activity.getString(R.string.ocr_lang));
      removedKeys.add(activity.getString(R.string.ocr_level));
      removedKeys.add(activity.getString(R.string.ocr_portrait_mode));
      removedKeys.add(activity.getString(R.string.ocr_landscape_mode));
      removedKeys.add(activity.getString(R.string.ocr_clean_keyword));
      // Also removes the variant key formed by adding "_5" to the ocr_lang key, along with the
      // plain key "edit_ocr_lua".
      removedKeys.add(activity.getString(R.string.ocr_lang) + "_5");
      removedKeys.add("edit_ocr_lua");
      for (String key : removedKeys) {
        Preference stale = root.findPreference(key);
        if (stale != null) {
          PreferenceGroup parent = findParentGroup(root, stale);
          if (parent != null) {
            parent.removePreference(stale);
          }
        }
      }
      Preference descriptions = findOrCreatePreference(activity, root, "home.descriptions",
          R.string.title_pref_icon_image_description, DESCRIPTION_SETTINGS);
      if (descriptions != null) {
        descriptions.setOrder(order);
      }
    }

    if (root.findPreference(activity.getString(R.string.use_sound)) != null) {
      // The sound themes entry is offered only on pages that show the host's sound switch.
      findOrCreatePreference(activity, root, "home.sound_themes", R.string.sound_themes_title, SOUND_THEMES);
    }

    String importedSpeechSummary = AndroidSpeechOverrides.getOverrideSummary(activity);
    String importedSecondary = AndroidSpeechOverrides.getSpeechMigrationMessage(activity);
    // Joins the two summaries with a newline when both exist, otherwise takes whichever is
    // present. For example, "A" and "B" give "A\nB", and null and "B" give "B".
    if (importedSpeechSummary == null) {
      importedSpeechSummary = importedSecondary;
    } else if (importedSecondary != null) {
      importedSpeechSummary = importedSpeechSummary + "\n" + importedSecondary;
    }

    Preference importedSpeech = root.findPreference("home.imported_android_speech");
    // The imported speech note shows only on pages that already carry a native speed preference.
    boolean nativeSpeechExists = root.findPreference(activity.getString(R.string.tts_speed)) != null
        || root.findPreference(activity.getString(R.string.system_tts_speed)) != null;
    if (importedSpeechSummary != null && nativeSpeechExists) {
      if (importedSpeech == null) {
        importedSpeech = new Preference(activity);
        importedSpeech.setKey("home.imported_android_speech");
        importedSpeech.setPersistent(false);
        // An information row only: not persisted, not selectable, and ordered -100 so it sorts
        // near the top.
        importedSpeech.setSelectable(false);
        importedSpeech.setOrder(-100);
        root.addPreference(importedSpeech);
      }
      importedSpeech.setTitle(R.string.tts_preferences_title);
      importedSpeech.setSummary(importedSpeechSummary);
    } else if (importedSpeech != null) {
      // Looked up again by key and removed through its parent, because it may have been added
      // under a nested group.
      Preference existing = root.findPreference("home.imported_android_speech");
      if (existing != null) {
        PreferenceGroup parent = findParentGroup(root, existing);
        if (parent != null) {
          parent.removePreference(existing);
        }
      }
    }

    if (activity instanceof ContentSetting || root.getExtras().getBoolean(CONTENT_CATEGORY, false)) {
      PreferenceUtils.removePreferenceByKey(root, "automatic_labeling_settings");
      if (root.getExtras().getBoolean(CONTENT_CATEGORY, false)) {
        PreferenceUtils.wrapCategories(activity, root);
      }
    } else if (activity instanceof ActionSetting || root.getExtras().getBoolean(ACTION_CATEGORY, false)) {
      String viewMoveKey = activity.getString(R.string.view_type_move);
      String webMoveKey = activity.getString(R.string.web_type_move);
      Preference oldMove = root.findPreference(viewMoveKey);
      if (oldMove == null) {
        oldMove = root.findPreference(webMoveKey);
      }
      if (oldMove != null) {
        PreferenceGroup parent = PreferenceUtils.findParentGroup(root, oldMove);
        int order = oldMove.getOrder();
        PreferenceUtils.removePreferenceByKey(root, viewMoveKey);
        PreferenceUtils.removePreferenceByKey(root, webMoveKey);
        // The parent is read before the keys are removed, since it could not be found afterwards.
        // The key check avoids adding the defaults entry twice.
        if (parent != null && root.findPreference("reader.selector.defaults") == null) {
          Preference controls = new Preference(activity);
          controls.setKey("reader.selector.defaults");
          controls.setTitle(R.string.value_default);
          controls.setSummary(TextUtils.join("\n", new String[] {
              activity.getString(R.string.view_type_move_title),
              activity.getString(R.string.web_type_move_title) }));
          controls.setOrder(order);
          controls.setIntent(new Intent(activity, ReaderMenuSettingsActivity.class)
              .putExtra(DEFAULT_CONTROLS, true));
          parent.addPreference(controls);
        }
      }
      PreferenceUtils.wrapCategories(activity, root);
    } else if (activity instanceof GeneralSetting) {
      boolean gestureSection = PreferenceUtils.isGesturesSection(activity);
      // The gesture section keeps the left/right and custom gesture keys. The speech section keeps
      // speed, volume and the imported speech note.
      HashSet<String> allowed = PreferenceUtils.stringsOf(activity, gestureSection
          ? new int[] { R.string.use_left_right, R.string.use_custom_gesture }
          : new int[] { R.string.tts_speed, R.string.tts_volume });
      if (!gestureSection) {
        allowed.add("home.imported_android_speech");
      }
      PreferenceUtils.removeUnlisted(root, allowed);
      String leftRightKey = activity.getString(R.string.use_left_right);
      Preference leftRight = root.findPreference(leftRightKey);
      // A persistent left/right entry is the host's original. It is removed so the non-persistent
      // switch added at the end of this method can take its key.
      if (leftRight != null && leftRight.isPersistent()) {
        PreferenceUtils.removePreferenceByKey(root, leftRightKey);
      }
      activity.setTitle(gestureSection
          ? R.string.settings_gesture_behavior
          : R.string.settings_speech_adjustments);
    } else if (activity instanceof AdvancedSetting) {
      String section = activity.getIntent().getStringExtra(SECTION_EXTRA);
      // These keys are dropped because their content now has its own reader pages or entries.
      PreferenceUtils.removePreferenceByKey(root, activity.getString(R.string.profiles));
      PreferenceUtils.removePreferenceByKey(root, activity.getString(R.string.timer_setting));
      PreferenceUtils.removePreferenceByKey(root, activity.getString(R.string.accessibility_focus_appearance));
      PreferenceUtils.removePreferenceByKey(root, "home.descriptions");
      Preference dimming = root.findPreference(activity.getString(R.string.use_virtual_screen_dim_background));
      if (dimming != null) {
        PreferenceGroup parent = PreferenceUtils.findParentGroup(root, dimming);
        // Dimming is lifted out of a nested group to the top level. A preference already at root
        // level is left where it is.
        if (parent != null && parent != root) {
          parent.removePreference(dimming);
          root.addPreference(dimming);
        }
      }
      HashSet<String> hiddenKeys = new HashSet<>(Arrays.asList(
          MENUS_KEY, OCR_KEY, activity.getString(R.string.setup_plugin)));
      // The section extra narrows the page. "menus", "ai" and "plugins" each keep only their own
      // keys. With no recognised section, those three keys are hidden instead.
      if ("menus".equals(section)) {
        PreferenceGroup menus = (PreferenceGroup) root.findPreference(MENUS_KEY);
        if (menus != null) {
          PreferenceUtils.removeUnlisted(root, new HashSet<>(Arrays.asList(MENUS_KEY)));
          PreferenceUtils.removePreferenceByKey(root, activity.getString(R.string.main_menu_items));
          // Lift the menu group's children onto the screen itself.
          ArrayList<Preference> children = new ArrayList<>();
          // Children are detached one at a time from index 0 before the group is removed. The
          // group is therefore empty when dropped, and each child can be added to root without a
          // second parent.
          while (menus.getPreferenceCount() > 0) {
            Preference child = menus.getPreference(0);
            menus.removePreference(child);
            children.add(child);
          }
          root.removePreference(menus);
          for (Preference child : children) {
            root.addPreference(child);
          }
        } else {
          PreferenceUtils.removeUnlisted(root, PreferenceUtils.stringsOf(activity,
              new int[] { R.string.use_multi_menu, R.string.multi_menu_items, R.string.use_float_menu,
                  R.string.float_menu_items, R.string.use_action_menu_show_cursor,
                  R.string.use_action_menu_show_ext }));
        }
        activity.setTitle(R.string.menu_behavior_settings_title);
      } else if ("ai".equals(section)) {
        PreferenceUtils.removeUnlisted(root, new HashSet<>(Arrays.asList(OCR_KEY)));
        activity.setTitle(R.string.ocr_setting);
      } else if ("plugins".equals(section)) {
        PreferenceUtils.removeUnlisted(root, PreferenceUtils.stringsOf(activity, new int[] { R.string.setup_plugin }));
        activity.setTitle(R.string.setup_plugin_title);
      } else {
        for (String key : hiddenKeys) {
          PreferenceUtils.removePreferenceByKey(root, key);
        }
      }
      PreferenceUtils.wrapCategories(activity, root);
    } else if (activity instanceof NotificationSetting) {
      HashSet<String> hiddenKeys = PreferenceUtils.stringsOf(activity,
          new int[] { R.string.notification_toast_speak, R.string.notification_announcement_speak });
      String section = ((NotificationSetting) activity).getIntent().getStringExtra(SECTION_EXTRA);
      // The two sections split the same two keys: the system section keeps only them, and the
      // plain section removes them.
      if ("system_announcements".equals(section)) {
        PreferenceUtils.removeUnlisted(root, hiddenKeys);
        activity.setTitle(R.string.settings_system_announcements_title);
        Preference toast = root.findPreference(activity.getString(R.string.notification_toast_speak));
        if (toast != null) {
          toast.setSummary(R.string.settings_system_toast_summary);
        }
        Preference accessibility = root.findPreference(activity.getString(R.string.notification_announcement_speak));
        if (accessibility != null) {
          accessibility.setSummary(R.string.settings_system_accessibility_summary);
        }
      } else {
        for (String key : hiddenKeys) {
          PreferenceUtils.removePreferenceByKey(root, key);
        }
        activity.setTitle(R.string.settings_notification_announcements_title);
      }
      PreferenceUtils.wrapCategories(activity, root);
    } else if (activity instanceof VoiceSetting || activity instanceof TimerSetting) {
      if (activity instanceof TimerSetting) {
        activity.setTitle(R.string.settings_clock_announcements_title);
      }
      PreferenceUtils.wrapCategories(activity, root);
    }

    // Read again rather than reusing the earlier lookups, because the branches above change the
    // tree but not the extras.
    int category = root.getExtras().getInt(CATEGORY_TARGET, -1);
    boolean actionCategory = root.getExtras().getBoolean(ACTION_CATEGORY, false);
    boolean contentCategory = root.getExtras().getBoolean(CONTENT_CATEGORY, false);
    if (actionCategory || contentCategory) {
      // Collect loose top-level preferences into a single extras category.
      ArrayList<Preference> extras = new ArrayList<>();
      for (int i = 0; i < root.getPreferenceCount(); i++) {
        Preference child = root.getPreference(i);
        if (!(child instanceof PreferenceGroup) && !"home.all_volumes".equals(child.getKey())) {
          extras.add(child);
        }
      }
      if (!extras.isEmpty()) {
        ServiceAdapter service = null;
        // Any extras category already on the screen lends its ServiceAdapter, so all of them share
        // one instance. A new one is created only when none exists.
        for (int i = 0; i < root.getPreferenceCount(); i++) {
          if (root.getPreference(i) instanceof ExpandableCategory) {
            service = ((ExpandableCategory) root.getPreference(i)).owner;
            break;
          }
        }
        if (service == null) {
          service = new ServiceAdapter(17);
        }
        // The key is DEFAULT_CATEGORY plus the category number, so category 2 and category 1 get
        // separate categories. Without a category extra the suffix is -1.
        String categoryKey = DEFAULT_CATEGORY + category;
        ExpandableCategory extrasCategory = (ExpandableCategory) root.findPreference(categoryKey);
        if (extrasCategory == null) {
          extrasCategory = new ExpandableCategory(activity, service);
          extrasCategory.setKey(categoryKey);
          // Category 1 gets the gesture extras title; every other category gets the announcement
          // extras title.
          extrasCategory.setTitle(category == 1
              ? R.string.category_gesture_extras
              : R.string.category_announcement_extras);
          // Takes the first gathered entry's order so the new category appears where the loose
          // entries used to start.
          extrasCategory.setOrder(extras.get(0).getOrder());
          root.addPreference(extrasCategory);
        }
        for (Preference extra : extras) {
          root.removePreference(extra);
          extrasCategory.addPreference(extra);
        }
      }
    }

    // Comes last, after the trimming steps above. In the gesture section it reuses the host key
    // removed earlier; on category 1 pages it uses a key of its own.
    if (PreferenceUtils.isGesturesSection(activity)) {
      addLeftRightSwitch(activity, root, activity.getString(R.string.use_left_right));
    } else if (root.getExtras().getInt(CATEGORY_TARGET, -1) == 1) {
      addLeftRightSwitch(activity, root, "home.horizontal_navigation");
    }
  }

  @Override
  public Runnable saveRootSettingsAction(Activity activity) {
    Context context = activity.getApplicationContext();
    return new ActionRunnable(activity, 19, context);
  }

  @Override
  public Intent searchIntent(Context context, Intent departure, String target) {
    if (departure.getComponent() != null
        && departure.getComponent().getClassName().equals(ACCESS_IMIND_PACKAGE + ".SetupActivity")) {
      return new Intent(context, PermissionsActivity.class);
    }
    if (context.getString(R.string.tool).equals(target)) {
      return new Intent(context, ToolActivity.class);
    }
    if (target == null || target.isEmpty()) {
      return null;
    }

    Intent intent = null;
    if (departure.getComponent() != null) {
      String className = departure.getComponent().getClassName();
      if (className.equals(NotificationSetting.class.getName())
          && PreferenceUtils.stringsOf(context, new int[] {
              R.string.notification_toast_speak, R.string.notification_announcement_speak }).contains(target)) {
        // Toast and accessibility keys now live only on the system-announcements section, so the
        // departure intent is copied with that section added.
        intent = new Intent(departure).putExtra(SECTION_EXTRA, "system_announcements");
      } else if (className.equals(ActionSetting.class.getName())
          && PreferenceUtils.stringsOf(context, new int[] {
              R.string.key_shortcut_setting, R.string.show_volume_ui,
              R.string.use_volume_on_long_speak, R.string.up_down_volume_short_key, R.string.up_volume_short_key,
              R.string.up_volume_key, R.string.down_volume_short_key,
              R.string.down_volume_key, R.string.up_volume_2_key, R.string.up_volume_3_key, R.string.down_volume_2_key,
              R.string.down_volume_3_key, R.string.app_no_key_shortcut, R.string.app_hot_key_shortcut
          }).contains(target)) {
        // Volume and hot-key targets found on ActionSetting keep the departure intent but gain the
        // "volume_shortcuts" flag.
        intent = new Intent(departure).putExtra("volume_shortcuts", true);
      } else if ("reader.selector.defaults".equals(target) || PreferenceUtils.stringsOf(context, new int[] {
          R.string.view_type_move, R.string.web_type_move }).contains(target)) {
        intent = new Intent(departure).setClass(context, ReaderMenuSettingsActivity.class)
            .putExtra(DEFAULT_CONTROLS, true);
      } else if (MENUS_KEY.equals(target)
          || "home.menu_options".equals(target)
          || context.getString(R.string.main_menu_items).equals(target)) {
        intent = new Intent(departure).setClass(context, ReaderMenuSettingsActivity.class);
      } else if (className.equals(GeneralSetting.class.getName())) {
        // The left/right and custom gesture keys map to the "gestures" section. That mirrors the
        // gesture branch in profilePreferences, which keeps only those keys.
        String section = PreferenceUtils.stringsOf(context, new int[] { R.string.use_left_right, R.string.use_custom_gesture }).contains(target)
            ? "gestures"
            : null;
        if (PreferenceUtils.stringsOf(context, new int[] {
            R.string.custom_gesture_settings }).contains(target)) {
          intent = new Intent(departure).setClass(context, ActionSetting.class);
        } else if (section != null) {
          intent = new Intent(departure).putExtra(SECTION_EXTRA, section);
        } else if (PreferenceUtils.stringsOf(context, new int[] {
            R.string.usage_hints, R.string.use_list_index }).contains(target)) {
          intent = new Intent(departure).setClass(context, ContentSetting.class);
        } else if (context.getString(R.string.notification_bar_speak).equals(target)) {
          intent = new Intent(departure).setClass(context, NotificationSetting.class);
        }
      } else if (className.equals(AdvancedSetting.class.getName())) {
        if (PreferenceUtils.stringsOf(context, new int[] {
            R.string.use_multi_menu, R.string.multi_menu_items, R.string.use_float_menu,
            R.string.float_menu_items, R.string.use_action_menu_show_cursor,
            R.string.use_action_menu_show_ext }).contains(target)) {
          intent = new Intent(departure).putExtra(SECTION_EXTRA, "menus");
        } else if (context.getString(R.string.setup_plugin).equals(target)) {
          intent = new Intent(departure).putExtra(SECTION_EXTRA, "plugins");
        } else if (PreferenceUtils.stringsOf(context, new int[] {
            R.string.ocr_baidu_id, R.string.ocr_baidu_key, R.string.ocr_baidu_secret }).contains(target)) {
          intent = new Intent(departure).putExtra(SECTION_EXTRA, "ai");
        } else if (context.getString(R.string.timer_setting).equals(target)) {
          intent = new Intent(departure).setClass(context, TimerSetting.class);
        }
      }
    }
    if (intent != null) {
      return intent;
    }

    // The fallback applies whatever the departure, and only when nothing above matched. Keys whose
    // host entries profilePreferences removed go to the reader page that replaced them.
    String className = null;
    if (target.equals(context.getString(R.string.profiles))) {
      className = PROFILES_ACTIVITY;
    } else if (target.equals(context.getString(R.string.main_menu_items))) {
      className = READER_MENU_SETTINGS;
    } else {
      // The loops do not break, but a target equals at most one string here, so at most one
      // assignment happens.
      for (int title : new int[] {
          R.string.accessibility_focus_appearance, R.string.use_gesture_detection,
          R.string.touch_focus_time_out, R.string.double_tap_time_out, R.string.keep_focus_position,
          R.string.keep_focus_position_speak, R.string.auto_focus }) {
        if (target.equals(context.getString(title))) {
          className = FOCUS_SETTINGS;
        }
      }
      for (int title : new int[] {
          R.string.use_ocr_auto_speak, R.string.use_ocr, R.string.use_image_to_text,
          R.string.ocr_engine, R.string.ocr_lang, R.string.ocr_level, R.string.ocr_portrait_mode,
          R.string.ocr_landscape_mode, R.string.ocr_clean_keyword }) {
        if (target.equals(context.getString(title))) {
          className = DESCRIPTION_SETTINGS;
        }
      }
      if (target.equals("ocr_setting") || target.equals("edit_ocr_lua")
          || target.equals(context.getString(R.string.ocr_lang) + "_5")) {
        className = DESCRIPTION_SETTINGS;
      }
    }
    // Copies the departure intent and retargets it within this app's package. It returns null when
    // no rule matched.
    return className == null ? null : new Intent(departure).setClassName(context.getPackageName(), className);
  }

  @Override
  public List searchEntries(Context context) {
    ArrayList<SettingsNavigationHelper.SearchEntry> entries = new ArrayList<>();
    for (HomeDestination target : HomeDestination.values()) {
      if (target == HomeDestination.SETTINGS_SEARCH) {
        continue;
      }
      String title = context.getString(target.titleRes);
      String category = context.getString(target.section.titleRes);
      // The boost text starts as the enum constant name. All volumes adds the two stream labels so
      // searches for either stream find it. Example: "ALL_VOLUMES", then a space and the
      // accessibility label, then a space and the music label.
      String boost = target.name();
      if (target == HomeDestination.ALL_VOLUMES) {
        boost = new StringBuilder(boost)
            .append(" ").append(context.getString(R.string.value_stream_accessibility))
            .append(" ").append(context.getString(R.string.value_stream_music))
            .toString();
      }
      entries.add(new SettingsNavigationHelper.SearchEntry(
          title,
          StringUtils3.concat(category, " > ", title),
          "",
          boost,
          target.createIntent(context),
          new String[0]));
      if (target == HomeDestination.ALL_VOLUMES) {
        // Shares all volumes' breadcrumb and target intent. It adds the focus-reset extra and uses
        // the reset label as its title.
        entries.add(new SettingsNavigationHelper.SearchEntry(
            context.getString(R.string.resetToDefault),
            StringUtils3.concat(category, " > ", title),
            context.getString(R.string.tts_output_settings_title),
            "",
            target.createIntent(context).putExtra("accessimind.audio.focus_reset", true),
            new String[0]));
      }
    }
    return entries;
  }

  @Override
  public ReaderSettingsHooks.GestureImportAction gestureImportAction(Activity activity) {
    // Pairs the import title resource with an explicit intent to the gesture import activity.
    return new ReaderSettingsHooks.GestureImportAction(
        R.string.jieshuo_import_title,
        new Intent(activity, JieshuoGestureImportActivity.class));
  }

  @Override
  public void feedbackPreferences(Activity activity, PreferenceScreen screen) {
    Preference soundThemes = screen.findPreference(activity.getString(R.string.sound_manager));
    if (soundThemes != null) {
      bindActivityPreference(SOUND_THEMES, activity, soundThemes);
    }
    if (screen.findPreference("accessimind.sound_effects.channel") == null) {
      SharedPreferences prefs = AccessibilityPrefs.getPrefs(activity);
      ListPreference channel = new ListPreference(activity);
      channel.setKey("accessimind.sound_effects.channel");
      // Not persisted by the framework. Its value is loaded from AccessibilityPrefs here, and
      // changes go to a ValueChangeListener built with those same prefs.
      channel.setPersistent(false);
      channel.setTitle(R.string.sound_effect_channel_title);
      channel.setEntries(new CharSequence[] {
          activity.getString(R.string.sound_effect_channel_auto),
          activity.getString(R.string.sound_effect_channel_media),
          activity.getString(R.string.sound_effect_channel_accessibility) });
      channel.setEntryValues(new CharSequence[] { "auto", "media", "accessibility" });
      String current = prefs.getString("accessimind.sound_effects.channel", "auto");
      // A stored value that is not one of the three choices falls back to "auto", so getEntry
      // below always finds a label for the summary.
      channel.setValue(channel.findIndexOfValue(current) >= 0 ? current : "auto");
      channel.setSummary(activity.getString(R.string.sound_effect_channel_summary, channel.getEntry()));
      Preference sound = screen.findPreference(activity.getString(R.string.use_sound));
      if (sound != null) {
        // Order one above the sound switch places the channel list right after it. Without the
        // switch, the list keeps its default order.
        channel.setOrder(sound.getOrder() + 1);
      }
      channel.setOnPreferenceChangeListener(new ValueChangeListener(channel, prefs, activity));
      screen.addPreference(channel);
    }
  }

  /**
   * Returns the preference with the given key, or adds one that opens the given activity.
   * Returns null when another preference already opens that activity.
   */
  public static Preference findOrCreatePreference(
      Activity activity,
      PreferenceScreen root,
      String key,
      int title,
      String className) {
    // A key that already exists wins and is returned unchanged, including its old title and
    // intent. So repeat calls never add duplicates.
    Preference existing = root.findPreference(key);
    if (existing != null) {
      return existing;
    }
    // AdvancedSetting is exempt because several entries open it with different section extras. Any
    // other class already reachable anywhere in the tree returns null, so callers must check for
    // null.
    if (!className.equals(AdvancedSetting.class.getName()) && hasActivityPreference(root, className)) {
      return null;
    }
    Preference preference = new Preference(activity);
    preference.setKey(key);
    preference.setTitle(title);
    preference.setPersistent(false);
    // Binds the class within the running package and attaches the click listener before the entry
    // enters the tree.
    bindActivityPreference(className, activity, preference);
    root.addPreference(preference);
    return preference;
  }

  /**
   * Depth-first search. A child matches when its intent's explicit component class equals
   * className, and nested groups are searched through. Intents without a component never match.
   */
  public static boolean hasActivityPreference(PreferenceGroup group, String className) {
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      Preference child = group.getPreference(i);
      if ((child.getIntent() != null && child.getIntent().getComponent() != null
          && className.equals(child.getIntent().getComponent().getClassName()))
          || (child instanceof PreferenceGroup && hasActivityPreference((PreferenceGroup) child, className))) {
        return true;
      }
    }
    return false;
  }

  public static void addLeftRightSwitch(Activity activity, PreferenceScreen root, String key) {
    // The switch state comes from the use_left_right preference, defaulting to true, whatever key
    // the switch itself carries.
    boolean checked = AccessibilityPrefs.getBoolean(activity, R.string.use_left_right, true);
    Preference existing = root.findPreference(key);
    // An existing entry under the key is kept. Only a switch has its checked state refreshed, and
    // any other type is left as it is.
    if (existing != null) {
      if (existing instanceof SwitchPreference) {
        ((SwitchPreference) existing).setChecked(checked);
      }
      return;
    }
    SwitchPreference preference = new SwitchPreference(activity);
    preference.setKey(key);
    preference.setTitle(R.string.use_left_right_title);
    preference.setSummary(R.string.use_left_right_summary);
    // Not persisted, so the framework does not write the key. Toggles go through
    // ToggleChangeListener. Order -100 puts it near the top.
    preference.setPersistent(false);
    preference.setChecked(checked);
    preference.setOrder(-100);
    preference.setOnPreferenceChangeListener(new ToggleChangeListener(activity, 0));
    root.addPreference(preference);
  }

  public static void addSecondaryVoiceGroup(Activity activity, PreferenceScreen root) {
    String key = "content.secondary_voice.group";
    // The cast assumes the key, if present, belongs to a PreferenceCategory. The group and its two
    // children are built only when missing.
    PreferenceCategory group = (PreferenceCategory) root.findPreference(key);
    if (group == null) {
      group = new PreferenceCategory(activity);
      group.setKey(key);
      group.setTitle(R.string.more_tts_setting_title);
      // Order -200 sorts this group above entries ordered -100, such as the loose secondary engine
      // entry.
      group.setOrder(-200);
      group.setPersistent(false);
      root.addPreference(group);

      Preference engine = new Preference(activity);
      engine.setKey("home.secondary_tts");
      engine.setPersistent(false);
      engine.setTitle(R.string.async_tts_engine_title);
      engine.setSummary(R.string.async_tts_engine_summary);
      bindActivityPreference(ASYNC_TTS_SETTING, activity, engine);
      group.addPreference(engine);

      SwitchPreference secondary = new SwitchPreference(activity);
      secondary.setKey("accessimind.announcements.secondary_voice");
      secondary.setPersistent(false);
      secondary.setTitle(R.string.secondary_announcement_voice_title);
      secondary.setSummary(R.string.secondary_announcement_voice_summary);
      // Not persisted. Its checked state is always set below from TtsRoutingPolicy, and changes go
      // through ToggleChangeListener.
      secondary.setOnPreferenceChangeListener(new ToggleChangeListener(activity, 1));
      group.addPreference(secondary);
    }
    // Runs on every call, not just on creation, so a later visit shows the current routing state.
    Preference preference = root.findPreference("accessimind.announcements.secondary_voice");
    if (preference instanceof SwitchPreference) {
      ((SwitchPreference) preference).setChecked(TtsRoutingPolicy.isSecondaryVoiceEnabled(activity));
    }
  }

  /**
   * Clears the dependency of every descendant that depends on one of the target keys. A preference
   * with no dependency passes null to contains, which is false for these sets, so it is left
   * alone.
   */
  public static void clearDependencies(PreferenceGroup group, HashSet<String> targets) {
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      Preference child = group.getPreference(i);
      if (targets.contains(child.getDependency())) {
        child.setDependency(null);
      }
      if (child instanceof PreferenceGroup) {
        clearDependencies((PreferenceGroup) child, targets);
      }
    }
  }

  /** Points preferences that open host activities at the reader's own replacements. */
  public static void redirectPreferenceIntents(Activity activity, PreferenceGroup group) {
    // Each group's children are handled before the group's own intent, so the whole subtree is
    // rewritten, including nested categories.
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      Preference preference = group.getPreference(i);
      if (preference instanceof PreferenceGroup) {
        redirectPreferenceIntents(activity, (PreferenceGroup) preference);
      }
      Intent intent = preference.getIntent();
      // An entry without an intent or an explicit component gets an empty class name, which
      // matches none of the rules below.
      String className = intent != null && intent.getComponent() != null
          ? intent.getComponent().getClassName()
          : "";
      // Host setup entries are retitled and sent to the reader's permissions page.
      if (className.equals(ACCESS_IMIND_PACKAGE + ".SetupActivity")) {
        preference.setTitle(R.string.reader_permissions_title);
        preference.setSummary(R.string.reader_permissions_summary);
        bindIntentPreference(activity, preference, new Intent(activity, PermissionsActivity.class));
      }
      if (className.equals(ACCESS_IMIND_PACKAGE + ".keyboard.SettingsActivity")) {
        bindActivityPreference(KEYBOARD_SETTINGS, activity, preference);
      } else if (className.equals(ACCESS_IMIND_PACKAGE + ".WebActivity")
          && (intent.getData() == null
          || "http".equalsIgnoreCase(intent.getData().getScheme())
          || "https".equalsIgnoreCase(intent.getData().getScheme()))) {
        bindIntentPreference(activity, preference, new Intent(intent)
            .setClassName(activity.getPackageName(), BROWSER_ACTIVITY));
      }
    }
  }

  public static void bindActivityPreference(String className, Activity activity, Preference preference) {
    // Uses an explicit component in the running app's package, so the class must exist there.
    bindIntentPreference(activity, preference, new Intent().setClassName(activity.getPackageName(), className));
  }

  public static void bindIntentPreference(Activity activity, Preference preference, Intent intent) {
    // The intent and the click listener are always set together, so both paths open the same
    // target.
    preference.setIntent(intent);
    preference.setOnPreferenceClickListener(new IntentClickListener(activity, intent, 0));
  }

  /**
   * Depth-first search by reference. It returns the group that directly holds target, or null if
   * target is not under group, so callers skip removal when null comes back.
   */
  public static PreferenceGroup findParentGroup(PreferenceGroup group, Preference target) {
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      Preference child = group.getPreference(i);
      if (child == target) {
        return group;
      }
      if (child instanceof PreferenceGroup) {
        PreferenceGroup found = findParentGroup((PreferenceGroup) child, target);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
