/*
 * Routes a SharedPreferences change callback to the component it was built for. The type code
 * chosen at construction decides both how target is cast and which branch runs, so a mismatched
 * pair fails with a ClassCastException on the first change. Several branches forward straight to a
 * handler on the target. The others read the changed value and then refresh UI controls,
 * reschedule work, or write the value back under a reentrancy flag. A null key, which Android can
 * pass when the file is cleared, means refresh everything in some branches and is ignored in
 * others.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import com.google.android.accessibility.accessimind.keyboard.settings.SettingsFragment;
import com.google.android.accessibility.braille.brailledisplay.settings.AutoScrollActivity;
import com.google.android.accessibility.braille.brailledisplay.settings.AutoScrollDurationPreference;
import com.google.android.material.slider.Slider;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.AccessiMindAiSettings;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRuntime;
import com.ixlezo.accessimindsdk.announcements.ChatAnnouncementPolicy;
import com.ixlezo.accessimindsdk.host.announcements.ui.AdjustableTimeDigitPreference;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class PreferenceChangeDispatcher implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The component this dispatcher serves; its runtime class must match the class that the branch
     * for type casts it to.
     */
    public final Object target;
    /**
     * Selects the branch: 0 to 13 have explicit cases, and every other value, including negatives,
     * is handled as a SettingsFragment.
     */
    public final int type;

    public PreferenceChangeDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        SwitchPreferenceCompat switchPreferenceCompat;
        Context context;
        // Each case casts target to its own class; branches that only forward pass prefs and key
        // through unchanged.
        switch (this.type) {
            case 0:
                AccessiMindAccessibilityService.onPreferenceChanged((AccessiMindAccessibilityService) this.target, prefs, key);
                return;
            case 1:
                ((AccessiMindAiSettings) this.target).onPreferenceChanged(prefs, key);
                return;
            case 3:
                ((AnnouncementRuntime) this.target).selected.onSharedPreferenceChanged(prefs, key);
                return;
            case 4:
                AutoScrollActivity.AutoScrollFragment autoScrollFragment = (AutoScrollActivity.AutoScrollFragment) this.target;
                // A null key refreshes both controls; otherwise only the control whose key changed
                // is refreshed.
                if (key == null || autoScrollFragment.getString(R.string.pref_bd_auto_scroll_duration_key).equals(key)) {
                    AutoScrollDurationPreference autoScrollDurationPreference = autoScrollFragment.durationPreference;
                    int duration = BrailleUserPreferences.getAutoScrollDuration(autoScrollFragment.getContext());
                    Slider slider = autoScrollDurationPreference.slider;
                    if (slider != null) {
                        // The stored duration is in milliseconds and the slider shows seconds, so
                        // 2500 becomes 2.5; the update is skipped while the preference has no
                        // slider.
                        slider.setValue(((float) duration) / 1000.0f);
                    }
                }
                if (key == null || autoScrollFragment.getString(R.string.pref_bd_auto_adjust_duration_enable_key).equals(key)) {
                    TwoStatePreference autoAdjustPreference = autoScrollFragment.autoAdjustPreference;
                    Context fragmentContext = autoScrollFragment.getContext();
                    // Auto adjust reads as enabled when the key is absent.
                    autoAdjustPreference.setChecked(BrailleUserPreferences.getSharedPreferences(fragmentContext).getBoolean(fragmentContext.getString(R.string.pref_bd_auto_adjust_duration_enable_key), true));
                    return;
                }
                return;
            // Kind 5, the braille display's auto scroll manager, is kept in
            // PreferenceChangeDispatcherLibraryRoles.
            case 6:
                ((ChatAnnouncementPolicy) this.target).nativeSwitch.onSharedPreferenceChanged(prefs, key);
                return;
            case 7:
                ContinuousReader continuousReader = (ContinuousReader) this.target;
                // The two files are told apart by instance identity. A change to the global key
                // reloads settings before applying them, while a change to the reader key only
                // reapplies the current ones.
                if (prefs == continuousReader.prefs && (key == null || continuousReader.profilesKey.equals(key))) {
                    continuousReader.updatePreferences();
                    continuousReader.updateWakeLock();
                } else if (prefs == continuousReader.profilePrefs && (key == null || continuousReader.wakeLockKey.equals(key))) {
                    continuousReader.updateWakeLock();
                }
                return;
            case 10:
                final PluginAutomationManager pluginAutomationManager = (PluginAutomationManager) this.target;
                // A null key, or any plugin preference key except the four listed, triggers a
                // refresh; changes to other keys are ignored.
                if (key == null || (PluginUtils.PREFERENCE_KEYS.contains(key) && !"pref_touch_recognition".equals(key) && !"pref_scroll_delay".equals(key) && !"pref_next_rate".equals(key) && !"pref_previous_rate".equals(key))) {
                    // The refresh is posted to the main handler instead of running inside the
                    // callback.
                    pluginAutomationManager.mainHandler.post(new DispatchRunnable(pluginAutomationManager, 6, prefs));
                    return;
                }
                return;
            case 11:
                ((ProfileManager) this.target).onPreferenceChanged(prefs, key);
                return;
            case 12:
                SleepAndCountdownTimer sleepAndCountdownTimer = (SleepAndCountdownTimer) this.target;
                // Only keys with the updates prefix reach updateTimers; a null key is ignored, so
                // clearing the file does not refresh timers.
                if (key == null || !key.startsWith("accessimind.updates.")) {
                    return;
                }
                sleepAndCountdownTimer.updateTimers();
                return;
            case 13:
                ReaderTimerPreferenceFragment readerTimerPreferenceFragment = (ReaderTimerPreferenceFragment) this.target;
                HashMap hashMap = readerTimerPreferenceFragment.defaultValues;
                if (key == null) {
                    // A cleared file resyncs every preference that has a default, with one
                    // DefaultPreferenceSync call per map entry.
                    hashMap.forEach(new DefaultPreferenceSync(readerTimerPreferenceFragment, prefs));
                    return;
                }
                Preference preference = readerTimerPreferenceFragment.findPreference(key);
                // The fallback is the default recorded for that key, or false when none is
                // recorded.
                if (preference instanceof SwitchPreferenceCompat) {
                    ((SwitchPreferenceCompat) preference).setChecked(prefs.getBoolean(key, ((Boolean) hashMap.getOrDefault(key, Boolean.FALSE)).booleanValue()));
                    return;
                }
                if (preference instanceof ListPreference) {
                    // Reading through getAll accepts any stored type, and toString turns an
                    // Integer 3 into "3" for the list; an absent key leaves the control unchanged.
                    Object value = prefs.getAll().get(key);
                    if (value != null) {
                        ((ListPreference) preference).setValue(value.toString());
                        return;
                    }
                    return;
                }
                if (preference instanceof AdjustableTimeDigitPreference) {
                    Object value = prefs.getAll().get(key);
                    if (value != null) {
                        // A value that is not a plain integer, such as "1.5", throws
                        // NumberFormatException and is ignored, which leaves the control as it
                        // was; "15" sets 15 and refreshes the summary.
                        try {
                            ((AdjustableTimeDigitPreference) preference).setValue(Integer.parseInt(value.toString()));
                            ((AdjustableTimeDigitPreference) preference).updateSummaryText();
                            return;
                        } catch (NumberFormatException ignored) {
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                // Each hash comparison is a quick filter and equals confirms the match, since
                // different strings can share a hash.
                if (key != null && key.hashCode() == 115598293 && key.equals("trans_lang_to")) {
                    settingsFragment.updateTranslationTargetPreference();
                }
                // A null key also resyncs this switch, which is skipped when the fragment has no
                // such preference; an absent value reads as false.
                if ((key == null || key.hashCode() == -803198797 && key.equals("pref_auto_translate_focus")) && (switchPreferenceCompat = (SwitchPreferenceCompat) settingsFragment.findPreference("pref_auto_translate_focus")) != null) {
                    switchPreferenceCompat.setChecked(prefs.getBoolean("pref_auto_translate_focus", false));
                }
                // A null key or the typing confirmation key goes to refreshTypingConfirmation;
                // every other key is written back as in the custom theme branch, under this
                // fragment's own isSyncing flag.
                if (key != null && (key.hashCode() != -1122579999 || !key.equals("pref_typing_confirmation"))) {
                    if (!settingsFragment.isSyncing && key != null && prefs.contains(key)) {
                        settingsFragment.isSyncing = true;
                        try {
                            Object value = prefs.getAll().get(key);
                            final SharedPreferences.Editor edit2 = prefs.edit();

                            if (value instanceof Boolean) {
                                edit2.putBoolean(key, (Boolean) value);

                                edit2.commit();
                            } else if (value instanceof Integer) {
                                edit2.putInt(key, ((Integer) value).intValue());

                                edit2.commit();
                            } else if (value instanceof Long) {
                                edit2.putLong(key, ((Long) value).longValue());

                                edit2.commit();
                            } else if (value instanceof Float) {
                                edit2.putFloat(key, ((Float) value).floatValue());

                                edit2.commit();
                            } else if (value instanceof String) {
                                edit2.putString(key, (String) value);

                                edit2.commit();
                            } else if (value instanceof Set) {
                                Iterable<Object> iterable2 = (Iterable) value;
                                ArrayList<String> arrayList2 = new ArrayList();
                                Iterator<Object> it2 = iterable2.iterator();
                                while (it2.hasNext()) {
                                    Object next2 = it2.next();
                                    if (next2 instanceof String) {
                                        arrayList2.add((String) next2);
                                    }
                                }

                                edit2.putStringSet(key, CollectionUtils.toSet(arrayList2));
                                edit2.commit();
                            }
                        } finally {
                            // Cleared in finally for the same reason as in the custom theme
                            // branch.
                            settingsFragment.isSyncing = false;
                        }
                    }
                } else {
                    // Reached both for a cleared file and for a typing confirmation change, so
                    // that key is never written back.
                    settingsFragment.updateTypingConfirmation();
                }
                return;
        }
    }
}
