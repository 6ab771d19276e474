/*
 * Builds the reader timer settings screen in code: sleep timer, countdown timer, a system timer
 * launcher row and shared announcement behavior. Each add helper appends to whichever category
 * addCategory made last, so a category must exist before anything is added. Every widget is
 * non-persistent and keyed with the "accessimind.updates." prefix; its starting value is read from
 * the shared preferences once, while the screen is built, and the preference framework stores
 * nothing. Change handling goes to listener objects that receive this fragment and the widget, and
 * prefsListener watches the same preferences from the end of onCreatePreferences until onDestroy.
 */
package com.ixlezo.accessimindsdk.host.announcements.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences;

import java.util.HashMap;

import unnamed.MultiActionHandler;
import unnamed.MultiActionListener;
import unnamed.PreferenceChangeDispatcher;
import unnamed.PreferencesUtil;
import unnamed.TaskRunnable3;
import unnamed.TimerDigitBinder;

public final class ReaderTimerPreferenceFragment extends PreferenceFragmentCompat {
    /**
     * Assigned at the start of onCreatePreferences; every add helper reads stored values through
     * it, and onDestroy checks it for null.
     */
    public SharedPreferences prefs;
    /**
     * Target of all add helpers; replaced by each addCategory call.
     */
    public PreferenceCategory currentCategory;
    /** Default of each switch by its widget key, for resyncing the switches with the stored file. */
    public final HashMap<String, Boolean> defaultValues = new HashMap<>();

    /**
     * Kept as one field so the same instance is both registered and later unregistered.
     */
    public final PreferenceChangeDispatcher prefsListener =
            new PreferenceChangeDispatcher(13, this);

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setStorageDeviceProtected();
        // Must be assigned before the helpers below, since each reads its starting value from it.
        prefs = PreferencesUtil.getDefaultPreferences(requireContext());
        Preference sleepTimerLauncher;
        PreferenceScreen root =
                getPreferenceManager().createPreferenceScreen(requireContext());
        setPreferenceScreen(root);

