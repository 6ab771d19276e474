/*
 * Collects installed apps for a preference and hands the result to the main thread. run() reads
 * every installed application, keeps those passing AnnouncementRuleSet.isPackageNameSet, and maps
 * package name to label in a TreeMap so entries come out sorted by package name. Names already in
 * packageNames but not installed are added with the name as their own label. The map goes to an
 * InstalledAppsPresenter posted on AnnouncementPrefs.mainHandler; a RuntimeException while reading
 * posts a LayoutOpenRunnable instead.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.TreeMap;

public final class InstalledAppsLoader implements Runnable {
    public final Activity activity;
    public final SdkProfileStore callback;
    public final String defaultValue;
    public final PreferenceGroup group;
    public final LinkedHashSet<String> packageNames;
    public final Preference preference;
    public final String settingKey;

    public InstalledAppsLoader(Activity activity, LinkedHashSet<String> linkedHashSet, Preference preference, SdkProfileStore sdkProfileStore, String str, String str2, PreferenceGroup preferenceGroup) {
        this.activity = activity;
        this.packageNames = linkedHashSet;
        this.preference = preference;
        this.callback = sdkProfileStore;
        this.settingKey = str;
        this.defaultValue = str2;
        this.group = preferenceGroup;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.activity;
        LinkedHashSet<String> linkedHashSet = this.packageNames;
        Preference preference = this.preference;
        Handler handler = AnnouncementPrefs.mainHandler;
        TreeMap<String, String> treeMap = new TreeMap<>();
        try {
            for (ApplicationInfo info : activity.getPackageManager().getInstalledApplications(0)) {
                String packageName = info.packageName;
                // Each package is checked on its own, as a one-element set.
                if (AnnouncementRuleSet.isPackageNameSet(Collections.singleton(packageName))) {
                    treeMap.put(packageName, activity.getPackageManager().getApplicationLabel(info).toString());
                }
            }
            for (String str2 : linkedHashSet) {
                // putIfAbsent keeps the real label for installed packages; only missing ones fall
                // back to the package name, e.g. an uninstalled "a.b" is listed as "a.b".
                treeMap.putIfAbsent(str2, str2);
            }
        } catch (RuntimeException e) {
            handler.post(new LayoutOpenRunnable(activity, 5, preference));
            return;
        }
        handler.post(new InstalledAppsPresenter(activity, preference, treeMap, linkedHashSet, this.callback, this.settingKey, this.defaultValue, this.group));
    }
}
