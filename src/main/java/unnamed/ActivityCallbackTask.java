/*
 * Delivers the result of a background operation back to a preferences screen: kind 0 targets the
 * profiles screen and any other kind the sound themes screen. In both branches nothing happens
 * once the activity is finishing or destroyed. Otherwise the screen's busy flag is cleared and its
 * preference screen re-enabled. Then either a long toast with messageId is shown, when error is
 * set, or callback receives payload.
 */
package unnamed;

import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

import java.util.function.Consumer;

public final class ActivityCallbackTask implements Runnable {
    /**
     * 0 selects the profiles branch and any other value the sound themes branch, so activity must
     * be of the matching class or run() fails with ClassCastException.
     */
    public final int kind;
    public final int messageId;
    public final Consumer callback;
    public final PreferenceActivity activity;
    public final Object payload;
    public final Exception error;
    public ActivityCallbackTask(PreferenceActivity activity, Exception error, int messageId, Consumer callback, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
        this.messageId = messageId;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ProfilesActivity a = (ProfilesActivity) activity;
                Exception e = error;
                int messageId = this.messageId;
                Consumer callback = this.callback;
                Object payload = this.payload;
                if (!a.isFinishing()) {
                    if (!a.isDestroyed()) {
                        a.operationInProgress = false;
                        a.getPreferenceScreen().setEnabled(true);
                        // The error takes precedence: when it is non-null the callback is not
                        // called at all, even if payload is set.
                        if (e != null) {
                            // A duration of 1 equals Toast.LENGTH_LONG.
                            Toast.makeText(a, messageId, 1).show();
                            break;
                        } else {
                            callback.accept(payload);
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            default: {
                SoundThemesActivity a = (SoundThemesActivity) activity;
                Exception e = error;
                int messageId = this.messageId;
                Consumer callback = this.callback;
                Object payload = this.payload;
                if (!a.isFinishing()) {
                    if (!a.isDestroyed()) {
                        a.busy = false;
                        a.getPreferenceScreen().setEnabled(true);
                        if (e != null) {
                            Toast.makeText(a, messageId, 1).show();
                            break;
                        } else {
                            callback.accept(payload);
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }
}
