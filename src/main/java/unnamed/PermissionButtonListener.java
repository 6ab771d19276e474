/*
 * Serves two buttons of ReaderMicrophonePermissionActivity with one listener class, chosen by the
 * action code given at construction. Action 0 opens the system application details screen for the
 * activity's own package, where permissions can be changed; any other code simply finishes the
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.ixlezo.accessimindsdk.host.voice.ReaderMicrophonePermissionActivity;

public final class PermissionButtonListener implements View.OnClickListener {
    public final int action;
    public final ReaderMicrophonePermissionActivity activity;

    public PermissionButtonListener(ReaderMicrophonePermissionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // the static field reads only make sure the activity class is initialized
        switch (this.action) {
            case 0:
                ReaderMicrophonePermissionActivity activity = this.activity;
                int i = ReaderMicrophonePermissionActivity.classInitMarker;
                // The package: URI names this app, so the settings screen opens on its own entry
                // rather than a general list.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())));
                return;
            default:
                ReaderMicrophonePermissionActivity activity2 = this.activity;
                int j = ReaderMicrophonePermissionActivity.classInitMarker;
                activity2.finish();
                return;
        }
    }
}
