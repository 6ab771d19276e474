/*
 * Row click of the profiles screen's app picker (kind 0): closes the picker and asks which profile
 * the chosen app uses.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.util.ArrayList;

public final class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    public final ProfilesActivity activity;
    public final ArrayList apps;
    public final AlertDialog dialog;
    public final int kind;

    public ProfileItemClickListener(ProfilesActivity activity, ArrayList apps, AlertDialog dialog, int kind) {
        this.activity = activity;
        this.apps = apps;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // apps holds the rows currently shown, filtered by the search field.
        LauncherApp app = (LauncherApp) apps.get(position);
        dialog.dismiss();
        activity.showAppPicker(app.subtitle, app.title);
    }
}
