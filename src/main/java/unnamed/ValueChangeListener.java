/*
 * Wraps the listener a timer page already had on its clock alarm preferences (kind 0 the alarm
 * interval list, kind 1 the alarm switch): the page's listener runs first, and an accepted change
 * is passed on to a running clock service at once.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;

import com.ixlezo.accessimind.ClockService;

public final class ValueChangeListener implements Preference.OnPreferenceChangeListener {
    public final Activity activity;
    public final Preference preference;
    public final Preference.OnPreferenceChangeListener previous;
    public final int kind;

    public ValueChangeListener(Activity activity, Preference preference, Preference.OnPreferenceChangeListener previous, int kind) {
        this.activity = activity;
        this.preference = preference;
        this.previous = previous;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        if (previous != null && !previous.onPreferenceChange(changed, newValue)) return false;
        ClockService running = ClockService.getActiveService();
        if (running != null) running.refreshAnnouncementClock();
        return true;
    }
}
