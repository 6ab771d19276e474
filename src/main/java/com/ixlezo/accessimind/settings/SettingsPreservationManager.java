/*
 * Keeps the app's SharedPreferences stores matched between device-protected and
 * credential-protected storage, and keeps a JSON snapshot of them in the files directory of each
 * storage. ensureInitialized runs once: it adds missing keys from the newest snapshot, repairs
 * legacy keys, copies values both ways between the two storages and records the app version. It
 * then registers change listeners that mirror each edited key to the other storage and request a
 * snapshot. Snapshot requests are merged behind a delay on the main Handler and then written on a
 * single I/O thread through a temp file and a rename. The static flag sSyncing is shared by every
 * path that writes on the class's behalf, so listeners ignore those writes instead of echoing them
 * back.
 */
package com.ixlezo.accessimind.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.announcements.AnnouncementPreferenceEvidence;
import com.ixlezo.accessimindsdk.compat.LegacyFeedbackPreferencesCodec;
import com.ixlezo.accessimindsdk.compat.LegacySpeechPreferencesCodec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AccessiMind ayar koruma yöneticisi.
 *
 * <p>Kullanıcı ayarlarını uygulama güncellemeleri boyunca korur:</p>
 * <ul>
 *     <li>SharedPreferences depolarını cihaz korumalı ve kimlik bilgisi korumalı depolama arasında eşitler.</li>
 *     <li>İlk açılışta JSON snapshot'ından eksik değerleri geri yükler.</li>
 *     <li>Snapshot dosyalarını her iki depolamanın dosya dizinine atomik olarak yazar.</li>
 * </ul>
 */
public final class SettingsPreservationManager {

    private static final String TAG = "SettingsPreservation";
    /**
     * Used only as the fallback when a loaded snapshot has no schemaVersion field.
     * writeSnapshotNow always writes 2, so a snapshot without the field counts as schema 1 and
     * never gets codec-owned default keys restored.
     */
    private static final int SNAPSHOT_SCHEMA_VERSION = 1;
    /**
     * The snapshot path in each storage is
     * filesDir/settings_preservation/accessimind_settings_snapshot.json, built in
     * getSnapshotCandidateFiles.
     */
    private static final String SNAPSHOT_DIR_NAME = "settings_preservation";
    private static final String SNAPSHOT_FILE_NAME = "accessimind_settings_snapshot.json";
    private static final String EXTERNAL_BACKUP_SUBDIR = "AccessiMind/.settings_backup";

    /**
     * Performs the last step of writeFileAtomically, putting the finished temp file at the
     * destination path. The two-argument overload supplies Files.move with ATOMIC_MOVE and
     * REPLACE_EXISTING.
     */
    public interface SnapshotMove {
        void move(Path source, Path target) throws java.io.IOException;
    }

