/*
 * Command that writes text into an InputController, chosen by mode. Mode 0 replaces the
 * controller's current text with text plus a trailing space, mode 1 commits text unchanged, and
 * any other mode commits text plus a trailing space.
 */
package unnamed;

import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

public final class TextCommitCommand implements Function1 {
  public final int mode;
  public final String text;

  public TextCommitCommand(String text, int mode) {
    this.mode = mode;
    this.text = text;
  }

  @Override
  public final Object invoke(Object receiver) {
    int mode = this.mode;
    String text = this.text;
    InputController controller = (InputController) receiver;
    switch (mode) {
      case 0: {
        WeakReference activeInstance = AccessimindIME.activeInstance;
        controller.getClass();
        // Both controller and text are null-checked before the connection is touched.
        text.getClass();
        InputConnection connection = controller.connection;
        // With no connection nothing is written, but Unit is still returned.
        if (connection != null) {
          String normalizedText = controller.getCurrentText();
          // Empty current text is committed through the controller. Otherwise one batch edit
          // deletes that many characters before the cursor and commits the replacement after them.
          // Example: current "helo" and text "hello" delete 4 characters and commit "hello ".
          if (normalizedText.length() == 0) {
            controller.commit(text.concat(" "));
          } else {
            connection.beginBatchEdit();
            connection.deleteSurroundingText(normalizedText.length(), 0);
            connection.commitText(text.concat(" "), 1);
            connection.endBatchEdit();
          }
        }
        // Mode 0 returns Unit, while the other modes return commit's own result.
        return kotlin.Unit.INSTANCE;
      }
      case 1: {
        WeakReference activeInstance = AccessimindIME.activeInstance;
        controller.getClass();
        return controller.commit(text);
      }
      default: {
        WeakReference activeInstance = AccessimindIME.activeInstance;
        controller.getClass();
        return controller.commit(text + " ");
      }
    }
  }
}
