/*
 * Saves one timer digit chosen in a preference fragment and keeps the visible preference in step
 * with storage. bind writes the digit, and if the commit fails it puts the previously stored
 * number back into the preference and refreshes its summary.
 */
package unnamed;

import android.content.SharedPreferences;

import com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences;
import com.ixlezo.accessimindsdk.host.announcements.ui.AdjustableTimeDigitPreference;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

public final class TimerDigitBinder {
    public final ReaderTimerPreferenceFragment fragment;
    public final String key;
    public final int defaultValue;
    public final AdjustableTimeDigitPreference digitPreference;

    public TimerDigitBinder(ReaderTimerPreferenceFragment fragment, String key, int defaultValue, AdjustableTimeDigitPreference digitPrefs) {
        this.fragment = fragment;
        this.key = key;
        this.defaultValue = defaultValue;
        this.digitPreference = digitPrefs;
    }

    public final void bind(int digit) {
        ReaderTimerPreferenceFragment fragment = this.fragment;
        // This is read before the edit, so it holds the pre-change number. It is taken from key,
        // falling back to defaultValue when unset.
        int storedValue = AnnouncementSharedPreferences.number(fragment.prefs, key, defaultValue);
        // The digit is written under the preference's own key, which can differ from key.
        SharedPreferences.Editor editor = fragment.prefs.edit();
        // Restore the previous value when the new one could not be saved.
        if (!fragment.commitEditor(editor.putInt(digitPreference.getKey(), digit))) {
            digitPreference.setValue(storedValue);
            digitPreference.updateSummaryText();
        }
    }
}
