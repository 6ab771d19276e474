/*
 * Lists, labels, resolves and launches launcher activities named by a flattened component string.
 * resolve is the shared check: label falls back to the raw string and launch returns false
 * whenever it finds no exported, enabled launcher activity in an enabled application matching the
 * component. applications applies the same exported and enabled filter to every launcher activity
 * on the device and sorts the survivors by display label.
 */
package com.ixlezo.accessimind.customgesture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

final class LegacyDrawnAppAction {
    private LegacyDrawnAppAction() {
    }

    /**
     * Entries without activityInfo are skipped, and the list is sorted with the package manager's
     * display-name comparator, so order follows the label shown to the user.
     */
    public static List<ResolveInfo> applications(Context context) {
        ArrayList<ResolveInfo> resolvedApplications = new ArrayList<>();
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolvedApplication : context.getPackageManager().queryIntentActivities(query, 0)) {
            if (resolvedApplication.activityInfo == null) {
                continue;
            }
            ActivityInfo activity = resolvedApplication.activityInfo;
            if (activity.exported && activity.enabled && activity.applicationInfo.enabled) {
                resolvedApplications.add(resolvedApplication);
            }
        }
        resolvedApplications.sort(new ResolveInfo.DisplayNameComparator(context.getPackageManager()));
        return resolvedApplications;
    }

    /**
     * A malformed string or one that no longer resolves is returned unchanged as its own label.
     */
    public static String label(Context context, String className) {
        ResolveInfo application = resolve(context, className);
        return application == null
                ? className
                : application.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Launches only after resolve has confirmed the component, and reports false if startActivity
     * throws a runtime exception. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity
     * context such as a service.
     */
    public static boolean launch(Context context, String className) {
        ResolveInfo application = resolve(context, className);
        if (application == null) {
            return false;
        }
        try {
            context.startActivity(Intent.makeMainActivity(ComponentName.unflattenFromString(className))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Queries only the component's own package, then requires an exact package and class match
     * plus the exported and enabled checks. It returns null for a malformed string, for no match,
     * or when the query throws a runtime exception.
     */
    public static ResolveInfo resolve(Context context, String className) {
        ComponentName component = ComponentName.unflattenFromString(className);
        if (component == null) {
            return null;
        }
        try {
            Intent query = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(component.getPackageName());
            for (ResolveInfo resolvedApplication : context.getPackageManager().queryIntentActivities(query, 0)) {
                if (resolvedApplication.activityInfo == null) {
                    continue;
                }
                ActivityInfo activity = resolvedApplication.activityInfo;
                if (activity.exported && activity.enabled && activity.applicationInfo.enabled
                        && component.equals(new ComponentName(activity.packageName, activity.name))) {
                    return resolvedApplication;
                }
            }
            return null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
