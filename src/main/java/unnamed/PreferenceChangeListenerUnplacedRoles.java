/*
 * The role of PreferenceChangeListener that belongs to another version of the program and has no
 * place in the running one: handing the change to a PreferenceHandler (kind 0). Nothing builds
 * PreferenceChangeListener with this kind (AsyncTtsSetting builds kind 1, ActionSetting kind 2)
 * and PreferenceHandler is absent from the tree, so this branch was taken out of
 * PreferenceChangeListener as it was written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.preference.Preference;

public final class PreferenceChangeListenerUnplacedRoles implements Preference.OnPreferenceChangeListener {
   public final int action;
   public final Object target;

   public PreferenceChangeListenerUnplacedRoles(int action, Object target) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final boolean onPreferenceChange(Preference prefs, Object value) {
      Object obj = this.target;
      switch(this.action) {
         case 0:
            return ((PreferenceHandler)obj).onChange(prefs, value);
         default:
            return true;
      }
   }
}
