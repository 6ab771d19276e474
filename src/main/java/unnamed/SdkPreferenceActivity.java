/*
 * Builds a preference page at runtime from a chosen subset of entries in one XML resource and
 * saves edits to profile SharedPreferences itself. onCreate must run first, since it loads the
 * store and installs the empty screen that the other methods read. loadPreferences creates a
 * switch, checkbox or list control for each requested key, seeds it from the store and routes its
 * changes to applyPreferenceValue. That method writes the value, verifies it, rolls back on
 * failure and notifies listeners, and subclasses may override onPreferenceSaved to react to each
 * saved value.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public abstract class SdkPreferenceActivity extends PreferenceActivity {
    public PreferenceScreen preferenceScreen;
    public SharedPreferences preferences;

    /**
     * Takes string resource ids whose texts name the keys to show; duplicates collapse in the set.
     * Controls appear in the XML order, not the argument order.
     */
    public final void loadPreferences(int... ids) {
        HashSet keys;
        keys = new HashSet();

        for (int id : ids) {
            keys.add(this.getString(id));
        }

        try {
            XmlResourceParser parser = this.getResources().getXml(R.xml.advanced_setting);

            try {
                final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    // Reads the key as a resource reference first, where 0 means none, and falls
                    // back to the literal attribute text.
                    int resId = parser.getAttributeResourceValue(ANDROID_SCHEMA, "key", 0);
                    String key;
                    if (resId == 0) {
                        key = parser.getAttributeValue(ANDROID_SCHEMA, "key");
                    } else {
                        key = this.getString(resId);
                    }

                    // Tags without a requested key, such as containers, are skipped.
                    if (!keys.contains(key)) {
                        continue;
                    }

                    String name = parser.getName();
                    Preference preference;
                    // The control type comes from the tag name's suffix. A requested key on any
                    // other tag throws, and the outer catch logs it, so controls already added
                    // stay and the rest are skipped.
                    if (name.endsWith("SwitchPreference")) {
                        preference = new SwitchPreference(this, parser);
                    } else if (name.endsWith("CheckBoxPreference")) {
                        preference = new CheckBoxPreference(this, parser);
                    } else {
                        if (!name.endsWith("ListPreference")) {
                            throw new IllegalStateException("Unsupported selected SDK control");
                        }

                        preference = new ListPreference(this, parser);
                    }

                    ListPreference listPreference;
                    if (preference instanceof ListPreference) {
                        listPreference = (ListPreference) preference;
                        // Labels and values are set only when the tag references array resources.
                        int entriesId = parser.getAttributeResourceValue(ANDROID_SCHEMA, "entries", 0);
                        int entryValuesId = parser.getAttributeResourceValue(ANDROID_SCHEMA, "entryValues", 0);

                        if (entriesId != 0) {
                            listPreference.setEntries(this.getEntryArray(entriesId));
                        }

                        if (entryValuesId != 0) {
                            listPreference.setEntryValues(this.getEntryArray(entryValuesId));
                        }
                    }

                    // Non-persistent so the control does not save on its own; saving goes through
                    // applyPreferenceValue instead.
                    preference.setPersistent(false);
                    this.preferenceScreen.addPreference(preference);
                    if (preference instanceof TwoStatePreference) {
                        TwoStatePreference twoStatePreference = (TwoStatePreference) preference;
                        // A stored boolean wins, otherwise the XML default held by the control is
                        // used. A stored value of another type throws ClassCastException, which is
                        // caught and logged below.
                        twoStatePreference.setChecked(this.preferences.getBoolean(key, twoStatePreference.isChecked()));

                    } else {
                        listPreference = (ListPreference) preference;
                        // The stored string is applied only when the key exists, and the summary
                        // then shows the label matching the current value.
                        if (this.preferences.contains(key)) {
                            listPreference.setValue(this.preferences.getString(key, listPreference.getValue()));
                        }

                        listPreference.setSummary(listPreference.getEntry());

                    }

                    preference.setOnPreferenceChangeListener(this::applyPreferenceValue);

                }
            } catch (Throwable throwable) {
                // On failure the parser is closed before rethrowing, with any close error attached
                // as suppressed; the normal path closes it after the loop.
                if (parser != null) {
                    try {
                        parser.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }

            parser.close();
        } catch (Exception exception) {
            // Exceptions stop here with a log, leaving whatever was already added on screen;
            // Errors propagate.
            Logger5.error("SDK preference page could not be created", exception);
        }

    }

    /**
     * Returns true only when the value was written and read back equal, so the control accepts it;
     * false keeps the control's old state. Values that are neither Boolean nor String are rejected
     * before anything is written.
     */
    public final boolean applyPreferenceValue(final Preference preference, final Object object) {
        String key = preference.getKey();
        // This snapshot is taken before writing and is used for rollback.
        Map existingValues = this.preferences.getAll();
        SharedPreferences.Editor editor = this.preferences.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            if (!(object instanceof String)) {
                return false;
            }

            editor.putString(key, (String) object);
        }

        boolean committed = false;

        try {
            if (editor.commit()) {
                // commit must return true and a fresh read must equal the new value; a thrown
                // RuntimeException also counts as failure.
                if (Objects.equals(this.preferences.getAll().get(key), object)) {
                    committed = true;
                }
            }
        } catch (RuntimeException ignored) {
            // A failing commit is handled as an unsaved value below.
        }

        if (committed) {
            // The summary shows the label for the saved value, or the raw value when it is not
            // among the entry values. Example: values [a, b] with labels [Low, High] and value b
            // give High.
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                String value = (String) object;
                int index = listPreference.findIndexOfValue(value);
                listPreference.setSummary(index >= 0 ? listPreference.getEntries()[index] : value);
            }

            // The subclass hook runs first, then the registered listener, if any, is told about
            // this single key.
            this.onPreferenceSaved(object, key);
            KeyChangeListener listener = ListenerRegistry.changeListener;
            if (listener != null) {
                listener.onKeysChanged(Collections.singleton(key));
            }

        } else {
            // Roll back to the value stored before this change.
            SharedPreferences.Editor restoreEditor = this.preferences.edit();
            // Restores a previous Boolean or String value; if the key was absent or held another
            // type, it is removed, so a failed first write leaves no entry.
            Object oldValue = existingValues.get(key);
            if (oldValue instanceof Boolean) {
                restoreEditor.putBoolean(key, (Boolean) oldValue);
            } else if (oldValue instanceof String) {
                restoreEditor.putString(key, (String) oldValue);
            } else {
                restoreEditor.remove(key);
            }

            try {
                // The restore result is not checked, and the error toast shows either way.
                restoreEditor.commit();
            } catch (RuntimeException ignored) {
                // Best effort only.
            }

            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }

        return committed;

    }

    public void onPreferenceSaved(final Object object, final String key) {
    }

    /**
     * Copies a typed array resource into strings. Any item that getString returns null for throws
     * IllegalStateException, which loadPreferences logs, and the TypedArray is recycled even then.
     */
    public final CharSequence[] getEntryArray(int arrayId) {
        TypedArray array = this.getResources().obtainTypedArray(arrayId);

        CharSequence[] entries;
        try {
            entries = new CharSequence[array.length()];

            for (int index = 0; index < entries.length; ++index) {
                entries[index] = array.getString(index);
                if (entries[index] == null) {
                    throw new IllegalStateException("Invalid SDK preference option");
                }
            }
        } finally {
            array.recycle();
        }

        return entries;

    }

    /**
     * Sets both fields that loadPreferences and applyPreferenceValue read, so it must run before
     * either.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferences = PreferenceStore.getProfilePrefs(this);
        this.preferenceScreen = this.getPreferenceManager().createPreferenceScreen(this);
        this.setPreferenceScreen(this.preferenceScreen);
    }

}
