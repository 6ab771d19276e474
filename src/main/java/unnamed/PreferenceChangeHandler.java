/*
 * Listener on a list preference that lets a change be stored directly only when it needs no
 * confirmation. When AnnouncementReview reports that the new value for key needs confirmation, it
 * shows a confirmation for that value together with a deferred action holding the preference and
 * the value.
 */
package unnamed;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;

public final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
  public final String key;
  public final Activity activity;
  public final ListPreference listPreference;
  public final String entryValue;
  public final String entryTitle;

  public PreferenceChangeHandler(
      String key,
      Activity activity,
      ListPreference listPreference,
      String entryValue,
      String entryTitle) {
    this.key = key;
    this.activity = activity;
    this.listPreference = listPreference;
    this.entryValue = entryValue;
    this.entryTitle = entryTitle;
  }

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    if (AnnouncementReview.needsConfirmation(newValue, key)) {
      // The 7 is passed to DeferredAction as it stands, alongside the preference and the new
      // value.
      DeferredAction action = new DeferredAction(listPreference, 7, newValue);
      Messages.showConfirmation(
          activity,
          listPreference,
          entryValue,
          entryTitle,
          newValue,
          action);
      // Returning false tells Android not to store the new value until it is confirmed.
      return false;
    }
    // Changes that need no confirmation are stored directly.
    return true;
  }
}