    /** The move SnapshotMover and PathSnapshotMover adapt: atomic, replacing the destination. */
    public static void moveAtomically(Path source, Path target) throws java.io.IOException {
        Files.move(source, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    public static void moveFileAtomically(Path source, Path target) throws java.io.IOException {
        moveAtomically(source, target);
    }

    /** Varsayılan SharedPreferences dosya adı (getDefaultSharedPreferences ile uyumlu). */
    public static final String DEFAULT_PREFS_NAME = "com.ixlezo.accessimindreader_preferences";

    /** Eski paket adıyla oluşturulmuş varsayılan dosya adı; geri yüklemede yeni ada eşlenir. */
    public static final String LEGACY_DEFAULT_PREFS_NAME = "com.example.accessimind_preferences";

    /** Versiyon güncelleme algılamak için saklanan anahtar adları. */
    private static final String META_LAST_VERSION_NAME = "_am_preserved_version_name";
    /**
     * These meta keys live in the default store. restoreFromSnapshotAdditive skips every key that
     * starts with "_am_preserved_", so a snapshot never brings back an old recorded version.
     * checkAndRecordVersionUpdate therefore always compares against live values.
     */
    private static final String META_LAST_VERSION_CODE = "_am_preserved_version_code";
    private static final String META_LAST_UPDATE_TIME = "_am_preserved_last_update_time";

    /** Her zaman korunan bilinen preference dosya adları. */
    public static final String[] KNOWN_PREF_NAMES = {
            DEFAULT_PREFS_NAME,
            LEGACY_DEFAULT_PREFS_NAME,
            "accessimind_ai_central_config",
            "codex_ai_credentials",
            "accessimind_auto_labels",
            "accessimind_browser_prefs",
            "accessimind_call_prefs",
            "accessimind_keyboard_prefs",
            "accessimind_agent_prefs"
    };

    /**
     * Becomes true only after restore and listener registration have both finished without a
     * RuntimeException. The same object also serves as the lock for the double-checked
     * initialization.
     */
    private static final AtomicBoolean sInitialized = new AtomicBoolean(false);
    /**
     * True while this class writes into a store itself. Both listeners return early while it is
     * set, so a mirrored write does not bounce back. syncAllPreferenceStores returns without doing
     * anything if the flag is already held.
     */
    private static final AtomicBoolean sSyncing = new AtomicBoolean(false);
    /**
     * True from the moment a snapshot is posted until the I/O task starts. scheduleSnapshot calls
     * in that window are dropped, so a burst of changes gives one write, timed by the first call's
     * delay.
     */
    private static final AtomicBoolean sSnapshotScheduled = new AtomicBoolean(false);
    /**
     * A single thread runs snapshot writes one at a time, in the order they were posted, never on
     * the main thread.
     */
    private static final ExecutorService sIoExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set.add returns false for a store name that already has a listener on that side. This keeps
     * one listener per store per storage even though registration runs on many paths.
     */
    private static final Set<String> sRegisteredDeviceListeners = ConcurrentHashMap.newKeySet();
    private static final Set<String> sRegisteredCredentialListeners = ConcurrentHashMap.newKeySet();

    // SharedPreferences değişim listener'larını güçlü referans olarak tutar.
    // Böylece GC bunları toplamaz.
    private static final java.util.List<SharedPreferences.OnSharedPreferenceChangeListener> sStrongListeners =
            Collections.synchronizedList(new ArrayList<>());

    private SettingsPreservationManager() {}

    /**
     * Bir kez çalışır: snapshot'tan geri yükleme ve eşitleme yapar
     * ve tüm preference depolarını gerçek zamanlı olarak dinlemeye başlar.
     */
    public static void ensureInitialized(Context context) {
        if (context == null) return;
        if (sInitialized.get()) return;
        // The flag is checked again under the lock, so two threads racing past the first check
        // cannot both run the restore.
        synchronized (sInitialized) {
            if (sInitialized.get()) return;
            // Listeners and delayed tasks keep this context for the life of the process, so the
            // application context is used whenever one exists.
            Context appContext = context.getApplicationContext();
            if (appContext == null) appContext = context;
            try {
                performFullSyncAndRestore(appContext);
                registerRealtimeListeners(appContext);
                // Set only after both steps succeed. performFullSyncAndRestore catches its own
                // errors, so a RuntimeException here mostly comes from listener registration, and
                // the next call retries the whole sequence.
                sInitialized.set(true);
            } catch (RuntimeException error) {
                Log.e(TAG, "ensureInitialized failed", error);
            }
        }
    }

    /** Kullanıcı depolamasının kilidi açıldığında depoları eşitler ve dinleyicileri kaydeder. */
    public static void onUserStorageUnlocked(Context context) {
        // getCredentialProtectedContext returns null until the user is unlocked. Any sync done
        // before unlock only touched device storage, so the stores are synced again here.
        ensureInitialized(context);
        syncAllPreferenceStores(context);
        Context appContext = context.getApplicationContext();
        // Device listeners already registered are skipped by the name sets. Credential listeners
        // that could not be added while storage was locked are added now. context must be non-null
        // because it is dereferenced here.
        registerRealtimeListeners(appContext == null ? context : appContext);
        scheduleSnapshot(context, 100);
    }

    /** Tüm preference depolarını çift yönlü senkronize eder (device protected <-> credential protected) ve snapshot zamanlar. */
    public static void flushAndSnapshot(Context context) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        if (appContext != null) context = appContext;
        // Any Throwable is logged and swallowed, so callers never see an exception from this
        // method.
        try {
            syncAllPreferenceStores(context);
            scheduleSnapshot(context, 50);
        } catch (Throwable error) {
            Log.e(TAG, "flushAndSnapshot failed", error);
        }
    }

    /**
     * Zamanlanmış (debounce'lu) snapshot — `writeSnapshotNow()` çağrılarını tek bir I/O
     * thread'inde birleştirir; yazma UI thread'inde yapılmaz.
     */
    public static void scheduleSnapshot(Context context, long delayMs) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        if (appContext != null) context = appContext;
        final Context snapshotContext = context;
        // Example: a call with 400 ms at t=0 and a call with 50 ms at t=100 produce one write at
        // about t=400. The second call finds the flag already set and does nothing.
        if (sSnapshotScheduled.compareAndSet(false, true)) {
            // The delay is measured on the main looper, then the write is handed to the I/O
            // thread. A busy main thread therefore pushes the write back.
            sMainHandler.postDelayed(() -> sIoExecutor.execute(() -> {
                // The flag is cleared before writing, so changes that arrive during the write
                // schedule another snapshot instead of being lost.
                sSnapshotScheduled.set(false);
                writeSnapshotNow(snapshotContext);
            }), delayMs);
        }
    }

    /** flushAndSnapshot ile aynıdır. */
    public static void saveSnapshotAsync(Context context) {
        flushAndSnapshot(context);
    }

