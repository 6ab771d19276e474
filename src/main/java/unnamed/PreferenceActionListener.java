package unnamed;

import androidx.preference.Preference;

/** Supplies a preference's summary text; it reaches androidx as the preference's summary provider. */
public interface PreferenceActionListener extends Preference.SummaryProvider<Preference> {
    CharSequence getSummary(Preference preference);

    @Override
    default CharSequence provideSummary(Preference preference) {
        return getSummary(preference);
    }
}
