/*
 * Success callbacks of background work on the profiles screen. Kind 0 follows an export copied to
 * the picked document, kind 1 a settings layout read for import.
 */
package unnamed;

import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.util.function.Consumer;

public final class ProfilesCallback implements Consumer {
    public final ProfilesActivity activity;
    public final int kind;

    public ProfilesCallback(ProfilesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        if (kind == 0) {
            Toast.makeText(activity, R.string.profiles_saved, Toast.LENGTH_LONG).show();
            return;
        }
        // The imported settings come as a profiles document; its profiles are added to the store
        // and the result is shown.
        NameCountPair imported = (NameCountPair) value;
        if (imported == null) {
            Toast.makeText(activity, R.string.accessimind_settings_import_failed, Toast.LENGTH_LONG).show();
            return;
        }
        new ProfilesJsonResult(activity, imported.name, 2).run();
        new DispatchRunnable2(activity, 2, imported).run();
    }
}
