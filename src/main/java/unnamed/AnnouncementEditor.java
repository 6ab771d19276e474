/*
 * Snapshots selected announcement preferences and saves validated edits to them, and records
 * review evidence about proposed values. loadSelection runs on the main thread and reads the
 * profile preferences for a checked set of keys into an SdkProfileStore. That snapshot's key
 * filter later limits what saveChanges accepts. saveChanges normalizes each change, then checks
 * device unlock, keyguard and stored raw evidence, and finally queues a PreferenceWriteTask on the
 * shared single-thread EXECUTOR. Outcomes reach the caller as SaveResult codes through the
 * callback. writeReviewEvidence stores the snapshot's before values next to the proposed ones as a
 * JSON file in credential-protected storage.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads, validates and applies announcement preference edits, and records
 * review evidence for proposed values.
 */
public abstract class AnnouncementEditor {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * At most one worker thread runs, and it exits after 15 idle seconds. Up to 16 tasks wait in
     * the queue. With one task running and 16 queued, the next submission is rejected by
     * AbortPolicy, and saveChanges reports that as code 8.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
        0, 1, 15L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(16),
        new ThreadFactoryDispatcher(1),
        new ThreadPoolExecutor.AbortPolicy()
    );

    public static void writeReviewEvidence(
        Context context,
        SdkProfileStore profileStore,
        LinkedHashMap<String, Object> proposed,
        String raw,
        String source)
        throws PackageManager.NameNotFoundException, IOException, JSONException {
        // Credential-protected files can only be written once the user is unlocked, so a locked or
        // unknown user state stops the method before any I/O.
        UserManager users = context.getSystemService(UserManager.class);
        if (users == null || !users.isUserUnlocked()) {
            ThrowHelper.throwIOException("Unlock required");
            return;
        }
        // A context is created for the app's own package so the code can check whether it resolves
        // to device-protected storage. The evidence must not land in that weaker storage area.
        Context storageContext = context.createPackageContext(context.getPackageName(), 0);
        if (storageContext.isDeviceProtectedStorage()) {
            ThrowHelper.throwIOException("Credential storage unavailable");
            return;
        }
        File directory = new File(storageContext.getFilesDir(),
            "accessimind_announcement_reviews_v1");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            ThrowHelper.throwIOException("Backup directory unavailable");
            return;
        }

        JSONObject before = new JSONObject();
        JSONObject after = new JSONObject();
        // The before side comes from the snapshot's appContext, not from live preferences. It tags
        // each key with whether it was present and, if so, its typed value, so that "absent" and
        // "present" stay distinguishable.
        for (String key : proposed.keySet()) {
            JSONObject taggedBefore = new JSONObject().put(
                "present", ((Map) profileStore.appContext).containsKey(key));
            if (((Map) profileStore.appContext).containsKey(key)) {
                taggedBefore.put("typed", encodeValue(((Map) profileStore.appContext).get(key)));
            }
            before.put(key, taggedBefore);
            after.put(key, encodeValue(proposed.get(key)));
        }
        JSONObject evidence = new JSONObject()
            .put("schema", 1)
            .put("selectedProfile", profileStore.profilesKey)
            .put("source", source)
            .put("sourceRaw", raw == null ? JSONObject.NULL : raw)
            .put("targetBefore", before)
            .put("proposed", after)
            .put("note", "Private review evidence; not migration completion");
        // A random UUID in the name makes each call write a new file rather than overwrite earlier
        // evidence.
        File evidenceFile = new File(directory, "review-" + UUID.randomUUID() + ".json");
        try (FileOutputStream stream = new FileOutputStream(evidenceFile)) {
            stream.write(evidence.toString().getBytes(StandardCharsets.UTF_8));
            // Syncing the descriptor forces the bytes to disk before the method returns.
            stream.getFD().sync();
        }
    }

    public static SdkProfileStore loadSelection(Context context, Collection<String> keys) {
        requireMainThread();
        String selector = context.getString(R.string.profiles);
        var defaultPreferences =
            PreferenceStore.getDefaultPrefs(context);
        Map<String, ?> defaultValues = defaultPreferences.getAll();
        // The selector key counts as present even when its value is not a String. In that case the
        // selection fails rather than guessing a profile.
        boolean unavailable = defaultValues.containsKey(selector);
        Object registry = defaultValues.get(selector);
        if (unavailable && !(registry instanceof String)) {
            StateErrors.fail("Invalid native profile selector");
            return null;
        }

        var profile = PreferenceStore.getProfilePrefs(context);
        Map<String, ?> values = profile.getAll();
        LinkedHashSet<String> filter = new LinkedHashSet<>();
        LinkedHashMap<String, Object> appContext = new LinkedHashMap<>();
        for (String key : keys) {
            // Every requested key must belong to the known announcement rule set. A single unknown
            // key aborts the whole load, and that key is never added to the filter.
            if (!AnnouncementRuleSet.buildKnownKeys(context).contains(key)) {
                ArgumentErrors.report("Unowned announcement key");
                return null;
            }
            filter.add(key);
            if (values.containsKey(key)) {
                appContext.put(key, normalizeValue(values.get(key)));
            }
        }
        return new SdkProfileStore(
            unavailable ? (String) registry : "", unavailable, registry, profile, filter, appContext);
    }

    /**
     * Reduces a preference value to the types SharedPreferences can store. A set is copied into an
     * unmodifiable insertion-ordered set, and only if all its elements are Strings. A Double such
     * as 1.0 is not accepted and is reported as unsupported.
     */
    public static Object normalizeValue(Object value) {
        if (value instanceof Set<?>) {
            LinkedHashSet<String> copy = new LinkedHashSet<>();
            for (Object item : (Set<?>) value) {
                if (!(item instanceof String)) {
                    ArgumentErrors.report("Invalid string set");
                    return null;
                }
                copy.add((String) item);
            }
            return Collections.unmodifiableSet(copy);
        }
        if (value instanceof String || value instanceof Boolean
            || value instanceof Integer || value instanceof Long
            || value instanceof Float) {
            return value;
        }
        ArgumentErrors.report("Unsupported preference type");
        return null;
    }

    /**
     * Keys are compared one at a time: presence must match, and then the values must be equal. A
     * key absent from both maps counts as equal, and an empty key collection returns true. Sets
     * compare by content, not order.
     */
    public static boolean sameValues(
        Map<String, ?> expected, Map<String, ?> actual, Collection<String> keys) {
        for (String key : keys) {
            if (expected.containsKey(key) != actual.containsKey(key)
                || !Objects.equals(expected.get(key), actual.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors the types accepted by normalizeValue. The unchecked Set<String> cast relies on that
     * earlier check of every element.
     */
    public static void writePreference(
        SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Set<?>) {
            @SuppressWarnings("unchecked")
            var set = (Set<String>) value;
            editor.putStringSet(key, set);
        } else ArgumentErrors.report("Unsupported preference type");
    }

    public static void requireMainThread() {
        // Threads without a Looper return null here, so they fail as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StateErrors.fail("Announcement edits require main thread");
        }
    }

    public static boolean isProfileCurrent(Context context, SdkProfileStore profileStore) {
        String selector = context.getString(R.string.profiles);
        Map<String, ?> values =
            PreferenceStore.getDefaultPrefs(context).getAll();
        // The profile is current only when the selector's presence still matches the snapshot's
        // unavailable flag and its value still equals profileDataKey.
        return values.containsKey(selector) == profileStore.unavailable
            && Objects.equals(values.get(selector), profileStore.profileDataKey);
    }

    public static boolean isEvidenceCurrent(
        Context context, String raw, String source) {
        // Without raw evidence there is nothing that could have gone stale. Otherwise the source
        // picks the preference key to compare against, and any other source yields false. For
        // example, source "device_evidence" with raw "x" passes only while the device raw key
        // still holds "x".
        if (raw == null) return true;
        String rawKey = null;
        if ("device_evidence".equals(source)) {
            rawKey = "accessimind.compat.announcements.device_raw.v1";
        } else if ("credential_evidence".equals(source)) {
            rawKey = "accessimind.compat.announcements.credential_raw.v1";
        }
        return rawKey != null
            && raw.equals(PreferenceStore.getDefaultPrefs(context).getAll().get(rawKey));
    }

    public static void saveChanges(
        Activity activity, SdkProfileStore profileStore, Map<String, Object> changes,
        String raw, String source, Consumer<SaveResult> callback) {
        // Checks run in a fixed order: key and value validation (8), device readiness (4),
        // evidence (7), then an empty change set (3). An empty change set on a locked device
        // therefore reports 4, not 3. All these early results are delivered synchronously.
        requireMainThread();
        LinkedHashMap<String, Object> valid = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, Object> entry : changes.entrySet()) {
                // A key must be both in the snapshot's filter and still among the known keys, so
                // edits cannot reach keys that were never loaded.
                if (!((Set) profileStore.filter).contains(entry.getKey())
                    || !AnnouncementRuleSet.buildKnownKeys(activity).contains(entry.getKey())) {
                    throw new IllegalArgumentException("Unreviewed target key");
                }
                Object value = normalizeValue(entry.getValue());
                if (value instanceof Float && !Float.isFinite((Float) value)) {
                    throw new IllegalArgumentException("Invalid numeric value");
                }
                valid.put(entry.getKey(), value);
            }
        } catch (RuntimeException invalid) {
            callback.accept(new SaveResult(8, 0));
            return;
        }
        if (!isDeviceReady(activity)) {
            callback.accept(new SaveResult(4, 0));
            return;
        }
        if (!isEvidenceCurrent(activity, raw, source)) {
            callback.accept(new SaveResult(7, 0));
            return;
        }
        if (valid.isEmpty()) {
            callback.accept(new SaveResult(3, 0));
            return;
        }
        try {
            EXECUTOR.execute(new PreferenceWriteTask(
                activity, profileStore, valid, raw, source, callback));
        } catch (RejectedExecutionException rejected) {
            callback.accept(new SaveResult(8, 0));
        }
    }

    public static JSONObject encodeValue(Object value) throws JSONException {
        JSONObject result = new JSONObject();
        if (value instanceof Boolean) return result.put("type", "Boolean").put("value", value);
        if (value instanceof Integer) return result.put("type", "Integer").put("value", value);
        // The Long is written as a decimal string so that all 64 bits survive JSON readers that
        // parse numbers as doubles.
        if (value instanceof Long) return result.put("type", "Long").put("value", value.toString());
        if (value instanceof Float) {
            return result
                .put("type", "Float")
                .put("bits", Integer.toHexString(Float.floatToRawIntBits((Float) value)));
        }
        if (value instanceof String) return result.put("type", "String").put("value", value);
        if (value instanceof Set<?>) {
            JSONArray array = new JSONArray();
            for (Object item : (Set<?>) value) {
                array.put(item);
            }
            return result.put("type", "StringSet").put("value", array);
        }
        ArgumentErrors.report("Unsupported preference type");
        return null;
    }

    public static boolean isDeviceReady(Context context) {
        UserManager users = context.getSystemService(UserManager.class);
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        // Both the unlocked user and a dismissed keyguard are required, and a missing system
        // service counts as not ready.
        return users != null && users.isUserUnlocked()
            && keyguard != null && !keyguard.isKeyguardLocked();
    }
}
