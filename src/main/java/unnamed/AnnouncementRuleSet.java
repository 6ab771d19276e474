/*
 * Turns the legacy preference values of one announcement group (notification, clock, battery or
 * chat) into AnnouncementRule entries, each naming a native key, the value to write and a status,
 * plus a flag saying whether the group carries over without loss. buildRules walks the group's
 * short keys from getGroupKeys and checks each value with isValidValue. Valid values go to
 * addRule, which compares them with the current native map, and invalid ones become status-4 rules
 * with a null value. Group branches then add derived rules, and an engine-settings pass uses
 * AnnouncementRoleImportPlan. buildKnownKeys collects the keys these rules can name, and unknown
 * groups or keys go to Checks.fail and yield null.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.announcements.AnnouncementKeys;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRoleImportPlan;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRolePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * One class serves several roles picked by the constructor: kind 0 is a rule set, 1 a type
 * constructor matcher, 2 a JSR-305 state, 4 a handler holder and 5 a tutorial step. The meaning of
 * primary, secondary and flag depends on kind. The library-copy roles (kinds 1, 2, 4, 5 and the
 * task queue of kind 6) are kept in AnnouncementRuleSetLibraryRoles.
 */
public final class AnnouncementRuleSet {
  /**
   * The shown constructor always sets this to 0, the rule-set role.
   */
  public final int kind;
  /**
   * For kind 0: the unmodifiable list of rules built by buildRules.
   */
  public final Object primary;
  /**
   * For kind 0: the group's detailed key from getDetailedKey.
   */
  public Object secondary;
  /**
   * For kind 0: true when buildRules found nothing that blocks a full carry-over.
   */
  public boolean flag;

  /**
   * An unknown group name goes through Checks.fail in getDetailedKey before the rule list is
   * stored.
   */
  public AnnouncementRuleSet(String group, ArrayList<AnnouncementRule> rules, boolean fullSet) {
    this.kind = 0;
    this.secondary = getDetailedKey(group);
    this.primary = Collections.unmodifiableList(rules);
    this.flag = fullSet;
  }

  /**
   * Checks both type and range for one short key, so an Integer 30 for battery_low passes, 4
   * fails, and a Long 30 fails because only Integer is accepted.
   */
  public static boolean isValidValue(final Object value, final String key) {
    switch (key) {
      case "battery_low_enabled":
      case "battery_low_sound":
      case "battery_concise":
      case "battery_screen_on":
      case "battery_unlock":
      case "battery_power_feedback":
      case "battery_power":
      case "battery_steps":
      case "battery_full":
      case "clock_screen_on":
      case "clock_unlock":
      case "clock_include_battery":
      case "skip_ongoing":
      case "skip_summary":
      case "body":
      case "title":
      case "chat_typing":
        {
          return value instanceof Boolean;
        }
      // Inclusive range: 5 and 50 are both accepted.
      case "battery_low":
        {
          return value instanceof Integer
              && ((Integer) value) >= 5
              && ((Integer) value) <= 50;
        }
      // Levels are stored as strings, so "90" passes but the Integer 90 does not.
      case "battery_full_level":
        {
          return value instanceof String
              && setOf("80", "85", "90", "100").contains(value);
        }
      case "battery_step":
        {
          return value instanceof Integer
              && ((Integer) value) >= 1
              && ((Integer) value) <= 25;
        }
      case "clock_chime":
        {
          return value instanceof String
              && setOf(
                      "speech_only", "chime_and_speech", "chime_only", "vibrate_only", "all")
                  .contains(value);
        }
      case "clock_format":
        {
          return value instanceof String
              && setOf("standard", "simple", "verbose").contains(value);
        }
      case "repeat":
        {
          return value instanceof String
              && setOf("0", "10", "30", "60", "300").contains(value);
        }
      case "chat_delay":
        {
          return value instanceof String
              && setOf("300", "600", "1000", "2000").contains(value);
        }
      case "excluded_apps":
        {
          return isPackageNameSet(value);
        }
      // Falls back to group membership, so a key outside all four groups gives false whatever its
      // value.
      default:
        for (String group : Arrays.asList("notification", "clock", "battery", "chat")) {
          if (getGroupKeys(group).contains(key)) {
            return value instanceof Boolean;
          }
        }
        return false;
    }
  }

