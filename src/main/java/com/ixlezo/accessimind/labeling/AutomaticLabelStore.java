/*
 * Keeps label records as JSON strings in two SharedPreferences stores. One sits in
 * device-protected storage and can be read before the user unlocks. The other sits in
 * credential-protected storage and is opened only while unlocked; it holds provenance variants,
 * imported defaults and bookkeeping flags under hashed key suffixes. readRecord merges the two
 * stores using per-key overlay and preferred flags and a variant index that is cached against a
 * revision counter. Writes go through RecordEditor, which routes each record to the right store.
 * Deletions made while locked are queued in a third device-side file and replayed by
 * getLegacyStorage on the next unlocked access. importJson records a journal of before and after
 * values under an owner token, so revertImportedLabels can undo only the slots that are still
 * unchanged.
 */
package com.ixlezo.accessimind.labeling;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.text.TextUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger5;
import unnamed.Preconditions3;
import unnamed.StringUtils3;

/**
 * Stores automatic UI labels in device-protected storage; migrated and imported labels are kept
 * in credential-protected storage that is only opened while the user is unlocked.
 */
public final class AutomaticLabelStore {
    /**
     * Name of the device-protected preferences file; plain records are stored there under their
     * raw record key.
     */
    public static final String PREFS_NAME = "accessimind_automatic_labels_v1";
    /**
     * Followed by the hashed provenance identity; once set, importLegacyRecord refuses that
     * identity even after the label is deleted.
     */
    private static final String LEGACY_PREFIX = "__legacy_label_seen__:";
    /**
     * Set by clearAll and by replay of a queued clear; while present, importLegacyRecord rejects
     * every candidate.
     */
    private static final String LEGACY_GLOBAL = "__legacy_import_blocked__";
    /**
     * Followed by a hashed package name; written by clearPackage or by replay of a queued package
     * deletion, and it blocks legacy imports for that package.
     */
    private static final String LEGACY_PACKAGE = "__legacy_package_blocked__:";
    /**
     * Followed by a hashed record key; written when a key is removed, and it blocks
     * importLegacyRecord for that key.
     */
    private static final String CONTROL_BLOCK = "__legacy_control_block__:";
    /**
     * Layout version of the credential store; upgradeLegacyLayout sets it to 2 and skips all work
     * once it is 2 or more.
     */
    private static final String FORMAT = "__legacy_format__";
    /**
     * Counter bumped by credential writes; index() rebuilds its cache whenever this differs from
     * cachedLegacyRevision.
     */
    private static final String INDEX_REVISION = "__legacy_index_revision__";
    /**
     * Last import generation used; stored in each imported slot's order JSON, where it ranks
     * variants in compareActivation.
     */
    private static final String IMPORT_GENERATION = "__legacy_import_generation__";
    /**
     * Followed by the hashed provenance identity; each such slot holds one variant record's JSON.
     */
    private static final String VARIANT_PREFIX = "__legacy_variant__:";
    /**
     * Boolean per hashed key; when true, readRecord looks at credential-side records before the
     * device-protected value.
     */
    private static final String OVERLAY_PREFIX = "__legacy_overlay__:";
    /**
     * Per hashed key, "normal" or "variants"; picks between the credential default and the
     * variants when the overlay flag is on.
     */
    private static final String PREFERRED_PREFIX = "__legacy_preferred__:";
    /**
     * Single JSON object holding the token, entries and nodes of the latest revertible import.
     */
    private static final String JOURNAL = "__legacy_import_journal__";
    /**
     * Followed by a hashed slot, or by "node:" plus a hashed key; holds the token of the import
     * that wrote it. Edits remove it, so revert leaves edited slots alone.
     */
    private static final String OWNER_PREFIX = "__legacy_import_owner__:";
    /**
     * Followed by a hashed slot; holds JSON with kind, generation and ordinal, used by
     * compareActivation.
     */
    private static final String ORDER_PREFIX = "__legacy_order__:";
    /**
     * Credential slot for an imported record that has no provenance; it shadows the
     * device-protected value with the same key in allStoredValues.
     */
    private static final String NORMAL_IMPORT_PREFIX = "__credential_import__:";

    /**
     * Soft cap used by trimToLimit; only unapproved records beyond it are removed, so approved
     * records can keep the total above it.
     */
    private static final int MAX_RECORDS = 1500;
    /**
     * 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. That exceeds the int
     * range, so the long suffixes are needed.
     */
    private static final long TRANSIENT_TTL_MILLIS = 30L * 24L * 60L * 60L * 1000L;

    /**
     * Immutable label record; null strings become empty and the label is trimmed, so callers can
     * compare fields without null checks.
     */
    public static final class Record {
        public final String key;
        public final String packageName;
        public final String label;
        public final float confidence;
        public final boolean approved;
        public final boolean durable;
        public final boolean overridesAuthorLabel;
        public final long timestampMillis;
        public final String provider;
        /**
         * Present for records tied to a legacy source or a manual control; fromJson drops the
         * whole record if it names a different key or package.
         */
        final LegacyLabelProvenance legacyProvenance;
        /**
         * Credential-store key this record was read from, set only through inCredential. toJson
         * does not write it, so it never survives serialization.
         */
        private final String credentialSlot;

        /**
         * Public form with no provenance and no credential slot, as used for ordinary device-side
         * labels.
         */
        public Record(String key, String packageName, String label, float confidence,
                boolean approved, boolean durable, boolean overridesAuthorLabel,
                long timestampMillis, String provider) {
            this(key, packageName, label, confidence, approved, durable, overridesAuthorLabel,
                    timestampMillis, provider, null);
        }

        private Record(String key, String packageName, String label, float confidence,
                boolean approved, boolean durable, boolean overridesAuthorLabel,
                long timestampMillis, String provider, LegacyLabelProvenance provenance) {
            this(key, packageName, label, confidence, approved, durable, overridesAuthorLabel,
                    timestampMillis, provider, provenance, null);
        }

        /**
         * Confidence is stored as given, with no range check; only fromJson rejects non-finite
         * values.
         */
        private Record(String key, String packageName, String label, float confidence,
                boolean approved, boolean durable, boolean overridesAuthorLabel,
                long timestampMillis, String provider, LegacyLabelProvenance provenance,
                String credentialSlot) {
            this.key = key == null ? "" : key;
            this.credentialSlot = credentialSlot;
            this.legacyProvenance = provenance;
            this.packageName = packageName == null ? "" : packageName;
            this.label = label == null ? "" : label.trim();
            this.confidence = confidence;
            this.approved = approved;
            this.durable = durable;
            this.overridesAuthorLabel = overridesAuthorLabel;
            this.timestampMillis = timestampMillis;
            this.provider = provider == null ? "" : provider;
        }

        /**
         * A manual control carries provenance too, so it counts as guarded but not as imported.
         */
        public boolean isLegacyImported() {
            return legacyProvenance != null
                    && !"manual_control".equals(legacyProvenance.origin);
        }

        /**
         * True for any provenance, including the "manual_control" origin that isLegacyImported
         * excludes.
         */
        public boolean isGuardedManual() {
            return legacyProvenance != null;
        }

        public boolean isCredentialOwned() {
            return credentialSlot != null;
        }

        public String getLegacyLocale() {
            return legacyProvenance == null ? null : legacyProvenance.locale;
        }

        /**
         * Returns -1 when there is no provenance, so callers can tell this apart from a real
         * version.
         */
        public int getLegacyPackageVersion() {
            return legacyProvenance == null ? -1 : legacyProvenance.packageVersion;
        }

