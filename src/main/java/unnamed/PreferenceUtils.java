/*
 * Reshapes android.preference screens. wrapCategories moves qualifying top-level groups into
 * SubscreenPreference entries that share one SubscreenRegistry. The remove helpers prune
 * preferences by key, using findParentGroup's depth-first search to reach a preference's direct
 * parent. Loops that change a group first copy what they walk, or always take index 0, so removals
 * never shift an index that is still in use. The remaining helpers read an activity's section
 * extra and resolve string resource ids.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.ixlezo.accessimind.settings.GeneralSetting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public abstract class PreferenceUtils {
    // Moves each non-empty plain group of the screen into its own sub-screen preference.
    public static void wrapCategories(Activity activity, PreferenceScreen preferenceScreen) {
        SubscreenRegistry registry;

        ArrayList groups = new ArrayList();
        for (int i = 0; i < preferenceScreen.getPreferenceCount(); i++) {
            Preference preference = preferenceScreen.getPreference(i);
            // A group qualifies when it is a screen or category, not already a subscreen, has
            // children, and has no intent or fragment. A category must also have no click
            // listener, while a screen qualifies regardless of one.
            if ((preference instanceof PreferenceScreen || preference instanceof PreferenceCategory)
                    && !(preference instanceof SubscreenPreference)
                    && ((PreferenceGroup) preference).getPreferenceCount() > 0
                    && preference.getIntent() == null
                    && preference.getFragment() == null
                    && (preference instanceof PreferenceScreen || preference.getOnPreferenceClickListener() == null)) {
                groups.add((PreferenceGroup) preference);
            }
        }
        // Reuses the registry of the first SubscreenPreference already on the screen, so all
        // subscreens share one. A new registry is created only when none exists.
        int index = 0;
        while (true) {
            if (index >= preferenceScreen.getPreferenceCount()) {
                registry = null;
                break;
            }
            if (preferenceScreen.getPreference(index) instanceof SubscreenPreference) {
                registry = ((SubscreenPreference) preferenceScreen.getPreference(index)).registry;
                break;
            }
            index++;
        }
        if (registry == null) {
            registry = new SubscreenRegistry();
        }
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) it.next();
            SubscreenPreference subscreen = new SubscreenPreference(activity, registry);
            subscreen.setTitle(preferenceGroup.getTitle());
            // Taking the group's key means findPreference with that key now returns the subscreen.
            subscreen.setKey(preferenceGroup.getKey());
            subscreen.setOrder(preferenceGroup.getOrder());
            // Not persistent, so the subscreen stores no value of its own.
            subscreen.setPersistent(false);
            ArrayList children = new ArrayList();
            // Index 0 is always taken because each removal shifts the remaining children down. An
            // empty group never enters this loop.
            while (preferenceGroup.getPreferenceCount() > 0) {
                Preference child = preferenceGroup.getPreference(0);
                preferenceGroup.removePreference(child);
                children.add(child);
            }
            // The group leaves the screen and the subscreen joins it before the children are
            // re-added under the subscreen.
            preferenceScreen.removePreference(preferenceGroup);
            preferenceScreen.addPreference(subscreen);
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
                subscreen.addPreference((Preference) childIterator.next());
            }
        }
    }

    /**
     * A missing section extra yields null, and calling equals on the literal then returns false
     * instead of throwing.
     */
    public static boolean isGesturesSection(Activity activity) {
        return activity instanceof GeneralSetting && "gestures".equals(activity.getIntent().getStringExtra("accessimind.settings.section"));
    }

    /**
     * Duplicate strings collapse into one entry, and an empty id array gives an empty set.
     */
    public static HashSet stringsOf(Context context, int[] resIds) {
        HashSet strings = new HashSet();
        for (int resId : resIds) {
            strings.add(context.getString(resId));
        }
        return strings;
    }

    /**
     * Depth-first search, compared by identity, that returns the direct parent rather than the
     * root. For a screen holding a category that holds the preference, it returns the category; it
     * returns null when the preference is absent.
     */
    public static PreferenceGroup findParentGroup(PreferenceGroup preferenceGroup, Preference preference) {
        ArrayList children = new ArrayList();
        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            children.add(preferenceGroup.getPreference(i));
        }
        Iterator it = children.iterator();
        PreferenceGroup parent = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Preference child = (Preference) it.next();
            if (child == preference) {
                parent = preferenceGroup;
                break;
            } else if ((child instanceof PreferenceGroup) && (parent = findParentGroup((PreferenceGroup) child, preference)) != null) {
                break;
            }
        }
        return parent;
    }

    /**
     * findPreference searches nested groups, but removePreference works only on the direct parent,
     * so the parent is found first. An unknown key changes nothing.
     */
    public static void removePreferenceByKey(PreferenceScreen preferenceScreen, String key) {
        Preference findPreference = preferenceScreen.findPreference(key);
        if (findPreference != null) {
            PreferenceGroup findParentGroup = findParentGroup(preferenceScreen, findPreference);
            if (findParentGroup != null) {
                findParentGroup.removePreference(findPreference);
            }
        }
    }

    /**
     * Checks only the screen's direct children, so preferences nested inside a kept group are not
     * examined. A preference with a null key is removed unless the set contains null.
     */
    public static void removeUnlisted(PreferenceScreen preferenceScreen, HashSet keys) {
        ArrayList<Preference> preferences = new ArrayList<>();
        for (int i = 0; i < preferenceScreen.getPreferenceCount(); i++) {
            preferences.add(preferenceScreen.getPreference(i));
        }
        for (Preference preference : preferences) {
            if (!keys.contains(preference.getKey())) {
                // Clearing the dependency first detaches the preference from the one it depended
                // on before it leaves the screen.
                preference.setDependency((String) null);
                preferenceScreen.removePreference(preference);
            }
        }
    }

    /**
     * Returns the stored boolean, or null when the key has no value. A value of another type is
     * cast and so throws ClassCastException.
     */
    public static Boolean readBoolean(SharedPreferences preferences, String key) {
        return (Boolean) preferences.getAll().get(key);
    }

    // Stores the rotation announcement switch under its current key.
    public static void writeRotationEnabled(SharedPreferences preferences, Boolean enabled) {
        preferences.edit().putBoolean("accessimind.announcements.rotation_enabled", enabled).apply();
    }
}
