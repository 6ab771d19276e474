/*
 * Keeps SDK profiles in SharedPreferences. The main preferences hold the selected name, a JSON
 * registry of names and the live values, while each non-empty profile has its own named store.
 * PreferenceSchema decides which keys are profile-scoped (known), which have a type, and which
 * values are valid. persistSelection writes everything in one commit and restores a snapshot of
 * the touched keys if it fails. A rollback that cannot be committed sets unavailable, after which
 * writes are refused.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

// The Play services connection callback role once held here is kept in SdkProfileStoreLibraryRoles.
public final class SdkProfileStore {
    /**
     * Holds the application Context when built from a Context; the second constructor stores an
     * unmodifiable map here instead.
     */
    public final Object appContext;
    /**
     * Cast to PreferenceSchema by the methods; the second constructor stores an unmodifiable set
     * here.
     */
    public Object filter;
    public final Object prefs;
    public final Object profilesKey;
    public Object profileDataKey;
    /**
     * Set when a rollback cannot be committed; from then on both write methods throw IOException
     * without editing anything.
     */
    public boolean unavailable;

    /**
     * Preference key names come from string resources, and the store starts available.
     */
    public SdkProfileStore(Context context, PreferenceSchema schema) {
        appContext = context.getApplicationContext();
        this.filter = schema;
        prefs = PreferencesHelper.getAppPreferences(context);
        profilesKey = context.getString(R.string.profiles);
        profileDataKey = context.getString(R.string.profiles_data);
    }

    /**
     * An empty name maps to a fixed key. Any other name contributes the first 24 of its 32 SHA-256
     * bytes over UTF-8, each formatted and appended after the prefix.
     */
    public static String hashProfileName(String name) {
        if (name.isEmpty()) {
            return "sdk_default";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder("sdk_");
            for (int i = 0; i < 24; i++) {
                builder.append(String.format(Locale.ROOT, "", Byte.valueOf(digest[i])));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Chooses the Editor put method by the value's runtime type. A null or unsupported value
     * matches no branch and goes to ArgumentErrors.report.
     */
    public static void putPreference(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
            return;
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
            return;
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
            return;
        }
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
            return;
        }
        if (value instanceof Set) {
            // The new set stops later changes to the caller's set from reaching the pending edit.
            editor.putStringSet(key, new LinkedHashSet<>((Set) value));
            return;
        }
        ArgumentErrors.report("Unsupported preference type");
    }

    /**
     * Selects profile and writes values as the live state. With a non-empty profile and non-null
     * profileValues, each scoped key is set from profileValues or removed. Typed keys outside that
     * scope, or every typed key when the profile is empty, are removed unless values holds them,
     * and their valid values are written. Every written key goes into touched so a failure can be
     * undone.
     */
    public void persistSelection(String profile, Map values, ArrayList profiles, Map profileValues) throws IOException {
        String dataKey = (String) profileDataKey;
        String selectedKey = (String) profilesKey;
        PreferenceSchema schema = (PreferenceSchema) filter;
        if (!unavailable) {
            SharedPreferences preferences = (SharedPreferences) prefs;
            // The snapshot is taken before any edit and is what rollbackPreferences restores from.
            LinkedHashMap previous = ProfileStore.copyMap(preferences.getAll());
            LinkedHashSet touched = new LinkedHashSet<>();
            SharedPreferences.Editor editor = preferences.edit();
            if (!profile.isEmpty() && profileValues != null) {
                // Scoped keys are the schema's known keys plus any known, typed key already
                // stored, so stale profile keys get cleared too.
                Set scopedKeys = new LinkedHashSet<>(schema.getKnownKeys());
                for (String key : (Set<String>) previous.keySet()) {
                    if (schema.isKnownKey(key) && schema.hasKeyType(key)) {
                        scopedKeys.add(key);
                    }
                }
                for (String key : (Set<String>) scopedKeys) {
                    touched.add(key);
                    if (profileValues.containsKey(key)) {
                        putPreference(editor, key, profileValues.get(key));
                        continue;
                    }
                    editor.remove(key);
                }
            }
            for (String key : (Set<String>) previous.keySet()) {
                // Example: with profile "" a known typed key missing from values is removed here;
                // with a non-empty profile, known keys are skipped, leaving them to the scoped
                // loop.
                if (schema.hasKeyType(key) && (!schema.isKnownKey(key) || profile.isEmpty())) {
                    touched.add(key);
                    if (!values.containsKey(key)) {
                        editor.remove(key);
                    }
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                String key = (String) entry.getKey();
                if (schema.isValidValue(entry.getValue(), key) && (!schema.isKnownKey((String) entry.getKey()) || profile.isEmpty())) {
                    touched.add((String) entry.getKey());
                    putPreference(editor, (String) entry.getKey(), entry.getValue());
                }
            }
            touched.add(selectedKey);
            touched.add(dataKey);
            // Only non-empty names go into the registry array; readRegistry adds the empty default
            // back on read.
            editor.putString(selectedKey, profile);
            JSONArray array = new JSONArray();
            for (String name : (ArrayList<String>) profiles) {
                if (!name.isEmpty()) {
                    array.put(name);
                }
            }
            editor.putString(dataKey, array.toString());
            try {
                // Success needs a true commit and the selection reading back as profile; anything
                // else restores the snapshot and throws IOException.
                if (editor.commit() && profile.equals(getSelectedProfile())) {
                    return;
                }
            } catch (RuntimeException e) {
                rollbackPreferences(previous, touched);
                throw new IOException("SDK profile selection could not be persisted", e);
            }
            rollbackPreferences(previous, touched);
            ThrowHelper.throwIOException("SDK profile selection could not be persisted");
            return;
        }
        ThrowHelper.throwIOException("SDK profile persistence is unavailable");
    }

    /**
     * Builds an ordered, duplicate-free list: the empty default name, the stored names (an empty
     * array if none is stored), then the selected name. A non-string entry or more than 32 names
     * is reported and gives null. Example: stored ["a","a"] with "b" selected gives ["", "a",
     * "b"].
     */
    public ArrayList readRegistry() throws JSONException {
        AbstractCollection names = new LinkedHashSet<>();
        names.add("");
        JSONArray array = new JSONArray(((SharedPreferences) prefs).getString((String) profileDataKey, "[]"));
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            if (!(item instanceof String)) {
                RegistryErrors.report("Invalid SDK profile entry");
                return null;
            }
            names.add((String) item);
        }
        names.add(getSelectedProfile());
        // The limit of 32 counts the empty default name and the selected one.
        if (names.size() <= 32) {
            return new ArrayList<>(names);
        }
        RegistryErrors.report("SDK profile count exceeds supported metadata limit");
        return null;
    }

    /**
     * Rewrites a non-empty profile's own store. Known keys, meaning the schema's plus known typed
     * keys already in the store, are removed when values lacks them, and valid known values are
     * then written. Unknown keys in values are ignored, and the empty profile is left untouched
     * because its values live in the main preferences.
     */
    public void persistTargetProfile(String profile, Map values) {
        PreferenceSchema schema = (PreferenceSchema) filter;
        if (!unavailable) {
            if (!profile.isEmpty()) {
                SharedPreferences preferences = getProfilePreferences(profile);
                SharedPreferences.Editor editor = preferences.edit();
                Set keys = new LinkedHashSet<>(schema.getKnownKeys());
                for (String key : preferences.getAll().keySet()) {
                    if (schema.isKnownKey(key) && schema.hasKeyType(key)) {
                        keys.add(key);
                    }
                }
                for (String key : (Set<String>) keys) {
                    if (!values.containsKey(key)) {
                        editor.remove(key);
                    }
                }
                for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                    if (schema.isKnownKey((String) entry.getKey())) {
                        String key = (String) entry.getKey();
                        if (schema.isValidValue(entry.getValue(), key)) {
                            putPreference(editor, (String) entry.getKey(), entry.getValue());
                        }
                    }
                }
                if (!editor.commit()) {
                    ThrowHelper.throwIOException("SDK target profile could not be persisted");
                    return;
                }
            }
            return;
        }
        ThrowHelper.throwIOException("SDK profile persistence is unavailable");
    }

    /**
     * Adds the selected name if missing, then re-persists the current selection with its loaded
     * entries only when the set of names differs from the stored registry.
     */
    public void updateRegistry(ArrayList profiles) throws IOException {
        ArrayList names = new ArrayList<>(profiles);
        String selected = getSelectedProfile();
        if (!names.contains(selected)) {
            names.add(selected);
        }
        boolean equals;
        try {
            // Comparing sets ignores order and duplicates, so a reordered list causes no write;
            // the stored side always holds the empty name, so a list without it never matches.
            equals = new LinkedHashSet<>(names).equals(new LinkedHashSet<>(readRegistry()));
        } catch (JSONException e) {
            throw new IOException("SDK profile registry is invalid", e);
        }
        if (equals) {
            return;
        }
        // A null profileValues skips the scoped loop, so known keys in the main preferences are
        // left as they are unless the selection is empty.
        persistSelection(selected, loadProfileEntries(selected), names, null);
    }

    /**
     * Puts each touched key back to its snapshot value, or removes it if it was absent before, all
     * in one commit. A false commit or a runtime failure sets unavailable and ends in IOException.
     */
    public void rollbackPreferences(LinkedHashMap previous, LinkedHashSet keys) throws IOException {
        SharedPreferences.Editor editor = ((SharedPreferences) prefs).edit();
        for (String key : (LinkedHashSet<String>) keys) {
            if (previous.containsKey(key)) {
                putPreference(editor, key, previous.get(key));
                continue;
            }
            editor.remove(key);
        }
        try {
            if (!editor.commit()) {
                unavailable = true;
            }
        } catch (RuntimeException e) {
            unavailable = true;
            throw new IOException("SDK profile rollback failed", e);
        }
        if (!unavailable) {
            return;
        }
        ThrowHelper.throwIOException("SDK profile rollback could not be persisted");
    }

    /**
     * Returns "" when no selection is stored; the other methods treat that name as the default
     * profile kept in the main preferences.
     */
    public String getSelectedProfile() {
        return ((SharedPreferences) prefs).getString((String) profilesKey, "");
    }

    /**
     * Merges two sources: known keys with valid values from the profile's store (the main one for
     * ""), then unknown keys with valid values from the main preferences. The result is passed
     * through ProfileStore.copyMap.
     */
    public LinkedHashMap loadProfileEntries(String profile) {
        PreferenceSchema schema = (PreferenceSchema) filter;
        Map entries = new LinkedHashMap<>();
        for (Map.Entry entry : getProfilePreferences(profile).getAll().entrySet()) {
            if (schema.isKnownKey((String) entry.getKey())) {
                String key = (String) entry.getKey();
                if (schema.isValidValue(entry.getValue(), key)) {
                    entries.put((String) entry.getKey(), entry.getValue());
                }
            }
        }
        for (Map.Entry entry : ((SharedPreferences) prefs).getAll().entrySet()) {
            if (!schema.isKnownKey((String) entry.getKey())) {
                String key = (String) entry.getKey();
                if (schema.isValidValue(entry.getValue(), key)) {
                    entries.put((String) entry.getKey(), entry.getValue());
                }
            }
        }
        return ProfileStore.copyMap(entries);
    }

    /**
     * The empty name means the main preferences; any other name opens its named store through
     * PreferenceStore.
     */
    public SharedPreferences getProfilePreferences(String profile) {
        if (profile.isEmpty()) {
            return (SharedPreferences) prefs;
        }
        return PreferenceStore.getNamedPrefs((Context) appContext, profile);
    }

    /**
     * Builds a store from given parts, wrapping set and map as unmodifiable views in filter and
     * appContext.
     */
    public SdkProfileStore(String profilesKey, boolean unavailable, Object profileDataKey, SharedPreferences prefs, LinkedHashSet set, LinkedHashMap map) {
        this.profilesKey = profilesKey;
        this.unavailable = unavailable;
        this.profileDataKey = profileDataKey;
        this.prefs = prefs;
        filter = Collections.unmodifiableSet(set);
        appContext = Collections.unmodifiableMap(map);
    }
}
