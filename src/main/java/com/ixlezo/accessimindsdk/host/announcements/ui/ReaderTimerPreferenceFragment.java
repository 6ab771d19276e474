package com.ixlezo.accessimindsdk.host.announcements.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.ixlezo.accessimindreader.R;

import unnamed.MultiActionHandler;
import unnamed.MultiActionListener;
import unnamed.PreferenceChangeDispatcher;
import unnamed.PreferencesUtil;
import unnamed.PrefsUtil;
import unnamed.TaskRunnable3;
import unnamed.TimerDigitBinder;
import unnamed.s75;
import unnamed.xx1;

/**
 * Timer settings screen built entirely in code: sleep timer, countdown, system timer launcher and
 * shared rules.
 */
public final class ReaderTimerPreferenceFragment extends xx1 {
    public SharedPreferences prefs;
    public PreferenceCategory currentCategory;

    public final PreferenceChangeDispatcher prefsListener =
            new PreferenceChangeDispatcher(11, this);

    @Override
    public final void P(String rootKey) {
        d0.e();
        prefs = PreferencesUtil.get(H());
        Preference sleepTimerLauncher;
        PreferenceScreen root =
                new PreferenceScreen(H(), /* attrs */ null);
        root.k(d0);
        Q(root);

        addCategory(R.string.reader_timer_sleep_timer);
        addSwitchPreference(
                R.string.reader_timer_sleep_timer_active, "sleep_timer_active", false);
        // Duration values are minute counts kept as strings. Each must parse as an int, or
        // building the labels throws NumberFormatException.
        addDurationPreference(
                "sleep_timer_duration",
                R.string.reader_timer_sleep_timer_duration,
                new String[]{"5", "10", "15", "20", "30", "45", "60", "90", "120"}, "30");
        addListPreference(
                "sleep_timer_action",
                R.string.reader_timer_sleep_timer_action,
                new String[]{"stop_speech", "pause_media", "all"},
                new String[]{
                        i(R.string.reader_timer_sleep_timer_action_speech),
                        i(R.string.reader_timer_sleep_timer_action_media),
                        i(R.string.reader_timer_sleep_timer_action_all)
                }, "all");
        addSwitchPreference(R.string.reader_timer_sleep_timer_warn, "sleep_timer_warn", true);
        addCategory(R.string.reader_timer_countdown_timer);
        addSwitchPreference(R.string.reader_timer_countdown_active, "countdown_active", false);
        addDurationPreference(
                "countdown_duration",
                R.string.reader_timer_countdown_duration,
                new String[]{"1", "2", "3", "5", "10", "15", "20", "30", "45", "60"}, "5");
        addSwitchPreference(
                R.string.reader_timer_countdown_announcements,
                "countdown_announcements",
                true);
        addSwitchPreference(R.string.reader_timer_countdown_sound, "countdown_sound", true);
        addCategory(R.string.reader_timer_system_timer);
        sleepTimerLauncher = new Preference(H(), /* attrs */ null);
        sleepTimerLauncher.x("reader_timer_system");
        sleepTimerLauncher.C(R.string.reader_timer_system_timer);
        sleepTimerLauncher.z(R.string.reader_timer_system_timer_summary);
        sleepTimerLauncher.k =
                new MultiActionHandler(
                        21,
                        this);
        currentCategory.I(sleepTimerLauncher);

        addCategory(R.string.reader_timer_common);
        PreferenceCategory globalCategory = currentCategory;
        globalCategory.x("reader_timer_common");
        globalCategory.x = false;
        addSwitchPreference(R.string.reader_timer_respect_silent, "silent", true);
        addSwitchPreference(R.string.reader_timer_respect_calls, "calls", true);
        addSwitchPreference(R.string.reader_timer_screen_off, "screen_off", false);
        addSwitchPreference(R.string.reader_timer_locked, "locked", false);
        Preference privacyPreference = new Preference(H(), null);
        privacyPreference.y();
        privacyPreference.z(R.string.reader_timer_privacy);
        currentCategory.I(privacyPreference);
        addListPreference(
                "queue",
                R.string.reader_timer_queue,
                new String[]{"queue", "interrupt"},
                new String[]{
                        i(R.string.reader_timer_queue_wait),
                        i(R.string.reader_timer_queue_interrupt)
                }, "queue");
        addSwitchPreference(R.string.reader_timer_quiet, "quiet", false);
        // Quiet hours default to 22:00 until 08:00. Hour and minute are stored under separate
        // keys.
        addTimeDigitPreference("quiet_start", R.string.reader_timer_quiet_start_hour, 22, true);
        addTimeDigitPreference(
                "quiet_start_minute", R.string.reader_timer_quiet_start_minute, 0, false);
        addTimeDigitPreference("quiet_end", R.string.reader_timer_quiet_end_hour, 8, true);
        addTimeDigitPreference(
                "quiet_end_minute", R.string.reader_timer_quiet_end_minute, 0, false);
        // Unregistered in u(). Registration happens only after the whole screen is built.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    public final void addCategory(int titleRes) {
        PreferenceCategory category = new PreferenceCategory(H());
        category.C(titleRes);
        d0.h.I(category);
        currentCategory = category;
    }

