/*
 * The roles of DeferredAction3 that belong to library copies with no place in the running program:
 * the span state reset of TalkBack's braille display and the intro page steps of TalkBack's
 * braille IME tutorial. Their types are absent from the tree, so these branches were taken out of
 * DeferredAction3 as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.os.Bundle;

import com.ixlezo.accessimindreader.R;

public final class DeferredAction3LibraryRoles implements Runnable {
   public final int kind;
   public final Object target;

   public DeferredAction3LibraryRoles(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
      case 2: {
         SpanCursorController controller = (SpanCursorController) ((ServiceAdapter) target).delegate;
         SpanState state = controller.secondaryState;
         // The state is cleared and published only when a handle is present, so repeat runs are
         // no-ops.
         if ((SpanHandle) state.handle != null) {
            state.handle = null;
            controller.publishState();
            controller.dispatchPending();
         }
         break;
      }
      case 4:
         ((IntroScreen) target).root.findViewById(R.id.tutorial_title).performAccessibilityAction(64, new Bundle());
         break;
      case 5: {
         KeyboardView keyboardView = ((IntroHost) ((AnimationCallback) target).target).keyboardView;
         // Re-adding the content view at index 0 places it beneath the overlay before the overlay
         // is shown.
         keyboardView.removeView(keyboardView.contentView);
         keyboardView.addView(keyboardView.contentView, 0);
         keyboardView.overlayView.setVisibility(0);
         keyboardView.stateListener.onStateChanged(keyboardView.stateSource.getState());
         break;
      }
      }
   }
}
