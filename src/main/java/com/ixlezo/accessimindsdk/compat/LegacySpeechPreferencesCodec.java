/*
 * Migrates text-to-speech settings from older preference keys, and optionally from a second
 * credential-scoped preferences store, into current keys in a default SharedPreferences store,
 * along with backups, phase markers and a JSON status. preflight drives the work: it snapshots the
 * speech and marker keys, checks the existing markers, derives current values from legacy ones
 * through project, and reconciles credential-store values against what the default store already
 * owns, recording conflicts instead of overwriting. All writes go out in one commit that is read
 * back and rolled back on failure. Backups are tagged JSON built by backup and typed and checked
 * by validateBackup; status and credentialValues read the stored results later.
 */
package com.ixlezo.accessimindsdk.compat;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.Preconditions3;
import unnamed.ThrowHelper;

/**
 * The class holds only key constants; all migration state lives in the SharedPreferences instances
 * passed to its methods.
 */
public final class LegacySpeechPreferencesCodec {
    /**
     * Written as TRUE together with COMPLETE when the credential pass runs; once set, preflight
     * only re-checks stored evidence and never writes again.
     */
    public static final String CREDENTIAL_COMPLETE = "accessimind.compat.speech.credential_phase.v2";
    /**
     * Holds the tagged JSON copy of the credential store's speech keys as read during the
     * credential pass. If it exists without CREDENTIAL_COMPLETE, preflight refuses to continue.
     */
    public static final String CREDENTIAL_BACKUP = "accessimind.compat.speech.credential_raw_backup.v2";
    /**
     * Holds a JSON object with version, deviceProjected, credentialProjected, credentialComplete
     * and a conflicts array, which status parses.
     */
    public static final String STATUS = "accessimind.compat.speech.status.v2";
    /**
     * Either this key or DEVICE_COMPLETE being TRUE counts as a finished device phase; a present
     * value other than TRUE is rejected.
     */
    public static final String COMPLETE = "accessimind.compat.speech.complete.v1";
    /**
     * Holds the device-phase backup, with the raw snapshot under values and the snapshot merged
     * with projected values under preparedValues.
     */
    public static final String BACKUP = "accessimind.compat.speech.raw_backup.v1";
    public static final String DEVICE_COMPLETE = "accessimind.compat.speech.device_phase.v2";
    /**
     * These two keys hold Float multipliers projected from pref_rate_volume and pref_pitch_volume.
     */
    public static final String RATE = "accessimind.profile.android_rate.v1";
    public static final String PITCH = "accessimind.profile.android_pitch.v1";
    /**
     * A TRUE cleared flag stops multiplier from projecting the matching legacy value.
     */
    public static final String RATE_CLEARED = "accessimind.profile.android_rate.cleared.v1";
    public static final String PITCH_CLEARED = "accessimind.profile.android_pitch.cleared.v1";
    private static final String OLD_ENGINE = "pref_active_tts_engine";
    /**
     * OLD_VOICE and VOICE are prefixes followed directly by an engine id, so one engine maps from
     * the old voice key to the new one by swapping the prefix.
     */
    private static final String OLD_VOICE = "pref_active_tts_voice.engine.";
    private static final String VOICE = "pref_selected_tts_voice_";

    private LegacySpeechPreferencesCodec() {
    }

    /**
     * Runs both phases against the default store with no credential store, so the credential
     * backup is empty and no credential values are adopted; the Report is dropped.
     */
    public static void preflight(SharedPreferences source) throws IOException, JSONException {
        preflight(source, null, true);
    }

