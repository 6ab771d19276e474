/*
 * One click listener serves many dialogs: kind picks the action, and first, second and third carry
 * that action's inputs as untyped objects that each case casts back. A wrong kind-to-argument
 * pairing fails only at click time with a ClassCastException. Kinds without a case, 8 included,
 * run the default volume-key branch.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.settings.CommandListSetting;
import com.ixlezo.accessimind.settings.TtsOutputSettingsActivity;
import com.ixlezo.accessimind.voice.CustomVoiceCommand;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;
import com.ixlezo.accessimindreader.gestures.VolumeKeySettingsActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.host.PassThroughController;
import com.ixlezo.accessimindsdk.host.ReaderMenuHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

// Kind 8, the sound folder choice of another version, is kept in DialogClickHandlerUnplacedRoles.
public final class DialogClickHandler implements DialogInterface.OnClickListener {
   public final int kind;
   /**
    * Which type each slot holds depends entirely on kind; see the casts in the matching case.
    */
   public final Object first;
   public final Object third;
   public final Object second;

   /**
    * Fixes kind 7 and takes its arguments in first, third, second order, unlike the general
    * constructor.
    */
   public DialogClickHandler(PassThroughController first, CheckBox third, SharedPreferences second) {
      this.kind = 7;
      this.first = first;
      this.third = third;
      this.second = second;
   }

   public void onClick(DialogInterface dialog, int which) {
      switch (kind) {
         // Passes the inverse of the checkbox, so an unchecked box gives true.
         case 0:
            ((BiConsumer) first).accept((Context) second, !((CheckBox) third).isChecked());
            return;

         // Forwards the dialog and chosen index to the settings object with the two values it was
         // built with.
         case 1:
            ((CommandListSetting) first).onMoveTargetChosen((String) second, (String[]) third, dialog, which);
            return;

         case 2: {
            ContinuousReader reader = (ContinuousReader) first;
            NodeSnapshot frame = (NodeSnapshot) second;
            ReaderMenuHooks.ReadingWindow win = (ReaderMenuHooks.ReadingWindow) third;
            // Acts only while the reader still shows this exact dialog for this snapshot in state
            // 3 and is ready, so a click from a dialog whose snapshot has been replaced is
            // ignored.
            if (reader.state == 3 && reader.dialog != null && reader.snapshot == frame && reader.isReadyToRead()) {
                reader.dialog = null;
                // Clearing dialog first means a second click fails the guard above; the node is
                // copied with obtain so the session owns its own instance.
                reader.session = new ReadSession(AccessibilityNodeInfo.obtain((AccessibilityNodeInfo) frame.nodes.get(which)), win, false);
                // The wait is tied to the current generation with a deadline one second after now,
                // e.g. uptime 5000 gives 6000.
                reader.waitForStableNode(reader.generation, SystemClock.uptimeMillis() + 1000L);
            }
            return;
         }

         case 3:
            ((CustomGestureBuilderActivity) first).handleLayoutEditorChoice((String) second, (List) third, dialog, which);
            return;

         case 4:
            CustomGestureBuilderActivity.assignChosenPlatformGesture((CustomGestureBuilderActivity) first, (String) second, (ArrayList) third, dialog, which);
            return;

         case 5: {
            JieshuoGestureImportActivity self = (JieshuoGestureImportActivity) first;
            ArrayList rows = (ArrayList) second;
            List setups = (List) third;
            int flags = JieshuoGestureImportActivity.DEFAULT_FLAGS;
            // Writes the imported gesture rows and setups off the main thread; the consumer
            // handles the result, and the string resource is the failure message.
            self.runInBackground(new GestureWriteTask(self, rows, setups, 1), new ImportResultConsumer(self, 3), R.string.jieshuo_import_write_failed);
            return;
         }

         case 6: {
            PluginsActivity self = (PluginsActivity) first;
            PluginDescriptor p = (PluginDescriptor) second;
            String target = (String) third;
            int token = PluginsActivity.DEFAULT_FLAG;
            // The running message is shown before the busy check, so a busy runner shows it and
            // then the busy message.
            self.showError(R.string.plugins_running);
            PluginAutomationManager runner = PluginAutomationManager.instance;
            if (runner.busy) {
                self.showError(R.string.plugins_busy);
            }
            else {
                // Stops any running plugin and sets busy before starting, so a second click
                // meanwhile only gets the busy message.
                runner.stopRunningPlugin();
                runner.busy = true;
                // The plugin runs with a manual trigger payload; the task is kept on the activity
                // so it can be reached later.
                self.runningTask = new PluginRunner(self, p.source, p.read, p.actions, p.scope, p.id, target, "{\"trigger\":\"manual\"}", new SafeBooleanSupplier(2, self), new CallbackDispatcher2(18, self));
                self.runningTask.run();
            }
            return;
         }

         case 7: {
            PassThroughController controller = (PassThroughController) first;
            CheckBox check = (CheckBox) third;
            SharedPreferences sp = (SharedPreferences) second;
            // Marks the controller as closing whatever the checkbox state.
            controller.closing = true;
            if (!check.isChecked()) {
                // commit writes synchronously; an unchecked box turns the dialog preference off,
                // and a checked one leaves the stored value unchanged.
                sp.edit().putBoolean("pref_show_pass_through_mode_dialog", false).commit();
            }
            return;
         }

         case 9:
            TtsOutputSettingsActivity.onOutputChoiceSelected((TtsOutputSettingsActivity) first, (ArrayList) second, (String) third, dialog, which);
            return;

         case 10:
            VoiceCommandAndDictationActivity.onButtonChoiceSelected((VoiceCommandAndDictationActivity) first, (Button) second, (String[]) third, dialog, which);
            return;

         case 11:
            VoiceCommandAndDictationActivity.onCustomCommandDialogClick((VoiceCommandAndDictationActivity) first, (CustomVoiceCommand) second, (EditText) third, dialog, which);
            return;

         // The chosen index picks a gesture key; an empty entry removes the preference, any other
         // value is stored under prefsKey.
         default: {
            VolumeKeySettingsActivity self = (VolumeKeySettingsActivity) first;
            ArrayList gestureKeys = (ArrayList) second;
            String prefsKey = (String) third;
            int chosenId = VolumeKeySettingsActivity.DEFAULT_FLAGS;
            if (((String) gestureKeys.get(which)).isEmpty()) {
                self.prefs.edit().remove(prefsKey).apply();
            }
            else {
                self.prefs.edit().putString(prefsKey, (String) gestureKeys.get(which)).apply();
            }
            // Rebuilds the shown preferences so the screen reflects the new or removed value.
            self.populatePreferences();
         }
      }
   }

   /**
    * General constructor for every kind; arguments go into the slots in first, second, third
    * order.
    */
   public DialogClickHandler(Object first, Object second, Object third, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
   }
}