    /** getDefaultSharedPreferences ile aynıdır. */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return getDefaultSharedPreferences(context);
    }

    /** Varsayılan SharedPreferences. Dönen cihaz içi depolama sürümüdür; buraya yazılan
     *  değerler kimlik bilgisi depolamasıyla eşitlenir. */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        if (context == null) return null;
        // The store is restored and synced before it is handed out. The default store is in
        // KNOWN_PREF_NAMES, so its listeners already exist once initialization succeeds.
        ensureInitialized(context);
        // getDeviceProtectedContext returns null only for a null input. For any non-null context
        // this branch is taken and the device-protected store is returned.
        Context deviceCtx = getDeviceProtectedContext(context);
        if (deviceCtx != null) {
            return deviceCtx.getSharedPreferences(DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** getNamedSharedPreferences ile aynıdır. */
    public static SharedPreferences getNamedPrefs(Context context, String name) {
        return getNamedSharedPreferences(context, name);
    }

    /** Belirli bir isimli preference deposunu döndürür ve deponun değişim dinleyicilerini kaydeder. */
    public static SharedPreferences getNamedSharedPreferences(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) return null;
        ensureInitialized(context);
        Context appContext = context.getApplicationContext();
        // This call runs on every lookup; the name sets make repeats no-ops. A store first created
        // after initialization gets its mirroring listeners here.
        registerListenerForStore(appContext != null ? appContext : context, name);
        Context deviceCtx = getDeviceProtectedContext(context);
        if (deviceCtx != null) {
            return deviceCtx.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Tek bir değeri hem cihaz içi hem de kimlik bilgisi depolamaya yazar. */
    public static void putValueToBothContexts(Context context, String preferenceName, String key, Object value) {
        if (context == null || TextUtils.isEmpty(preferenceName) || TextUtils.isEmpty(key)) {
            return;
        }
        // Held during both writes so that listeners firing for them return early instead of
        // mirroring the value again.
        sSyncing.set(true);
        try {
            Context credCtx = getCredentialProtectedContext(context);
            Context deviceCtx = getDeviceProtectedContext(context);
            // Codec'in yönettiği varsayılan anahtarlar kimlik bilgisi depolamasına yazılmaz.
            if (credCtx != null && !codecOwnsDefaultKey(preferenceName, key)) {
                SharedPreferences credPrefs = credCtx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
                // A null value removes the key in both storages, because writeSingleValue treats
                // null as a removal.
                writeSingleValue(credPrefs, key, value);
            }
            if (deviceCtx != null) {
                SharedPreferences devPrefs = deviceCtx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
                writeSingleValue(devPrefs, key, value);
            }
        } catch (Throwable error) {
            Log.e(TAG, "putValueToBothContexts failed for " + preferenceName + ":" + key, error);
        } finally {
            sSyncing.set(false);
        }
        // The snapshot is scheduled even when a write failed or the credential store was
        // unavailable.
        scheduleSnapshot(context, 250);
    }

    // ── İç implementasyonlar ───────────────────────────────────────────────────

    private static void performFullSyncAndRestore(Context context) {
        // writeSnapshotNow, readFileToString and writeFileAtomically are static synchronized, so
        // they share this class lock. A snapshot write never runs in the middle of a restore.
        synchronized (SettingsPreservationManager.class) {
            try {
                JSONObject snapshot = loadNewestSnapshot(context);
                if (snapshot != null) {
                    // Restore runs first so that values taken from the snapshot are then migrated
                    // and copied to the other storage in this same pass.
                    restoreFromSnapshotAdditive(context, snapshot);
                }

                // Migration runs before the sync and clears legacy keys in both storages. The
                // additive sync therefore has no legacy copy left to bring back.
                migrateLegacyKeys(context);
                syncAllPreferenceStores(context);

                // Sürüm güncellemesi algılandığında bilgi logu yaz.
                checkAndRecordVersionUpdate(context);
                // When a version change was recorded, putValueToBothContexts has already claimed
                // the schedule with 250 ms, and this 100 ms request is dropped if no snapshot was
                // pending before.
                scheduleSnapshot(context, 100);
            } catch (Throwable error) {
                Log.e(TAG, "performFullSyncAndRestore error", error);
            }
        }
    }

    /** Versiyon değişimini kaydeder ve log oluşturur; kullanıcı ayarlarını değiştirmez. */
    private static void checkAndRecordVersionUpdate(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            String currentName = info.versionName != null ? info.versionName : "";
            long currentCode;
            // getLongVersionCode exists from API 28. Older levels fall back to the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // API 28+ için long sürüm kodu
                currentCode = info.getLongVersionCode();
            } else {
                currentCode = info.versionCode;
            }
            long currentTime = info.lastUpdateTime;

            SharedPreferences dpPrefs = getDpPrefs(context, DEFAULT_PREFS_NAME);
            if (dpPrefs != null) {
                String previousName = dpPrefs.getString(META_LAST_VERSION_NAME, "");
                long previousCode = dpPrefs.getLong(META_LAST_VERSION_CODE, -1L);
                long previousTime = dpPrefs.getLong(META_LAST_UPDATE_TIME, -1L);

                // Any difference in name, code or lastUpdateTime counts as a change. On first run
                // the stored defaults "" and -1 never match, so the current values are recorded.
                // Example: a stored code of 41 against a current code of 42 triggers the three
                // writes, and so does a reinstall that keeps the same version but has a new
                // lastUpdateTime.
                boolean versionChanged = !currentName.equals(previousName)
                        || currentCode != previousCode
                        || currentTime != previousTime;
                if (versionChanged) {
                    Log.i(TAG, "Version update detected (" + previousName + " -> " + currentName
                            + "). All user settings preserved intact.");
                    // Yeni durumu her iki depolama bağlamına da kaydet.
                    putValueToBothContexts(context, DEFAULT_PREFS_NAME, META_LAST_VERSION_NAME, currentName);
                    putValueToBothContexts(context, DEFAULT_PREFS_NAME, META_LAST_VERSION_CODE, currentCode);
                    putValueToBothContexts(context, DEFAULT_PREFS_NAME, META_LAST_UPDATE_TIME, currentTime);
                }
            }
        } catch (Throwable error) {
            Log.w(TAG, "checkAndRecordVersionUpdate failed", error);
        }
    }

    private static void migrateLegacyKeys(Context context) {
        try {
            SharedPreferences dpPrefs = getDpPrefs(context, DEFAULT_PREFS_NAME);
            SharedPreferences credPrefs = getCredPrefs(context, DEFAULT_PREFS_NAME);
            SharedPreferences[] targets = new SharedPreferences[] { dpPrefs, credPrefs };

            // Both storages are repaired separately because either may hold the legacy values.
            for (SharedPreferences prefs : targets) {
                if (prefs == null) continue;
                Map<String, ?> all = prefs.getAll();
                SharedPreferences.Editor editor = prefs.edit();
                boolean dirty = false;

                // When the legacy key exists, its Boolean value is copied to notification_summary
                // only if that key is still absent. The legacy key is removed whatever its type.
                if (all != null && all.containsKey("Gelen bildirimlerin yaln\u00c3\u201e\u00c2\u00b1zca \u00c3\u0192\u00c2\u00b6zet ba\u00c3\u2026\u00c5\u00b8l\u00c3\u201e\u00c2\u00b1klar\u00c3\u201e\u00c2\u00b1n\u00c3\u201e\u00c2\u00b1 seslendirir.")) {
                    Object val = all.get("Gelen bildirimlerin yaln\u00c3\u201e\u00c2\u00b1zca \u00c3\u0192\u00c2\u00b6zet ba\u00c3\u2026\u00c5\u00b8l\u00c3\u201e\u00c2\u00b1klar\u00c3\u201e\u00c2\u00b1n\u00c3\u201e\u00c2\u00b1 seslendirir.");
                    if (!all.containsKey("notification_summary") && val instanceof Boolean) {
                        editor.putBoolean("notification_summary", (Boolean) val);
                    }
                    editor.remove("Gelen bildirimlerin yaln\u00c3\u201e\u00c2\u00b1zca \u00c3\u0192\u00c2\u00b6zet ba\u00c3\u2026\u00c5\u00b8l\u00c3\u201e\u00c2\u00b1klar\u00c3\u201e\u00c2\u00b1n\u00c3\u201e\u00c2\u00b1 seslendirir.");
                    dirty = true;
                }

                // Bu jest türlerinde use_left_right kapalı kalmışsa tutarsız değeri kalıcı olarak düzelt.
                String gesture = prefs.getString("default_gesture_type", "8");
                if (("5".equals(gesture)
                        || "6".equals(gesture)
                        || "7".equals(gesture)
                        || "8".equals(gesture)
                        || "9".equals(gesture))
                        && !prefs.getBoolean("use_left_right", true)) {
                    editor.putBoolean("use_left_right", true);
                    dirty = true;
                    Log.w(TAG, "Repaired inconsistent use_left_right=false for " +
                            "default_gesture_type=" + gesture);
                }

                // commit is synchronous, so the sync that follows in performFullSyncAndRestore
                // reads the repaired values.
                if (dirty) editor.commit();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void syncAllPreferenceStores(Context context) {
        if (context == null) return;
        // The method returns at once if the flag is held, including by putValueToBothContexts, a
        // listener or a restore. The caller gets no sign that nothing was synced.
        if (!sSyncing.compareAndSet(false, true)) return;
        try {
            List<String> names = collectAllPreferenceNames(context);
            for (String name : names) {
                syncSinglePreferenceStore(context, name);
            }
        } catch (Throwable error) {
            Log.e(TAG, "syncAllPreferenceStores error", error);
        } finally {
            sSyncing.set(false);
        }
    }

    /**
     * Merges in two phases. Credential values fill only keys missing from device storage, then
     * device values overwrite anything different in credential storage, so device storage wins on
     * conflicts. Example: device {a:1} and credential {a:2,b:3} give device {a:1,b:3} after phase
     * one and credential {a:1,b:3} after phase two. Keys are only ever added or overwritten here;
     * a key removed from one storage comes back from the other.
     */
    private static void syncSinglePreferenceStore(Context context, String preferenceName) {
        SharedPreferences dpPrefs = getDpPrefs(context, preferenceName);
        SharedPreferences credPrefs = getCredPrefs(context, preferenceName);
        // The credential store is null while the user is locked, and then nothing is synced.
        if (dpPrefs == null || credPrefs == null) return;
        // Both lookups give the same instance when the device-protected context could not be
        // created, because both then resolve to the same context.
        if (dpPrefs == credPrefs) return;

        Map<String, ?> dpMap = dpPrefs.getAll();
        Map<String, ?> credMap = credPrefs.getAll();
        if ((dpMap == null || dpMap.isEmpty()) && (credMap == null || credMap.isEmpty())) {
            return;
        }

        boolean dpDirty = false;
        SharedPreferences.Editor dpEditor = dpPrefs.edit();
        if (credMap != null) {
            for (Map.Entry<String, ?> entry : credMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key == null || value == null) continue;
                if (codecOwnsDefaultKey(preferenceName, key)) continue;
                if (dpMap != null && dpMap.containsKey(key)) continue;
                putEditorValue(dpEditor, key, value);
                dpDirty = true;
            }
        }
        if (dpDirty) {
            // The device map is committed and read again, so phase two pushes the merged contents,
            // not the state from before phase one.
            dpEditor.commit();
            // Sonraki döngü için dpMap'i yenile
            dpMap = dpPrefs.getAll();
        }

        boolean credDirty = false;
        SharedPreferences.Editor credEditor = credPrefs.edit();
        if (dpMap != null) {
            for (Map.Entry<String, ?> entry : dpMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key == null || value == null) continue;
                if (codecOwnsDefaultKey(preferenceName, key)) continue;
                Object existing = credMap != null ? credMap.get(key) : null;
                // equals is type-sensitive. An Integer 5 and a Long 5 differ, so the credential
                // value is rewritten with the device value's type.
                if (existing != null && valuesEqual(value, existing)) continue;
                putEditorValue(credEditor, key, value);
                credDirty = true;
            }
        }
        if (credDirty) {
            credEditor.commit();
        }
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return a.equals(b);
    }

    /**
     * Only the six SharedPreferences value types are written. Any other type is silently ignored,
     * so the editor gets no change for that key.
     */
    private static void putEditorValue(SharedPreferences.Editor editor, String key, Object value) {
        if (editor == null || TextUtils.isEmpty(key) || value == null) return;
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            // A new HashSet is stored rather than the set from getAll or the deserializer.
            editor.putStringSet(key, new HashSet<>((Set<String>) value));
        }
    }

    /**
     * A null value removes the key, and apply writes to disk asynchronously. Because of this, a
     * mirrored deletion reaches the other storage through the listeners.
     */
    public static void writeSingleValue(SharedPreferences prefs, String key, Object value) {
        if (prefs == null || TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            putEditorValue(editor, key, value);
        }
        editor.apply();
    }

    /**
     * The result is the union of the known names, the profile names stored in the default store,
     * and every .xml file in either storage's shared_prefs directory. The list order follows
     * HashSet iteration, so it is not stable.
     */
    private static List<String> collectAllPreferenceNames(Context context) {
        HashSet<String> unique = new HashSet<>();
        for (String name : KNOWN_PREF_NAMES) {
            unique.add(name);
        }
        // Farklı isimlerle açılmış olabilecek grupları varsayılan depolamadan (profiller) yakala
        try {
            SharedPreferences def = getDpPrefs(context, DEFAULT_PREFS_NAME);
            if (def != null) {
                // The string resources supply the keys, and the values read under them are used as
                // store names.
                String saved_profile = def.getString(context.getString(R.string.profiles), "");
                if (!TextUtils.isEmpty(saved_profile)) unique.add(saved_profile);
                String profilesData = def.getString(context.getString(R.string.profiles_data), "[]");
                if (!TextUtils.isEmpty(profilesData)) {
                    // A malformed JSON array throws into the catch below. Names added before the
                    // failure stay in the set.
                    JSONArray arr = new JSONArray(profilesData);
                    for (int i = 0; i < arr.length(); i++) {
                        String p = arr.optString(i);
                        if (!TextUtils.isEmpty(p)) unique.add(p);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        Context[] contexts = new Context[] {
                getDeviceProtectedContext(context),
                getCredentialProtectedContext(context)
        };
        for (Context ctx : contexts) {
            if (ctx == null) continue;
            File prefsDir = new File(ctx.getDataDir(), "shared_prefs");
            File[] files = prefsDir.listFiles();
            if (files == null) continue;
            for (File file : files) {
                String name = file.getName();
                if (!file.isFile() || !name.endsWith(".xml")) continue;
                // The four-character ".xml" suffix is cut off, so "foo.xml" becomes store "foo".
                // Store names found only on disk are synced and snapshotted too.
                unique.add(name.substring(0, name.length() - 4));
            }
        }
        return new ArrayList<>(unique);
    }

    /**
     * True only for the default store and only when one of the three isManagedDefaultKey checks
     * claims the key. Such keys stay out of credential storage and out of restores, unless
     * restoreFromSnapshotAdditive's schema-2 empty-store case applies.
     */
    private static boolean codecOwnsDefaultKey(String storeName, String key) {
        return DEFAULT_PREFS_NAME.equals(storeName) && (
                LegacySpeechPreferencesCodec.isManagedDefaultKey(key) ||
                        LegacyFeedbackPreferencesCodec.isManagedDefaultKey(key) ||
                        AnnouncementPreferenceEvidence.isManagedDefaultKey(key));
    }

    /**
     * Returns the input when it is already device-protected or when creating the device-protected
     * context throws. It returns null only for a null input.
     */
    private static Context getDeviceProtectedContext(Context context) {
        if (context == null) return null;
        try {
            if (!context.isDeviceProtectedStorage()) {
                context = context.createDeviceProtectedStorageContext();
            }
        } catch (Throwable ignored) {
        }
        return context;
    }

    private static Context getCredentialProtectedContext(Context context) {
        if (context == null) return null;
        UserManager userManager = context.getSystemService(UserManager.class);
        // Credential storage cannot be used before the user unlocks, so null here means every
        // credential-side step is skipped.
        if (userManager == null || !userManager.isUserUnlocked()) return null;
        // A context that is not device-protected is already backed by credential storage and is
        // returned as is.
        if (!context.isDeviceProtectedStorage()) return context;
        try {
            Context credentialContext =
                    context.createPackageContext(context.getPackageName(), 0);
            // The new package context is accepted only when it is not device-protected; otherwise
            // null is returned.
            return credentialContext.isDeviceProtectedStorage() ? null : credentialContext;
        } catch (PackageManager.NameNotFoundException error) {
            return null;
        }
    }

    /**
     * Errors become null, and callers treat null as "this storage is unavailable".
     */
    private static SharedPreferences getDpPrefs(Context context, String name) {
        try {
            Context dpCtx = getDeviceProtectedContext(context);
            if (dpCtx != null) return dpCtx.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static SharedPreferences getCredPrefs(Context context, String name) {
        try {
            Context credCtx = getCredentialProtectedContext(context);
            if (credCtx != null) return credCtx.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static void registerListenerForStore(Context context, String preferenceName) {
        final SharedPreferences dpPrefs = getDpPrefs(context, preferenceName);
        final SharedPreferences credPrefs = getCredPrefs(context, preferenceName);
        final Context appContext = context;
        final String storeName = preferenceName;

        // The listener is created only the first time a device-side store name is seen.
        if (dpPrefs != null && sRegisteredDeviceListeners.add(preferenceName)) {
            SharedPreferences.OnSharedPreferenceChangeListener dpListener =
                    (prefs, key) -> {
                        if (sSyncing.get()) return;
                        // Boş anahtarlar ve codec'in yönettiği varsayılan anahtarlar karşı depoya
                        // yansıtılmaz; yalnızca snapshot zamanlanır.
                        if (TextUtils.isEmpty(key)) {
                            // A null key means the device store was cleared; the clear is
                            // mirrored so the next sync does not copy old values back.
                            if (key == null) {
                                sSyncing.set(true);
                                try {
                                    SharedPreferences credCtx = getCredPrefs(appContext, storeName);
                                    if (credCtx != null && credCtx != dpPrefs) {
                                        credCtx.edit().clear().apply();
                                    }
                                } catch (Throwable ignored) {
                                } finally {
                                    sSyncing.set(false);
                                }
                            }
                            scheduleSnapshot(appContext, 400);
                            return;
                        }
                        if (codecOwnsDefaultKey(storeName, key)) {
                            scheduleSnapshot(appContext, 400);
                            return;
                        }
                        sSyncing.set(true);
                        try {
                            Object newValue = prefs.getAll().get(key);
                            // The credential store is looked up when the event arrives, not when
                            // the listener is registered. A listener registered while storage was
                            // locked starts mirroring once the user unlocks.
                            SharedPreferences credCtx = getCredPrefs(appContext, storeName);
                            // The identity check stops a write back into the same store when both
                            // sides resolve to one instance.
                            if (credCtx != null && credCtx != dpPrefs) {
                                writeSingleValue(credCtx, key, newValue);
                            }
                        } catch (Throwable ignored) {
                        } finally {
                            sSyncing.set(false);
                        }
                        scheduleSnapshot(appContext, 400);
                    };
            // The list is never cleared and grows by one entry per store and side that gets
            // registered.
            sStrongListeners.add(dpListener);
            dpPrefs.registerOnSharedPreferenceChangeListener(dpListener);
        }

        // When the credential store is unavailable, its name is not added to the set. A later call
        // from onUserStorageUnlocked, getNamedSharedPreferences or writeSnapshotNow can still add
        // the listener.
        if (credPrefs != null && credPrefs != dpPrefs && sRegisteredCredentialListeners.add(preferenceName)) {
            SharedPreferences.OnSharedPreferenceChangeListener credListener =
                    (prefs, key) -> {
                        if (sSyncing.get()) return;
                        if (TextUtils.isEmpty(key)) {
                            scheduleSnapshot(appContext, 400);
                            return;
                        }
                        if (codecOwnsDefaultKey(storeName, key)) {
                            scheduleSnapshot(appContext, 400);
                            return;
                        }
                        sSyncing.set(true);
                        try {
                            Object newValue = prefs.getAll().get(key);
                            // The device store captured at registration is the target here,
                            // because device storage is available even while the user is locked.
                            if (dpPrefs != null) {
                                writeSingleValue(dpPrefs, key, newValue);
                            }
                        } catch (Throwable ignored) {
                        } finally {
                            sSyncing.set(false);
                        }
                        scheduleSnapshot(appContext, 400);
                    };
            sStrongListeners.add(credListener);
            credPrefs.registerOnSharedPreferenceChangeListener(credListener);
        }
    }

    /**
     * Runs at initialization, at unlock and before every snapshot write, so stores whose files
     * appear later still get listeners.
     */
    private static void registerRealtimeListeners(Context context) {
        List<String> names = collectAllPreferenceNames(context);
        for (String name : names) {
            registerListenerForStore(context, name);
        }
    }

    /**
     * The expected shape is {"sharedPreferences": {storeName: {key: {"t": type, "v": value}}}},
     * which is what writeSnapshotNow produces.
     */
    private static void restoreFromSnapshotAdditive(Context context, JSONObject snapshot) {
        if (snapshot == null) return;
        JSONObject stored = snapshot.optJSONObject("sharedPreferences");
        if (stored == null) return;

        // Yalnızca eksik anahtarlar geri yüklenir; mevcut kullanıcı seçimleri korunur.
        // Codec'in yönettiği varsayılan anahtarlar yalnızca şema 2+ snapshot'ta ve
        // cihaz korumalı depo boşken geri yüklenir.
        sSyncing.set(true);
        try {
            Iterator<String> keys = stored.keys();
            while (keys.hasNext()) {
                String preferenceName = keys.next();
                if (TextUtils.isEmpty(preferenceName)) continue;
                JSONObject payload = stored.optJSONObject(preferenceName);
                if (payload == null || payload.length() == 0) continue;

                String resolvedName = preferenceName;
                // Entries for the legacy store name are merged into the default store. For a key
                // present under both names, whichever entry is processed first wins, because later
                // entries find the key already present.
                if (LEGACY_DEFAULT_PREFS_NAME.equals(preferenceName)) {
                    resolvedName = DEFAULT_PREFS_NAME;
                }

                SharedPreferences dpPrefs = getDpPrefs(context, resolvedName);
                SharedPreferences credPrefs = getCredPrefs(context, resolvedName);
                SharedPreferences[] targets = new SharedPreferences[] { dpPrefs, credPrefs };

                for (int target = 0; target < targets.length; target++) {
                    SharedPreferences prefs = targets[target];
                    if (prefs == null) continue;
                    Map<String, ?> current = prefs.getAll();
                    // Example: a schema 2 snapshot, target 0 (device storage) and an empty device
                    // store allow codec-owned keys to be restored. A schema 1 snapshot, the
                    // credential store, or a device store that already has entries skips them.
                    boolean allowLegacyDefaultRepair = snapshot.optInt(
                            "schemaVersion", SNAPSHOT_SCHEMA_VERSION) >= 2
                            && target == 0
                            && (current == null || current.isEmpty());
                    SharedPreferences.Editor editor = prefs.edit();

                    Iterator<String> valueKeys = payload.keys();
                    boolean dirty = false;
                    while (valueKeys.hasNext()) {
                        String key = valueKeys.next();
                        if (TextUtils.isEmpty(key)) continue;
                        if (key.startsWith("_am_preserved_")) continue;
                        if (!allowLegacyDefaultRepair &&
                                codecOwnsDefaultKey(resolvedName, key)) continue;
                        // Values already present in the store are never overwritten.
                        if (current != null && current.containsKey(key)) continue; // mevcut değerler ezilmez
                        JSONObject encoded = payload.optJSONObject(key);
                        Object restored = deserializePreferenceValue(encoded);
                        // A node with an unknown type or a bad value is skipped rather than
                        // stopping the restore.
                        if (restored == null) continue;
                        putEditorValue(editor, key, restored);
                        dirty = true;
                    }
                    // commit makes the restored keys visible before the following migration and
                    // sync read them.
                    if (dirty) editor.commit();
                }
            }
        } catch (Throwable error) {
            Log.w(TAG, "restoreFromSnapshotAdditive error", error);
        } finally {
            sSyncing.set(false);
        }
    }

    private static JSONObject serializePreferenceValue(Object value) {
        try {
            JSONObject node = new JSONObject();
            if (value instanceof Boolean) {
                node.put("t", "bool");
                node.put("v", (Boolean) value);
            } else if (value instanceof Integer) {
                node.put("t", "int");
                node.put("v", (Integer) value);
            } else if (value instanceof Long) {
                node.put("t", "long");
                node.put("v", (Long) value);
            } else if (value instanceof Float) {
                node.put("t", "float");
                // Floats are stored as doubles and cast back on load. Example: 0.1f is written as
                // 0.10000000149011612 and reads back as exactly 0.1f.
                node.put("v", ((Float) value).doubleValue());
            } else if (value instanceof String) {
                node.put("t", "string");
                node.put("v", (String) value);
            } else if (value instanceof Set) {
                node.put("t", "set");
                JSONArray array = new JSONArray();
                // Elements are written with toString and null elements are dropped.
                for (Object entry : (Set<?>) value) {
                    if (entry != null) {
                        array.put(entry.toString());
                    }
                }
                node.put("v", array);
            } else {
                // Unsupported types return null, and writeSnapshotNow then leaves the key out of
                // the snapshot.
                return null;
            }
            return node;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object deserializePreferenceValue(JSONObject node) {
        if (node == null) return null;
        try {
            // A missing type gives "", so no branch matches and null is returned.
            String type = node.optString("t", "");
            if ("bool".equals(type)) return node.getBoolean("v");
            // getInt and its siblings throw on a missing or non-convertible "v". The throw is
            // caught below, so the result is null.
            if ("int".equals(type)) return node.getInt("v");
            if ("long".equals(type)) return node.getLong("v");
            if ("float".equals(type)) return (float) node.getDouble("v");
            if ("string".equals(type)) return node.getString("v");
            if ("set".equals(type)) {
                // A set node with no array restores as an empty set, not null.
                JSONArray array = node.optJSONArray("v");
                HashSet<String> set = new HashSet<>();
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        set.add(array.optString(index));
                    }
                }
                return set;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** Snapshot'ı cihaz korumalı ve kimlik bilgisi korumalı dosya dizinlerine atomik olarak yazar. */
    public static synchronized void writeSnapshotNow(Context context) {
        if (context == null) return;
        try {
            // Henüz dinlenmeyen depolar için realtime dinleyicileri kaydet
            registerRealtimeListeners(context);

            JSONObject snapshot = new JSONObject();
            // Schema 2 lets a later restore put codec-owned keys back into an empty device store.
            snapshot.put("schemaVersion", 2);
            snapshot.put("timestamp", System.currentTimeMillis());

            // Uygulama versiyonunu ekle
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                snapshot.put("versionName", info.versionName != null ? info.versionName : "");
                long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? info.getLongVersionCode() : info.versionCode;
                snapshot.put("versionCode", versionCode);
            } catch (Throwable ignored) {}

            JSONObject sharedPrefs = new JSONObject();
            List<String> names = collectAllPreferenceNames(context);
            for (String name : names) {
                SharedPreferences prefs = getDpPrefs(context, name);
                // The credential store is read only when the device store cannot be opened.
                if (prefs == null) prefs = getCredPrefs(context, name);
                if (prefs == null) continue;
                Map<String, ?> all = prefs.getAll();
                // Stores with no entries are left out, so a restore never creates an empty entry
                // for them.
                if (all == null || all.isEmpty()) continue;

                JSONObject node = new JSONObject();
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (TextUtils.isEmpty(key) || value == null) continue;
                    JSONObject encoded = serializePreferenceValue(value);
                    if (encoded != null) {
                        node.put(key, encoded);
                    }
                }
                sharedPrefs.put(name, node);
            }
            snapshot.put("sharedPreferences", sharedPrefs);

            // JSON'u bir kez oluştur, tüm hedef dosyalara yaz
            byte[] jsonBytes = snapshot.toString().getBytes(StandardCharsets.UTF_8);
            List<File> targets = getSnapshotCandidateFiles(context);
            for (File target : targets) {
                // Each target is written on its own. writeFileAtomically logs its own failures, so
                // one failed write does not stop the other.
                writeFileAtomically(target, jsonBytes);
            }
        } catch (Throwable error) {
            Log.w(TAG, "writeSnapshotNow error", error);
        }
    }

    private static JSONObject loadNewestSnapshot(Context context) {
        JSONObject newest = null;
        long newestTimestamp = -1L;
        List<File> candidates = getSnapshotCandidateFiles(context);
        for (File file : candidates) {
            if (file == null) continue;
            // A lone .bak file is enough, because readFileToString moves it into place before
            // reading.
            if (!file.exists() && !new File(file.getPath() + ".bak").exists()) {
                continue;
            }
            try {
                String json = readFileToString(file);
                if (TextUtils.isEmpty(json)) continue;
                JSONObject candidate = new JSONObject(json);
                JSONObject sharedPrefs = candidate.optJSONObject("sharedPreferences");
                // A snapshot with no stores cannot restore anything and never counts as the
                // newest.
                if (sharedPrefs == null || sharedPrefs.length() == 0) continue;
                // Files without a timestamp fall back to the file's modification time. Example: a
                // device file at 1000 and a credential file at 2000 select the credential file; on
                // a tie the earlier candidate is kept.
                long ts = candidate.optLong("timestamp", file.lastModified());
                if (ts > newestTimestamp) {
                    newestTimestamp = ts;
                    newest = candidate;
                }
            } catch (Throwable ignored) {
            }
        }
        return newest;
    }

    /**
     * Device storage comes first. The credential file is added only when the user is unlocked and
     * its path differs from the device file's, as compared by File.equals.
     */
    private static List<File> getSnapshotCandidateFiles(Context context) {
        ArrayList<File> files = new ArrayList<>();
        try {
            Context deviceContext = getDeviceProtectedContext(context);
            if (deviceContext != null && deviceContext.getFilesDir() != null) {
                files.add(new File(new File(deviceContext.getFilesDir(), SNAPSHOT_DIR_NAME),
                        SNAPSHOT_FILE_NAME));
            }
        } catch (Throwable ignored) {}
        try {
            Context credentialContext = getCredentialProtectedContext(context);
            if (credentialContext != null && credentialContext.getFilesDir() != null) {
                File credentialFile = new File(new File(credentialContext.getFilesDir(),
                        SNAPSHOT_DIR_NAME), SNAPSHOT_FILE_NAME);
                if (!files.contains(credentialFile)) {
                    files.add(credentialFile);
                }
            }
        } catch (Throwable ignored) {}
        return files;
    }

    private static synchronized String readFileToString(File file) {
        if (file == null || !file.exists() && !new File(file.getPath() + ".bak").exists()) {
            return null;
        }
        try {
            StringBuilder builder = new StringBuilder();
            // A pending .bak replaces the main file before it is opened.
            recoverSnapshotFile(file);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file),
                            StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks. This is harmless for the single-line JSON that
                    // writeSnapshotNow writes, because string values have their newlines escaped.
                    builder.append(line);
                }
                return builder.toString();
            } finally {
                reader.close();
            }
        } catch (Throwable ignored) {
            // Any read failure returns null, which loadNewestSnapshot treats as a file to skip.
            return null;
        }
    }

    private static void writeFileAtomically(File file, byte[] data) {
        writeFileAtomically(file, data, (source, target) -> Files.move(source, target,
                StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING));
    }

    private static synchronized void writeFileAtomically(File file, byte[] data, SnapshotMove mover) {
        if (file == null || data == null) return;
        Path temporary = null;
        try {
            Path destination = file.toPath();
            Files.createDirectories(destination.getParent());
            // A pending .bak is moved in before the new write. Otherwise it would remain and, on
            // the next read, replace the newer snapshot with older content.
            recoverSnapshotFile(file);
            // The temporary file stays in the destination directory so the move
            // is an atomic rename. The previous complete JSON document is never
            // overwritten in place.
            temporary = Files.createTempFile(destination.getParent(), file.getName() + ".", ".tmp");
            try (FileOutputStream output = new FileOutputStream(temporary.toFile())) {
                output.write(data);
                // The data is synced to disk before the rename, so the destination holds either
                // the old document or the complete new one.
                output.getFD().sync();
            }
            // Errors are logged and not thrown. On failure the previous file at the destination is
            // left as it was.
            mover.move(temporary, destination);
        } catch (IOException | RuntimeException error) {
            Log.w(TAG, "Unable to preserve settings snapshot", error);
        } finally {
            if (temporary != null) {
                try {
                    // After a successful move the temp path no longer exists and this does
                    // nothing. After a failure it removes the partial file.
                    Files.deleteIfExists(temporary);
                } catch (IOException cleanupError) {
                    Log.w(TAG, "Unable to remove incomplete settings snapshot", cleanupError);
                }
            }
        }
    }

    private static void recoverSnapshotFile(File file) throws IOException {
        Path recovery = new File(file.getPath() + ".bak").toPath();
        // When a .bak file exists, it atomically replaces the main file and no longer exists
        // afterwards. IOException propagates to the caller.
        if (Files.exists(recovery)) {
            Files.move(recovery, file.toPath(), StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