    /**
     * The method is synchronized on the class. It returns the stored status when the migration is
     * already finished or when there is nothing to write; otherwise it commits the pending writes
     * and returns counts for this run. An inconsistent marker or a leftover backup stops it with
     * an IOException before anything is written.
     */
    public static synchronized Report preflight(
            SharedPreferences defaultSource, SharedPreferences credentialSource,
            boolean includeCredentials) throws IOException, JSONException {
        if (defaultSource == null) {
            throw new IOException("Default speech preferences unavailable");
        }
        // Only speech and phase keys are copied, and this copy later serves as the rollback
        // baseline for every key written.
        Map<String, Object> snapshot = copy(defaultSource.getAll());
        Object completeValue = snapshot.get(COMPLETE);
        // A marker key may be absent, but if present it must be exactly Boolean TRUE; for example,
        // a stored string "true" is rejected.
        if (snapshot.containsKey(COMPLETE) && !Boolean.TRUE.equals(completeValue)) {
            throw new IOException("Invalid speech migration marker");
        }
        boolean defaultComplete = Boolean.TRUE.equals(
                snapshot.get(DEVICE_COMPLETE)) || Boolean.TRUE.equals(completeValue);
        if (snapshot.containsKey(DEVICE_COMPLETE)
                && !Boolean.TRUE.equals(snapshot.get(DEVICE_COMPLETE))) {
            throw new IOException("Invalid speech device-phase marker");
        }
        // A finished device phase must have a valid BACKUP. A BACKUP without a marker means an
        // earlier run wrote evidence but never completed, and that needs manual recovery.
        if (defaultComplete) {
            validateBackup(snapshot.get(BACKUP));
        } else if (snapshot.containsKey(BACKUP)) {
            throw new IOException("Incomplete speech migration evidence requires recovery");
        }
        Object credentialMarker = snapshot.get(CREDENTIAL_COMPLETE);
        boolean credentialPhaseComplete = Boolean.TRUE.equals(credentialMarker);
        if (snapshot.containsKey(CREDENTIAL_COMPLETE) && !credentialPhaseComplete) {
            throw new IOException("Invalid speech credential-phase marker");
        }
        // This early return happens before includeCredentials is looked at, so a finished
        // migration is never written again. The credential marker is trusted only when COMPLETE
        // itself is TRUE and the stored status also says credentialComplete.
        if (credentialPhaseComplete) {
            if (!defaultComplete || !Boolean.TRUE.equals(completeValue)) {
                throw new IOException("Incomplete speech phase evidence");
            }
            validateBackup(snapshot.get(CREDENTIAL_BACKUP));
            Report report = status(defaultSource);
            if (!report.credentialComplete) {
                throw new IOException("Speech migration status is incomplete");
            }
            return report;
        }
        // pending collects the keys to write. desired is the store as it would look after those
        // writes, and later decisions compare against it.
        Map<String, Object> pending = new LinkedHashMap<String, Object>();
        Map<String, Object> desired = new LinkedHashMap<String, Object>(snapshot);
        JSONArray conflicts = new JSONArray();
        int deviceProjected = 0;
        int credentialProjected = 0;
        // The device phase runs only once: project derives current keys from legacy keys in the
        // default store, and the backup keeps both the raw and the merged view.
        if (!defaultComplete) {
            Map<String, Object> projected = project(snapshot);
            pending.putAll(projected);
            desired.putAll(projected);
            deviceProjected = projected.size();
            pending.put(BACKUP, backup(snapshot, new LinkedHashMap<String, Object>(desired)));
            pending.put(DEVICE_COMPLETE, Boolean.TRUE);
        }
        if (includeCredentials) {
            // A credential backup without CREDENTIAL_COMPLETE (ruled out above) means a
            // half-written earlier credential pass.
            if (snapshot.containsKey(CREDENTIAL_BACKUP)) {
                throw new IOException("Incomplete credential speech evidence requires recovery");
            }
            // Only speech keys are taken from the credential store; its marker keys are ignored.
            // With no credential store, an empty backup is still written.
            Map<String, Object> sourceValues = credentialSource == null
                    ? Collections.<String, Object>emptyMap() : speechOnly(credentialSource.getAll());
            pending.put(CREDENTIAL_BACKUP, backup(sourceValues, null));
            // Families group keys that set the same setting, for example tts_speed and
            // system_tts_speed both belong to "rate". A family already present in the default
            // store blocks adopting any credential key of that family.
            Set<String> ownerFamilies = families(snapshot);
            for (Map.Entry<String, Object> entry : sourceValues.entrySet()) {
                if (!nativeKey(entry.getKey())) {
                    continue;
                }
                String key = entry.getKey();
                Object value = entry.getValue();
                // The family is computed against desired, so an engine adopted or projected
                // earlier decides which system_tts_speed<engine> key counts as "rate".
                String family = family(key, desired);
                if (!(value instanceof String)) {
                    conflict(conflicts, key, key, "invalid_credential_type");
                } else if (!Objects.equals(desired.get(key), value) || !desired.containsKey(key)) {
                    if (defaultComplete) {
                        conflict(conflicts, key, key, "deferred_credential_requires_review");
                    } else if (!desired.containsKey(key) && !ownerFamilies.contains(family)) {
                        pending.put(key, value);
                        desired.put(key, value);
                        credentialProjected++;
                    } else {
                        conflict(conflicts, key, key, "canonical_owner_present");
                    }
                }
            }
            List<String> legacyCredentialKeys = new ArrayList<String>();
            for (String key : sourceValues.keySet()) {
                if (legacyKey(key)) {
                    legacyCredentialKeys.add(key);
                }
            }
            // Sorting puts the engine key first, then voice keys, then multipliers.
            // Collections.sort is stable, so ties keep source order, and an adopted tts_engine is
            // already in desired when later multipliers choose their per-engine system key.
            Collections.sort(legacyCredentialKeys,
                    LegacySpeechPreferencesCodec::comparePriority);
            for (String key : legacyCredentialKeys) {
                // A null destination means an old voice key whose engine suffix fails isEngineId;
                // such keys are skipped without a conflict.
                String targetKey = destination(key);
                if (targetKey == null) {
                    continue;
                }
                Object sourceValue = sourceValues.get(key);
                // Each legacy key is projected alone on top of desired, so project's own
                // precedence rules decide whether it would produce its target.
                Map<String, Object> legacyOnly = new LinkedHashMap<String, Object>(desired);
                if (legacyOnly.containsKey(key)) {
                    if (!Objects.equals(legacyOnly.get(key), sourceValue)) {
                        conflict(conflicts, key, targetKey, "device_legacy_owner_present");
                    }
                    continue;
                }
                legacyOnly.put(key, sourceValue);
                // If the target was not produced, an existing owner exists. The conflict is raised
                // only when that owner's value differs from the legacy value; legacyDesired parses
                // multiplier strings so "1.5" matches a stored 1.5f.
                Map<String, Object> projected = project(legacyOnly);
                if (!projected.containsKey(targetKey)) {
                    if (!Objects.equals(desired.get(targetKey), legacyDesired(key, sourceValue))) {
                        conflict(conflicts, key, targetKey,
                                "native_or_canonical_owner_present");
                    }
                    continue;
                }
                // Once the device phase is done, a new legacy value from the credential store is
                // never written and is only reported for review.
                if (defaultComplete) {
                    conflict(conflicts, key, targetKey,
                            "deferred_credential_requires_review");
                    continue;
                }
                if (ownerFamilies.contains(family(targetKey, desired))) {
                    conflict(conflicts, key, targetKey, "canonical_owner_present");
                    continue;
                }
                Object value = projected.get(targetKey);
                if (desired.containsKey(targetKey)) {
                    if (!Objects.equals(desired.get(targetKey), value)) {
                        conflict(conflicts, key, targetKey, "canonical_owner_present");
                    }
                    continue;
                }
                pending.put(targetKey, value);
                desired.put(targetKey, value);
                credentialProjected++;
            }
            // Both markers are set in the same commit as the values, so a failed commit leaves
            // neither marker behind.
            pending.put(CREDENTIAL_COMPLETE, Boolean.TRUE);
            pending.put(COMPLETE, Boolean.TRUE);
        }
        // credentialComplete reflects whether this run included the credential pass, not whether
        // any credential values were adopted.
        JSONObject status = new JSONObject().put("version", 2)
                .put("deviceProjected", deviceProjected)
                .put("credentialProjected", credentialProjected)
                .put("credentialComplete", includeCredentials).put("conflicts", conflicts);
        // pending can be empty only when the device phase is already done and credentials are
        // excluded; nothing is written and the stored status is returned.
        if (pending.isEmpty() && !includeCredentials) {
            return status(defaultSource);
        }
        pending.put(STATUS, status.toString());
        commit(defaultSource, snapshot, pending);
        return new Report(deviceProjected, credentialProjected, conflicts.length(),
                includeCredentials);
    }

