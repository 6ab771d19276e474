/*
 * Receives the result of an announcement edit on the main thread (kind 0, an explicit edit): the
 * preference is enabled again, a saved edit runs its success action, and the result is told with a
 * toast while the screen is still open.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;

import java.util.function.Consumer;

public final class EditCallback implements Consumer<SaveResult> {
    public final int kind;
    public final Activity context;
    public final Preference preference;
    public final Runnable success;
    public final String group;

    public EditCallback(int kind, Activity context, Preference preference, Runnable success, String group) {
        this.kind = kind;
        this.context = context;
        this.preference = preference;
        this.success = success;
        this.group = group;
    }

    @Override
    public void accept(SaveResult result) {
        if (!AnnouncementPrefs.isActive(context)) return;
        preference.setEnabled(true);
        if (result.isSaved()) success.run();
        AnnouncementPrefs.showResultToast(context, result);
    }
}
