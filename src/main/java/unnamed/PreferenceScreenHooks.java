/*
 * Customizes the host app's PreferenceScreen trees as the ReaderSettingsHooks.Provider. Each
 * callback receives an Activity and its screen and edits the tree in place: it adds launcher
 * entries, points existing entries at reader activities, removes entries that moved to other pages
 * and trims a page down to one section. The static helpers walk PreferenceGroup trees recursively
 * and are shared by the callbacks. State travels in two places. The first is the screen extras:
 * "settings.category", the action and content category flags, and an installed marker. The second
 * is the "accessimind.settings.section" intent extra, which rootPreferences and searchIntent write
 * and profilePreferences and pageTitle read.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.ixlezo.accessimind.settings.ActionSetting;
import com.ixlezo.accessimind.settings.AdvancedSetting;
import com.ixlezo.accessimind.settings.ContentSetting;
import com.ixlezo.accessimind.settings.GeneralSetting;
import com.ixlezo.accessimind.settings.NotificationSetting;
import com.ixlezo.accessimind.settings.TimerSetting;
import com.ixlezo.accessimind.settings.VoiceSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;
import com.ixlezo.accessimindreader.home.settings.ReaderMenuSettingsActivity;
import com.ixlezo.accessimindsdk.announcements.AnnouncementKeys;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public final class PreferenceScreenHooks
    implements ReaderSettingsHooks.Provider {
  /**
   * Returns the preference already stored under preferenceKey. Otherwise it creates one that
   * launches launchClassName, unless another preference anywhere in the tree already launches that
   * class; then it returns null and adds nothing, so callers null-check the result before styling
   * it. The key lookup runs first, so a repeated call finds the entry it made earlier even when
   * another entry now launches the same class.
   */
  public static Preference findOrAddPreference(Activity activity,
      PreferenceScreen screen, String preferenceKey, int titleResource,
      String launchClassName) {
    Preference preference = screen.findPreference(preferenceKey);
    if (preference != null) {
      return preference;
    }
    // AdvancedSetting is exempt from the duplicate check because addAdvancedSection opens entries
    // on it that differ only in their section extra. A section entry can therefore still be added
    // when the screen already holds a preference launching AdvancedSetting.
    if (!launchClassName.equals(
        "com.ixlezo.accessimind.settings.AdvancedSetting")
        && containsActivityPreference(screen, launchClassName)) {
      return null;
    }

    preference = new Preference(activity);
    preference.setKey(preferenceKey);
    preference.setTitle(titleResource);
    // Non-persistent: the entry is only a launcher and writes no value to SharedPreferences under
    // its key.
    preference.setPersistent(false);
    setLaunchClass(activity, preference, launchClassName);
    // Appended to the screen itself, not to a category, so any later setOrder only ranks it among
    // top-level siblings.
    screen.addPreference(preference);
    return preference;
  }

  /**
   * Walks every descendant depth-first and clears any dependency naming one of keys.
   * profilePreferences calls it before removing those keys' preferences, so nothing left on the
   * page still depends on them. A preference without a dependency reports null, which a set of
   * real keys does not contain.
   */
  public static void clearDependencies(PreferenceGroup group,
      HashSet<String> keys) {
    for (int index = 0; index < group.getPreferenceCount(); ++index) {
      Preference preference = group.getPreference(index);
      String dependency = preference.getDependency();
      if (keys.contains(dependency)) {
        preference.setDependency(null);
      }
      if (preference instanceof PreferenceGroup) {
        clearDependencies((PreferenceGroup) preference, keys);
      }
    }
  }

  /**
   * Depth-first search for a preference whose explicit component class equals className; a group's
   * own intent is checked before its children. Intents without a component never match. Because &&
   * binds tighter than ||, the condition reads: this preference matches, or it is a group that
   * contains a match.
   */
  public static boolean containsActivityPreference(PreferenceGroup group,
      String className) {
    for (int index = 0; index < group.getPreferenceCount(); ++index) {
      Preference preference = group.getPreference(index);
      Intent intent = preference.getIntent();
      if ((intent != null && intent.getComponent() != null
          && className.equals(intent.getComponent().getClassName()))
          || preference instanceof PreferenceGroup
          && containsActivityPreference((PreferenceGroup) preference,
              className)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets both the intent and a ClickAction built from the same intent. getIntent(), which
   * containsActivityPreference and redirectActivityPreferences read, then names the same target
   * the click handler receives. Any previous click listener is replaced.
   */
  public static void setLaunchIntent(Activity activity, Preference preference,
      Intent intent) {
    preference.setIntent(intent);
    preference.setOnPreferenceClickListener(
        new ClickAction(activity, intent, 1));
  }

  /**
   * Builds an explicit intent from the activity's own package and a fully qualified class name, so
   * the target must live in this app's package even when its class name starts with another
   * namespace.
   */
  public static void setLaunchClass(Activity activity, Preference preference,
      String className) {
    Intent intent = new Intent()
      .setClassName(activity.getPackageName(), className);
    setLaunchIntent(activity, preference, intent);
  }

  /**
   * Finds the parent PreferenceGroup of a given Preference.
   *
   * @param root The root PreferenceGroup to search within.
   * @param preference The Preference to find the parent of.
   * @return The parent PreferenceGroup, or null if not found.
   */
  public static PreferenceGroup findParentGroup(PreferenceGroup root,
      Preference preference) {
    for (int index = 0; index < root.getPreferenceCount(); ++index) {
      Preference child = root.getPreference(index);
      // Matches by identity, not by key, and returns the direct parent, which may be root itself.
      // Callers need that parent because PreferenceGroup.removePreference only removes direct
      // children.
      if (child == preference) {
        return root;
      }
      if (child instanceof PreferenceGroup) {
        PreferenceGroup group = findParentGroup((PreferenceGroup) child,
            preference);
        if (group != null) {
          return group;
        }
      }
    }
    return null;
  }

  /**
   * Points host entries at their reader replacements across the whole tree; a group's children are
   * rewritten before the group's own intent is examined. rootPreferences and profilePreferences
   * both call it, so top-level and inner pages get the same rewrites.
   */
  public static void redirectActivityPreferences(Activity activity,
      PreferenceGroup group) {
    for (int index = 0; index < group.getPreferenceCount(); ++index) {
      Preference preference = group.getPreference(index);
      if (preference instanceof PreferenceGroup) {
        redirectActivityPreferences(activity, (PreferenceGroup) preference);
      }

      Intent intent = preference.getIntent();
      // An entry without an explicit component yields an empty class name, which none of the
      // comparisons below match, so such entries are left untouched.
      String className = (intent == null || intent.getComponent() == null)
        ? "" : intent.getComponent().getClassName();

      if (className.equals(
          "com.ixlezo.accessimind.SetupActivity")) {
        // The setup entry keeps its place but gets reader texts and opens PermissionsActivity, the
        // same target searchIntent returns for SetupActivity hits.
        preference.setTitle(R.string.reader_permissions_title);
        preference.setSummary(R.string.reader_permissions_summary);
        setLaunchIntent(activity, preference,
            new Intent(activity, PermissionsActivity.class));
      }
      if (className.equals(
          "com.ixlezo.accessimind.keyboard.SettingsActivity")) {
        setLaunchClass(activity, preference,
            "com.google.android.accessibility.accessimind"
            + ".keyboard.settings.SettingsActivity");
      } else if (className.equals(
          "com.ixlezo.accessimind.WebActivity")
          && (intent.getData() == null
          || "http".equalsIgnoreCase(intent.getData().getScheme())
          || "https".equalsIgnoreCase(intent.getData().getScheme()))) {
        setLaunchIntent(activity, preference,
            new Intent(intent).setClassName(activity.getPackageName(),
            "com.ixlezo.accessimindreader"
            + ".browser.AccessibleBrowserActivity"));
      }
    }
  }

  /**
   * Adds, at most once per screen, a non-persistent category holding an AsyncTtsSetting launcher
   * and a secondary voice switch; presence is tested by the category key. The switch is refreshed
   * from SecondaryVoice on every call, even when the category already existed, because a
   * non-persistent switch does not load a stored value itself.
   */
  public static void addSecondaryVoiceCategory(Activity activity,
      PreferenceScreen screen) {
    if ((PreferenceCategory) screen.findPreference("content.secondary_voice.group") == null) {
      PreferenceCategory category = new PreferenceCategory(activity);
      category.setKey("content.secondary_voice.group");
      category.setTitle(R.string.more_tts_setting_title);
      // Order -200 sorts the group ahead of siblings with larger order values, such as the -100
      // imported speech row.
      category.setOrder(-200);
      category.setPersistent(false);
      screen.addPreference(category);

      Preference engine = new Preference(activity);
      engine.setKey("home.secondary_tts");
      engine.setPersistent(false);
      engine.setTitle(R.string.async_tts_engine_title);
      engine.setSummary(R.string.async_tts_engine_summary);
      setLaunchClass(activity, engine,
          "com.ixlezo.accessimind.settings.AsyncTtsSetting");
      category.addPreference(engine);

      SwitchPreference useVoice = new SwitchPreference(activity);
      useVoice.setKey("accessimind.announcements.secondary_voice");
      useVoice.setPersistent(false);
      useVoice.setTitle(R.string.secondary_announcement_voice_title);
      useVoice.setSummary(R.string.secondary_announcement_voice_summary);
      useVoice.setOnPreferenceChangeListener(
          new PreferenceChangeListener(activity, 1));
      category.addPreference(useVoice);
    }

    // Looked up again by key so the sync also runs when the group was built on an earlier call.
    // The instanceof test makes a missing or differently typed entry a no-op.
    Preference useVoice = screen.findPreference(
        "accessimind.announcements.secondary_voice");
    if (useVoice instanceof SwitchPreference) {
      ((SwitchPreference) useVoice).setChecked(
          SecondaryVoice.isEnabled(activity));
    }
  }

  /**
   * Adds or reuses an AdvancedSetting launcher, then replaces its intent with one carrying the
   * section extra. profilePreferences reads that extra on AdvancedSetting to keep one part of the
   * page. For example "ai" keeps settings.advanced.ocr, "menus" keeps settings.advanced.menus and
   * "plugins" keeps the setup_plugin entry.
   */
  public static void addAdvancedSection(Activity activity,
      PreferenceScreen screen, String preferenceKey, int titleResource,
      String section) {
    Preference preference = findOrAddPreference(activity, screen,
        preferenceKey, titleResource,
        "com.ixlezo.accessimind.settings.AdvancedSetting");
    if (preference != null) {
      setLaunchIntent(activity, preference, new Intent(activity,
          AdvancedSetting.class).putExtra(
          "accessimind.settings.section", section));
    }
  }

  /**
   * Adds the sound effect channel list once per screen, detected by its key. The list is
   * non-persistent, so the framework neither loads nor saves it. Its value comes from
   * PreferenceStore's SharedPreferences, and the same preferences object is handed to the change
   * listener.
   */
  @Override
  public final void feedbackPreferences(Activity activity,
      PreferenceScreen screen) {
    if (screen.findPreference("accessimind.sound_effects.channel") != null) {
      return;
    }
    SharedPreferences preferences = PreferenceStore.getPreferences(activity);
    ListPreference channel = new ListPreference(activity);
    channel.setKey("accessimind.sound_effects.channel");
    channel.setPersistent(false);
    channel.setTitle(R.string.sound_effect_channel_title);
    channel.setEntries(new CharSequence[] {
        activity.getString(R.string.sound_effect_channel_auto),
        activity.getString(R.string.sound_effect_channel_media),
        activity.getString(R.string.sound_effect_channel_accessibility) });
    channel.setEntryValues(
        new CharSequence[] { "auto", "media", "accessibility" });
    // A stored value outside the three entry values falls back to "auto". For example "media" is
    // found at index 1 and kept, while an unknown "speaker" gives -1 and the list shows auto. The
    // value must be set before the summary, since getEntry() reads the label of the current value.
    String value = preferences.getString(
        "accessimind.sound_effects.channel", "auto");
    channel.setValue(channel.findIndexOfValue(value) >= 0 ? value : "auto");
    channel.setSummary(activity.getString(
        R.string.sound_effect_channel_summary, channel.getEntry()));
    Preference useSound = screen.findPreference(
        activity.getString(R.string.use_sound));
    if (useSound != null) {
      // Order ranks only siblings: the channel always goes to the screen's top level, so
      // use_sound's order plus one lines it up with use_sound only when both are direct children
      // of the screen. Without use_sound the list keeps its default order.
      channel.setOrder(useSound.getOrder() + 1);
    }
    channel.setOnPreferenceChangeListener(
        new PreferenceUpdateListener(channel, preferences, activity));
    screen.addPreference(channel);
  }

  /**
   * Runs in fixed stages, each relying on the ones before it. It installs announcement categories
   * once, rewrites launch targets, and moves focus and description settings to their own
   * activities. It then adds sound themes and the imported speech row, filters the page by
   * activity type and section, and finally folds loose top-level entries of category screens into
   * an extras group. For example, the imported speech row must exist before the GeneralSetting
   * filter, which keeps it by key.
   */
  @Override
  public final void profilePreferences(Activity activity,
      PreferenceScreen screen) {
    ThreadPoolExecutor executor = AnnouncementSettings.executor;
    // Off the main thread the call reports through Diagnostics and returns before touching the
    // tree, so none of the stages below run.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      Diagnostics.report("Native preferences require main thread");
      return;
    }

    // Installs the announcement preferences once per screen.
    if (screen != null && !screen.getExtras().getBoolean(
        "accessimind.announcement.ui.installed", false)) {
      // The page type comes from the activity's exact class name. A screen flagged as a content
      // category also counts as the content page, whatever its activity.
      String name = activity.getClass().getName();
      boolean contentPage = name.equals(
          "com.ixlezo.accessimind.settings.ContentSetting")
          || screen.getExtras().getBoolean("accessimind.content.category",
              false);
      if (name.equals(
          "com.ixlezo.accessimind.settings.NotificationSetting")
          || name.equals(
              "com.ixlezo.accessimind.settings.TimerSetting")
          || contentPage) {
        // Each branch below follows the same sequence: addCategory, then the category's entries,
        // then completeCategory with the same category name.
        if (name.endsWith("NotificationSetting")) {
          // The system announcements section skips this category because the filter further down
          // keeps only the toast and accessibility announcement keys on that page.
          if (!"system_announcements".equals(
              activity.getIntent().getStringExtra(
              "accessimind.settings.section"))) {
            PreferenceCategory notifications =
              AnnouncementSettings.addCategory(activity, screen,
                  "notification");
            for (String key : new String[] {
                "title", "body", "skip_ongoing", "skip_summary" }) {
              AnnouncementSettings.addSwitch(activity, notifications,
                  "notification", key, true);
            }
            AnnouncementSettings.addList(activity, notifications,
                "notification", "repeat",
                new String[] { "0", "10", "30", "60", "300" }, "30", false);
            AnnouncementSettings.addAppList(activity, notifications, null,
                "notification", AnnouncementKeys.legacy("excluded_apps"),
                false);
            AnnouncementSettings.completeCategory(activity, notifications,
                "notification");
          }
        } else if (name.endsWith("TimerSetting")) {
          PreferenceCategory clock = AnnouncementSettings.addCategory(
              activity, screen, "clock");
          AnnouncementSettings.addList(activity, clock, "clock",
              "clock_format",
              new String[] { "standard", "simple", "verbose" },
              "standard", true);
          AnnouncementSettings.addSwitch(activity, clock, "clock",
              "clock_include_battery", false);
          AnnouncementSettings.addList(activity, clock, "clock",
              "clock_chime",
              new String[] { "speech_only", "chime_and_speech",
                  "chime_only", "vibrate_only", "all" },
              "speech_only", true);
          AnnouncementSettings.addSwitch(activity, clock, "clock",
              "clock_unlock", false);
          // Set with setIntent rather than setLaunchIntent. No ClickAction is attached, so the
          // framework's default click handling starts ContentSetting.
          Preference screenSettings = new Preference(activity);
          screenSettings.setPersistent(false);
          screenSettings.setTitle(
              AnnouncementSettings.text(activity, "screen_settings"));
          screenSettings.setSummary(
              AnnouncementSettings.text(activity, "screen_summary"));
          screenSettings.setIntent(new Intent().setClassName(activity,
              "com.ixlezo.accessimind.settings.ContentSetting"));
          clock.addPreference(screenSettings);
          AnnouncementSettings.bindScreen(activity, screen);
          // alarm_interval and use_alarm are host keys resolved through KeyResolver. Each wrapper
          // listener receives the preference's previous listener, captured before it is replaced,
          // so the earlier handler remains available to it.
          Preference interval = screen.findPreference(
              KeyResolver.resolve(activity, "alarm_interval"));
          if (interval instanceof ListPreference) {
            ListPreference alarmInterval = (ListPreference) interval;
            Preference.OnPreferenceChangeListener previousListener =
              alarmInterval.getOnPreferenceChangeListener();
            // The one-minute choice is prepended only when "1" is not already a value. Entries and
            // values pair by index, so both arrays get the new item at index 0: values {"5", "10"}
            // become {"1", "5", "10"} and the labels shift the same way. Null arrays, or arrays of
            // unequal length, are left unchanged rather than misaligned.
            if (alarmInterval.findIndexOfValue("1") < 0) {
              CharSequence[] entryValues = alarmInterval.getEntryValues();
              CharSequence[] entries = alarmInterval.getEntries();
              if (entryValues != null && entries != null
                  && entryValues.length == entries.length) {
                // Prepends a one minute interval.
                CharSequence[] newValues =
                  new CharSequence[entryValues.length + 1];
                CharSequence[] newEntries =
                  new CharSequence[entries.length + 1];
                newValues[0] = "1";
                newEntries[0] = AnnouncementSettings.text(activity,
                    "one_minute");
                System.arraycopy(entryValues, 0, newValues, 1,
                    entryValues.length);
                System.arraycopy(entries, 0, newEntries, 1, entries.length);
                alarmInterval.setEntryValues(newValues);
                alarmInterval.setEntries(newEntries);
              }
            }
            alarmInterval.setOnPreferenceChangeListener(
                new PreferenceUpdateListener(activity, alarmInterval,
                previousListener, 0));
          }
          Preference useAlarm = screen.findPreference(
              KeyResolver.resolve(activity, "use_alarm"));
          if (useAlarm != null) {
            Preference.OnPreferenceChangeListener previousListener =
              useAlarm.getOnPreferenceChangeListener();
            useAlarm.setOnPreferenceChangeListener(
                new PreferenceUpdateListener(activity, useAlarm,
                previousListener, 1));
          }
          AnnouncementSettings.completeCategory(activity, clock, "clock");
        } else {
          // The remaining case is the content page, which gets the chat and battery categories.
          PreferenceCategory chat = AnnouncementSettings.addCategory(
              activity, screen, "chat");
          Object autoSpeakApps = PreferenceStore.getPreferences(activity)
            .getAll().get(KeyResolver.resolve(activity, "auto_speak_apps"));
          // detailedChat needs the stored chat.detailed value to be Boolean true, not a string,
          // and auto_speak_apps to be absent or an empty Set. For example, detailed true with an
          // empty auto_speak_apps set removes the host list and passes false as addAppList's last
          // argument. If auto_speak_apps holds one package, detailedChat is false, the host list
          // stays and true is passed. Reading through getAll() avoids a ClassCastException when a
          // value has an unexpected type.
          boolean detailedChat = Boolean.TRUE.equals(
              PreferenceStore.getPreferences(activity).getAll()
              .get("accessimind.announcements.chat.detailed"))
              && (autoSpeakApps == null || autoSpeakApps instanceof Set
                  && ((Set<?>) autoSpeakApps).isEmpty());
          if (detailedChat) {
            AnnouncementSettings.removePreference(screen,
                KeyResolver.resolve(activity, "auto_speak_apps"));
          }
          AnnouncementSettings.addAppList(activity, chat, screen, "chat",
              "accessimind.announcements.chat.packages", !detailedChat);
          AnnouncementSettings.addSwitch(activity, chat, "chat",
              "chat_typing", false);
          AnnouncementSettings.addList(activity, chat, "chat", "chat_delay",
              new String[] { "300", "600", "1000", "2000" }, "600", false);
          AnnouncementSettings.completeCategory(activity, chat, "chat");

          PreferenceCategory battery = AnnouncementSettings.addCategory(
              activity, screen, "battery");
          // The battery category opens with a master switch stored under
          // accessimind.announcements.battery.enabled. Two loops then add five switches with true
          // and three with false as the last argument.
          AnnouncementSettings.addMasterSwitch(activity, battery, "battery",
              "accessimind.announcements.battery.enabled",
              "battery_enabled", true);
          for (String key : new String[] {
              "battery_power", "battery_power_feedback",
              "battery_low_enabled", "battery_low_sound", "battery_full" }) {
            AnnouncementSettings.addSwitch(activity, battery, "battery", key,
                true);
          }
          for (String key : new String[] {
              "battery_unlock", "battery_concise", "battery_steps" }) {
            AnnouncementSettings.addSwitch(activity, battery, "battery", key,
                false);
          }
          AnnouncementSettings.addNumber(activity, battery, "battery_low",
              5, 50, 15);
          AnnouncementSettings.addNumber(activity, battery, "battery_step",
              1, 25, 10);
          AnnouncementSettings.addList(activity, battery, "battery",
              "battery_full_level",
              new String[] { "80", "85", "90", "100" }, "100", false);
          Preference timerTts = new Preference(activity);
          timerTts.setPersistent(false);
          timerTts.setTitle(
              activity.getString(R.string.timer_tts_engine_title));
          // Opens TimerTtsSetting through a plain setIntent, with a data URI parsed from a fixed
          // string, so the framework's default click handling starts it.
          timerTts.setIntent(new Intent().setClassName(activity,
              "com.ixlezo.accessimind.settings.TimerTtsSetting")
              .setData(Uri.parse("16")));
          battery.addPreference(timerTts);
          AnnouncementSettings.completeCategory(activity, battery, "battery");
        }
        // The marker lives in the screen's extras and is set only after one of the three page
        // branches ran. A screen for any other activity is never marked and is re-checked on each
        // call. A newly built screen starts unmarked and gets its categories again.
        screen.getExtras().putBoolean("accessimind.announcement.ui.installed",
            true);
      }
    }

    // Content category screens get the secondary voice group here as well as in rootPreferences.
    // addSecondaryVoiceCategory checks its group key, so a second call only refreshes the switch.
    if (screen.getExtras().getBoolean("accessimind.content.category", false)) {
      addSecondaryVoiceCategory(activity, screen);
    }
    // Runs after the announcement categories are installed, so entries added above are examined
    // too.
    redirectActivityPreferences(activity, screen);

    // Redirects profiles menu entry to separate profiles activity.
    Preference preference = screen.findPreference(
        activity.getString(R.string.profiles));
    if (preference != null) {
      setLaunchClass(activity, preference,
          "com.ixlezo.accessimindreader"
          + ".home.profiles.ProfilesActivity");
    }

    // Redirects dynamic menu entry to separate menu customization activity.
    preference = screen.findPreference(
        activity.getString(R.string.main_menu_items));
    if (preference != null) {
      setLaunchClass(activity, preference,
          "com.ixlezo.accessimindreader"
          + ".home.settings.ReaderMenuSettingsActivity");
    }

    // Moves focus highlight settings to the separate focus activity.
    Preference focusPreference = screen.findPreference(
        activity.getString(R.string.accessibility_focus_appearance));
    // Only pages showing the focus appearance entry change. The six focus keys are first stripped
    // from every dependency, then removed through their direct parent group, because the screen's
    // own removePreference would miss nested entries. The appearance entry becomes a link to
    // FocusSettingsActivity. searchIntent sends the same seven keys there, so both lists need to
    // change together.
    if (focusPreference != null) {
      int[] focusKeys = new int[] {
          R.string.use_gesture_detection,
          R.string.touch_focus_time_out,
          R.string.double_tap_time_out,
          R.string.keep_focus_position,
          R.string.keep_focus_position_speak,
          R.string.auto_focus,
      };
      HashSet<String> focusPreferences = new HashSet<>();
      for (int keyId : focusKeys) {
        focusPreferences.add(activity.getString(keyId));
      }
      clearDependencies(screen, focusPreferences);
      for (String key : focusPreferences) {
        Preference child = screen.findPreference(key);
        if (child != null) {
          PreferenceGroup group = findParentGroup(screen, child);
          if (group != null) {
            group.removePreference(child);
          }
        }
      }
      focusPreference.setTitle(
          R.string.title_pref_category_manage_focus_indicator);
      focusPreference.setSummary(null);
      setLaunchClass(activity, focusPreference,
          "com.ixlezo.accessimindreader"
          + ".home.settings.FocusSettingsActivity");
    }

    // use_ocr is itself in the removal set, so its order is read first and later given to the
    // descriptions entry, which takes the removed OCR settings' place among top-level siblings.
    // The two keys built here, ocr_lang with "_5" appended and "edit_ocr_lua", are mirrored in
    // searchIntent's fallback. findOrAddPreference returns null when an entry on this screen
    // already launches DescriptionSettingsActivity; then no order is set.
    Preference useOcr = screen.findPreference(
        activity.getString(R.string.use_ocr));
    if (useOcr != null) {
      int orderIndex = useOcr.getOrder();
      HashSet<String> descriptionPreferences = new HashSet<>();
      int[] descriptionKeys = new int[] {
          R.string.use_ocr_auto_speak,
          R.string.use_ocr,
          R.string.use_image_to_text,
          R.string.ocr_engine,
          R.string.ocr_lang,
          R.string.ocr_level,
          R.string.ocr_portrait_mode,
          R.string.ocr_landscape_mode,
          R.string.ocr_clean_keyword,
      };
      for (int keyId : descriptionKeys) {
        descriptionPreferences.add(activity.getString(keyId));
      }
      descriptionPreferences.add(activity.getString(R.string.ocr_lang) + "_5");
      descriptionPreferences.add("edit_ocr_lua");
      for (String key : descriptionPreferences) {
        Preference child = screen.findPreference(key);
        if (child != null) {
          PreferenceGroup group = findParentGroup(screen, child);
          if (group != null) {
            group.removePreference(child);
          }
        }
      }
      Preference descriptions = findOrAddPreference(activity, screen,
          "home.descriptions", R.string.title_pref_icon_image_description,
          "com.ixlezo.accessimindreader.home.settings"
          + ".DescriptionSettingsActivity");
      if (descriptions != null) {
        descriptions.setOrder(orderIndex);
      }
    }

    // Sound themes are offered only on pages that show the use_sound switch. The entry needs no
    // further styling, so the result is ignored.
    if (screen.findPreference(activity.getString(R.string.use_sound)) != null) {
      findOrAddPreference(activity, screen, "home.sound_themes",
          R.string.sound_themes_title,
          "com.ixlezo.accessimindreader"
          + ".home.sound.SoundThemesActivity");
    }

    // The row's text joins the override summary and the migration message with a newline when both
    // exist, uses whichever exists otherwise, and is null when neither does. For example "A" and
    // "B" give "A\nB", while null and "B" give "B".
    String overrideSummary = AndroidSpeechOverrides.getOverrideSummary(activity);
    String migrationSummary = AndroidSpeechOverrides.getSpeechMigrationMessage(activity);
    String importedSummary = overrideSummary;
    if (importedSummary == null) {
      importedSummary = migrationSummary;
    } else if (migrationSummary != null) {
      importedSummary += "\n" + migrationSummary;
    }
    Preference importedSpeechSettings = screen.findPreference(
        "home.imported_android_speech");
    boolean hasTtsSettings = screen.findPreference(
        activity.getString(R.string.tts_speed)) != null
        || screen.findPreference(
            activity.getString(R.string.system_tts_speed)) != null;
    // The row appears only when there is text and the page has a speech rate setting. It is
    // created once by key as a non-selectable entry at order -100, and its title and summary are
    // refreshed on each call. Otherwise an existing row is removed through its parent group.
    if (importedSummary != null && hasTtsSettings) {
      if (importedSpeechSettings == null) {
        importedSpeechSettings = new Preference(activity);
        importedSpeechSettings.setKey("home.imported_android_speech");
        importedSpeechSettings.setPersistent(false);
        importedSpeechSettings.setSelectable(false);
        importedSpeechSettings.setOrder(-100);
        screen.addPreference(importedSpeechSettings);
      }
      importedSpeechSettings.setTitle(R.string.tts_preferences_title);
      importedSpeechSettings.setSummary(importedSummary);
    } else if (importedSpeechSettings != null) {
      Preference child = screen.findPreference("home.imported_android_speech");
      if (child != null) {
        PreferenceGroup group = findParentGroup(screen, child);
        if (group != null) {
          group.removePreference(child);
        }
      }
    }

    // The first matching branch wins. The content and action category extras are checked
    // alongside, and before, the later activity types, so a category screen is filtered as that
    // category whatever activity shows it. A plain ContentSetting only loses automatic labeling;
    // finishPage runs there only for a content category screen.
    if (activity instanceof ContentSetting
        || screen.getExtras().getBoolean("accessimind.content.category",
            false)) {
      SettingsPageFilter.remove(screen, "automatic_labeling_settings");
      if (screen.getExtras().getBoolean("accessimind.content.category",
          false)) {
        SettingsPageFilter.finishPage(activity, screen);
      }
    } else if (activity instanceof ActionSetting
        || screen.getExtras().getBoolean("accessimind.action.category",
            false)) {
      SettingsPageFilter.remove(screen,
          activity.getString(R.string.view_type_move));
      SettingsPageFilter.remove(screen,
          activity.getString(R.string.web_type_move));
      SettingsPageFilter.finishPage(activity, screen);
    } else if (activity instanceof GeneralSetting) {
      // GeneralSetting is split in two by the section extra. The gestures page passes only the
      // use_left_right key to keepOnly; the other page passes speech rate, volume and the imported
      // speech row. use_left_right is then removed on both pages, while rootPreferences' category
      // 1 adds a non-persistent switch reading the same use_left_right value.
      boolean gesturePage = "gestures".equals(
          activity.getIntent().getStringExtra(
          "accessimind.settings.section"));
      HashSet<String> hideKeys = SettingsPageFilter.keysOf(activity,
          gesturePage
          ? new int[] { R.string.use_left_right }
          : new int[] { R.string.tts_speed, R.string.tts_volume });
      if (!gesturePage) {
        hideKeys.add("home.imported_android_speech");
      }
      SettingsPageFilter.keepOnly(screen, hideKeys);
      SettingsPageFilter.remove(screen,
          activity.getString(R.string.use_left_right));
      activity.setTitle(gesturePage
          ? R.string.settings_gesture_behavior
          : R.string.settings_speech_adjustments);
    } else if (activity instanceof AdvancedSetting) {
      // AdvancedSetting always drops the profiles, timer, focus appearance and descriptions
      // entries, which have their own pages elsewhere. The virtual screen dim entry, when nested
      // in a category, is detached and appended to the screen itself; an entry already at top
      // level stays where it is.
      String section = activity.getIntent().getStringExtra(
          "accessimind.settings.section");
      SettingsPageFilter.remove(screen, activity.getString(R.string.profiles));
      SettingsPageFilter.remove(screen,
          activity.getString(R.string.timer_setting));
      SettingsPageFilter.remove(screen,
          activity.getString(R.string.accessibility_focus_appearance));
      SettingsPageFilter.remove(screen, "home.descriptions");
      Preference dim = screen.findPreference(
          activity.getString(R.string.use_virtual_screen_dim_background));
      if (dim != null) {
        PreferenceGroup group = SettingsPageFilter.findParent(screen, dim);
        if (group != null && group != screen) {
          group.removePreference(dim);
          screen.addPreference(dim);
        }
      }
      HashSet<String> hideKeys = new HashSet<>(Arrays.asList(
          "settings.advanced.menus",
          "settings.advanced.ocr",
          activity.getString(R.string.setup_plugin)));
      // The section extra, written by addAdvancedSection and searchIntent, picks one part of the
      // page and its title. With no section, or an unknown one, the three section parts are
      // removed and the rest remains. The literal comes first in each equals call, so a null
      // section falls through to that default.
      if (("menus").equals(section)) {
        SettingsPageFilter.keepOnly(screen,
            new HashSet<>(Arrays.asList("settings.advanced.menus")));
        // In the menus section the main menu entry is renamed. The rename is skipped when either
        // the menus group or the entry is not found.
        PreferenceGroup group = (PreferenceGroup) screen.findPreference(
            "settings.advanced.menus");
        if (group != null) {
          Preference manage = group.findPreference(
              activity.getString(R.string.main_menu_items));
          if (manage != null) {
            manage.setTitle(R.string.title_pref_manage_customize_menus);
          }
        }
        activity.setTitle(R.string.menu_settings_title);
      } else if (("ai").equals(section)) {
        SettingsPageFilter.keepOnly(screen,
            new HashSet<>(Arrays.asList("settings.advanced.ocr")));
        activity.setTitle(R.string.ocr_setting);
      } else if (("plugins").equals(section)) {
        SettingsPageFilter.keepOnly(screen,
            SettingsPageFilter.keysOf(activity,
                new int[] { R.string.setup_plugin }));
        activity.setTitle(R.string.setup_plugin_title);
      } else {
        for (String key : hideKeys) {
          SettingsPageFilter.remove(screen, key);
        }
      }
      SettingsPageFilter.finishPage(activity, screen);
    } else if (activity instanceof NotificationSetting) {
      // The two system announcement keys form their own page. With section system_announcements
      // only they remain, and they get reader summaries; otherwise they are removed and the rest
      // forms the notification announcements page. rootPreferences links to the first form,
      // searchIntent sends those two keys there, and pageTitle uses the same rule for the title.
      HashSet<String> hideKeys = SettingsPageFilter.keysOf(activity,
          new int[] {
          R.string.notification_toast_speak,
          R.string.notification_announcement_speak });
      boolean systemAnnouncements = "system_announcements".equals(
          ((NotificationSetting) activity).getIntent().getStringExtra(
          "accessimind.settings.section"));
      if (systemAnnouncements) {
        SettingsPageFilter.keepOnly(screen, hideKeys);
        activity.setTitle(R.string.settings_system_announcements_title);
        Preference toastPreference = screen.findPreference(
            activity.getString(R.string.notification_toast_speak));
        if (toastPreference != null) {
          toastPreference.setSummary(R.string.settings_system_toast_summary);
        }
        Preference accessibilityPreference = screen.findPreference(
            activity.getString(R.string.notification_announcement_speak));
        if (accessibilityPreference != null) {
          accessibilityPreference.setSummary(
              R.string.settings_system_accessibility_summary);
        }
      } else {
        for (String key : hideKeys) {
          SettingsPageFilter.remove(screen, key);
        }
        activity.setTitle(R.string.settings_notification_announcements_title);
      }

      SettingsPageFilter.finishPage(activity, screen);
    } else if (activity instanceof VoiceSetting
        || activity instanceof TimerSetting) {
      if (activity instanceof TimerSetting) {
        activity.setTitle(R.string.settings_clock_announcements_title);
      }
      SettingsPageFilter.finishPage(activity, screen);
    }

    // category comes from the screen extras and is -1 when absent. It shapes the extras group's
    // key and picks its title: 1 gives the gesture extras title, any other value the announcement
    // extras title.
    int category = screen.getExtras().getInt("settings.category", -1);
    boolean emptyCategory = screen.getExtras().getBoolean(
        "accessimind.action.category", false)
        || screen.getExtras().getBoolean(
            "accessimind.content.category", false);
    if (emptyCategory){
      // Moves loose top-level preferences into an extras category.
      ArrayList<Preference> primaryPreferences = new ArrayList<>();
      for (int index = 0; index < screen.getPreferenceCount(); ++index) {
        Preference item = screen.getPreference(index);
        if (!(item instanceof PreferenceGroup)) {
          primaryPreferences.add(item);
        }
      }

      if (!primaryPreferences.isEmpty()) {
        // A new group reuses the owner of the first ExpandableCategory already on the screen, so
        // they share one adapter. A fresh ServiceAdapter is made only when none exists.
        ServiceAdapter owner = null;
        for (int index = 0; index < screen.getPreferenceCount(); ++index) {
          if (screen.getPreference(index) instanceof ExpandableCategory) {
            owner = ((ExpandableCategory) screen.getPreference(index))
              .owner;
            break;
          }
        }
        if (owner == null) {
          owner = new ServiceAdapter(17);
        }

        // The key depends on category, so a repeated call finds the existing group and adds newly
        // loose entries to it rather than creating a second one. A new group takes the first loose
        // entry's order, so it sits where those entries stood among siblings.
        String extraCategoryKey = Registry.concat(category,
            "accessimind.category.more.");
        ExpandableCategory extraCategory =
          (ExpandableCategory) screen.findPreference(extraCategoryKey);
        if (extraCategory == null) {
          extraCategory = new ExpandableCategory(activity, owner);
          extraCategory.setKey(extraCategoryKey);
          extraCategory.setTitle((category == 1)
            ? R.string.category_gesture_extras
            : R.string.category_announcement_extras);
          extraCategory.setOrder(primaryPreferences.get(0).getOrder());
          screen.addPreference(extraCategory);
        }

        for (Preference child : primaryPreferences) {
          screen.removePreference(child);
          extraCategory.addPreference(child);
        }
      }
    }
  }

  /**
   * Builds the top settings level. It rewrites launch targets, adds a permissions link on
   * ungrouped screens, points ocr_setting at DescriptionSettingsActivity, then adds the entries
   * for the screen's category.
   */
  @Override
  public final void rootPreferences(Activity activity,
      PreferenceScreen screen) {
    redirectActivityPreferences(activity, screen);

    // Adds permission settings when not grouping settings into categories.
    if (screen.getExtras().getInt("settings.category", -1) < 0) {
      // Order -1000 places the link ahead of siblings with larger orders. Since redirection ran
      // first, a host setup entry already launches PermissionsActivity; findOrAddPreference then
      // returns null and no second link appears.
      Preference permissions = findOrAddPreference(activity, screen,
          "home.permissions", R.string.reader_permissions_title,
          "com.ixlezo.accessimindreader"
          + ".home.settings.PermissionsActivity");
      if (permissions != null) {
        permissions.setOrder(-1000);
      }
    }

    // Redirects text recognition menu entry to separate descriptions activity.
    Preference textRecognition = screen.findPreference("ocr_setting");
    if (textRecognition != null) {
      setLaunchClass(activity, textRecognition,
          "com.ixlezo.accessimindreader"
          + ".home.settings.DescriptionSettingsActivity");
    }

    // The category number selects what is added; 5, -1 and any value without a case add nothing.
    int category = screen.getExtras().getInt("settings.category", -1);
    switch (category) {
      case 0:
        // Orders -30, -29 and -28 keep the notification, clock and system announcement entries
        // together at the top in that sequence. The notification entry is looked up by the host
        // key first, so the host's own entry is reused and retitled. That lookup also runs before
        // the duplicate check, so home.system_announcements, which launches NotificationSetting
        // too, does not suppress it on later calls.
        Preference notifications = findOrAddPreference(activity, screen,
            activity.getString(R.string.notification_setting),
            R.string.settings_notification_announcements_title,
            "com.ixlezo.accessimind.settings.NotificationSetting");
        if (notifications != null) {
          notifications.setTitle(R.string.settings_notification_announcements_title);
          notifications.setSummary(R.string.settings_notification_announcements_summary);
          notifications.setOrder(-30);
        }

        Preference clock = findOrAddPreference(activity, screen,
            "home.clock", R.string.settings_clock_announcements_title,
            "com.ixlezo.accessimind.settings.TimerSetting");
        if (clock != null) {
          clock.setSummary(R.string.settings_clock_announcements_summary);
          clock.setOrder(-29);
        }

        // This entry bypasses findOrAddPreference because it launches the same class as the
        // notification entry. Its intent with the section extra is set on every call.
        Preference systemNotifications = screen.findPreference(
            "home.system_announcements");
        if (systemNotifications == null) {
          systemNotifications = new Preference(activity);
          systemNotifications.setKey("home.system_announcements");
          systemNotifications.setPersistent(false);
          screen.addPreference(systemNotifications);
        }
        systemNotifications.setTitle(R.string.settings_system_announcements_title);
        systemNotifications.setSummary(R.string.settings_system_announcements_summary);
        systemNotifications.setOrder(-28);
        setLaunchIntent(activity, systemNotifications,
            new Intent(activity, NotificationSetting.class).putExtra(
            "accessimind.settings.section", "system_announcements"));

        Preference speechAdjustments = screen.findPreference(
            activity.getString(R.string.general_settings));
        if (speechAdjustments != null) {
          speechAdjustments.setTitle(R.string.settings_speech_adjustments);
          speechAdjustments.setSummary(null);
        }
      break;
      case 1:
        // The switch is non-persistent, so its state is read from PreferenceStore under the
        // use_left_right key, true when unset, and changes go through PreferenceChangeListener.
        // GeneralSetting's gesture page removes the host's own use_left_right entry.
        if (screen.findPreference("home.horizontal_navigation") == null) {
          SwitchPreference newPreference = new SwitchPreference(activity);
          newPreference.setKey("home.horizontal_navigation");
          newPreference.setTitle(R.string.use_left_right_title);
          newPreference.setSummary(R.string.use_left_right_summary);
          newPreference.setPersistent(false);
          newPreference.setChecked(
              PreferenceStore.getBoolean(activity,
              R.string.use_left_right, true));
          newPreference.setOrder(-100);
          newPreference.setOnPreferenceChangeListener(
              new PreferenceChangeListener(activity, 0));

          screen.addPreference(newPreference);
        }

        findOrAddPreference(activity, screen, "home.gesture_layouts",
            R.string.reader_custom_gesture_settings_title,
            "com.ixlezo.accessimindreader"
            + ".gestures.GestureLayoutsActivity");

        // The duplicate check uses VolumeKeySettingsActivity, but the entry then opens
        // ActionSetting with volume_shortcuts set. That is the same intent searchIntent builds for
        // volume key titles.
        Preference volumeKeys = findOrAddPreference(activity, screen,
            "home.volume_keys", R.string.key_shortcut_setting_title,
            "com.ixlezo.accessimindreader"
            + ".gestures.VolumeKeySettingsActivity");
        if (volumeKeys != null) {
          setLaunchIntent(activity, volumeKeys,
              new Intent(activity, ActionSetting.class).putExtra(
              "volume_shortcuts", true));
        }

        findOrAddPreference(activity, screen, "home.focus",
            R.string.title_pref_category_manage_focus_indicator,
            "com.ixlezo.accessimindreader"
            + ".home.settings.FocusSettingsActivity");
        break;
      case 2:
        Preference speechProcess = screen.findPreference(
            activity.getString(R.string.content_setting));
        if (speechProcess != null) {
          speechProcess.setTitle(R.string.pref_verbosity_title);
        }

        // Content category screens get the full secondary voice group; other screens get only an
        // AsyncTtsSetting launcher at order -100.
        if (screen.getExtras().getBoolean("accessimind.content.category",
            false)) {
          addSecondaryVoiceCategory(activity, screen);
        } else {
          Preference asyncSpeech = findOrAddPreference(activity, screen,
              "home.secondary_tts", R.string.async_tts_engine_title,
              "com.ixlezo.accessimind.settings.AsyncTtsSetting");
          if (asyncSpeech != null) {
            asyncSpeech.setSummary(R.string.async_tts_engine_summary);
            asyncSpeech.setOrder(-100);
          }
        }

        findOrAddPreference(activity, screen, "home.sleep_countdown",
            R.string.updates_timer,
            "com.ixlezo.accessimindreader"
            + ".home.settings.TimersSettingsActivity");
        break;
      case 3:
        addAdvancedSection(activity, screen, "home.ai.recognition",
            R.string.ocr_setting, "ai");
        break;
      case 4:
        addAdvancedSection(activity, screen, "home.menu_options",
            R.string.menu_settings_title, "menus");
        findOrAddPreference(activity, screen, "home.profiles",
            R.string.reader_profiles_title,
            "com.ixlezo.accessimindreader"
            + ".home.profiles.ProfilesActivity");
        break;
      case 6:
        findOrAddPreference(activity, screen, "home.keyboard",
            R.string.settings_title,
            "com.google.android.accessibility.accessimind"
            + ".keyboard.settings.SettingsActivity");
        addAdvancedSection(activity, screen, "home.plugins.startup",
            R.string.setup_plugin_title, "plugins");
        break;
    }
  }

  /**
   * Maps a search hit to a replacement intent, or returns null when no rule applies. Its input is
   * the host's target intent plus a title compared against preference key strings from resources.
   * Each replacement copies the given intent, so its extras survive and only the class or section
   * extra changes. SetupActivity targets always go to permissions, even without a title; otherwise
   * a null or empty title returns null.
   */
  @Override
  public final Intent searchIntent(Activity activity, Intent intent,
      String title) {
    Intent searchIntent = null;

    // Use PermissionsActivity.
    if (intent.getComponent() != null && intent.getComponent()
        .getClassName().equals(
        "com.ixlezo.accessimind.SetupActivity")) {
      return permissionsIntent(activity);
    }
    // Class-specific rules come first. The view_type_move and web_type_move rule applies to any
    // target class and sends the hit to ReaderMenuSettingsActivity.
    if (title != null && !title.isEmpty()) {
      if (intent.getComponent() != null) {
        String className = intent.getComponent().getClassName();
        if (className.equals(NotificationSetting.class.getName())
            && SettingsPageFilter.keysOf(activity, new int[] {
            R.string.notification_toast_speak,
            R.string.notification_announcement_speak }).contains(title)) {
          searchIntent = new Intent(intent).putExtra(
              "accessimind.settings.section", "system_announcements");
        } else if (className.equals(ActionSetting.class.getName())
            && SettingsPageFilter.keysOf(activity,
            new int[] {
            R.string.key_shortcut_setting,
            R.string.use_key_shortcut,
            R.string.show_volume_ui,
            R.string.use_volume_on_long_speak,
            R.string.use_volume_key_move_text,
            R.string.use_dpad_key,
            R.string.use_headset_key,
            R.string.up_down_volume_short_key,
            R.string.up_volume_short_key,
            R.string.up_volume_key,
            R.string.up_volume_key_off,
            R.string.down_volume_short_key,
            R.string.down_volume_key,
            R.string.down_volume_key_off,
            R.string.use_multi_hot_key,
            R.string.up_volume_2_key,
            R.string.up_volume_3_key,
            R.string.down_volume_2_key,
            R.string.down_volume_3_key,
            R.string.app_no_key_shortcut,
            R.string.app_hot_key_shortcut }).contains(title)) {
          searchIntent = new Intent(intent).putExtra(
              "volume_shortcuts", true);
        } else if (SettingsPageFilter.keysOf(activity, new int[] {
            R.string.view_type_move,
            R.string.web_type_move })
            .contains(title)) {
          searchIntent = new Intent(intent).setClass(activity,
            ReaderMenuSettingsActivity.class);
        } else if (className.equals(GeneralSetting.class.getName())) {
          // For GeneralSetting the custom gesture keys are tested first and go to ActionSetting.
          // Next comes the gestures section for use_left_right, then the moves to ContentSetting
          // and NotificationSetting.
          String section = null;
          if (SettingsPageFilter.keysOf(activity,
              new int[] { R.string.use_left_right }).contains(title)) {
            section = "gestures";
          }

          if (SettingsPageFilter.keysOf(activity,
              new int[] {
                  R.string.custom_gesture_settings,
                  R.string.use_custom_gesture })
              .contains(title)) {
            searchIntent = new Intent(intent)
              .setClass(activity, ActionSetting.class);
          } else if (section != null) {
            searchIntent = new Intent(intent).putExtra(
                "accessimind.settings.section", section);
          } else if (SettingsPageFilter.keysOf(activity, new int[] {
              R.string.usage_hints,
              R.string.use_list_index })
              .contains(title)) {
            searchIntent = new Intent(intent).setClass(
              activity, ContentSetting.class);
          } else if (activity.getString(R.string.notification_bar_speak)
              .equals(title)) {
            searchIntent = new Intent(intent).setClass(
              activity, NotificationSetting.class);
          }
        } else if (className.equals(AdvancedSetting.class.getName())) {
          // AdvancedSetting hits get the same section values that addAdvancedSection writes, so
          // the page opens already filtered. timer_setting goes to TimerSetting because
          // AdvancedSetting removes that entry.
          if (SettingsPageFilter.keysOf(activity, new int[] {
              R.string.use_multi_menu,
              R.string.main_menu_items,
              R.string.multi_menu_items,
              R.string.use_float_menu,
              R.string.float_menu_items,
              R.string.use_action_menu_show_cursor,
              R.string.use_action_menu_show_ext })
              .contains(title)) {
            searchIntent = new Intent(intent).putExtra(
                "accessimind.settings.section", "menus");
          } else if (activity.getString(R.string.setup_plugin)
              .equals(title)) {
            searchIntent = new Intent(intent).putExtra(
                "accessimind.settings.section", "plugins");
          } else if (SettingsPageFilter.keysOf(activity,
              new int[] {
                  R.string.ocr_baidu_id,
                  R.string.ocr_baidu_key,
                  R.string.ocr_baidu_secret })
              .contains(title)) {
            searchIntent = new Intent(intent).putExtra(
                "accessimind.settings.section", "ai");
          } else if (activity.getString(R.string.timer_setting).equals(title)) {
            searchIntent = new Intent(intent).setClass(activity, TimerSetting.class);
          }
        }
      }
      // Without a class-specific match, the fallback picks a reader class for titles of entries
      // that profilePreferences moved. These are profiles, main menu items, the focus keys and the
      // description keys. The loops do not stop at a match, so a later match overrides an earlier
      // one.
      if (searchIntent != null) {
        return searchIntent;
      }
      String className = null;
      if (title.equals(activity.getString(R.string.profiles))) {
        className = "com.ixlezo.accessimindreader"
          + ".home.profiles.ProfilesActivity";
      } else if (title.equals(activity.getString(R.string.main_menu_items))) {
        className = "com.ixlezo.accessimindreader"
          + ".home.settings.ReaderMenuSettingsActivity";
      } else {
        int[] focusTitles = new int[] {
            R.string.accessibility_focus_appearance,
            R.string.use_gesture_detection,
            R.string.touch_focus_time_out,
            R.string.double_tap_time_out,
            R.string.keep_focus_position,
            R.string.keep_focus_position_speak,
            R.string.auto_focus,
        };
        for (int resourceId : focusTitles) {
          if (title.equals(activity.getString(resourceId))) {
            className = "com.ixlezo.accessimindreader"
              + ".home.settings.FocusSettingsActivity";
          }
        }
        int[] descriptionTitles = new int[] {
            R.string.use_ocr_auto_speak,
            R.string.use_ocr,
            R.string.use_image_to_text,
            R.string.ocr_engine,
            R.string.ocr_lang,
            R.string.ocr_level,
            R.string.ocr_portrait_mode,
            R.string.ocr_landscape_mode,
            R.string.ocr_clean_keyword,
        };
        for (int resourceId : descriptionTitles) {
          if (title.equals(activity.getString(resourceId))) {
            className = "com.ixlezo.accessimindreader"
              + ".home.settings.DescriptionSettingsActivity";
          }
        }
        if (title.equals("ocr_setting")
            || title.equals("edit_ocr_lua")
            || title.equals(activity.getString(R.string.ocr_lang) + "_5")) {
          className = "com.ixlezo.accessimindreader"
            + ".home.settings.DescriptionSettingsActivity";
        }
      }

      if (className != null) {
        searchIntent = new Intent(intent).setClassName(
            activity.getPackageName(), className);
      }
    }
    return searchIntent;
  }

  /**
   * Returns titles only for the two announcement activities, using the same section rule as
   * profilePreferences, and null for any other activity.
   */
  @Override
  public final CharSequence pageTitle(Activity activity) {
    if (activity instanceof NotificationSetting) {
      String section = ((NotificationSetting) activity)
        .getIntent().getStringExtra("accessimind.settings.section");
      return activity.getString("system_announcements".equals(section)
        ? R.string.settings_system_announcements_title
        : R.string.settings_notification_announcements_title);
    }
    if (activity instanceof TimerSetting) {
      return activity.getString(R.string.settings_clock_announcements_title);
    }
    return null;
  }

  /**
   * The same target serves redirected setup entries and SetupActivity search hits.
   */
  @Override
  public final Intent permissionsIntent(Activity activity) {
    return new Intent(activity, PermissionsActivity.class);
  }

  @Override
  public final CharSequence permissionsTitle(Activity activity) {
    return activity.getText(R.string.reader_permissions_title);
  }
}