  // Rejects speech rate and pitch percentages that cannot be carried over unchanged.
  public static void checkSpeechLimits(final String group, final Map<String, Object> data) {
    for (String prefix : Arrays.asList(group, "notification")) {
      for (String suffix : Arrays.asList("_speech_rate", "_pitch")) {
        final Object value = data.get(AnnouncementKeys.legacy(prefix + suffix));
        // Rate may reach 300 and pitch only 200, with 50 as the floor for both; for example
        // notification_pitch 250 fails and notification_speech_rate 250 passes.
        final int max = suffix.equals("_pitch") ? 200 : 300;
        // Absent keys are skipped, so only stored values must be in range; the return after the
        // failure means the first bad value is the only one reported.
        if (value != null) {
          if (value instanceof Integer
              && ((Integer) value) >= 50
              && ((Integer) value) <= max) {
            continue;
          }
          Checks.fail("Nonlossless speech percentage");
          return;
        }
      }
    }
  }

  /**
   * Keeps the argument order and collapses duplicates, and the result cannot be modified.
   */
  public static Set<String> setOf(final String... values) {
    return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(values)));
  }

  /**
   * Returns short names without the legacy prefix; callers wrap them with AnnouncementKeys.legacy
   * before reading the legacy map.
   */
  public static Set<String> getGroupKeys(final String group) {
    switch (group) {
      case "notification":
        {
          return setOf("title", "body", "skip_ongoing", "skip_summary", "repeat", "excluded_apps");
        }
      case "clock":
        {
          return setOf(
              "clock_format", "clock_include_battery", "clock_chime", "clock_unlock", "clock_screen_on");
        }
      case "battery":
        {
          return setOf(
              "battery_power",
              "battery_power_feedback",
              "battery_unlock",
              "battery_screen_on",
              "battery_concise",
              "battery_low_enabled",
              "battery_low",
              "battery_low_sound",
              "battery_full",
              "battery_full_level",
              "battery_steps",
              "battery_step");
        }
      case "chat":
        {
          return setOf("chat_typing", "chat_delay");
        }
      default:
        {
          Checks.fail("Unknown announcement group");
          return null;
        }
    }
  }

  /**
   * Gives the native key that marks a group's detailed mode; buildRules requires it to be absent
   * or TRUE.
   */
  public static String getDetailedKey(final String group) {
    switch (group) {
      case "notification":
        {
          return "accessimind.announcements.notification.detailed";
        }
      case "clock":
        {
          return "accessimind.announcements.clock.detailed";
        }
      case "battery":
        {
          return "accessimind.announcements.battery.detailed";
        }
      case "chat":
        {
          return "accessimind.announcements.chat.detailed";
        }
      default:
        {
          Checks.fail("Unknown announcement group");
          return null;
        }
    }
  }

  /**
   * Native preference key names are read from string resources, so each internal name here maps to
   * whatever text the resource holds.
   */
  public static String getLocalizedString(final Context context, final String key) {
    switch (key) {
      case "notification_speak2":
        {
          return context.getString(R.string.notification_speak2);
        }
      case "notification_bar_speak":
        {
          return context.getString(R.string.notification_bar_speak);
        }
      case "screen_off_speak":
        {
          return context.getString(R.string.screen_off_speak);
        }
      case "notification_app_name_speak":
        {
          return context.getString(R.string.notification_app_name_speak);
        }
      case "use_alarm":
        {
          return context.getString(R.string.use_alarm);
        }
      case "alarm_interval":
        {
          return context.getString(R.string.alarm_interval);
        }
      case "use_speak_qq_changed":
        {
          return context.getString(R.string.use_speak_qq_changed);
        }
      case "auto_speak_apps":
        {
          return context.getString(R.string.auto_speak_apps);
        }
      case "use_screen_on_speak":
        {
          return context.getString(R.string.use_screen_on_speak);
        }
      case "use_screen_on_speak_battery":
        {
          return context.getString(R.string.use_screen_on_speak_battery);
        }
      case "alarm_hours":
        {
          return context.getString(R.string.alarm_hours);
        }
      case "alarm_start_hour":
        {
          return context.getString(R.string.alarm_start_hour);
        }
      case "alarm_end_hour":
        {
          return context.getString(R.string.alarm_end_hour);
        }
      case "use_timer_sound":
        {
          return context.getString(R.string.use_timer_sound);
        }
      default:
        {
          Checks.fail("Unknown native key");
          return null;
        }
    }
  }

  /**
   * Each package name needs at least two dot-separated parts, each starting with a letter:
   * "com.example" passes, while "example" and "1a.b" fail. An empty set passes because the loop
   * never runs.
   */
  public static boolean isPackageNameSet(final Object value) {
    if (!(value instanceof Set<?>)) {
      return false;
    }
    for (Object item : (Set<?>) value) {
      if (!(item instanceof String)
          || !((String) item).matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")) {
        return false;
      }
    }
    return true;
  }

  /**
   * Gathers every native and legacy key buildRules can name, in insertion order, as one
   * unmodifiable set.
   */
  public static Set<String> buildKnownKeys(final Context context) {
    final Set<String> keys = new LinkedHashSet<>();
    for (String group : Arrays.asList("notification", "clock", "battery", "chat")) {
      keys.add(getDetailedKey(group));
      for (String key : getGroupKeys(group)) {
        keys.add(AnnouncementKeys.legacy(key));
      }
    }
    keys.add("accessimind.announcements.battery.enabled");
    keys.add("accessimind.announcements.chat.packages");
    for (String key :
        Arrays.asList(
            "notification_speak2",
            "notification_bar_speak",
            "screen_off_speak",
            "notification_app_name_speak",
            "use_alarm",
            "alarm_interval",
            "use_speak_qq_changed",
            "auto_speak_apps",
            "use_screen_on_speak",
            "use_screen_on_speak_battery",
            "alarm_hours",
            "alarm_start_hour",
            "alarm_end_hour",
            "use_timer_sound")) {
      keys.add(getLocalizedString(context, key));
    }
    final int[] streams = new int[] {1, 3, 7, 16};
    for (final int stream : streams) {
      // Role 7 keeps the timer's own speech keys.
      keys.add(stream == 7 ? "timer_tts_engine" : TypeRegistry3.nameFor(stream, "system_tts_engine"));
      keys.add(stream == 7 ? "timer_tts_speed" : TypeRegistry3.nameFor(stream, "system_tts_speed"));
      keys.add(stream == 7 ? "timer_tts_pitch" : TypeRegistry3.nameFor(stream, "system_tts_pitch"));
      keys.add(
          stream == 7
              ? "use_timer_stream_type"
              : TypeRegistry3.nameFor(stream, "system_tts_stream_type"));
      // Every listed stream also gets its role-preference rate, pitch and stream keys, including
      // stream 7.
      keys.add(AnnouncementRolePreferences.rateKey(stream));
      keys.add(AnnouncementRolePreferences.pitchKey(stream));
      keys.add(AnnouncementRolePreferences.streamKey(stream));
    }
    return Collections.unmodifiableSet(keys);
  }

  /**
   * Only speech_only and vibrate_only (or any unknown mode) give false.
   */
  public static boolean isChimeEnabled(final String mode) {
    return mode.equals("chime_and_speech")
        || mode.equals("chime_only")
        || mode.equals("all");
  }

  /**
   * Without a chime value, the timer sound only needs to be absent or Boolean. With one, the chime
   * must be a valid mode and a present timer sound must equal isChimeEnabled of it: chime_only
   * with a timer sound of false is inconsistent.
   */
  public static boolean isClockChimeConsistent(
      final Context context, final Map<String, Object> nativeValues) {
    final Object chime = nativeValues.get(AnnouncementKeys.legacy("clock_chime"));
    final Object timerSound = nativeValues.get(getLocalizedString(context, "use_timer_sound"));
    if (chime == null) {
      return timerSound == null || timerSound instanceof Boolean;
    }
    // The String cast runs only after isValidValue has confirmed a String, because && stops early.
    return isValidValue(chime, "clock_chime")
        && (timerSound == null
            || (timerSound instanceof Boolean
                && (boolean) timerSound == isChimeEnabled((String) chime)));
  }

  /**
   * An absent legacy key adds nothing, a Boolean goes through addRule, and any other value gives a
   * status-4 rule with a null value; fullSet is left to callers, which use isNonBoolean.
   */
  public static void addBooleanRule(
      final Map<String, Object> legacy,
      final Map<String, Object> native_,
      final ArrayList<AnnouncementRule> rules,
      final String legacyKey,
      final String nativeKey,
      final boolean imported) {
    final String key = AnnouncementKeys.legacy(legacyKey);
    if (!legacy.containsKey(key)) {
      return;
    }
    final Object value = legacy.get(key);
    if (Boolean.class.isInstance(value)) {
      addRule(rules, key, nativeKey, value, native_, imported);
      return;
    }
    rules.add(new AnnouncementRule(key, nativeKey, null, 4, imported));
  }

  private static boolean isNonBoolean(final Map<String, Object> legacy, final String legacyKey) {
    final String key = AnnouncementKeys.legacy(legacyKey);
    // True only for a present, non-Boolean value, so absent keys never clear fullSet.
    return legacy.containsKey(key) && !(legacy.get(key) instanceof Boolean);
  }

  /**
   * True when any of the five engine suffix keys exists for the group; other groups also count
   * when the notification_read_clock_separate key is present.
   */
  public static boolean hasEngineSettings(
      final String group, final Map<String, Object> legacy) {
    for (String suffix :
        Arrays.asList(
            "_separate_engine_enabled",
            "_engine",
            "_speech_rate",
            "_pitch",
            "_audio_stream")) {
      if (legacy.containsKey(AnnouncementKeys.legacy(group + suffix))) {
        return true;
      }
    }
    return !group.equals("notification")
        && legacy.containsKey(
            AnnouncementKeys.legacy("notification_read_clock_separate"));
  }

  @SuppressWarnings({"BooleanHierarchy", "unchecked"})
  public static AnnouncementRuleSet buildRules(
      final Context context,
      final String group,
      final Map<String, Object> legacy,
      final Map<String, Object> native_) {
    final ArrayList<AnnouncementRule> rules = new ArrayList<>();
    // Only the cases below clear this; a status-3 rule from addRule alone leaves it true.
    boolean fullSet = true;
    for (String key : getGroupKeys(group)) {
      final String legacyKey = AnnouncementKeys.legacy(key);
      if (!legacy.containsKey(legacyKey)) {
        continue;
      }
      final Object value = legacy.get(legacyKey);
      if (!isValidValue(value, key)) {
        // The rule names the legacy key on both sides, because an invalid value has no native
        // target.
        rules.add(new AnnouncementRule(legacyKey, legacyKey, null, 4, false));
        fullSet = false;
        continue;
      }
      String nativeKey = legacyKey;
      // Two short keys are written to native keys read from resources rather than to their own
      // legacy names.
      if (key.equals("clock_screen_on")) {
        nativeKey = getLocalizedString(context, "use_screen_on_speak");
      }
      if (key.equals("battery_screen_on")) {
        nativeKey = getLocalizedString(context, "use_screen_on_speak_battery");
      }
      addRule(rules, legacyKey, nativeKey, value, native_, false);
      if (!key.equals("clock_chime")) {
        continue;
      }
      // The cast holds because isValidValue already accepted this value as a String for
      // clock_chime.
      final boolean chimeEnabled = isChimeEnabled((String) value);
      final String timerSoundKey = getLocalizedString(context, "use_timer_sound");
      addRule(rules, legacyKey, timerSoundKey, chimeEnabled, native_, false);
      // A native timer sound or chime that already differs from the derived value marks the group
      // as not fully carried over.
      if ((native_.containsKey(timerSoundKey)
              && !Objects.equals(native_.get(timerSoundKey), chimeEnabled))
          || (native_.containsKey(legacyKey)
              && !Objects.equals(native_.get(legacyKey), value))) {
        fullSet = false;
      }
    }
    if (group.equals("notification")) {
      addBooleanRule(
          legacy,
          native_,
          rules,
          "app_name",
          getLocalizedString(context, "notification_app_name_speak"),
          false);
      fullSet &= !isNonBoolean(legacy, "app_name");
      final String speakLegacy = AnnouncementKeys.legacy("notifications");
      final String speak2Legacy = AnnouncementKeys.legacy("notification_speech");
      // Speech switches are derived only when something in the group is being carried over or one
      // of the two speech keys exists.
      boolean includeLegacyNotificationSettings =
          !rules.isEmpty()
              || hasEngineSettings(group, legacy)
              || legacy.containsKey(speakLegacy)
              || legacy.containsKey(speak2Legacy);
      if (includeLegacyNotificationSettings) {
        // Missing switches default to speak off, speech on, screen-off off, locked off and
        // separate engine off.
        final Object speak = legacy.containsKey(speakLegacy) ? legacy.get(speakLegacy) : false;
        final Object speak2 = legacy.containsKey(speak2Legacy) ? legacy.get(speak2Legacy) : true;
        final Object screenOff =
            legacy.containsKey(AnnouncementKeys.legacy("screen_off"))
                ? legacy.get(AnnouncementKeys.legacy("screen_off"))
                : false;
        final Object locked =
            legacy.containsKey(AnnouncementKeys.legacy("locked"))
                ? legacy.get(AnnouncementKeys.legacy("locked"))
                : false;
        final Object separate =
            legacy.containsKey(AnnouncementKeys.legacy("notification_separate_engine_enabled"))
                ? legacy.get(AnnouncementKeys.legacy("notification_separate_engine_enabled"))
                : false;
        if (!(speak instanceof Boolean)
            || !(speak2 instanceof Boolean)
            || !(screenOff instanceof Boolean)
            || !(locked instanceof Boolean)
            || !(separate instanceof Boolean)) {
          // If any switch is non-Boolean, one status-4 rule replaces the three native writes, and
          // fullSet is cleared.
          rules.add(
              new AnnouncementRule(
                  speakLegacy, getLocalizedString(context, "notification_speak2"), null, 4, true));
          fullSet = false;
        } else {
          // Example: speak false, separate true, speak2 true, screenOff false, locked true gives
          // notificationEnabled true, screenOffEnabled true, speech mode 3, and screen_off_speak
          // true.
          final boolean notificationEnabled =
              ((boolean) speak || (boolean) separate) && (boolean) speak2;
          final boolean screenOffEnabled = (boolean) screenOff || (boolean) locked;
          // Speech mode: 0 disabled, 1 enabled, 3 enabled also with the screen off or locked.
          final int speechMode =
              !notificationEnabled
                  ? 0
                  : screenOffEnabled
                      ? 3
                      : 1;
          addRule(
              rules,
              speakLegacy,
              getLocalizedString(context, "notification_bar_speak"),
              notificationEnabled,
              native_,
              true);
          addRule(
              rules,
              speakLegacy,
              getLocalizedString(context, "screen_off_speak"),
              notificationEnabled && screenOffEnabled,
              native_,
              true);
          // The mode is stored as a string, such as "3", not as an Integer.
          addRule(
              rules,
              speakLegacy,
              getLocalizedString(context, "notification_speak2"),
              Integer.toString(speechMode),
              native_,
              true);
        }
      }
    } else if (group.equals("clock")) {
      // When any legacy key matches, all 24 hours "0" to "23" are proposed for the hours key,
      // unless a native start or end hour already exists; each of those gives a status-3 rule with
      // a null value and the hours are not written.
      if (legacy.keySet().stream().anyMatch(new KeyMatcher(2))) {
        final String hoursKey = getLocalizedString(context, "alarm_hours");
        final Set<String> value = new LinkedHashSet<>();
        for (int i = 0; i < 24; ++i) {
          value.add(Integer.toString(i));
        }
        boolean foreignNativeValue = false;
        for (String quietKey : Arrays.asList("alarm_start_hour", "alarm_end_hour")) {
          final String key = getLocalizedString(context, quietKey);
          if (native_.containsKey(key)) {
            rules.add(new AnnouncementRule("clock:all_hours", key, null, 3, false));
            foreignNativeValue = true;
          }
        }
        if (!foreignNativeValue) {
          addRule(rules, "clock:all_hours", hoursKey, value, native_, false);
        }
      }
      // An inconsistent native chime and timer sound pair yields one status-3 rule and clears
      // fullSet.
      if (!isClockChimeConsistent(context, native_)) {
        rules.add(
            new AnnouncementRule(
                AnnouncementKeys.legacy("clock_chime"),
                getLocalizedString(context, "use_timer_sound"),
                null,
                3,
                false));
        fullSet = false;
      }
      final String intervalLegacy = AnnouncementKeys.legacy("clock_interval");
      if (legacy.containsKey(intervalLegacy)) {
        final Object value = legacy.get(intervalLegacy);
        // "0" turns the alarm off and writes no interval; for example "15" writes use_alarm true
        // and alarm_interval "15". Values outside the list give a status-4 rule.
        if (value instanceof String
            && Arrays.asList("0", "1", "5", "10", "15", "30", "60").contains(value)) {
          addRule(
              rules,
              intervalLegacy,
              getLocalizedString(context, "use_alarm"),
              !value.equals("0"),
              native_,
              true);
          if (!value.equals("0")) {
            addRule(
                rules,
                intervalLegacy,
                getLocalizedString(context, "alarm_interval"),
                value,
                native_,
                false);
          }
        } else {
          rules.add(
              new AnnouncementRule(
                  intervalLegacy, getLocalizedString(context, "alarm_interval"), null, 4, false));
          fullSet = false;
        }
      }
    } else if (group.equals("battery")) {
      addBooleanRule(
          legacy, native_, rules, "battery", "accessimind.announcements.battery.enabled", true);
      // A non-Boolean battery switch gives a status-4 rule through addBooleanRule and clears
      // fullSet here.
      fullSet &= !isNonBoolean(legacy, "battery");
    } else if (group.equals("chat")) {
      addBooleanRule(
          legacy,
          native_,
          rules,
          "chat",
          getLocalizedString(context, "use_speak_qq_changed"),
          true);
      fullSet &= !isNonBoolean(legacy, "chat");
      final String chatAppsLegacy = AnnouncementKeys.legacy("chat_apps");
      if (legacy.containsKey(chatAppsLegacy)) {
        final Object value = legacy.get(chatAppsLegacy);
        final Object autoSpeakApps =
            native_.get(getLocalizedString(context, "auto_speak_apps"));
        // Chat apps move only when the value is a package-name set and the native auto-speak list
        // is absent or empty; otherwise a status-4 rule keeps the existing native list.
        if (isPackageNameSet(value)
            && (autoSpeakApps == null
                || (autoSpeakApps instanceof Set<?> && ((Set<?>) autoSpeakApps).isEmpty()))) {
          addRule(
              rules,
              chatAppsLegacy,
              "accessimind.announcements.chat.packages",
              value,
              native_,
              false);
        } else {
          rules.add(
              new AnnouncementRule(
                  chatAppsLegacy, "accessimind.announcements.chat.packages", null, 4, false));
          fullSet = false;
        }
      }
      final Object autoSpeakApps =
          native_.get(getLocalizedString(context, "auto_speak_apps"));
      // A non-empty or non-Set native auto-speak list clears fullSet even when no chat_apps value
      // exists.
      if (autoSpeakApps != null
          && !(autoSpeakApps instanceof Set<?> && ((Set<?>) autoSpeakApps).isEmpty())) {
        fullSet = false;
      }
    }
    // The chat group has no engine pass; the other groups run it only when hasEngineSettings finds
    // a key.
    if (!group.equals("chat") && hasEngineSettings(group, legacy)) {
      try {
        checkSpeechLimits(group, legacy);
        final AnnouncementRoleImportPlan plan =
            AnnouncementRoleImportPlan.create(legacy, native_, group);
        // Keys the plan reports as absent natively go through addRule, and each conflict becomes a
        // status-3 rule with a null value.
        for (Map.Entry<String, Object> entry : plan.absentOnly.entrySet()) {
          addRule(rules, "role:" + group, entry.getKey(), entry.getValue(), native_, false);
        }
        for (String conflict : plan.conflicts) {
          rules.add(new AnnouncementRule("role:" + group, conflict, null, 3, false));
        }
      } catch (IllegalArgumentException e) {
        rules.add(new AnnouncementRule("role:" + group, "role:" + group, null, 4, false));
        fullSet = false;
      }
    }
    final String detailedKey = getDetailedKey(group);
    // An absent detailed key is fine; any stored value other than TRUE gives a status-3 rule that
    // writes TRUE and clears fullSet.
    if (native_.containsKey(detailedKey) && !Boolean.TRUE.equals(native_.get(detailedKey))) {
      rules.add(new AnnouncementRule(detailedKey, detailedKey, Boolean.TRUE, 3, false));
      fullSet = false;
    }
    return new AnnouncementRuleSet(group, rules, fullSet);
  }

  // Status 1: native key absent, 2: native key already holds the value, 3: conflicting value.
  public static void addRule(
      final ArrayList<AnnouncementRule> rules,
      final String legacyKey,
      final String nativeKey,
      final Object value,
      final Map<String, Object> native_,
      final boolean unlockedOnly) {
    // The status compares the raw value, while the stored value is normalized first; for example a
    // native "15" and a value "15" give status 2.
    final int overwrite =
        !native_.containsKey(nativeKey)
            ? 1
            : Objects.equals(native_.get(nativeKey), value)
                ? 2
                : 3;
    rules.add(
        new AnnouncementRule(
            legacyKey, nativeKey, AnnouncementEditor.normalizeValue(value), overwrite, unlockedOnly));
  }
}
