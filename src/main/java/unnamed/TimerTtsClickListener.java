/*
 * Click listener for a TimerTtsPreferenceFragment that forwards each click to one of two static
 * handlers, chosen by the kind given at construction.
 */
package unnamed;

import android.preference.Preference;

import com.ixlezo.accessimind.settings.TimerTtsSetting;

public final class TimerTtsClickListener implements Preference.OnPreferenceClickListener {
   public final int kind;
   public final TimerTtsSetting.TimerTtsPreferenceFragment fragment;

   public TimerTtsClickListener(TimerTtsSetting.TimerTtsPreferenceFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      int kind = this.kind;
      TimerTtsSetting.TimerTtsPreferenceFragment fragment = this.fragment;
      // kind 0 selects handlePreferenceClick, and any other value, not only 1, selects the
      // alternate handler; the handler's return value tells the preference framework whether the
      // click was consumed.
      switch (kind) {
         case 0:
            return TimerTtsSetting.TimerTtsPreferenceFragment.handlePreferenceClick(fragment, preference);
         default:
            return TimerTtsSetting.TimerTtsPreferenceFragment.handleAlternatePreferenceClick(fragment, preference);
      }
   }
}
