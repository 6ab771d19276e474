/*
 * Shows the installed apps that InstalledAppsLoader found (package name to label, stored names
 * included) as a multiple choice and saves the checked package names under settingKey, with the
 * group's detailed flag, through AnnouncementEditor.saveChanges.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

public final class InstalledAppsPresenter implements Runnable {
    public final Activity activity;
    public final Preference preference;
    public final TreeMap<String, String> labels;
    public final LinkedHashSet<String> selected;
    public final SdkProfileStore store;
    public final String settingKey;
    public final String group;
    public final PreferenceGroup root;

    public InstalledAppsPresenter(Activity activity, Preference preference, TreeMap<String, String> labels, LinkedHashSet<String> selected, SdkProfileStore store, String settingKey, String group, PreferenceGroup root) {
        this.activity = activity;
        this.preference = preference;
        this.labels = labels;
        this.selected = selected;
        this.store = store;
        this.settingKey = settingKey;
        this.group = group;
        this.root = root;
    }

    @Override
    public void run() {
        if (!AnnouncementPrefs.isActive(activity)) return;
        preference.setEnabled(true);
        ArrayList<String> packages = new ArrayList<>(labels.keySet());
        String[] names = new String[packages.size()];
        boolean[] checked = new boolean[packages.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = labels.get(packages.get(i)) + "\n" + packages.get(i);
            checked[i] = selected.contains(packages.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle(preference.getTitle())
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    LinkedHashSet<String> chosen = new LinkedHashSet<>();
                    for (int i = 0; i < checked.length; i++) if (checked[i]) chosen.add(packages.get(i));
                    Map<String, Object> edits = new LinkedHashMap<>();
                    edits.put(settingKey, chosen);
                    edits.put(AnnouncementRuleSet.getDetailedKey(group), true);
                    String autoSpeakKey = AnnouncementRuleSet.getLocalizedString(activity, "auto_speak_apps");
                    if (root != null) edits.put(autoSpeakKey, Collections.emptySet());
                    preference.setEnabled(false);
                    AnnouncementEditor.saveChanges(activity, store, edits, null, "explicit_native_unique_edit", new EditCallback(0, activity, preference, () -> {
                        if (root != null) AnnouncementPrefs.removePreferenceByKey(root, autoSpeakKey);
                    }, group));
                })
                .show();
    }
}
