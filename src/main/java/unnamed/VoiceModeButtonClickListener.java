/*
 * Click on a single row of the permissions screen (kind 0): that entry alone is requested, and a
 * runtime permission asked for before without a rationale opens the app's settings instead.
 */
package unnamed;

import android.view.View;

import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;

public final class VoiceModeButtonClickListener implements View.OnClickListener {
    public final Object target;
    public final Object argument;
    public final int kind;

    public VoiceModeButtonClickListener(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        PermissionsActivity activity = (PermissionsActivity) target;
        SettingsPermission permission = (SettingsPermission) argument;
        if (activity.requestState.inFlight != null) return;
        activity.requestState.inFlight = permission.name;
        activity.requestPermission(permission, true);
    }
}
