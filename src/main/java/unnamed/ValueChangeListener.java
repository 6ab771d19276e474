/*
 * Change listeners of reader settings entries. Kinds 0 and 1 wrap the listener a timer page
 * already had on its clock alarm preferences (0 the alarm interval list, 1 the alarm switch): the
 * page's listener runs first, and an accepted change is passed on to a running clock service at
 * once. Kind 2 stores the sound effect channel list, which the framework doesn't persist, and
 * shows the chosen channel in its summary.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;

import com.ixlezo.accessimind.ClockService;
import com.ixlezo.accessimindreader.R;

public final class ValueChangeListener implements Preference.OnPreferenceChangeListener {
    public final Activity activity;
    public final Preference preference;
    public final Preference.OnPreferenceChangeListener previous;
    public final SharedPreferences prefs;
    public final int kind;

    public ValueChangeListener(Activity activity, Preference preference, Preference.OnPreferenceChangeListener previous, int kind) {
        this.activity = activity;
        this.preference = preference;
        this.previous = previous;
        this.prefs = null;
        this.kind = kind;
    }

    public ValueChangeListener(ListPreference channel, SharedPreferences prefs, Activity activity) {
        this.activity = activity;
        this.preference = channel;
        this.previous = null;
        this.prefs = prefs;
        this.kind = 2;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        if (kind == 2) {
            ListPreference channel = (ListPreference) preference;
            String value = (String) newValue;
            if (!prefs.edit().putString("accessimind.sound_effects.channel", value).commit()) return false;
            channel.setSummary(activity.getString(R.string.sound_effect_channel_summary,
                    channel.getEntries()[channel.findIndexOfValue(value)]));
            return true;
        }
        if (previous != null && !previous.onPreferenceChange(changed, newValue)) return false;
        ClockService running = ClockService.getActiveService();
        if (running != null) running.refreshAnnouncementClock();
        return true;
    }
}