        // Call order sets the layout: the add calls after each addCategory land in that category
        // until the next addCategory.
        addCategory(R.string.reader_timer_sleep_timer);
        addSwitchPreference(
                R.string.reader_timer_sleep_timer_active, "sleep_timer_active", false);
        // Choices are minute counts as strings; the default must be one of them for its label to
        // show as the summary.
        addDurationPreference(
                "sleep_timer_duration",
                R.string.reader_timer_sleep_timer_duration,
                new String[]{"5", "10", "15", "20", "30", "45", "60", "90", "120"}, "30");
        addListPreference(
                "sleep_timer_action",
                R.string.reader_timer_sleep_timer_action,
                new String[]{"stop_speech", "pause_media", "all"},
                new String[]{
                        getString(R.string.reader_timer_sleep_timer_action_speech),
                        getString(R.string.reader_timer_sleep_timer_action_media),
                        getString(R.string.reader_timer_sleep_timer_action_all)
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
        // A row with no stored value of its own; its click is handled by the MultiActionHandler.
        sleepTimerLauncher = new Preference(requireContext(), /* attrs */ null);
        sleepTimerLauncher.setKey("reader_timer_system");
        sleepTimerLauncher.setTitle(R.string.reader_timer_system_timer);
        sleepTimerLauncher.setSummary(R.string.reader_timer_system_timer_summary);
        sleepTimerLauncher.setOnPreferenceClickListener(
                new MultiActionHandler(
                        21,
                        this));
        currentCategory.addPreference(sleepTimerLauncher);

        addCategory(R.string.reader_timer_common);
        PreferenceCategory globalCategory = currentCategory;
        globalCategory.setKey("reader_timer_common");
        globalCategory.setPersistent(false);
        addSwitchPreference(R.string.reader_timer_respect_silent, "silent", true);
        addSwitchPreference(R.string.reader_timer_respect_calls, "calls", true);
        addSwitchPreference(R.string.reader_timer_screen_off, "screen_off", false);
        addSwitchPreference(R.string.reader_timer_locked, "locked", false);
        // An info-only row that cannot be selected and carries just a summary.
        Preference privacyPreference = new Preference(requireContext(), null);
        privacyPreference.setSelectable(false);
        privacyPreference.setSummary(R.string.reader_timer_privacy);
        currentCategory.addPreference(privacyPreference);
        addListPreference(
                "queue",
                R.string.reader_timer_queue,
                new String[]{"queue", "interrupt"},
                new String[]{
                        getString(R.string.reader_timer_queue_wait),
                        getString(R.string.reader_timer_queue_interrupt)
                }, "queue");
        addSwitchPreference(R.string.reader_timer_quiet, "quiet", false);
        // Quiet hours use separate hour and minute sliders; by default they start at 22:00 and end
        // at 08:00.
        addTimeDigitPreference("quiet_start", R.string.reader_timer_quiet_start_hour, 22, true);
        addTimeDigitPreference(
                "quiet_start_minute", R.string.reader_timer_quiet_start_minute, 0, false);
        addTimeDigitPreference("quiet_end", R.string.reader_timer_quiet_end_hour, 8, true);
        addTimeDigitPreference(
                "quiet_end_minute", R.string.reader_timer_quiet_end_minute, 0, false);
        // Unregistered in onDestroy(). Registration happens only after the whole screen is built.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * Categories go straight onto the screen root, so sections appear in the order they are added.
     */
    public final void addCategory(int titleRes) {
        PreferenceCategory category = new PreferenceCategory(requireContext());
        category.setTitle(titleRes);
        getPreferenceScreen().addPreference(category);
        currentCategory = category;
    }

  /**
   * The widget key carries the "accessimind.updates." prefix; the value is read with the plain key
   * through AnnouncementSharedPreferences, which adds the same prefix. TimerDigitBinder receives
   * the plain key and default.
   */
  public final void addTimeDigitPreference(String key, int titleRes, int defaultValue, boolean hour) {
    // The stored number, or defaultValue when there is none, is clamped by the widget into 0..23
    // or 0..59.
    AdjustableTimeDigitPreference widget =
        new AdjustableTimeDigitPreference(
            requireContext(), AnnouncementSharedPreferences.number(prefs, key, defaultValue), hour);
    widget.setKey("accessimind.updates." + key);
    widget.setTitle(titleRes);
    widget.setPersistent(false);
    widget.changeListener =
        new TimerDigitBinder(
            this, key, defaultValue, widget);
    currentCategory.addPreference(widget);
  }

  public final void addDurationPreference(
      String key, int titleRes, String[] values, String defaultValue) {
    // Labels stay index-aligned with values; each value is parsed to fill the minutes format, e.g.
    // "30" yields reader_timer_minutes with 30, and a value that is not a whole number throws
    // NumberFormatException.
    String[] labels = new String[values.length];
    for (int index = 0; index < values.length; index++) {
      labels[index] =
          getString(R.string.reader_timer_minutes, Integer.parseInt(values[index]));
    }
    addListPreference(key, titleRes, values, labels, defaultValue);
  }

    public final void addListPreference(
            String key, int titleRes, String[] values, String[] labels, String defaultValue) {
        ListPreference preference = new ListPreference(requireContext(), /* attrs */ null);
        preference.setKey("accessimind.updates." + key);
        preference.setTitle(titleRes);
        preference.setPersistent(false);
        // Read from the raw map with the prefixed key, unlike switches and time digits, which use
        // AnnouncementSharedPreferences with the plain key; toString accepts a stored value of any
        // type, and a missing entry falls back to defaultValue.
        Object storedValue = prefs.getAll().get(preference.getKey());
        preference.setEntries(labels);
        preference.setEntryValues(values);
        // Entries and entry values are set before the value so the simple summary provider can
        // show the label for it.
        preference.setValue(storedValue != null ? storedValue.toString() : defaultValue);
        preference.setSummaryProvider(
                ListPreference.SimpleSummaryProvider.getInstance());
        preference.setOnPreferenceChangeListener(
                new MultiActionListener(this, 14, preference));
        currentCategory.addPreference(preference);
    }

    /**
     * Commits synchronously and passes the result back; on failure a short toast tells the user
     * and the caller gets false.
     */
    public final boolean commitEditor(SharedPreferences.Editor editor) {
        if (editor.commit()) return true;
        Toast.makeText(requireContext(), R.string.reader_timer_save_failed, Toast.LENGTH_SHORT).show();
        return false;
    }

    public final void addSwitchPreference(int titleRes, String key, boolean value) {
        SwitchPreferenceCompat preference =
                new SwitchPreferenceCompat(requireContext(), /* attrs */ null);
        preference.setKey("accessimind.updates." + key);
        preference.setTitle(titleRes);
        preference.setPersistent(false);
        // The checked state comes from the stored value under the plain key, with value as the
        // fallback.
        preference.setChecked(AnnouncementSharedPreferences.enabled(prefs, key, value));
        // Recorded under the prefixed widget key; adding the same key twice would overwrite the
        // earlier default.
        defaultValues.put(preference.getKey(), value);
        preference.setOnPreferenceChangeListener(
                new MultiActionListener(this, 15, preference));
        currentCategory.addPreference(preference);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The task runs only when the arguments ask for it, and posting defers it to a later turn
        // of the main thread, after view setup finishes.
        if (args != null && args.getBoolean("show_shared_announcement_behavior", false)) {
            view.post(new TaskRunnable3(23, this));
        }
    }

    @Override
    public final void onDestroy() {
        // prefs is still null if onCreatePreferences never ran, and then no listener was
        // registered.
        if (prefs != null) prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onDestroy();
    }
}
