/*
 * Buttons of the permissions screen; kind 0 opens the legacy storage import, 1 starts a run
 * through every missing permission, 2 stops the run (a request in flight still reports back).
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;
import com.ixlezo.accessimindreader.home.storage.LegacyStorageImportActivity;

import java.util.LinkedHashSet;

public final class PermissionClickListener implements View.OnClickListener {
    public final PermissionsActivity activity;
    public final int kind;

    public PermissionClickListener(PermissionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, LegacyStorageImportActivity.class));
                return;
            case 1:
                // A new run tries every missing entry again, including ones denied before.
                ((LinkedHashSet<String>) activity.requestState.attempted).clear();
                activity.requestState.running = true;
                activity.statusText.setText("");
                activity.refreshList();
                activity.scheduleNext();
                return;
            default:
                activity.requestState.running = false;
                activity.statusText.setText("");
                activity.refreshList();
        }
    }
}
