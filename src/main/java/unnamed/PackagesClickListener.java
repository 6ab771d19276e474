/*
 * Click listener of an announcement app list (the notification group's excluded apps, the chat
 * group's apps). The stored list is read on the main thread, then InstalledAppsLoader lists the
 * installed apps on the announcement worker and InstalledAppsPresenter lets the user pick.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

public final class PackagesClickListener implements Preference.OnPreferenceClickListener {
    public final Activity context;
    public final Preference preference;
    public final PreferenceScreen root;
    public final String group;
    public final String saveGroup;

    public PackagesClickListener(Activity context, Preference preference, PreferenceScreen root, String group, String saveGroup) {
        this.context = context;
        this.preference = preference;
        this.root = root;
        this.group = group;
        this.saveGroup = saveGroup;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        try {
            Set<String> paths = new LinkedHashSet<>(Arrays.asList(saveGroup, AnnouncementRuleSet.getDetailedKey(group)));
            // With the chat screen's root, saving also clears the old auto-speak list.
            if (root != null) paths.add(AnnouncementRuleSet.getLocalizedString(context, "auto_speak_apps"));
            SdkProfileStore store = AnnouncementEditor.loadSelection(context, paths);
            Object saved = ((Map) store.appContext).get(saveGroup);
            LinkedHashSet<String> selected = new LinkedHashSet<>();
            if (AnnouncementRuleSet.isPackageNameSet(saved)) selected.addAll((Set<String>) saved);
            preference.setEnabled(false);
            AnnouncementPrefs.executor.execute(new InstalledAppsLoader(context, selected, preference, store, saveGroup, group, root));
        } catch (RejectedExecutionException e) {
            preference.setEnabled(true);
            AnnouncementPrefs.showToast(context, "failed");
        } catch (RuntimeException e) {
            AnnouncementPrefs.showToast(context, "failed");
        }
        return true;
    }
}