    /**
     * Orders legacy keys as engine (0), then old voice keys (1), then everything else (2).
     */
    public static int comparePriority(String keyA, String keyB) {
        return Integer.compare(priority(keyA), priority(keyB));
    }

    /**
     * Decodes the stored credential backup into typed values, for example a float_bits entry
     * "3fc00000" becomes 1.5f. A missing or invalid backup is reported through validateBackup, and
     * the returned map cannot be modified.
     */
    public static Map<String, Object> credentialValues(SharedPreferences source)
            throws JSONException {
        Object backup = source.getAll().get(CREDENTIAL_BACKUP);
        validateBackup(backup);
        JSONObject values = new JSONObject((String) backup).getJSONObject("values");
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, decode(values.getJSONObject(key)));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Builds {"schemaVersion":1,"values":{...}}, adding preparedValues only when prepared is
     * non-null; keys that are not speech keys are dropped from both.
     */
    private static String backup(
            Map<String, Object> raw, Map<String, Object> prepared) throws JSONException {
        JSONObject values = new JSONObject();
        for (Map.Entry<String, Object> entry : raw.entrySet()) {
            if (speechKey(entry.getKey())) {
                values.put(entry.getKey(), typed(entry.getValue()));
            }
        }
        JSONObject root = new JSONObject().put("schemaVersion", 1).put("values", values);
        if (prepared != null) {
            JSONObject preparedValues = new JSONObject();
            for (Map.Entry<String, Object> entry : prepared.entrySet()) {
                if (speechKey(entry.getKey())) {
                    preparedValues.put(entry.getKey(), typed(entry.getValue()));
                }
            }
            root.put("preparedValues", preparedValues);
        }
        String serialized = root.toString();
        // The serialized text is checked with the same rules used on read, so a backup that could
        // not be read back is never returned.
        validateBackup(serialized);
        return serialized;
    }

