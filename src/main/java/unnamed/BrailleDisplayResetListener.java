/*
 * When a preference is clicked, tracks event 7 through the controller's state tracker, dispatches
 * a SettingsEvent built with 0, then refreshes the fragment.
 */
package unnamed;

import androidx.preference.Preference;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;

/** Preference listener that records the click and forwards it to the fragment's settings controller. */
public final class BrailleDisplayResetListener implements PreferenceFilter {
  public final BrailleDisplaySettingsFragment fragment;

  public BrailleDisplayResetListener(BrailleDisplaySettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean matches(Preference preference) {
    BrailleDisplaySettingsFragment settingsFragment = this.fragment;
    SettingsController controller = settingsFragment.controller;
    ((DisplaySettingsState) controller.state).tracker.track(7);
    // Dispatch runs after tracking and before refresh, so the refresh happens once the event has
    // been handed to the controller.
    controller.dispatch(new SettingsEvent(0));
    settingsFragment.refresh();
    // Always true for any preference; the argument is never read.
    return true;
  }
}
