/*
 * Click on one volume key row: offers the default behaviour and every reader action, stores the
 * chosen action's key under the row's preference key (the default removes it) and updates the
 * row's summary.
 */
package unnamed;

import android.app.AlertDialog;
import android.preference.Preference;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.VolumeKeySettingsActivity;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.List;

public final class VolumeKeyClickListener implements Preference.OnPreferenceClickListener {
    public final VolumeKeySettingsActivity activity;
    public final Preference item;
    public final String key;

    public VolumeKeyClickListener(VolumeKeySettingsActivity activity, Preference item, String key) {
        this.activity = activity;
        this.item = item;
        this.key = key;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final List<ReaderActionRegistry.Entry> actions = ReaderActionRegistry.entries();
        String selected = activity.prefs.getString(key, "");
        CharSequence[] titles = new CharSequence[actions.size() + 1];
        titles[0] = activity.getString(R.string.volume_keys_default);
        int checked = 0;
        for (int i = 0; i < actions.size(); i++) {
            titles[i + 1] = actions.get(i).title(activity);
            if (actions.get(i).key.equals(selected)) checked = i + 1;
        }
        new AlertDialog.Builder(activity).setTitle(item.getTitle())
                .setSingleChoiceItems(titles, checked, (dialog, which) -> {
                    if (which == 0) {
                        activity.prefs.edit().remove(key).apply();
                    } else {
                        activity.prefs.edit().putString(key, actions.get(which - 1).key).apply();
                    }
                    item.setSummary(titles[which]);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
