/*
 * One settings assistant round trip for an activity: the loading dialog, the 45 second timeout
 * and the AI request. cancel stops it quietly (the user's choice); fail stops it and announces
 * that the assistant is unavailable. Only the first of these has an effect.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;

public final class AssistantSession implements CancelHandler {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timeout = this::fail;
    public AlertDialog dialog;
    public AiRequestHandle request;
    public boolean cancelled;

    public AssistantSession(Activity activity) {
        this.activity = activity;
    }

    /** Ends the session; false when it had already ended. */
    public boolean finish() {
        if (cancelled) return false;
        cancelled = true;
        handler.removeCallbacks(timeout);
        if (request != null) request.cancel();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (SettingsAssistantHelper.activeSessions.get(activity) == this) {
            SettingsAssistantHelper.activeSessions.remove(activity);
        }
        return true;
    }

    @Override
    public void cancel() {
        finish();
    }

    public void fail() {
        if (finish() && !activity.isFinishing() && !activity.isDestroyed()) {
            SettingsAssistantHelper.announceResult(activity, false);
        }
    }
}