    /**
     * Derives current keys only where they are missing: tts_engine from pref_active_tts_engine,
     * each new voice key from its old voice key, and the rate and pitch multipliers. Example:
     * {pref_active_tts_engine:"com.vendor.tts", pref_rate_volume:"1.5"} gives
     * {tts_engine:"com.vendor.tts", RATE:1.5f}.
     */
    public static Map<String, Object> project(Map<String, ?> source) {
        Map<String, Object> out = new LinkedHashMap<>();
        Object legacyEngine = source.get(OLD_ENGINE);
        // An existing tts_engine always wins, and a legacy engine that is not a string or not a
        // valid engine id is ignored.
        if (!source.containsKey("tts_engine") && legacyEngine instanceof String
                && isEngineId((String) legacyEngine)) {
            out.put("tts_engine", legacyEngine);
        }
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            if (entry.getKey() == null || !entry.getKey().startsWith(OLD_VOICE)) {
                continue;
            }
            String engine = entry.getKey().substring(OLD_VOICE.length());
            String voiceKey = VOICE + engine;
            if (isEngineId(engine) && entry.getValue() instanceof String
                    && !source.containsKey(voiceKey)) {
                out.put(voiceKey, entry.getValue());
            }
        }
        // The per-engine multiplier key uses the stored engine, or else the projected one, or else
        // "system" when no string engine is available.
        Object activeEngine = source.containsKey("tts_engine") ? source.get("tts_engine")
                : out.get("tts_engine");
        String selected = activeEngine instanceof String ? (String) activeEngine : "system";
        // Only the rate projection passes legacyFallback, so an existing tts_speed blocks the rate
        // multiplier but not the pitch multiplier.
        multiplier(source, out, "pref_rate_volume", RATE, RATE_CLEARED,
                "system_tts_speed", selected, true);
        multiplier(source, out, "pref_pitch_volume", PITCH, PITCH_CLEARED,
                "system_tts_pitch", selected, false);
        return Collections.unmodifiableMap(out);
    }

    /**
     * With no stored status this returns all zeros and false. A stored status that lacks any field
     * makes the org.json getters throw JSONException.
     */
    public static Report status(SharedPreferences source) throws JSONException {
        String raw = source.getString(STATUS, null);
        if (raw == null) {
            return new Report(0, 0, 0, false);
        }
        JSONObject status = new JSONObject(raw);
        return new Report(
                status.getInt("deviceProjected"), status.getInt("credentialProjected"),
                status.getJSONArray("conflicts").length(),
                status.getBoolean("credentialComplete"));
    }

    public static boolean isManagedDefaultKey(String key) {
        return speechKey(key) || phaseKey(key);
    }

    /**
     * Writes all pending keys in one synchronous commit, then reads each back and compares it with
     * Objects.equals. Any failure restores the changed keys from the snapshot taken in preflight.
     */
    private static void commit(
            SharedPreferences source, Map<String, ?> rollback,
            Map<String, Object> pending) throws IOException {
        SharedPreferences.Editor editor = source.edit();
        for (Map.Entry<String, Object> entry : pending.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        // Every pending key is a speech or phase key, and the snapshot kept all such keys, so a
        // key absent from the snapshot really was absent before and rollback removes it.
        Set<String> changedKeys = pending.keySet();
        try {
            if (editor.commit()) {
                for (Map.Entry<String, Object> entry : pending.entrySet()) {
                    // A value that differs after commit raises an IOException, which the
                    // IOException handler below rolls back and rethrows.
                    if (!Objects.equals(entry.getValue(), source.getAll().get(entry.getKey()))) {
                        throw new IOException("Speech migration readback failed");
                    }
                }
                return;
            }
        } catch (RuntimeException error) {
            // Runtime failures from the editor or from the readback are rolled back and wrapped,
            // so callers see only IOException.
            rollback(source, rollback, changedKeys);
            throw new IOException("Speech migration commit failed", error);
        } catch (IOException error) {
            rollback(source, rollback, changedKeys);
            throw error;
        }
        // This point is reached only when commit() returned false.
        rollback(source, rollback, changedKeys);
        ThrowHelper.throwIOException("Speech migration could not be persisted");
    }

    /**
     * Each conflict records the source key, the key it would have written, and a reason code;
     * preflight stores the array in STATUS and counts its entries.
     */
    private static void conflict(
            JSONArray conflicts, String sourceKey, String targetKey, String reason)
            throws JSONException {
        conflicts.put(new JSONObject().put("sourceKey", sourceKey)
                .put("targetKey", targetKey).put("reason", reason));
    }

    /**
     * Turns legacy multiplier strings into Float so they can be compared with stored canonical
     * floats. Unparseable strings and all other keys are returned unchanged.
     */
    private static Object legacyDesired(String key, Object value) {
        if (("pref_rate_volume".equals(key) || "pref_pitch_volume".equals(key))
                && value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException ignored) {
                return value;
            }
        }
        return value;
    }

    /**
     * Sets are copied into new LinkedHashSets, so the snapshot does not share set instances with
     * the map returned by getAll.
     */
    private static Map<String, Object> copy(Map<String, ?> source) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            if (speechKey(entry.getKey()) || phaseKey(entry.getKey())) {
                Object value = entry.getValue();
                if (value instanceof Set) {
                    value = new LinkedHashSet<>((Set<?>) value);
                }
                copy.put(entry.getKey(), value);
            }
        }
        return copy;
    }

    /**
     * Works like copy but keeps only speech keys, so marker keys from the credential store never
     * enter the migration.
     */
    private static Map<String, Object> speechOnly(Map<String, ?> source) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            if (speechKey(entry.getKey())) {
                Object value = entry.getValue();
                if (value instanceof Set) {
                    value = new LinkedHashSet<>((Set<?>) value);
                }
                copy.put(entry.getKey(), value);
            }
        }
        return copy;
    }

    private static boolean speechKey(String key) {
        return key != null && (legacyKey(key) || nativeKey(key)
                || RATE.equals(key) || PITCH.equals(key)
                || RATE_CLEARED.equals(key) || PITCH_CLEARED.equals(key));
    }

    private static boolean phaseKey(String key) {
        return key != null && (COMPLETE.equals(key) || BACKUP.equals(key)
                || DEVICE_COMPLETE.equals(key) || CREDENTIAL_COMPLETE.equals(key)
                || CREDENTIAL_BACKUP.equals(key) || STATUS.equals(key));
    }

    /**
     * Legacy keys are the old engine key, any old voice key, and the two old multiplier keys;
     * nativeKey covers current keys, including per-engine system_tts_speed and system_tts_pitch
     * variants matched by prefix.
     */
    private static boolean legacyKey(String key) {
        return key != null && (OLD_ENGINE.equals(key) || key.startsWith(OLD_VOICE)
                || "pref_rate_volume".equals(key) || "pref_pitch_volume".equals(key));
    }

    private static boolean nativeKey(String key) {
        return key != null && ("tts_engine".equals(key) || "tts_speed".equals(key)
                || key.startsWith(VOICE) || key.startsWith("system_tts_speed")
                || key.startsWith("system_tts_pitch"));
    }

    private static int priority(String key) {
        if (OLD_ENGINE.equals(key)) {
            return 0;
        }
        if (key.startsWith(OLD_VOICE)) {
            return 1;
        }
        return 2;
    }

    /**
     * Maps each legacy key to the single key it would project into: the engine, the voice for the
     * same engine, RATE or PITCH.
     */
    private static String destination(String key) {
        if (OLD_ENGINE.equals(key)) {
            return "tts_engine";
        }
        if (key.startsWith(OLD_VOICE)) {
            String engine = key.substring(OLD_VOICE.length());
            return isEngineId(engine) ? VOICE + engine : null;
        }
        if ("pref_rate_volume".equals(key)) {
            return RATE;
        }
        if ("pref_pitch_volume".equals(key)) {
            return PITCH;
        }
        return null;
    }

    /**
     * Accepts a dotted id of at least two segments that each start with a letter, such as
     * "com.vendor.tts", or one of the listed bare names; "tts" and "1a.b" fail.
     */
    public static boolean isEngineId(String value) {
        return value != null
                && (value.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")
                || Arrays.asList("system", "unisound", "baidu", "echovoice", "iflytek",
                "main", "async").contains(value));
    }

    /**
     * Accepts finite values from 0.1 to 6.0 inclusive, so parsed "7" or "NaN" are rejected.
     */
    public static boolean validMultiplier(float value) {
        return Float.isFinite(value) && value >= 0.1f && value <= 6.0f;
    }

    private static void multiplier(
            Map<String, ?> source, Map<String, Object> out, String oldKey,
            String newKey, String clearedKey, String systemKey,
            String engine, boolean legacyFallback) {
        // Projection is skipped when the new key already exists, when the cleared flag is TRUE,
        // when there is no legacy value, or when a system key (generic or for the selected engine)
        // already sets the value.
        if (source.containsKey(newKey) || Boolean.TRUE.equals(source.get(clearedKey))
                || !source.containsKey(oldKey) || source.containsKey(systemKey)
                || source.containsKey(systemKey + engine)
                || (legacyFallback && source.containsKey("tts_speed"))) {
            return;
        }
        Object value = source.get(oldKey);
        if (!(value instanceof String)) {
            Logger.warn("Invalid legacy speech multiplier type");
            return;
        }
        try {
            // An out-of-range value throws NumberFormatException on purpose, so it takes the same
            // warn-and-skip path as a string that cannot be parsed.
            float parsed = Float.parseFloat((String) value);
            if (!validMultiplier(parsed)) {
                throw new NumberFormatException();
            }
            out.put(newKey, parsed);
        } catch (NumberFormatException ignored) {
            Logger.warn("Invalid legacy speech multiplier");
        }
    }

    /**
     * Collects the family of every speech key so preflight can tell which settings the default
     * store already owns.
     */
    private static Set<String> families(Map<String, ?> values) {
        Set<String> families = new HashSet<String>();
        for (String key : values.keySet()) {
            if (speechKey(key)) {
                families.add(family(key, values));
            }
        }
        return families;
    }

    private static String family(String key, Map<String, ?> values) {
        if ("tts_engine".equals(key) || OLD_ENGINE.equals(key)) {
            return "engine";
        }
        if (key.startsWith(VOICE)) {
            return key;
        }
        // Old and new voice keys for the same engine map to one family, so either one owns it.
        if (key.startsWith(OLD_VOICE)) {
            return VOICE + key.substring(OLD_VOICE.length());
        }
        // The engine used to match per-engine system keys is tts_engine, then
        // pref_active_tts_engine, then "system". With engine "com.vendor.tts",
        // system_tts_speedcom.vendor.tts is "rate"; under another engine it falls into its own
        // native family.
        Object engineValue = values.get("tts_engine") instanceof String
                ? values.get("tts_engine")
                : values.get(OLD_ENGINE) instanceof String
                ? values.get(OLD_ENGINE) : "system";
        String engine = engineValue instanceof String ? (String) engineValue : "system";
        if (RATE.equals(key) || RATE_CLEARED.equals(key)
                || "pref_rate_volume".equals(key) || "tts_speed".equals(key)
                || "system_tts_speed".equals(key)
                || ("system_tts_speed" + engine).equals(key)) {
            return "rate";
        }
        if (PITCH.equals(key) || PITCH_CLEARED.equals(key)
                || "pref_pitch_volume".equals(key) || "system_tts_pitch".equals(key)
                || ("system_tts_pitch" + engine).equals(key)) {
            return "pitch";
        }
        return "native:" + key;
    }

    /**
     * Wraps each value as {"type":..., "value":...} so decode can restore the exact Java type.
     * Floats are stored as the hex of their raw bits, so 1.5f becomes "3fc00000" and round-trips
     * without decimal rounding.
     */
    private static JSONObject typed(Object value) throws JSONException {
        JSONObject out = new JSONObject();
        if (value instanceof String) {
            return out.put("type", "string").put("value", value);
        }
        if (value instanceof Boolean) {
            return out.put("type", "boolean").put("value", value);
        }
        if (value instanceof Integer) {
            return out.put("type", "int").put("value", value);
        }
        if (value instanceof Long) {
            return out.put("type", "long").put("value", value);
        }
        if (value instanceof Float) {
            return out.put("type", "float_bits")
                    .put("value", Integer.toHexString(Float.floatToRawIntBits((Float) value)));
        }
        // A set containing any non-string item, or an unsupported value type, is logged and yields
        // null instead of a tagged object.
        if (value instanceof Set) {
            JSONArray set = new JSONArray();
            for (Object item : (Set<?>) value) {
                if (!(item instanceof String)) {
                    Logger.warn("Invalid speech backup set");
                    return null;
                }
                set.put(item);
            }
            return out.put("type", "string_set").put("value", set);
        }
        Logger.warn("Invalid speech backup value");
        return null;
    }

    private static Object decode(JSONObject object) throws JSONException {
        String type = object.getString("type");
        Object value = object.get("value");
        switch (type) {
            case "string": return object.getString("value");
            case "boolean": return object.getBoolean("value");
            case "int": return object.getInt("value");
            case "long": return object.getLong("value");
            // parseUnsignedInt accepts hex above 7fffffff, which negative floats produce and which
            // plain parseInt would reject.
            case "float_bits":
                return Float.intBitsToFloat(
                        Integer.parseUnsignedInt(object.getString("value"), 16));
            case "string_set":
                Set<String> out = new LinkedHashSet<String>();
                // The cast is safe here only because validateBackup has already required
                // string_set values to be JSON arrays of strings.
                JSONArray array = (JSONArray) value;
                for (int index = 0; index < array.length(); index++) {
                    out.add(array.getString(index));
                }
                return out;
            default: ThrowHelper.throwIOException("Unsupported speech backup value");
                return null;
        }
    }

    /**
     * Checks the root and every entry under values; preparedValues is not examined. Raw text must
     * be a string of at most 1,048,576 characters with schemaVersion 1.
     */
    private static void validateBackup(Object raw) throws JSONException {
        if (!(raw instanceof String) || ((String) raw).length() > 1024 * 1024) {
            ThrowHelper.throwIOException("Speech backup unavailable");
            return;
        }
        JSONObject root = new JSONObject((String) raw);
        if (root.getInt("schemaVersion") != 1) {
            ThrowHelper.throwIOException("Unsupported speech backup schema");
            return;
        }
        JSONObject values = root.getJSONObject("values");
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Only speech keys may appear in a backup, so a backup can never restore marker keys.
            if (!speechKey(key)) {
                ThrowHelper.throwIOException("Unexpected speech backup key");
                return;
            }
            JSONObject item = values.getJSONObject(key);
            String type = item.getString("type");
            Object value = item.get("value");
            // long also accepts Integer because org.json parses small numbers as Integer.
            // float_bits must be one to eight lowercase hex digits, the form Integer.toHexString
            // produces.
            boolean valid = (type.equals("string") && value instanceof String)
                    || (type.equals("boolean") && value instanceof Boolean)
                    || (type.equals("int") && value instanceof Integer)
                    || (type.equals("long") && (value instanceof Integer || value instanceof Long))
                    || (type.equals("float_bits") && value instanceof String
                    && ((String) value).matches("[0-9a-f]{1,8}"));
            // A string_set entry is valid only when its value is an array whose elements are all
            // strings.
            if (type.equals("string_set") && value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int index = 0; index < array.length(); index++) {
                    if (!(array.get(index) instanceof String)) {
                        ThrowHelper.throwIOException("Invalid speech backup set");
                        return;
                    }
                }
                valid = true;
            }
            if (!valid) {
                ThrowHelper.throwIOException("Invalid speech backup type");
                return;
            }
        }
    }

    /**
     * Chooses the typed Editor setter by runtime class; sets are copied before they are handed to
     * putStringSet.
     */
    private static void put(
            SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, new LinkedHashSet<String>((Set<String>) value));
        } else {
            Preconditions3.checkArgument("Unsupported speech preference type");
        }
    }

    /**
     * Restores every changed key to its snapshot value or removes it, in a second synchronous
     * commit; a failed rollback commit is reported through ThrowHelper.throwIOException.
     */
    private static void rollback(
            SharedPreferences source, Map<String, ?> rollback, Set<String> changedKeys) {
        SharedPreferences.Editor editor = source.edit();
        for (String key : changedKeys) {
            if (rollback.containsKey(key)) {
                put(editor, key, rollback.get(key));
            } else {
                editor.remove(key);
            }
        }
        if (!editor.commit()) {
            ThrowHelper.throwIOException("Speech migration rollback could not be persisted");
        }
    }

    /**
     * Immutable counts for one migration run, or values parsed from STATUS; conflicts is the
     * number of recorded conflicts, not their details.
     */
    public static final class Report {
        public final int deviceProjected;
        public final int credentialProjected;
        public final int conflicts;
        public final boolean credentialComplete;

        private Report(int deviceProjected, int credentialProjected, int conflicts,
                boolean credentialComplete) {
            this.deviceProjected = deviceProjected;
            this.credentialProjected = credentialProjected;
            this.conflicts = conflicts;
            this.credentialComplete = credentialComplete;
        }

        // The trailing argument is accepted but not used.
        public Report(boolean credentialComplete, int deviceProjected, int credentialProjected,
                int conflicts, int reserved) {
            // The public form takes credentialComplete first, while the private constructor takes
            // it last.
            this(deviceProjected, credentialProjected, conflicts, credentialComplete);
        }
    }
}
