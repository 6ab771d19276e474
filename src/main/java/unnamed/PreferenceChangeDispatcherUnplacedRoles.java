/*
 * The roles of PreferenceChangeDispatcher that belong to other versions of the program and have no
 * place in the running one: the braille display advanced settings refresh (kind 2), the keyboard
 * custom theme write-back (kind 8) and a local model preference handler (kind 9). Nothing builds
 * PreferenceChangeDispatcher for these targets, and their callees or types are absent from the
 * tree (BrailleDisplayManager.getInstance, CustomThemeFragment, LocalModelManager.onPreferenceChanged),
 * so these branches were taken out of PreferenceChangeDispatcher as they were written; nothing
 * calls this class and it stays out of the build.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.accessibility.accessimind.keyboard.settings.CustomThemeFragment;
import com.google.android.accessibility.braille.brailledisplay.settings.AdvancedSettingsActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.local.LocalModelManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class PreferenceChangeDispatcherUnplacedRoles implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Object target;
    public final int type;

    public PreferenceChangeDispatcherUnplacedRoles(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Context context;
        switch (this.type) {
            case 2:
                AdvancedSettingsActivity.AdvancedSettingsFragment advancedSettingsFragment = (AdvancedSettingsActivity.AdvancedSettingsFragment) this.target;
                // A cleared file gives a null key, which this branch ignores before comparing it
                // with resource strings.
                if (key == null) {
                    return;
                }
                if (key.equals(advancedSettingsFragment.getString(R.string.pref_bd_blinking_interval_key))) {
                    BrailleDisplayManager.getInstance(advancedSettingsFragment.getContext());
                    BrailleUserPreferences.getBlinkingInterval(advancedSettingsFragment.getContext());
                    return;
                }
                if (key.equals(advancedSettingsFragment.getString(R.string.pref_bd_reverse_panning_buttons))) {
                    BrailleDisplayManager.getInstance(advancedSettingsFragment.getContext());
                    context = advancedSettingsFragment.getContext();
                    BrailleUserPreferences.getSharedPreferences(context).getBoolean(context.getString(R.string.pref_bd_reverse_panning_buttons), false);
                    return;
                }
                if (key.equals(advancedSettingsFragment.getString(R.string.pref_bd_timed_message_duration_fraction_key))) {
                    context = advancedSettingsFragment.getContext();
                    Math.round(Float.parseFloat(BrailleUserPreferences.getSharedPreferences(context).getString(context.getString(R.string.pref_bd_timed_message_duration_fraction_key), "1")) * 1000.0f);
                    BrailleDisplayManager.getInstance(advancedSettingsFragment.getContext());
                    return;
                }
                return;
            case 8:
                final CustomThemeFragment customThemeFragment = (CustomThemeFragment) this.target;
                // isSyncing stops a nested callback raised by the write below from repeating it,
                // and keys that were just removed fail contains and are not written back.
                if (customThemeFragment.isSyncing || key == null || !prefs.contains(key)) {
                    return;
                }
                // Set before any write and cleared in finally, so an exception from commit or a
                // cast cannot leave later changes blocked.
                customThemeFragment.isSyncing = true;
                try {
                    // The value is rewritten with the put method that matches its stored type and
                    // committed synchronously; a value of any other type is left alone and nothing
                    // is committed.
                    Object obj = prefs.getAll().get(key);
                    final SharedPreferences.Editor edit = prefs.edit();

                    if (obj instanceof Boolean) {
                        edit.putBoolean(key, (Boolean) obj);

                        edit.commit();
                    } else if (obj instanceof Integer) {
                        edit.putInt(key, ((Integer) obj).intValue());

                        edit.commit();
                    } else if (obj instanceof Long) {
                        edit.putLong(key, ((Long) obj).longValue());

                        edit.commit();
                    } else if (obj instanceof Float) {
                        edit.putFloat(key, ((Float) obj).floatValue());

                        edit.commit();
                    } else if (obj instanceof String) {
                        edit.putString(key, (String) obj);

                        edit.commit();
                    } else if (obj instanceof Set) {
                        Iterable<Object> iterable = (Iterable) obj;
                        ArrayList<String> arrayList = new ArrayList();
                        Iterator<Object> it = iterable.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            // Only String members survive, so a set holding "a" and 5 is written
                            // back as just "a".
                            if (next instanceof String) {
                                arrayList.add((String) next);
                            }
                        }

                        edit.putStringSet(key, CollectionUtils.toSet(arrayList));
                        edit.commit();
                    }
                } finally {
                    customThemeFragment.isSyncing = false;
                }
                return;
            case 9:
                LocalModelManager.onPreferenceChanged((LocalModelManager) this.target, prefs, key);
                return;
        }
    }
}
