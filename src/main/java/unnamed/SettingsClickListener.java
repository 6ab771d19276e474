/*
 * Click handler that applies one of three edits to the braille display settings held by the
 * fragment's controller, chosen by the action code. After the edit, fragment.U runs and the host
 * view is refreshed. Any other code only refreshes the view.
 */
package unnamed;

import android.view.View;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;

public final class SettingsClickListener implements View.OnClickListener {
   public final int action;
   public final SettingsHost host;

   public SettingsClickListener(SettingsHost host, int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      SettingsHost host = this.host;
      switch (action) {
         case 0:
            {
               // Enable the selected key and persist it.
               String key = host.selection.key;
               BrailleDisplaySettingsFragment fragment = host.fragment;
               SettingsController controller = fragment.m0;
               ((SettingsState) controller.state).enabledKeys.add(key);
               controller.persist(key);
               fragment.U();
               host.refreshView();
               return;
            }
         case 1:
            {
               // Drop the selected callback's key from both enabled and disabled sets.
               Callback callback = host.selection.callback;
               BrailleDisplaySettingsFragment fragment = host.fragment;
               SettingsState state = (SettingsState) fragment.m0.state;
               // The key is removed from both sets, so afterwards it counts as neither enabled nor
               // disabled. Listeners are then notified with code 1 and the removed callback.
               state.enabledKeys.remove(callback.key());
               state.disabledKeys.remove(callback.key());
               state.notifyCallback(1, callback);
               fragment.U();
               host.refreshView();
               return;
            }
         case 2:
            {
               Callback callback = host.selection.callback;
               // The key is written to BrailleSettings through the host context before the
               // callback joins the state store and the controller persists it.
               BrailleSettings.persistKey(host.context, callback.key());
               BrailleDisplaySettingsFragment fragment = host.fragment;
               SettingsController controller = fragment.m0;
               ((SettingsState) controller.state).store.addCallback(callback);
               controller.persist(callback.key());
               fragment.U();
               host.refreshView();
               return;
            }
         default:
            // Codes outside 0 to 2 change no settings; they only refresh the view.
            host.refreshView();
            return;
      }
   }
}
