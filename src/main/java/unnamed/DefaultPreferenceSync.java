/*
 * Used by the timer settings when their preference file was cleared: for each switch key and its
 * default, the switch on the screen (if any) is set back to the stored value, which is now the
 * default.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.preference.SwitchPreferenceCompat;

import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

import java.util.function.BiConsumer;

public final class DefaultPreferenceSync implements BiConsumer<String, Boolean> {
    public final ReaderTimerPreferenceFragment fragment;
    public final SharedPreferences prefs;

    public DefaultPreferenceSync(ReaderTimerPreferenceFragment fragment, SharedPreferences prefs) {
        this.fragment = fragment;
        this.prefs = prefs;
    }

    @Override
    public void accept(String key, Boolean defaultValue) {
        SwitchPreferenceCompat preference = fragment.findPreference(key);
        if (preference != null) preference.setChecked(prefs.getBoolean(key, defaultValue));
    }
}
