/*
 * Runs one of several input-method actions, chosen by taskId, against the stored AccessimindIME
 * each time compute() is called. Some cases build an object and return it, or return null when it
 * does not apply: a keyboard controller, an AI session, or an AI executor. The other cases adjust
 * cursor or error state in the UI and return Unit.INSTANCE. Any taskId outside 0–6 falls into the
 * default case.
 */
package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimindreader.R;

import java.lang.ref.WeakReference;

public final class ImeDeferredTask implements Computable {
   public final int taskId;
   public final AccessimindIME ime;

   public ImeDeferredTask(AccessimindIME ime, int taskId) {
      this.taskId = taskId;
      this.ime = ime;
   }

   @Override
   public final Object compute() {
      Unit unit = Unit.INSTANCE;
      Object none = null;
      AccessimindIME ime = this.ime;
      switch(this.taskId) {
         case 0: {
            WeakReference instance = AccessimindIME.activeInstance;
            // The volume cursor action is skipped entirely while the focused field is a password
            // field.
            if (!ime.isPasswordField()) {
               ime.runVolumeCursorAction(new ActionCallback(ime, 12), new ActionCallback(ime, 13));
            }
            return unit;
         }
         case 1: {
            WeakReference instance = AccessimindIME.activeInstance;
            return new KeyboardController(ime);
         }
         case 2: {
            WeakReference instance = AccessimindIME.activeInstance;
            // Devices that report the watch hardware feature get null instead of an AiSession.
            return !ime.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? new AiSession() : none;
         }
         case 3: {
            WeakReference instance = AccessimindIME.activeInstance;
            // The executor is built only when an AI session already exists; otherwise this returns
            // null.
            return ime.getAiSession() != null ? new AiExecutor(new ActionCallback(ime, 9), new InputConnectionAction(13)) : none;
         }
         case 4: {
            // The pending flag is cleared before the failure is shown, so another request is not
            // blocked by this failed one.
            ime.aiRequestPending = false;
            BottomSheetController keyboardView = ime.keyboardView;
            if (keyboardView != null) {
               NodeBounds.showError(ime, R.string.reader_request_failed, keyboardView);
            }
            return unit;
         }
         case 5: {
            ime.aiRequestPending = false;
            AiPanel panel = ime.aiPanel;
            if (panel != null) {
               // The panel is cleared before the message is shown, so the error replaces any
               // earlier output.
               panel.clear();
            }

            panel = ime.aiPanel;
            if (panel != null) {
               String message = ime.getString(R.string.reader_request_failed);
               panel.show(message, false);
            }
            return unit;
         }
         case 6: {
            AiPanel panel = ime.aiPanel;
            if (panel != null) {
               panel.clear();
            }

            panel = ime.aiPanel;
            if (panel != null) {
               String message = ime.getString(R.string.reader_translation_failed);
               panel.show(message, false);
            }
            return unit;
         }
         // Every taskId other than 0–6 shows the translation-failed error on the keyboard view, if
         // that view exists.
         default: {
            BottomSheetController keyboardView = ime.keyboardView;
            if (keyboardView != null) {
               NodeBounds.showError(ime, R.string.reader_translation_failed, keyboardView);
            }
            return unit;
         }
      }
   }
}