  /**
   * The widget key carries the "accessimind.updates." prefix, while the value is read from the
   * plain key. TimerDigitBinder receives the plain key and default so writes go to the same place.
   */
  public final void addTimeDigitPreference(String key, int titleRes, int defaultValue, boolean hour) {
    AdjustableTimeDigitPreference widget =
        new AdjustableTimeDigitPreference(
            H(), PrefsUtil.getInt(prefs, key, defaultValue), hour);
    widget.x("accessimind.updates." + key);
    widget.C(titleRes);
    widget.x = false;
    widget.changeListener =
        new TimerDigitBinder(
            this, key, defaultValue, widget);
    currentCategory.I(widget);
  }

  public final void addDurationPreference(
      String key, int titleRes, String[] values, String defaultValue) {
    String[] labels = new String[values.length];
    for (int index = 0; index < values.length; index++) {
      // Each label is the minutes format applied to the parsed number. For example, "15" yields
      // that format with 15.
      labels[index] =
          j(R.string.reader_timer_minutes, Integer.parseInt(values[index]));
    }
    addListPreference(key, titleRes, values, labels, defaultValue);
  }

    public final void addListPreference(
            String key, int titleRes, String[] values, String[] labels, String defaultValue) {
        ListPreference preference = new ListPreference(H(), /* attrs */ null);
        preference.x("accessimind.updates." + key);
        preference.C(titleRes);
        preference.x = false;
        // A stored value wins over the default and is used through its string form, so a
        // non-string stored value is still shown.
        Object storedValue = prefs.getAll().get(preference.q);
        preference.Z = labels;
        preference.a0 = values;
        preference.K(storedValue != null ? storedValue.toString() : defaultValue);
        if (s75.n == null) s75.n = new s75(11);
        preference.B(
                s75.n);
        preference.j =
                new MultiActionListener(this, 14, preference);
        currentCategory.I(preference);
    }

    /**
     * commit writes synchronously. On failure a short toast appears and false is returned so the
     * caller can reject the change.
     */
    public final boolean commitEditor(SharedPreferences.Editor editor) {
        if (editor.commit()) return true;
        Toast.makeText(H(), R.string.reader_timer_save_failed, Toast.LENGTH_SHORT).show();
        return false;
    }

    public final void addSwitchPreference(int titleRes, String key, boolean value) {
        SwitchPreferenceCompat preference =
                new SwitchPreferenceCompat(H(), /* attrs */ null);
        preference.x("accessimind.updates." + key);
        preference.C(titleRes);
        preference.x = false;
        preference.I(PrefsUtil.getBoolean(prefs, key, value));
        preference.j =
                new MultiActionListener(this, 15, preference);
        currentCategory.I(preference);
    }

    @Override
    public final void D(View view, Bundle savedInstanceState) {
        super.D(view, savedInstanceState);
        Bundle args = this.k;
        if (args != null && args.getBoolean("show_shared_announcement_behavior", false)) {
            // Posted to the view so it runs after the view is attached and laid out.
            view.post(new TaskRunnable3(23, this));
        }
    }

    @Override
    public final void u() {
        // prefs is null when P never ran, and then there is nothing to unregister.
        if (prefs != null) prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        J =
                true;
    }
}
