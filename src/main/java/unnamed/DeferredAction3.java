/*
 * Runs one deferred UI, speech or audio step, chosen by the stored kind, on the stored target
 * object. The target is cast to the type that kind expects, so a mismatched target fails with
 * ClassCastException only when the task runs.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.ixlezo.accessimind.TabBarHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.gesture.VolumeKeyController;
import com.ixlezo.accessimindsdk.tts.VerifiedPcmRoute;

public final class DeferredAction3 implements Runnable {
   public final int kind;
   public final Object target;

   public DeferredAction3(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
      case 0:
         TabBarHelper.notifyWindowStateChanged((MaterialToolbar) target);
         break;
      case 1:
         ((TextInputLayout) target).getEditText().requestLayout();
         break;
      case 3:
         ((AnimatedBoardView) target).invalidate();
         break;
      case 6:
         ((VerifiedPcmRoute) target).pump();
         break;
      case 7: {
         View view = (View) target;
         // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and the view's own context supplies the
         // input method service.
         ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
         break;
      }
      case 8: {
         VoiceRecognizer recognizer = (VoiceRecognizer) target;
         Log.d("VoiceRecognizer", "scheduleRestart check: isListening=" + recognizer.listening + ", continuous=" + recognizer.continuous);
         // The flags are read when the task runs, not when it was posted, so stopping or leaving
         // continuous mode in between cancels the restart.
         if (recognizer.listening && recognizer.continuous) {
            Log.d("VoiceRecognizer", ">>> Restarting continuous listening NOW <<<");
            recognizer.startListening();
         }
         break;
      }
      // Every kind not listed above, including 2, 4 and 5, lands here and needs a
      // VolumeKeyController target.
      default:
         ((VolumeKeyController) target).onHeld();
      }

   }
}
