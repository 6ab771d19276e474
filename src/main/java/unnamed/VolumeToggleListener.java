package unnamed;

import android.content.SharedPreferences;
import android.preference.Preference;

/**
 * Change listener of an on/off switch; kind picks the switch. Kind 1 is the "use selected streams"
 * switch of the volume key settings: the switch itself stores nothing, so the value is written to
 * the settings under accessimind.volume.selected_streams_enabled and the stream list beside it is
 * enabled to match. Kind 0 is a detailed focus switch, stored by the preference itself under its
 * key; the reader reads those keys when it speaks, so nothing else is done.
 */
public final class VolumeToggleListener implements Preference.OnPreferenceChangeListener {
    public final Object owner;
    public final Object target;
    public final int kind;

    public VolumeToggleListener(Object owner, Object target, int kind) {
        this.owner = owner;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 1) {
            boolean enabled = Boolean.TRUE.equals(newValue);
            ((SharedPreferences) owner).edit()
                    .putBoolean("accessimind.volume.selected_streams_enabled", enabled).apply();
            ((Preference) target).setEnabled(enabled);
        }
        return true;
    }
}