        /**
         * Writes provenance first, then the fixed fields. A failure inside the try is swallowed,
         * so the returned object may be partial. Several methods compare these strings for exact
         * equality, so the field set must stay stable.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                if (legacyProvenance != null) {
                    object.put("legacyProvenance", legacyProvenance.toJson());
                }
                object.put("key", key);
                object.put("packageName", packageName);
                object.put("label", label);
                object.put("confidence", confidence);
                object.put("approved", approved);
                object.put("durable", durable);
                object.put("overridesAuthorLabel", overridesAuthorLabel);
                object.put("timestampMillis", timestampMillis);
                object.put("provider", provider);
            } catch (Throwable ignored) {
            }
            return object;
        }

        /**
         * Defaults are confidence 0.85, not approved, durable, no author override and the current
         * time. A record with an empty key or label, or a non-finite confidence, yields null.
         */
        public static Record fromJson(String fallbackKey, JSONObject object) {
            if (object == null) {
                return null;
            }
            // The key in the JSON wins over the storage key passed as fallback; parseNativeRecords
            // passes null, so each imported object must carry its own key.
            String key = object.optString("key", fallbackKey);
            String packageName = object.optString("packageName", "");
            String label = object.optString("label", "");
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(label)) {
                return null;
            }
            // optDouble falls back to 0.85 when the field is absent, but a value that parses to
            // NaN or infinity is rejected below.
            float confidence = (float) object.optDouble("confidence", 0.85d);
            if (!Float.isFinite(confidence)) {
                return null;
            }
            LegacyLabelProvenance provenance = null;
            if (object.has("legacyProvenance")) {
                try {
                    provenance = LegacyLabelProvenance.fromJson(
                            object.getJSONObject("legacyProvenance"));
                } catch (JSONException | IllegalArgumentException ignored) {
                    // A malformed provenance rejects the whole record instead of keeping it as a
                    // plain label.
                    return null;
                }
                // Provenance must describe the same key and package as the record itself;
                // otherwise the record is discarded.
                if (!provenance.key().equals(key)
                        || !provenance.packageName.equals(packageName)) {
                    return null;
                }
            }
            return new Record(key, packageName, label, confidence,
                    object.optBoolean("approved", false),
                    object.optBoolean("durable", true),
                    object.optBoolean("overridesAuthorLabel", false),
                    object.optLong("timestampMillis", System.currentTimeMillis()),
                    object.optString("provider", ""), provenance);
        }
    }

    /**
     * Outcome of importJson; importedCount counts distinct storage slots written, and skippedCount
     * counts entries that were not written.
     */
    public static final class ImportResult {
        public final boolean accepted;
        public final int importedCount;
        public final int skippedCount;

        public ImportResult(boolean accepted, int importedCount, int skippedCount) {
            this.accepted = accepted;
            this.importedCount = importedCount;
            this.skippedCount = skippedCount;
        }
    }

    /**
     * Outcome of revertImportedLabels; changedCount counts journal entries restored.
     */
    public static final class RevertResult {
        public final boolean accepted;
        public final int changedCount;

        private RevertResult(boolean accepted, int changedCount) {
            this.accepted = accepted;
            this.changedCount = changedCount;
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AutomaticLabelStore sInstance;

    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences legacyOperations;
    /**
     * Credential-protected preferences, opened lazily by getLegacyStorage the first time the user
     * is unlocked; null until then.
     */
    private SharedPreferences legacyLabelPrefs;
    /**
     * Record key mapped to its variants in activation order; set to null after credential writes
     * so index() rebuilds it.
     */
    private Map<String, List<Record>> legacyIndex;
    /**
     * Revision value the cached index was built from; -1 never matches a stored counter that
     * starts at 0.
     */
    private long cachedLegacyRevision = -1L;

    /**
     * Returns null when no instance exists yet and context is null; later calls ignore their
     * context argument.
     */
    public static AutomaticLabelStore getInstance(Context context) {
        if (sInstance == null && context != null) {
            synchronized (AutomaticLabelStore.class) {
                if (sInstance == null) {
                    sInstance = new AutomaticLabelStore(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The application context is kept for credential access, while both preference files here use
     * the device-protected context when one is returned. That lets them be read before unlock.
     */
    private AutomaticLabelStore(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext;
        Context protectedContext = this.context.createDeviceProtectedStorageContext();
        appContext = protectedContext == null ? appContext : protectedContext;
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        legacyOperations = appContext.getSharedPreferences(
                "accessimind_legacy_label_operations_v1", Context.MODE_PRIVATE);
    }

    /**
     * Public, synchronized entry point to readRecord.
     */
    public synchronized Record getRecord(String key) {
        return readRecord(key);
    }

    /**
     * Chooses which stored version of a key is effective. With the overlay flag on, the credential
     * default wins only when preferred is "normal"; otherwise the first allowed variant wins, then
     * the default. Without the overlay, a device-side value is used unless its provenance
     * disallows it, and then the first allowed variant is used.
     */
    private Record readRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Record storedRecord = null;
        // A non-string value under this key makes getString throw ClassCastException; it is
        // treated as absent.
        try { storedRecord = decode(prefs.getString(key, null), key); } catch (ClassCastException ignored) {}
        SharedPreferences legacy = getLegacyStorage();
        // legacy is null while locked, so only the device-protected value can be returned then.
        if (legacy != null && legacy.getBoolean(OVERLAY_PREFIX + opaque(key), false)) {
            Record normal = credentialDefault(legacy, key);
            Record legacyRecord = selectedVariant(legacy, key);
            String preferred = legacy.getString(PREFERRED_PREFIX + opaque(key), "variants");
            if ("normal".equals(preferred) && normal != null) return normal;
            if (legacyRecord != null) return legacyRecord;
            if (normal != null) return normal;
        }
        // A device-side record that carries provenance is honoured only while that provenance
        // allows it for this key.
        if (storedRecord != null && (storedRecord.legacyProvenance == null
                || storedRecord.legacyProvenance.allows(context, key))) return storedRecord;
        return legacy == null ? null : selectedVariant(legacy, key);
    }

    /**
     * Null when there is no journal or its JSON cannot be parsed; both revert paths then report
     * nothing to undo.
     */
    private JSONObject journal(SharedPreferences legacy) {
        String raw = legacy.getString(JOURNAL, null);
        if (raw == null) return null;
        try { return new JSONObject(raw); } catch (JSONException ignored) { return null; }
    }

    /**
     * Keyed by the record's credential slot. A slot with no order entry gives an empty object,
     * which compareActivation treats as a non-imported variant.
     */
    private JSONObject activation(SharedPreferences legacy, Record normal) {
        String raw = legacy.getString(ORDER_PREFIX + opaque(normal.credentialSlot), null);
        try { return raw == null ? new JSONObject() : new JSONObject(raw); }
        catch (JSONException ignored) { return new JSONObject(); }
    }

    /**
     * Orders label variants: manual controls first (newest first), then non-imported variants
     * by legacy row id, then imported variants by import generation and ordinal.
     */
    private int compareActivation(SharedPreferences legacy, Record first, Record second) {
        // Both records must carry provenance; this dereferences it without a check.
        boolean firstManual = "manual_control".equals(first.legacyProvenance.origin);
        if (firstManual != "manual_control".equals(second.legacyProvenance.origin)) {
            return firstManual ? -1 : 1;
        }
        if (firstManual) {
            int newestFirst = Long.compare(second.timestampMillis, first.timestampMillis);
            if (newestFirst != 0) return newestFirst;
        }
        JSONObject firstOrder = activation(legacy, first);
        JSONObject secondOrder = activation(legacy, second);
        // Import order comes from the slot's order JSON, not from the record, so a variant written
        // by importLegacyRecord has no "import" kind and ranks among the non-imported ones.
        boolean firstImported = "import".equals(firstOrder.optString("kind"));
        if (firstImported != "import".equals(secondOrder.optString("kind"))) {
            return firstImported ? 1 : -1;
        }
        long firstRank;
        long secondRank;
        if (firstImported) {
            firstRank = firstOrder.optLong("generation");
            secondRank = secondOrder.optLong("generation");
        } else {
            firstRank = first.legacyProvenance.rowId;
            secondRank = second.legacyProvenance.rowId;
        }
        // Ascending order, so the lowest generation or row id sorts first, and selectedVariant
        // takes the first allowed one. Example: generations 3 and 5 put the generation-3 variant
        // first; equal generations with ordinals 0 and 2 put ordinal 0 first.
        int result = Long.compare(firstRank, secondRank);
        if (result == 0 && firstImported) {
            result = Integer.compare(firstOrder.optInt("ordinal"), secondOrder.optInt("ordinal"));
        }
        if (result != 0) return result;
        // Comparing identity strings as the last tie-break gives a total order, so sorting is
        // deterministic when all ranks are equal.
        return first.legacyProvenance.identity().compareTo(second.legacyProvenance.identity());
    }

    /**
     * Merges both stores into one map: credential values first, then device values. A device key
     * is skipped when a credential import slot for the same key exists, so the imported default
     * replaces it.
     */
    private Map<String, ?> allStoredValues() {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        SharedPreferences legacy = getLegacyStorage();
        if (legacy != null) values.putAll(legacy.getAll());
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (legacy == null || !legacy.contains(NORMAL_IMPORT_PREFIX + opaque(
                    entry.getKey()))) values.put(entry.getKey(), entry.getValue());
        }
        return values;
    }

    /**
     * Returns the imported default for the key, tagged with its slot, only if it has no
     * provenance; a provenance-bearing value in that slot is ignored.
     */
    private Record credentialDefault(SharedPreferences legacy, String key) {
        String slot = NORMAL_IMPORT_PREFIX + opaque(key);
        Record value = decode(legacy.getString(slot, null), slot);
        return value == null || value.legacyProvenance != null
                ? null : inCredential(value, slot);
    }

    /**
     * Writes a variant and drops its owner mark, so a pending revert no longer treats it as
     * import-owned. It also marks the identity as seen and bumps the revision.
     */
    private boolean commitVariant(SharedPreferences legacy, String key, Record value) {
        boolean committed = legacy.edit().putString(key, value.toJson().toString())
                .remove(OWNER_PREFIX + opaque(key))
                .putBoolean(LEGACY_PREFIX + opaque(value.legacyProvenance.identity()), true)
                .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L).commit();
        legacyIndex = null;
        return committed;
    }

    /**
     * Parses every string value from both stores and sorts the records newest first. Bookkeeping
     * strings such as order JSON, the journal or preferred values lack a key or label, or are not
     * JSON, so they are skipped.
     */
    public synchronized List<Record> allRecords() {
        ArrayList<Record> records = new ArrayList<>();
        Map<String, ?> values = allStoredValues();
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                Object raw = entry.getValue();
                if (!(raw instanceof String)) {
                    continue;
                }
                try {
                    Record record = Record.fromJson(entry.getKey(), new JSONObject((String) raw));
                    if (record != null) {
                        if (entry.getKey().startsWith(VARIANT_PREFIX)
                                || entry.getKey().startsWith(NORMAL_IMPORT_PREFIX)) {
                            // Tagging with the slot lets later edits and RecordEditor.putString
                            // write back to the same credential key instead of the device store.
                            record = inCredential(record, entry.getKey());
                        }
                        records.add(record);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        // Collections.sort is stable, so records with equal timestamps keep the order of the
        // merged map.
        Collections.sort(records, new Comparator<Record>() {
            @Override
            public int compare(Record first, Record second) {
                return Long.compare(second.timestampMillis, first.timestampMillis);
            }
        });
        return records;
    }

    /**
     * An empty package name returns every record instead of none.
     */
    public synchronized List<Record> recordsForPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return allRecords();
        }
        ArrayList<Record> result = new ArrayList<>();
        for (Record record : allRecords()) {
            if (packageName.equals(record.packageName)) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Packages appear in the order of their newest record, each only once.
     */
    public synchronized List<String> packagesWithRecords() {
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        for (Record record : allRecords()) {
            if (!TextUtils.isEmpty(record.packageName)) {
                packages.add(record.packageName);
            }
        }
        return new ArrayList<>(packages);
    }

    /**
     * Example: a record with overridesAuthorLabel false returns null when authorLabelExists is
     * true; an unapproved record returns null unless allowUnapproved is true.
     */
    public synchronized String getEffectiveLabel(String targetKey, boolean authorLabelExists,
                                                 boolean allowUnapproved) {
        Record record = getRecord(targetKey);
        if (record == null || TextUtils.isEmpty(record.label)) return null;
        if (authorLabelExists && !record.overridesAuthorLabel) return null;
        if (!record.approved && !allowUnapproved) return null;
        return record.label;
    }

    /**
     * An approved effective record is never replaced by an unapproved one. If routing fails (the
     * editor is null), nothing is written, but trimToLimit still runs.
     */
    public synchronized void putRecord(Record record) {
        if (record == null || TextUtils.isEmpty(record.key) || TextUtils.isEmpty(record.label)) {
            return;
        }
        Record existing = readRecord(record.key);
        if (existing != null && existing.approved && !record.approved) return;
        // putString returns null when credential storage is needed but locked, or when the record
        // is rejected.
        RecordEditor editor = recordEditor().putString(record.key, serializeForWrite(record));
        if (editor != null) editor.apply();
        trimToLimit();
    }

    /**
     * Removes each record through RecordEditor, which also writes per-key blocks, then sets a
     * package-wide block. The returned count is the number of records found before removal.
     */
    public synchronized int clearPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) return 0;
        List<Record> packageRecords = recordsForPackage(packageName);
        RecordEditor editor = recordEditor();
        for (Record record : packageRecords) editor.remove(record.key);
        // Device-side removals are applied before the package block is written, so an exception
        // below leaves them removed.
        editor.apply();
        SharedPreferences legacy = getLegacyStorage();
        if (legacy == null) {
            // While locked, the package deletion is queued; getLegacyStorage replays it on the
            // next unlocked access.
            if (!legacyOperations.edit().putBoolean("package:"
                    + opaque(packageName), true).commit()) {
                throw new IllegalStateException("Could not queue label deletion");
            }
        } else {
            String block = LEGACY_PACKAGE + opaque(packageName);
            if (!legacy.edit().putBoolean(block, true).commit()) {
                throw new IllegalStateException("Could not block legacy import");
            }
        }
        return packageRecords.size();
    }

    /**
     * Clears the device store synchronously. The credential store keeps only seen marks, blocks,
     * format and revision, and a global block is added so legacy imports stop for good.
     */
    public synchronized void clearAll() {
        if (!prefs.edit().clear().commit()) {
            throw new IllegalStateException("Could not delete labels");
        }
        SharedPreferences legacy = getLegacyStorage();
        if (legacy == null) {
            // While locked, a "clear" flag is queued; replay deletes credential records and sets
            // the global block later.
            if (!legacyOperations.edit().putBoolean("clear", true).commit()) {
                throw new IllegalStateException("Could not queue label deletion");
            }
            return;
        }
        SharedPreferences.Editor editor = legacy.edit();
        for (String key : legacy.getAll().keySet()) {
            // Keys that prevent re-import and the layout markers survive; records, journal,
            // overlay, preferred, owner and order entries are all removed.
            if (!(key.startsWith(LEGACY_PREFIX) || key.startsWith(LEGACY_PACKAGE)
                    || key.equals(LEGACY_GLOBAL) || key.startsWith(CONTROL_BLOCK)
                    || key.equals(FORMAT) || key.equals(INDEX_REVISION))) editor.remove(key);
        }
        if (!editor.putBoolean(LEGACY_GLOBAL, true)
                .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L).commit()) {
            throw new IllegalStateException("Could not delete migrated labels");
        }
        legacyIndex = null;
    }

    public synchronized void deleteRecord(String key) {
        // Goes through RecordEditor, so the key is also blocked from legacy import, or its
        // deletion is queued while locked.
        if (!TextUtils.isEmpty(key)) recordEditor().remove(key).apply();
    }

    /**
     * Writes a user-approved label as a manual-control variant with confidence 1. It turns the
     * overlay on with "variants" preferred, so readRecord picks a variant. Returns false when
     * locked or when LegacyLabelProvenance.manual gives null.
     */
    public synchronized boolean putManualControl(String packageName, String targetKey,
                                                 String label, boolean overridesAuthorLabel) {
        if (TextUtils.isEmpty(label)) return false;
        LegacyLabelProvenance provenance = LegacyLabelProvenance.manual(
                context, packageName, targetKey);
        SharedPreferences legacy = getLegacyStorage();
        if (provenance == null || legacy == null) return false;
        Record record = withLegacy(new Record(provenance.key(), packageName, label,
                1f, true, true, overridesAuthorLabel, System.currentTimeMillis(), "user"), provenance);
        String variantKey = variantKey(provenance);
        // Snapshot taken before the edit so a failed commit can rewrite the store to this state.
        Map<String, ?> originalValues = legacy.getAll();
        boolean committed = legacy.edit()
                .putString(variantKey, record.toJson().toString())
                .putBoolean(OVERLAY_PREFIX + opaque(record.key), true)
                .putString(PREFERRED_PREFIX + opaque(record.key), "variants")
                .remove(OWNER_PREFIX + opaque(variantKey))
                .remove(OWNER_PREFIX + "node:" + opaque(record.key))
                .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L).commit();
        if (!committed) restoreCredentialSnapshot(legacy, originalValues);
        legacyIndex = null;
        return committed;
    }

    /**
     * Rewrites the effective record as approved, with confidence 1 and the current time. A blank
     * edited label keeps the current one, and provenance is carried over by serializeForWrite.
     */
    public synchronized boolean approveRecord(String key, String editedLabel, boolean overridesAuthorLabel) {
        Record record = getRecord(key);
        if (record == null) return false;
        String label = TextUtils.isEmpty(editedLabel) ? record.label : editedLabel.trim();
        RecordEditor editor = recordEditor().putString(key, serializeForWrite(new Record(
                record.key, record.packageName, label, 1f, true, record.durable,
                overridesAuthorLabel, System.currentTimeMillis(), record.provider)));
        if (editor == null) return false;
        editor.apply();
        return true;
    }

    /**
     * Removes only records that are neither approved nor durable and older than the TTL. Example:
     * a record stamped 31 days before nowMillis is past 2,592,000,000 ms and is removed.
     */
    public synchronized void pruneExpired(long nowMillis) {
        RecordEditor editor = null;
        for (Record record : allRecords()) {
            if (!record.approved && !record.durable && nowMillis - record.timestampMillis > TRANSIENT_TTL_MILLIS) {
                // The editor is created only when something is removed, so a call with nothing to
                // prune writes nothing.
                if (editor == null) editor = recordEditor();
                editor.remove(record.key);
            }
        }
        if (editor != null) editor.apply();
    }

    /**
     * True when at least one journal entry is still owned by the journal token and still holds the
     * imported value.
     */
    public synchronized boolean hasRevertibleImport() {
        SharedPreferences legacy = getLegacyStorage();
        if (legacy == null) return false;
        JSONObject journal = journal(legacy);
        if (journal == null) return false;
        String token = journal.optString("token", "");
        JSONArray entries = journal.optJSONArray("entries");
        if (token.isEmpty() || entries == null) return false;
        for (int index = 0; index < entries.length(); index++) {
            JSONObject entry = entries.optJSONObject(index);
            if (entry != null && owns(legacy, entry, token)) return true;
        }
        return false;
    }

    /**
     * Restores each journal slot that is still owned and unchanged to its prior value and order,
     * or removes it if it did not exist. It then restores overlay and preferred flags for keys
     * whose node owner is still the token.
     */
    public synchronized RevertResult revertImportedLabels() {
        SharedPreferences legacy = getLegacyStorage();
        if (legacy == null) return new RevertResult(false, 0);
        JSONObject journal = journal(legacy);
        if (journal == null) return new RevertResult(false, 0);
        String token = journal.optString("token", "");
        JSONArray entries = journal.optJSONArray("entries");
        JSONArray nodes = journal.optJSONArray("nodes");
        if (token.isEmpty() || entries == null) return new RevertResult(false, 0);
        Map<String, ?> original = legacy.getAll();
        SharedPreferences.Editor editor = legacy.edit();
        int changed = 0;
        for (int index = 0; index < entries.length(); index++) {
            JSONObject entry = entries.optJSONObject(index);
            if (entry == null || !owns(legacy, entry, token)) continue;
            String slot = entry.optString("slot");
            // A JSON null "before" means the slot was empty before the import, so it is removed
            // instead of restored.
            if (entry.isNull("before")) editor.remove(slot);
            else editor.putString(slot, entry.optString("before"));
            if (entry.isNull("beforeOrder")) editor.remove(ORDER_PREFIX + opaque(slot));
            else editor.putString(ORDER_PREFIX + opaque(slot), entry.optString("beforeOrder"));
            editor.remove(OWNER_PREFIX + opaque(slot));
            changed++;
        }
        if (nodes != null) for (int index = 0; index < nodes.length(); index++) {
            JSONObject node = nodes.optJSONObject(index);
            if (node == null) continue;
            String key = node.optString("key");
            String owner = OWNER_PREFIX + "node:" + opaque(key);
            if (!token.equals(legacy.getString(owner, null))) continue;
            // The overlay flag is restored to its recorded prior value, which was false when no
            // flag existed.
            editor.putBoolean(OVERLAY_PREFIX + opaque(key), node.optBoolean("overlay", false));
            if (node.isNull("preferred")) editor.remove(PREFERRED_PREFIX + opaque(key));
            else editor.putString(PREFERRED_PREFIX + opaque(key), node.optString("preferred"));
            editor.remove(owner);
        }
        // Removing the journal in the same commit makes a revert one-shot; a second call finds
        // nothing.
        if (!editor.remove(JOURNAL).putLong(INDEX_REVISION,
                legacy.getLong(INDEX_REVISION, 0L) + 1L).commit()) {
            // On a failed commit the whole credential store is rewritten from the snapshot taken
            // before the edits.
            restoreCredentialSnapshot(legacy, original);
            legacyIndex = null;
            return new RevertResult(false, 0);
        }
        legacyIndex = null;
        return new RevertResult(true, changed);
    }

    /**
     * A slot counts only while it still carries this token and holds exactly the imported JSON.
     * Any edit removes the owner mark or changes the value, so edited slots are skipped.
     */
    private boolean owns(SharedPreferences legacy, JSONObject entry, String token) {
        String slot = entry.optString("slot", "");
        return !slot.isEmpty() && token.equals(legacy.getString(OWNER_PREFIX + opaque(slot), null))
                && entry.optString("after", "").equals(legacy.getString(slot, null));
    }

    /**
     * Builds a version 2 export of the package's records, or of all records, plus a preferred map
     * per key. Throws while locked and wraps JSON failures in IllegalStateException.
     */
    public synchronized String exportPackageJson(String requestedPackage) {
        if (!unlocked()) throw new IllegalStateException("Unlock device before exporting labels");
        SharedPreferences legacy = getLegacyStorage();
        List<Record> source = TextUtils.isEmpty(requestedPackage) ? allRecords()
                : recordsForPackage(requestedPackage);
        ArrayList<Record> variants = new ArrayList<>();
        for (Record record : source) {
            if (record.legacyProvenance != null) variants.add(record);
        }
        // Only provenance records are reordered, by activation order; plain records keep their
        // newest-first place.
        if (legacy != null) variants.sort((first, second) -> compareActivation(legacy, first, second));
        JSONArray records = new JSONArray();
        JSONObject preferred = new JSONObject();
        int variantIndex = 0;
        try {
            for (Record record : source) {
                // Variant positions are refilled in activation order. Example: source [A variant,
                // B plain, C variant] with C ahead of A in activation becomes C, B, A.
                if (record.legacyProvenance != null) record = variants.get(variantIndex++);
                records.put(record.toJson());
                // A stored preference is used when present; otherwise "normal" if the device store
                // has the key, else "variants".
                preferred.put(record.key, legacy == null ? "normal" : legacy.getString(
                        PREFERRED_PREFIX + opaque(record.key),
                        prefs.contains(record.key) ? "normal" : "variants"));
            }
            JSONObject output = new JSONObject()
                    .put("version", 2).put("records", records).put("legacy_preferences", preferred);
            if (!TextUtils.isEmpty(requestedPackage)) output.put("packageName", requestedPackage);
            return output.toString(2);
        } catch (JSONException error) {
            throw new IllegalStateException("Could not export labels", error);
        }
    }

    /**
     * Exports approved, credential-stored provenance records in the legacy labels_array layout.
     * The order follows compareActivation, and the device must be unlocked.
     */
    public synchronized String exportLegacyPackageJson(String requestedPackage) {
        if (!unlocked()) throw new IllegalStateException("Unlock device before exporting labels");
        JSONArray labels = new JSONArray();
        List<Record> source = TextUtils.isEmpty(requestedPackage)
                ? allRecords() : recordsForPackage(requestedPackage);
        SharedPreferences legacy = getLegacyStorage();
        // removeIf mutates the list returned by allRecords or recordsForPackage, which are new
        // lists built on each call.
        source.removeIf(record -> record.legacyProvenance == null || !record.approved
                || record.credentialSlot == null);
        if (legacy != null) source.sort((first, second) -> compareActivation(legacy, first, second));
        try {
            for (Record record : source) {
                LegacyLabelProvenance provenance = record.legacyProvenance;
                if (provenance == null || !record.approved) continue;
                labels.put(new JSONObject()
                        .put("package_name", provenance.packageName)
                        .put("package_signature", provenance.signature)
                        .put("view_name", provenance.fullViewId.substring((provenance.packageName
                                + ":id/").length()))
                        .put("label_text", record.label)
                        .put("locale", provenance.locale)
                        .put("package_version", provenance.packageVersion)
                        .put("timestamp", record.timestampMillis));
            }
            return new JSONObject().put("labels_array", labels).toString(2);
        } catch (JSONException error) {
            throw new IllegalStateException("Could not export labels", error);
        }
    }

    /**
     * Plans one target per storage slot, saves a backup of the raw text, then writes all targets,
     * owner tokens, order data and the journal in one commit. Input longer than 5 × 1024 × 1024 =
     * 5,242,880 chars is rejected, and any exception rejects the import with zero counts.
     */
    public synchronized ImportResult importJson(String rawJson, String packageKey,
                                                boolean overwriteExisting) {
        if (!unlocked() || TextUtils.isEmpty(rawJson) || rawJson.length() > 5 * 1024 * 1024) {
            return new ImportResult(false, 0, 0);
        }
        try {
            ParsedImport parsed = parseImport(rawJson, packageKey);
            SharedPreferences legacy = getLegacyStorage();
            // Parsing happens before this check, so a locked store still reports the parsed skip
            // count.
            if (legacy == null) return new ImportResult(false, 0, parsed.skipped);
            LinkedHashMap<String, ImportTarget> targets = new LinkedHashMap<String, ImportTarget>();
            int skipped = parsed.skipped;
            for (Record imported : parsed.records) {
                Record existing = readRecord(imported.key);
                // A plain imported record for a key that already has a provenance record inherits
                // that provenance, so it targets the variant slot instead of a default slot.
                if (imported.legacyProvenance == null && existing != null
                        && existing.legacyProvenance != null) {
                    imported = withLegacy(imported, existing.legacyProvenance);
                }
                String slot = imported.legacyProvenance == null
                        ? NORMAL_IMPORT_PREFIX + opaque(imported.key)
                        : variantKey(imported.legacyProvenance);
                Record selected = decode(legacy.getAll().get(slot), slot);
                Record normal = decode(prefs.getAll().get(imported.key), imported.key);
                Record legacyDefault = credentialDefault(legacy, imported.key);
                // For plain records, "existed" means the current effective record is approved. For
                // variants, it means the target slot, the device value or the credential default
                // holds an approved record.
                boolean existed = imported.legacyProvenance == null
                        ? existing != null && existing.approved
                        : (selected != null && selected.approved)
                        || (normal != null && normal.approved)
                        || (legacyDefault != null && legacyDefault.approved);
                // Without overwrite, approved existing labels are skipped. A legacy file keeps
                // only the first entry per slot; other formats let a later entry replace the
                // record but keep the first ordinal and prior values.
                if ((!overwriteExisting && existed) || (parsed.legacyFile
                        && targets.containsKey(slot))) {
                    skipped++;
                    continue;
                }
                ImportTarget target = targets.get(slot);
                if (target == null) {
                    // Prior value, prior order and ordinal are captured once per slot from the
                    // store as it was before this import; the ordinal is the slot's position among
                    // targets.
                    target = new ImportTarget(slot, imported.key, legacy.getString(slot, null),
                            legacy.getString(ORDER_PREFIX + opaque(slot), null), targets.size());
                    targets.put(slot, target);
                }
                target.record = imported;
            }
            // The backup must succeed before anything is written; otherwise the import is refused
            // with nothing changed.
            if (!backupImport(rawJson)) return new ImportResult(false, 0, skipped);
            // addExact throws ArithmeticException on overflow, which the RuntimeException catch
            // turns into a rejected import.
            long generation = Math.addExact(legacy.getLong(IMPORT_GENERATION, 0L), 1L);
            String token = UUID.randomUUID().toString();
            Map<String, ?> original = legacy.getAll();
            JSONObject journal = new JSONObject().put("token", token);
            JSONArray entries = new JSONArray();
            JSONArray nodes = new JSONArray();
            HashSet<String> nodeKeys = new HashSet<String>();
            SharedPreferences.Editor editor = legacy.edit();
            for (ImportTarget target : targets.values()) {
                String after = target.record.toJson().toString();
                String order = new JSONObject().put("kind", "import")
                        .put("generation", generation).put("ordinal", target.ordinal).toString();
                entries.put(new JSONObject().put("slot", target.slot)
                        .put("key", target.key)
                        .put("before", (Object) (target.before == null
                                ? JSONObject.NULL : target.before))
                        .put("beforeOrder", (Object) (target.beforeOrder == null
                                ? JSONObject.NULL : target.beforeOrder))
                        .put("after", after));
                // Overlay and preferred state are journalled once per key, before this import
                // changes them, so revert can restore them.
                if (nodeKeys.add(target.key)) {
                    nodes.put(new JSONObject().put("key", target.key)
                            .put("overlay", legacy.getBoolean(OVERLAY_PREFIX
                                    + opaque(target.key), false))
                            .put("preferred", (Object) (legacy.contains(PREFERRED_PREFIX
                                    + opaque(target.key))
                                    ? legacy.getString(PREFERRED_PREFIX
                                    + opaque(target.key), null)
                                    : JSONObject.NULL)));
                }
                // Each slot is stamped with the token and its order data, and the overlay is
                // turned on. Preferred becomes "normal" for plain records and "variants" for
                // provenance records.
                editor.putString(target.slot, after)
                        .putString(OWNER_PREFIX + opaque(target.slot), token)
                        .putString(ORDER_PREFIX + opaque(target.slot), order)
                        .putString(OWNER_PREFIX + "node:" + opaque(target.key), token)
                        .putBoolean(OVERLAY_PREFIX + opaque(target.key), true)
                        .putString(PREFERRED_PREFIX + opaque(target.key),
                                target.record.legacyProvenance == null ? "normal" : "variants");
                if (target.record.legacyProvenance != null) {
                    editor.putBoolean(LEGACY_PREFIX + opaque(
                            target.record.legacyProvenance.identity()), true);
                }
            }
            // Preferences carried in the file override those defaults, but only for keys this
            // import touched.
            for (String key : nodeKeys) {
                if (parsed.preferred.containsKey(key)) {
                    editor.putString(PREFERRED_PREFIX + opaque(key), parsed.preferred.get(key));
                }
            }
            journal.put("entries", entries).put("nodes", nodes);
            // Replacing the journal means only the latest import can be reverted.
            boolean committed = editor.putString(JOURNAL, journal.toString())
                    .putLong(IMPORT_GENERATION, generation)
                    .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L)
                    .commit();
            if (!committed) {
                restoreCredentialSnapshot(legacy, original);
                legacyIndex = null;
                return new ImportResult(false, 0, skipped);
            }
            legacyIndex = null;
            return new ImportResult(true, targets.size(), skipped);
        } catch (JSONException | IOException | RuntimeException error) {
            return new ImportResult(false, 0, 0);
        }
    }

    /**
     * Saves the raw import as a file named by the SHA-256 of its text, under the files directory
     * of the package context, and refuses if that context reports device-protected storage. An
     * existing file with identical bytes counts as success; differing bytes return false.
     */
    private boolean backupImport(String rawJson) throws IOException {
        Context deviceProtected;
        try {
            deviceProtected = context.createPackageContext(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) { return false; }
        if (deviceProtected.isDeviceProtectedStorage()) return false;
        byte[] bytes = rawJson.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // UTF-8 bytes can exceed the 5 MiB char check in importJson when the text is multibyte, so
        // the byte length is checked again.
        if (bytes.length > 5 * 1024 * 1024) return false;
        java.nio.file.Path directory = new java.io.File(deviceProtected.getFilesDir(),
                "accessimind_label_import_backups").toPath();
        java.nio.file.Files.createDirectories(directory);
        java.nio.file.Path destination = directory.resolve(opaque(rawJson) + ".json");
        if (java.nio.file.Files.exists(destination)) {
            return java.util.Arrays.equals(bytes, java.nio.file.Files.readAllBytes(destination));
        }
        // Writing to a temporary name and moving it keeps a partial write from appearing under the
        // final name. Files.move without options throws if the destination appeared meanwhile, and
        // importJson catches that.
        java.nio.file.Path temporary = directory.resolve("pending-" + UUID.randomUUID());
        try {
            java.nio.file.Files.write(temporary, bytes);
            java.nio.file.Files.move(temporary, destination);
        } finally { java.nio.file.Files.deleteIfExists(temporary); }
        return true;
    }

    /**
     * Same as the three-argument form with no database key, so no owner mark is written.
     */
    public synchronized int importLegacyRecord(Record legacyCandidate,
                                               LegacyLabelProvenance legacyFingerprint) {
        return importLegacyRecord(legacyCandidate, legacyFingerprint, null);
    }

    /**
     * Returns 1 when the variant was written, 0 when the candidate is invalid or refused, and -1
     * when locked or the commit failed. The key must match the fingerprint's key.
     */
    public synchronized int importLegacyRecord(Record legacyCandidate,
                                               LegacyLabelProvenance legacyFingerprint,
                                               String legacyDatabaseKey) {
        if (legacyCandidate == null || legacyFingerprint == null
                || !legacyFingerprint.key().equals(legacyCandidate.key)) {
            return 0;
        }
        SharedPreferences legacy = getLegacyStorage();
        if (legacy == null) { return -1; }
        String variantKey = variantKey(legacyFingerprint);
        String seenKey = LEGACY_PREFIX + opaque(legacyFingerprint.identity());
        // Refused when the device store already has the key, the slot exists, the identity was
        // seen, or the key, the package or everything is blocked.
        if (prefs.contains(legacyCandidate.key) || legacy.contains(variantKey) || legacy.contains(seenKey)
                || legacy.contains(CONTROL_BLOCK + opaque(legacyCandidate.key))
                || legacy.contains(LEGACY_GLOBAL)
                || legacy.contains(LEGACY_PACKAGE + opaque(legacyCandidate.packageName))) {
            return 0;
        }
        SharedPreferences.Editor editor = legacy.edit()
                .putString(variantKey, withLegacy(legacyCandidate, legacyFingerprint).toJson().toString())
                .putBoolean(seenKey, true)
                .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L);
        // Only sourceType 1 with a database key gets a "database:" owner; seedDatabaseUndo later
        // finds the slots by this owner.
        if (legacyDatabaseKey != null && legacyFingerprint.sourceType == 1) {
            editor.putString(OWNER_PREFIX + opaque(variantKey), "database:" + legacyDatabaseKey);
        }
        boolean committed = editor.commit();
        legacyIndex = null;
        return committed ? 1 : -1;
    }

    /**
     * Builds a revert journal for slots written by importLegacyRecord with this database's owner.
     * It runs once per database key through a sentinel flag. An existing journal is kept, and the
     * sentinel is still set.
     */
    public synchronized boolean seedDatabaseUndo(String databaseKey, List<Record> imported,
                                                 List<Record> previous) {
        // An empty import returns true without setting the sentinel, so a later call with records
        // can still seed the journal.
        if (imported.isEmpty()) return true;
        SharedPreferences legacy = getLegacyStorage();
        if (legacy == null) return false;
        String sentinel = "__legacy_db_undo_seeded__:" + databaseKey;
        if (legacy.contains(sentinel)) return true;
        if (legacy.contains(JOURNAL)) return legacy.edit().putBoolean(sentinel, true).commit();
        String token = "database:" + databaseKey;
        LinkedHashMap<String, Record> priorByIdentity = new LinkedHashMap<String, Record>();
        // Every previous record must carry provenance. With duplicate identities the first one is
        // kept as the "before" value.
        for (Record prior : previous) priorByIdentity.putIfAbsent(
                prior.legacyProvenance.identity(), prior);
        JSONArray entries = new JSONArray();
        SharedPreferences.Editor editor = legacy.edit();
        try {
            for (Record record : imported) {
                String slot = variantKey(record.legacyProvenance);
                String after = legacy.getString(slot, null);
                // Only slots still owned by this database and still holding exactly this record's
                // JSON are journalled; edited or replaced slots are left out.
                if (!token.equals(legacy.getString(OWNER_PREFIX + opaque(slot), null))
                        || !record.toJson().toString().equals(after)) continue;
                Record prior = priorByIdentity.get(record.legacyProvenance.identity());
                entries.put(new JSONObject().put("slot", slot).put("key", record.key)
                        .put("before", (Object) (prior == null
                                ? JSONObject.NULL : prior.toJson().toString()))
                        .put("beforeOrder", JSONObject.NULL).put("after", after));
            }
            // The journal has no nodes, so revert restores slot values and order only. No journal
            // is written if no slot qualified.
            if (entries.length() > 0) editor.putString(JOURNAL, new JSONObject()
                    .put("token", token).put("entries", entries)
                    .put("nodes", new JSONArray()).toString());
        } catch (JSONException ignored) { return false; }
        return editor.putBoolean(sentinel, true).commit();
    }

    /**
     * True when readRecord currently resolves this key to an approved record with the same
     * provenance identity as the candidate.
     */
    public synchronized boolean isEffectiveLegacyRecord(Record legacyCandidate) {
        if (legacyCandidate == null || legacyCandidate.legacyProvenance == null
                || !legacyCandidate.approved) return false;
        Record stored = readRecord(legacyCandidate.key);
        return stored != null && stored.legacyProvenance != null && stored.approved
                && stored.legacyProvenance.identity().equals(
                legacyCandidate.legacyProvenance.identity());
    }

    /**
     * Deletes a variant only if its stored JSON equals the candidate's JSON exactly, so a stale
     * copy cannot delete a newer edit. The identity is then marked seen so it is not imported
     * again.
     */
    public synchronized boolean deleteLegacyRecord(Record legacyCandidate) {
        if (legacyCandidate == null || legacyCandidate.legacyProvenance == null) return false;
        SharedPreferences legacy = getLegacyStorage();
        if (legacy == null) return false;
        String variantKey = variantKey(legacyCandidate.legacyProvenance);
        Object raw = legacy.getAll().get(variantKey);
        Record stored = decode(raw, variantKey);
        if (stored == null || !stored.toJson().toString().equals(
                legacyCandidate.toJson().toString())) {
            return false;
        }
        Map<String, ?> original = legacy.getAll();
        boolean committed = legacy.edit().remove(variantKey)
                .remove(OWNER_PREFIX + opaque(variantKey))
                .remove(OWNER_PREFIX + "node:" + opaque(legacyCandidate.key))
                .remove(ORDER_PREFIX + opaque(variantKey))
                .putBoolean(LEGACY_PREFIX + opaque(legacyCandidate.legacyProvenance.identity()), true)
                .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L).commit();
        if (!committed) restoreCredentialSnapshot(legacy, original);
        legacyIndex = null;
        return committed;
    }

    /**
     * Same as updateCredentialRecord, restricted to records that carry provenance.
     */
    public synchronized boolean updateLegacyRecord(Record original, String editedLabel,
                                                   boolean overridesAuthorLabel) {
        return original != null && original.legacyProvenance != null
                && updateCredentialRecord(original, editedLabel, overridesAuthorLabel);
    }

    /**
     * Edits a record read from the credential store, which must still hold exactly the original's
     * JSON. The edit is approved, with confidence 1 and the current time, and provenance is kept.
     */
    public synchronized boolean updateCredentialRecord(Record original, String editedLabel,
                                                       boolean overridesAuthorLabel) {
        if (original == null || original.credentialSlot == null
                || TextUtils.isEmpty(editedLabel)) return false;
        SharedPreferences legacy = getLegacyStorage();
        if (legacy == null) return false;
        String slot = original.credentialSlot;
        Object raw = legacy.getAll().get(slot);
        Record stored = decode(raw, slot);
        if (stored == null || !stored.toJson().toString().equals(original.toJson().toString())) {
            return false;
        }
        Record edited = new Record(stored.key, stored.packageName, editedLabel, 1f,
                true, stored.durable, overridesAuthorLabel, System.currentTimeMillis(),
                stored.provider, stored.legacyProvenance);
        Map<String, ?> snapshot = legacy.getAll();
        // Owner marks are removed so a later revert keeps the user's edit.
        boolean committed = legacy.edit().putString(slot, edited.toJson().toString())
                .remove(OWNER_PREFIX + opaque(slot))
                .remove(OWNER_PREFIX + "node:" + opaque(stored.key))
                .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L).commit();
        if (!committed) restoreCredentialSnapshot(legacy, snapshot);
        legacyIndex = null;
        return committed;
    }

    /** Opens credential storage once unlocked and applies deletions queued while locked. */
    private SharedPreferences getLegacyStorage() {
        // Null while locked. Every credential path checks for null and falls back, fails or queues
        // its change.
        if (!unlocked()) return null;
        if (legacyLabelPrefs == null) {
            Context credentialContext;
            try {
                credentialContext = context.createPackageContext(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ignored) { return null; }
            // Refused when the package context reports device-protected storage, so this file is
            // only opened from credential-protected storage.
            if (credentialContext == null || credentialContext.isDeviceProtectedStorage()) return null;
            legacyLabelPrefs = credentialContext.getSharedPreferences(
                    "accessimind_legacy_labels_v1", Context.MODE_PRIVATE);
        }
        // Queued keys are "clear", "key:<hash>" and "package:<hash>". Each matching credential
        // record is removed with its owner and order marks, then marked seen or blocked so legacy
        // import does not bring it back.
        Map<String, ?> operations = legacyOperations.getAll();
        if (!operations.isEmpty()) {
            SharedPreferences.Editor editor = legacyLabelPrefs.edit();
            boolean clearAll = Boolean.TRUE.equals(operations.get("clear"));
            for (Map.Entry<String, ?> item : legacyLabelPrefs.getAll().entrySet()) {
                if (!(item.getValue() instanceof String)) continue;
                Record stored;
                try {
                    stored = Record.fromJson(item.getKey(), new JSONObject((String) item.getValue()));
                } catch (JSONException ignored) { continue; }
                if (stored == null || !(clearAll
                        || operations.containsKey("key:" + opaque(stored.key))
                        || operations.containsKey("package:"
                        + opaque(stored.packageName)))) continue;
                // Provenance records get an identity seen mark; plain records get a per-key block.
                String seenKey = stored.legacyProvenance == null
                        ? CONTROL_BLOCK + opaque(stored.key)
                        : LEGACY_PREFIX + opaque(stored.legacyProvenance.identity());
                editor.remove(item.getKey()).remove(OWNER_PREFIX + opaque(item.getKey()))
                        .remove(OWNER_PREFIX + "node:" + opaque(stored.key))
                        .remove(ORDER_PREFIX + opaque(item.getKey()))
                        .putBoolean(seenKey, true);
            }
            if (clearAll) editor.putBoolean(LEGACY_GLOBAL, true);
            for (String operationKey : operations.keySet()) {
                if (operationKey.startsWith("key:")) {
                    // substring(4) drops "key:", leaving the hash in the same form as
                    // CONTROL_BLOCK plus opaque(key).
                    editor.putBoolean(CONTROL_BLOCK + operationKey.substring(4), true);
                }
                if (operationKey.startsWith("package:")) {
                    editor.putBoolean(LEGACY_PACKAGE +
                            operationKey.substring("package:".length()), true);
                }
            }
            editor.putLong(INDEX_REVISION, legacyLabelPrefs.getLong(INDEX_REVISION, 0L) + 1L);
            // The queue is cleared only after the credential commit succeeds. If clearing fails,
            // replay repeats next time, which only rewrites the same removals and flags.
            if (!editor.commit()) return null;
            legacyIndex = null;
            SharedPreferences.Editor operationEditor = legacyOperations.edit();
            for (String key : operations.keySet()) operationEditor.remove(key);
            if (!operationEditor.commit()) return null;
        }
        // Runs on every access, but returns at once after the first successful upgrade.
        if (!upgradeLegacyLayout(legacyLabelPrefs)) return null;
        return legacyLabelPrefs;
    }

    /**
     * Moves provenance records stored under their own key into variant slots and replaces the old
     * per-key seen marks with identity marks. Any old LEGACY_PREFIX mark that does not match a
     * moved record's hashed key becomes a per-key block with the same suffix.
     */
    private boolean upgradeLegacyLayout(SharedPreferences legacy) {
        if (legacy.getInt(FORMAT, 0) >= 2) return true;
        SharedPreferences.Editor editor = legacy.edit();
        HashSet<String> imported = new HashSet<String>();
        Map<String, ?> values = legacy.getAll();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Record value = decode(entry.getValue(), entry.getKey());
            // Only entries whose storage key equals the record key are old-layout records; variant
            // slots and other entries are left alone.
            if (value == null || value.legacyProvenance == null
                    || !entry.getKey().equals(value.key)) continue;
            String hidden = opaque(value.key);
            imported.add(hidden);
            editor.remove(entry.getKey())
                    .putString(variantKey(value.legacyProvenance), value.toJson().toString())
                    .putBoolean(LEGACY_PREFIX + opaque(
                            value.legacyProvenance.identity()), true)
                    .remove(LEGACY_PREFIX + hidden);
        }
        // Scans the values read before the edits, so the new identity marks added above are not
        // converted.
        for (String key : values.keySet()) {
            if (key.startsWith(LEGACY_PREFIX)) {
                String hidden = key.substring(LEGACY_PREFIX.length());
                if (!imported.contains(hidden)) {
                    editor.putBoolean(CONTROL_BLOCK + hidden, true);
                }
            }
        }
        boolean committed = editor.putInt(FORMAT, 2)
                .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L).commit();
        legacyIndex = null;
        return committed;
    }

    private boolean unlocked() {
        UserManager userManager = context.getSystemService(UserManager.class);
        // False when UserManager is unavailable, which also keeps credential storage closed.
        return userManager != null && userManager.isUserUnlocked();
    }

    /**
     * Carries an existing record's provenance over to a plain replacement, so the write goes to
     * the variant slot and not the device store.
     */
    private String serializeForWrite(Record record) {
        Record existing = readRecord(record.key);
        if (existing != null && existing.legacyProvenance != null
                && record.legacyProvenance == null) {
            record = withLegacy(record, existing.legacyProvenance);
        }
        return record.toJson().toString();
    }

    private RecordEditor recordEditor() { return new RecordEditor(); }

    /**
     * Groups every variant slot by record key and sorts each group with compareActivation. The
     * result is reused while the stored revision equals the cached one.
     */
    private Map<String, List<Record>> index(SharedPreferences legacy) {
        long revision = legacy.getLong(INDEX_REVISION, 0L);
        if (legacyIndex != null && cachedLegacyRevision == revision) return legacyIndex;
        HashMap<String, List<Record>> built = new HashMap<String, List<Record>>();
        for (Map.Entry<String, ?> entry : legacy.getAll().entrySet()) {
            if (!entry.getKey().startsWith(VARIANT_PREFIX)) continue;
            Record value = decode(entry.getValue(), entry.getKey());
            // A slot is kept only if its name equals the variantKey of the provenance it contains,
            // so copied or mismatched entries are ignored.
            if (value != null && value.legacyProvenance != null
                    && entry.getKey().equals(variantKey(value.legacyProvenance))) {
                built.computeIfAbsent(value.key, recordKey -> new ArrayList<>()).add(
                        inCredential(value, entry.getKey()));
            }
        }
        for (List<Record> values : built.values()) {
            values.sort((first, second) -> compareActivation(legacy, first, second));
        }
        legacyIndex = built;
        cachedLegacyRevision = revision;
        return built;
    }

    /**
     * Returns the first variant in activation order whose provenance allows this key for the
     * current context, or null when none does.
     */
    private Record selectedVariant(SharedPreferences legacy, String key) {
        List<Record> variants = index(legacy).get(key);
        if (variants == null) return null;
        for (Record value : variants) {
            if (value.legacyProvenance.allows(context, key)) return value;
        }
        return null;
    }

    /**
     * Public route for other classes to attach provenance to a record.
     */
    public static Record legacyRecord(Record record, LegacyLabelProvenance provenance) {
        return withLegacy(record, provenance);
    }

    /**
     * Builds a copy with the given provenance and no credential slot, so the copy looks freshly
     * created and not read from storage.
     */
    private static Record withLegacy(Record value, LegacyLabelProvenance provenance) {
        return new Record(value.key, value.packageName, value.label, value.confidence,
                value.approved, value.durable, value.overridesAuthorLabel,
                value.timestampMillis, value.provider, provenance);
    }

    /**
     * Copy that remembers the credential slot it came from, keeping its provenance.
     */
    private static Record inCredential(Record value, String slot) {
        return new Record(value.key, value.packageName, value.label, value.confidence,
                value.approved, value.durable, value.overridesAuthorLabel,
                value.timestampMillis, value.provider, value.legacyProvenance, slot);
    }

    /**
     * Non-string values and invalid JSON give null instead of throwing.
     */
    private static Record decode(Object raw, String fallbackKey) {
        if (!(raw instanceof String)) return null;
        try { return Record.fromJson(fallbackKey, new JSONObject((String) raw)); }
        catch (JSONException ignored) { return null; }
    }

    /**
     * Example shape: VARIANT_PREFIX followed by 64 lowercase hex digits of the identity's SHA-256.
     */
    private static String variantKey(LegacyLabelProvenance provenance) {
        return VARIANT_PREFIX + opaque(provenance.identity());
    }

    /**
     * Turns any string into 64 lowercase hex digits of its UTF-8 SHA-256, which gives a
     * fixed-length suffix for preference keys.
     */
    private static String opaque(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder output = new StringBuilder(64);
            for (byte item : digest) {
                // >>> binds tighter than &, so this is (item >>> 4) & 0xF. The mask drops the
                // sign-extended bits; for byte 0xA3 the digits are 'a' then '3'.
                output.append(Character.forDigit(item >>> 4 & 0xF, 16));
                output.append(Character.forDigit(item & 0xF, 16));
            }
            return output.toString();
        } catch (java.security.NoSuchAlgorithmException error) {
            Logger5.reportException(error);
            // Returns null after reporting, so callers then build keys ending in "null".
            return null;
        }
    }

    /**
     * allRecords is sorted newest first, so only records from index 1500 onward are candidates.
     * Example: 1600 records remove up to the 100 oldest, skipping approved ones.
     */
    public synchronized void trimToLimit() {
        List<Record> all = allRecords();
        if (all.size() <= MAX_RECORDS) return;
        RecordEditor editor = recordEditor();
        for (int index = MAX_RECORDS; index < all.size(); index++) {
            if (!all.get(index).approved) editor.remove(all.get(index).key);
        }
        editor.apply();
    }

    /**
     * Batches changes for the three stores of the outer instance. Credential and queue changes are
     * committed synchronously, while device-side changes use apply.
     */
    public final class RecordEditor {
        /**
         * Editor for the device store, created when the RecordEditor is constructed.
         */
        private final SharedPreferences.Editor normal = prefs.edit();
        /**
         * Created on first use and only while unlocked.
         */
        private SharedPreferences.Editor credential;
        /**
         * Editor for the deletion queue, created only when a removal happens while locked.
         */
        private SharedPreferences.Editor control;

        private RecordEditor() {
        }

        /**
         * Parses the JSON with the key as fallback and routes the record. It overwrites a
         * credential-owned slot, writes plain records to the device store, and writes provenance
         * records to their variant slot. Returns null when the record is rejected or the
         * credential store is locked.
         */
        public RecordEditor putString(String key, String json) {
            Record record;
            try { record = Record.fromJson(key, new JSONObject(json)); }
            catch (JSONException error) { throw new IllegalArgumentException(
                    "Invalid label record", error); }
            if (record == null) {
                Preconditions3.checkArgument("Invalid label record");
                return null;
            }
            Record existing = readRecord(key);
            if (existing != null && existing.legacyProvenance != null
                    && record.legacyProvenance == null) {
                record = withLegacy(record, existing.legacyProvenance);
            }
            // Writing a plain record over a credential-owned one updates that credential slot, so
            // no separate device-side copy is created.
            if (record.legacyProvenance == null && existing != null
                    && existing.credentialSlot != null) {
                SharedPreferences legacy = getLegacyStorage();
                if (legacy == null) { Logger5.error(
                        "Unlock device before editing imported labels"); return null; }
                if (credential == null) credential = legacy.edit();
                credential.putString(existing.credentialSlot, record.toJson().toString())
                        .remove(OWNER_PREFIX + opaque(existing.credentialSlot))
                        .remove(OWNER_PREFIX + "node:" + opaque(key))
                        .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L);
            } else if (record.legacyProvenance == null) {
                normal.putString(key, record.toJson().toString());
            } else {
                SharedPreferences legacy = getLegacyStorage();
                if (legacy == null) { Logger5.error(
                        "Unlock device before editing migrated labels"); return null; }
                if (credential == null) credential = legacy.edit();
                credential.putString(variantKey(record.legacyProvenance), record.toJson().toString())
                        .remove(OWNER_PREFIX + opaque(variantKey(record.legacyProvenance)))
                        .remove(OWNER_PREFIX + "node:" + opaque(key))
                        .putBoolean(LEGACY_PREFIX + opaque(
                                record.legacyProvenance.identity()), true)
                        .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L);
            }
            return this;
        }

        /**
         * Always removes the device-side key. While locked, it queues the deletion; otherwise it
         * removes every credential entry whose decoded key matches, with its marks, and blocks the
         * key.
         */
        public RecordEditor remove(String key) {
            normal.remove(key);
            SharedPreferences legacy = getLegacyStorage();
            if (legacy == null) {
                if (control == null) {
                    control = legacyOperations.edit();
                }
                control.putBoolean("key:" + opaque(key), true);
            } else {
                if (credential == null) credential = legacy.edit();
                // Matches by the decoded record key, so variants, imported defaults and old-layout
                // entries for the key are all removed.
                for (Map.Entry<String, ?> entry : legacy.getAll().entrySet()) {
                    Record value = decode(entry.getValue(), entry.getKey());
                    if (value == null || !key.equals(value.key)) {
                        continue;
                    }
                    credential.remove(entry.getKey())
                            .remove(OWNER_PREFIX + opaque(entry.getKey()))
                            .remove(OWNER_PREFIX + "node:" + opaque(key))
                            .remove(ORDER_PREFIX + opaque(entry.getKey()));
                }
                credential.putBoolean(CONTROL_BLOCK + opaque(key), true)
                        .putLong(INDEX_REVISION, legacy.getLong(INDEX_REVISION, 0L) + 1L);
            }
            return this;
        }

        /**
         * Commits credential edits first, then the queue, then applies device edits. A failed
         * commit logs and returns, leaving the later stores unchanged.
         */
        public void apply() {
            if (credential != null) {
                if (!credential.commit()) {
                    Logger5.error("Could not save migrated labels");
                    return;
                }
                legacyIndex = null;
            }
            if (control != null && !control.commit()) {
                Logger5.error("Could not queue label deletion");
                return;
            }
            normal.apply();
        }
    }

    /**
     * Clears the credential store and rewrites every snapshot value with its original type; the
     * commit result is not checked.
     */
    private void restoreCredentialSnapshot(SharedPreferences legacy,
                                           Map<String, ?> snapshot) {
        SharedPreferences.Editor editor = legacy.edit().clear();
        for (Map.Entry<String, ?> entry : snapshot.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else if (value instanceof Set) editor.putStringSet(key,
                    (Set<String>) value);
        }
        editor.commit();
    }

    /**
     * Accepts four formats: a top-level array of records, an object with labels_array, an object
     * with records and optional legacy_preferences, or a flat object mapping keys to label
     * strings. Missing required fields make getString throw, which rejects the whole import.
     */
    private ParsedImport parseImport(String rawJson, String requestedPackage) throws JSONException {
        ParsedImport parsed = new ParsedImport();
        String trimmed = rawJson.trim();
        if (trimmed.startsWith("[")) {
            parseNativeRecords(new JSONArray(trimmed), requestedPackage, parsed);
            return parsed;
        }
        JSONObject root = new JSONObject(trimmed);
        if (root.has("labels_array")) {
            parsed.legacyFile = true;
            JSONArray labels = root.getJSONArray("labels_array");
            for (int index = 0; index < labels.length(); index++) {
                JSONObject entry = labels.getJSONObject(index);
                String packageName = entry.getString("package_name");
                String viewId = entry.getString("view_name");
                String label = entry.getString("label_text");
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(viewId)
                        || TextUtils.isEmpty(label)) { parsed.skipped++; continue; }
                LegacyLabelProvenance provenance =
                        LegacyLabelProvenance.fromFile(entry);
                // Legacy file entries become approved, durable records that override author
                // labels, with provider "import" and the file's timestamp.
                parsed.records.add(withLegacy(new Record(provenance.key(), provenance.packageName,
                        label, 1f, true, true, true, entry.getLong("timestamp"), "import"),
                        provenance));
            }
        }
        else if (root.has("records")) {
            // A package name inside the file wins over the one requested by the caller.
            String wrapped = root.optString("packageName", requestedPackage);
            parseNativeRecords(root.getJSONArray("records"), wrapped, parsed);
            JSONObject preferred = root.optJSONObject("legacy_preferences");
            if (preferred != null) for (java.util.Iterator<String> keys =
                    preferred.keys(); keys.hasNext();) {
                String key = keys.next();
                String value = preferred.optString(key, "");
                // Only "normal" and "variants" are kept; any other preference value is dropped.
                if ("normal".equals(value) || "variants".equals(value)) {
                    parsed.preferred.put(key, value);
                }
            }
        } else {
            for (java.util.Iterator<String> keys = root.keys(); keys.hasNext();) {
                String key = keys.next();
                Object nestedValue = root.get(key);
                if (nestedValue instanceof JSONObject || nestedValue instanceof JSONArray) {
                    Logger5.warn("Unsupported label package");
                    // Any nested value makes this return null, and importJson turns the resulting
                    // exception into a rejected import.
                    return null;
                }
                String value = root.optString(key, "");
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) { parsed.skipped++; continue; }
                String effectivePackage = requestedPackage == null ? "" : requestedPackage;
                String normalizedKey = key;
                // Keys without "|" are normalized. Example: with requested package "pkg", key
                // "send" becomes "pkg|id:pkg:id/send"; a key that is not an identifier is skipped.
                if (!key.contains("|")) {
                    if (key.contains(":id/")) {
                        if (effectivePackage.isEmpty()) {
                            // Without a requested package, the package is taken from the text
                            // before ":id/".
                            effectivePackage = key.substring(0, key.indexOf(":id/")); }
                        normalizedKey = StringUtils3.concat(effectivePackage, "|id:", key);
                    } else if (!effectivePackage.isEmpty() && key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                        normalizedKey = effectivePackage + "|id:" + effectivePackage + ":id/" + key;
                    } else { parsed.skipped++; continue; }
                } else if (effectivePackage.isEmpty()) {
                    // For keys that already contain "|", the package is the text before the first
                    // "|" when none was requested.
                    effectivePackage = key.substring(0, key.indexOf('|'));
                }
                // Flat entries become approved, durable records that do not override author
                // labels, stamped with the current time.
                parsed.records.add(new Record(normalizedKey, effectivePackage, value, 1f, true, true, false,
                        System.currentTimeMillis(), "import"));
            }
        }
        return parsed;
    }

    /**
     * Fills an empty packageName from the requested package, changing the JSON object in place.
     * Objects that are not JSON objects, or that fail fromJson, are counted as skipped.
     */
    private void parseNativeRecords(JSONArray source, String requestedPackage,
                                    ParsedImport parsed) throws JSONException {
        for (int index = 0; index < source.length(); index++) {
            JSONObject object = source.optJSONObject(index);
            if (object == null) { parsed.skipped++; continue; }
            if (TextUtils.isEmpty(object.optString("packageName"))
                    && !TextUtils.isEmpty(requestedPackage)) object.put("packageName", requestedPackage);
            Record record = Record.fromJson(null, object);
            if (record == null) parsed.skipped++;
            else parsed.records.add(record);
        }
    }

    /**
     * Parsed records in file order, preferences from the file, the skip count and whether the
     * input used the legacy labels_array layout.
     */
    public static final class ParsedImport {
        final List<Record> records = new ArrayList<>();
        final Map<String, String> preferred = new HashMap<>();
        int skipped;
        boolean legacyFile;

        private ParsedImport() {
        }
    }

    /**
     * One planned write per storage slot. The prior value, prior order and ordinal are fixed when
     * the slot is first seen, while record is replaced by later entries for the same slot.
     */
    public static final class ImportTarget {
        final String slot;
        final String key;
        final String before;
        final String beforeOrder;
        final int ordinal;
        Record record;

        public ImportTarget(String slot, String key, String before, String beforeOrder, int ordinal) {
            this.slot = slot;
            this.key = key;
            this.before = before;
            this.beforeOrder = beforeOrder;
            this.ordinal = ordinal;
        }
    }
}
