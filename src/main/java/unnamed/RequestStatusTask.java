/*
 * Failure end of a background task of the gesture import screen (kind 5), run on the UI thread:
 * clears the importing flag, updates the buttons and shows the task's error message.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;

public final class RequestStatusTask implements Runnable {
    public final int messageId;
    public final int kind;
    public final Activity activity;

    public RequestStatusTask(int messageId, int kind, Activity activity) {
        this.messageId = messageId;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        JieshuoGestureImportActivity screen = (JieshuoGestureImportActivity) activity;
        // A destroyed screen gets neither the state change nor the toast.
        if (screen.isDestroyed()) return;
        screen.importing = false;
        screen.updateUi();
        Toast.makeText(screen, messageId, Toast.LENGTH_LONG).show();
    }
}
