/*
 * Handles a preference change in one of several ways, picked by the action code given at
 * construction. The stored target is cast to whatever type that action needs, so the code and the
 * target must be supplied as a matching pair.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.Set;

public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
   public final int action;
   public final Object target;

   public PreferenceChangeListener(int action, Object target) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final boolean onPreferenceChange(Preference prefs, Object value) {
      boolean result = true;
      Object obj = this.target;
      switch(this.action) {
         // Kind 0 (a PreferenceHandler's change) is kept in PreferenceChangeListenerUnplacedRoles.
         case 1:
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            // If the service isn't running or the value isn't a Boolean, the switch is reverted
            // through onDisabled and the change is rejected.
            if (service != null && value instanceof Boolean) {
               // Async speech is enabled when the preference is switched off.
               service.setAsyncSpeakEnabled(!(boolean)value);
               break;
            }

            ((CommandSwitchPreference)obj).onDisabled();
            result = false;
            break;
         default:
            ((SharedPreferences)obj).edit().putStringSet("accessimind.volume.selected_streams", (Set)value).apply();
      }

      // Returning false tells the preference framework to discard the new value.
      return result;
   }
}
