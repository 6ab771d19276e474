/*
 * Click listener of an announcement group's review entry (kind 0): asks which saved legacy
 * settings to review, the device snapshot (item 0) or the credential snapshot (item 1), and hands
 * the choice to DialogClickListener2's rule review (kind 1) for the group.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;

public final class ReviewClickListener implements Preference.OnPreferenceClickListener {
    public final Activity context;
    public final String group;
    public final int kind;

    public ReviewClickListener(Activity context, String group, int kind) {
        this.context = context;
        this.group = group;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String[] sources = {AnnouncementPrefs.getLabel(context, "source_device"), AnnouncementPrefs.getLabel(context, "source_credential")};
        new AlertDialog.Builder(context)
                .setTitle(AnnouncementPrefs.getLabel(context, "review") + ": " + AnnouncementPrefs.getLabel(context, group))
                .setItems(sources, new DialogClickListener2(context, 1, group))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
