/*
 * Forwards each preference change to selectOutputStream, whose boolean decides whether Android
 * stores the new value.
 */
package unnamed;

import android.preference.Preference;

import com.ixlezo.accessimind.settings.MainTtsSetting;

public final class TtsPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object o) {
        return MainTtsSetting.MainTtsPreferenceFragment.selectOutputStream(preference, o);
    }
}
