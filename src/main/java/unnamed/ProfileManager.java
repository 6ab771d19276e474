/*
 * Keeps the app's settings in step with named profiles and hands out one shared instance. With an
 * SDK profile store, settings live in per-profile preferences, and switches, exports and saves run
 * as tasks on a single-thread executor, each given a copy of the profile state; without it,
 * applyProfile writes profile values straight into the default preferences. onPreferenceChanged
 * watches the default and selected profile preferences, buffers changes until profile state is
 * loaded, then posts a refresh to the main thread. Edits flow back into the current profile
 * through saveChanges, and registered Runnable callbacks run after state changes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public final class ProfileManager {
    public static ProfileManager instance;
    /**
     * Id of the profile last applied or loaded; while it is null, saveChanges and the switch
     * handling skip their work.
     */
    public String currentProfile;
    public final PreferenceSchema profileStore;
    public SharedPreferences profilePrefs;
    public final SdkProfileStore profileOwner;
    public final SharedPreferences defaultPrefs;
    public String currentPackage;
    public final Executor executor;
    public final SoundThemeManager settingsStore;
    public final Context context;
    public String profileKey;
    /**
     * Loaded profile state; null until set, and most public operations check for null or call
     * checkReady first.
     */
    public ProfileStore profileState;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runnables run by notifyListeners, in insertion order.
     */
    public final LinkedHashSet callbacks = new LinkedHashSet();
    public DispatchConsumer listener;
    /**
     * Always empty, so the key replay in onPreferenceChanged takes its keys only from the default
     * preferences.
     */
    public final Map defaults = Collections.emptyMap();
    /**
     * Changes seen before profile state is loaded when there is no SDK store, buffered under the
     * empty-string key.
     */
    public final LinkedHashMap tempSnapshot = new LinkedHashMap();
    /**
     * Changes seen before profile state is loaded with an SDK store, grouped by the selected
     * profile's name, or "" for known keys from the default preferences.
     */
    public final LinkedHashMap pendingChanges = new LinkedHashMap();
    /**
     * Copy of the settings as of the last apply or save; saveChanges compares current settings
     * with it to detect unsaved edits.
     */
    public LinkedHashMap lastSnapshot = new LinkedHashMap();
    /**
     * Incremented for each scheduled profile switch and passed to the switch task as its version.
     */
    public volatile long changeCounter;
    public long lastVersion, versionCounter;
    /**
     * applying is raised while this class itself writes or switches settings, so
     * onPreferenceChanged and saveChanges return early; dirty marks edits not yet stored in the
     * profile.
     */
    public boolean refreshPending, profileSwitched, dirty, applying;
    /**
     * Latest SaveRequest; a newer one from updateVersion replaces any request not yet taken.
     */
    public final AtomicReference pendingState = new AtomicReference();
    /**
     * True while a notify task is queued, so scheduleNotify queues at most one until the flag is
     * cleared.
     */
    public final AtomicBoolean notifyScheduled = new AtomicBoolean();
    public boolean initialized;
    /**
     * String resource of a message for listeners, 0 for none; set to profiles_operation_error when
     * a profile has no SDK store.
     */
    public int messageRes;
    public final PreferenceChangeDispatcher prefChangeListener = new PreferenceChangeDispatcher(11, this);

    public ProfileManager(Context context, SharedPreferences defaultPrefs, PreferenceSchema profileStore,
                          SoundThemeManager settingsStore, ExecutorService executor, SdkProfileStore profileOwner) {
        this.context = context;
        this.defaultPrefs = defaultPrefs;
        this.profileStore = profileStore;
        this.settingsStore = settingsStore;
        this.executor = executor;
        this.profileOwner = profileOwner;
        // The listener is registered before initialize queues the loading task, so changes made
        // while loading reach onPreferenceChanged and are buffered.
        defaultPrefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
        refreshPreferences();
        initialize();
    }

    public static synchronized ProfileManager getInstance(Context context) {
        // Built from the application context, so the singleton does not hold on to a caller's
        // short-lived context. The single-thread executor runs queued tasks in submission order,
        // so switches, saves and exports never overlap.
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            PreferenceSchema profileStore = new PreferenceSchema(appContext);
            SdkProfileStore profileOwner = new SdkProfileStore(appContext, profileStore);
            instance = new ProfileManager(appContext, PreferencesHelper.getAppPreferences(appContext), profileStore,
                    new SoundThemeManager(appContext, profileOwner, profileStore),
                    Executors.newSingleThreadExecutor(new ThreadFactoryDispatcher(11)), profileOwner);
        }
        return instance;
    }

    /**
     * Resolves which profile applies to currentPackage and pushes its values into settings; unless
     * force is true, nothing happens when that profile is already current.
     */
    public void applyProfile(boolean force) {
        if (profileState == null) return;
        String profileId = profileState.resolveProfileId(currentPackage, null);
        if (!force && profileId.equals(currentProfile)) return;
        LinkedHashMap profileMap = profileStore.filterValues(
                profileState.getProfile(profileId).values);
        // With an SDK store the switch is handed to scheduleApply and done in the background.
        if (profileOwner != null) {
            scheduleApply(profileId, profileMap);
            return;
        }
        SharedPreferences.Editor editor = defaultPrefs.edit();
        Map<String, ?> allPrefs = defaultPrefs.getAll();
        // Keys are the union of the profile's keys and known keys already stored, so known
        // settings absent from the profile are removed; profile {a=1} against stored {a=1, b=true}
        // leaves a alone and removes b.
        Set keys = new LinkedHashSet(profileMap.keySet());
        for (String key : allPrefs.keySet()) {
            if (profileStore.hasKeyType(key)) keys.add(key);
        }
        Set changedKeys = new LinkedHashSet();
        for (String key : (Set<String>) keys) {
            Object value = profileMap.get(key);
            // A key counts as unchanged only when the values match and it is present on both sides
            // or on neither.
            if (Objects.equals(value, allPrefs.get(key)) && profileMap.containsKey(key) == allPrefs.containsKey(key)) {
                continue;
            }
            changedKeys.add(key);
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean booleanValue) {
                editor.putBoolean(key, booleanValue);
            } else if (value instanceof Integer intValue) {
                editor.putInt(key, intValue);
            } else if (value instanceof Long longValue) {
                editor.putLong(key, longValue);
            } else if (value instanceof Float floatValue) {
                editor.putFloat(key, floatValue);
            } else if (value instanceof String stringValue) {
                editor.putString(key, stringValue);
            } else if (value instanceof Set setValue) {
                editor.putStringSet(key, new LinkedHashSet(setValue));
            }
        }
        // Current profile and snapshot are updated even when nothing changed, and the new snapshot
        // starts clean.
        currentProfile = profileId;
        lastSnapshot = ProfileStore.copyMap(profileMap);
        dirty = false;
        if (!changedKeys.isEmpty()) {
            // The flag is raised only around apply(), so onPreferenceChanged returns early for
            // changes it sees while this write is in progress.
            applying = true;
            try {
                editor.apply();
            } finally {
                applying = false;
            }
            DispatchConsumer listenerSnapshot = listener;
            if (listenerSnapshot != null) {
                // The listener receives a read-only view of exactly the keys written or removed.
                listenerSnapshot.accept(Collections.unmodifiableSet(changedKeys));
            }
        }
        // Callbacks run whether or not any key changed.
        notifyListeners();
    }

    /**
     * Prepares a background switch to profileId: looks up its SDK store name, decides whether the
     * outgoing profile's edits must be kept, works out which keys differ, then hands all of it to
     * a ProfileSwitchTask.
     */
    public void scheduleApply(String profileId, LinkedHashMap settingsToApply) {
        String storeName = (String) ((LinkedHashMap) profileState.sdkStores).get(profileId);
        // A profile without a store name cannot be switched to; listeners learn of it through
        // messageRes.
        if (storeName == null) {
            messageRes = R.string.profiles_operation_error;
            notifyListeners();
            return;
        }
        long version = ++changeCounter;
        String oldVisualProfile = profileOwner.getSelectedProfile();
        LinkedHashMap accessibilityDataToStore = ProfileStore.copyMap(lastSnapshot);
        // The old snapshot is marked for storing only when it holds unsaved edits, the current
        // profile is manual, and the switch goes to a different profile.
        boolean shouldStoreOldProfile = dirty
                && currentProfile != null
                && ((LinkedHashSet) profileState.manualProfiles).contains(currentProfile)
                && !Objects.equals(profileId, currentProfile);
        // The task works on its own copy of the profile state and its store names, not on the live
        // state.
        ProfileStore copyForUpdadte = profileState.copy();
        ArrayList profileStoreNames = new ArrayList(((LinkedHashMap) copyForUpdadte.sdkStores).values());
        LinkedHashSet changedKeys = new LinkedHashSet();
        var currentSettings = getCurrentSettings();
        Set keys = new LinkedHashSet(currentSettings.keySet());
        keys.addAll(settingsToApply.keySet());
        // Same rule as in applyProfile: a key differs when the values differ or it is present on
        // only one side.
        for (String key : (Set<String>) keys) {
            if (!Objects.equals(currentSettings.get(key), settingsToApply.get(key)) || currentSettings.containsKey(key) != settingsToApply.containsKey(key)) {
                changedKeys.add(key);
            }
        }
        // Raised before the task is queued, so preference changes caused by the switch are ignored
        // by onPreferenceChanged and saveChanges; this method does not clear it.
        applying = true;
        executor.execute(new ProfileSwitchTask(this, version, shouldStoreOldProfile, oldVisualProfile, accessibilityDataToStore, storeName, settingsToApply, copyForUpdadte, profileStoreNames, profileId, changedKeys));
    }

    /**
     * Assigns profileId to packageName after saving pending edits, then re-applies without force,
     * so settings change only if the active profile changes. This app's own package is rejected
     * through ArgumentErrors.report.
     */
    public void addRestrictedApp(String packageName, String profileId) {
        checkReady();
        if (!context.getPackageName().equals(packageName)) {
            profileState.setApplicationProfile(packageName, profileId);
            updateVersion();
            applyProfile(false);
            notifyListeners();
            return;
        }
        ArgumentErrors.report("invalid_app");
    }

    /**
     * Stores current settings into the current profile, or only marks them dirty when saving is
     * deferred: without an SDK store when autoSave is off, with one when the current profile is
     * manual; force overrides both.
     */
    public void saveChanges(boolean force) {
        if (profileState == null || currentProfile == null || applying) return;
        LinkedHashMap currentSettings = getCurrentSettings();
        // No edits since the last apply or save, so there is nothing to store.
        if (currentSettings.equals(lastSnapshot)) {
            dirty = false;
            return;
        }
        if ((profileOwner == null
                ? !profileState.autoSave
                : ((LinkedHashSet) profileState.manualProfiles).contains(currentProfile)) && !force) {
            dirty = true;
            notifyListeners();
            return;
        }
        Map profileById = profileState.getProfile(currentProfile).values;
        // The profile's values are replaced wholesale, so keys gone from the settings disappear
        // from the profile too.
        profileById.clear();
        profileById.putAll(ProfileStore.copyMap(currentSettings));
        lastSnapshot = ProfileStore.copyMap(currentSettings);
        dirty = false;
        updateVersion();
        notifyListeners();
    }

    /**
     * Creates a profile seeded with the current settings after saving pending edits; with an SDK
     * store it gets store name "accessimind_profile_" + id and becomes manual when the current
     * profile is manual.
     */
    public String createProfile(String name) {
        checkReady();
        String id = profileState.createProfile(name, getCurrentSettings());
        if (profileOwner != null) {
            ((LinkedHashMap) profileState.sdkStores).put(id, "accessimind_profile_" + id);
            if (currentProfile != null && ((LinkedHashSet) profileState.manualProfiles).contains(currentProfile)) {
                ((LinkedHashSet) profileState.manualProfiles).add(id);
            }
        }
        updateVersion();
        notifyListeners();
        return id;
    }

    /**
     * Once profile state is loaded, saves pending edits without force; before that it reports
     * "not_ready" through AppLog.fail.
     */
    public void checkReady() {
        if (profileState != null) {
            saveChanges(false);
        } else {
            AppLog.fail("not_ready");
        }
    }

    /**
     * Export runs on the executor with a copy of the profile state and passes its result to
     * consumer; it requires an SDK store.
     */
    public void exportProfile(String profileId, Consumer consumer) {
        checkReady();
        if (profileOwner != null) {
            ProfileStore uiCopy = profileState.copy();
            TaskRunnable2 task = new TaskRunnable2(3, this, uiCopy, consumer, profileId);
            executor.execute(task);
        } else {
            AppLog.fail("SDK profile owner required");
        }
    }

    /**
     * Runs only while initialized is false: clears messageRes, tells listeners, and queues the
     * loading task.
     */
    public void initialize() {
        if (initialized) return;
        initialized = true;
        messageRes = 0;
        notifyListeners();
        var task = new ProfileTask(this, 4);
        executor.execute(task);
    }

    public void notifyListeners() {
        // Iterates over a copy, so a callback may add or remove callbacks without a
        // ConcurrentModificationException.
        for (Object callback : new ArrayList(callbacks)) {
            ((Runnable) callback).run();
        }
    }

    /**
     * Moves the change listener from the previously selected profile's preferences to the newly
     * selected ones; an empty selection leaves no profile preferences watched.
     */
    public void refreshPreferences() {
        if (profileOwner == null) return;
        if (profilePrefs != null) {
            profilePrefs.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        }
        this.profileKey = profileOwner.getSelectedProfile();
        this.profilePrefs = this.profileKey.isEmpty() ? null : profileOwner.getProfilePreferences(this.profileKey);
        if (profilePrefs != null) {
            profilePrefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
        }
    }

    /**
     * Records a copy of the profile state with the next version number for saving, then makes sure
     * a notify task is queued.
     */
    public void updateVersion() {
        if (profileState == null) return;
        SaveRequest saveRequest = new SaveRequest(profileState.copy(), ++versionCounter);
        pendingState.set(saveRequest);
        scheduleNotify();
    }

    public void onPreferenceChanged(SharedPreferences prefs, String key) {
        String selectedProfile;
        if (applying) return;

        Executor executor = this.executor;
        SharedPreferences defaultPrefs = this.defaultPrefs;
        SdkProfileStore profileOwner = this.profileOwner;

        // The selected profile changed: keep the previous profile's values, then reload
        if (profileOwner != null
                && prefs == defaultPrefs
                && Objects.equals(key, (String) profileOwner.profilesKey)) {
            // The outgoing profile's stored entries are read under its old preferences name,
            // before refreshPreferences switches to the new one.
            String previousKey = this.profileKey;
            LinkedHashMap snapshot = ProfileStore.copyMap(lastSnapshot);
            if (profileState != null && currentProfile != null && previousKey != null) {
                Map storedEntries = profileOwner.loadProfileEntries(previousKey);
                // For an auto-saved profile the stored entries become its values; for a manual
                // profile whose stored entries differ from the last snapshot, a background task
                // receives that snapshot.
                if (!((LinkedHashSet) profileState.manualProfiles).contains(currentProfile)) {
                    LinkedHashMap settings = profileState.getProfile(currentProfile).values;
                    settings.clear();
                    settings.putAll(storedEntries);
                    updateVersion();
                } else if (!storedEntries.equals(snapshot)) {
                    executor.execute(new IndexedRunnable(this, previousKey, snapshot, 8));
                }
            }
            // Clearing currentProfile and raising applying stop saveChanges and further change
            // handling until profiles are loaded again.
            currentProfile = null;
            profileSwitched = true;
            applying = true;
            refreshPreferences();
            initialize();
            return;
        }

        // Only profile keys from the default or the selected profile's preferences are handled
        if (key != null && !profileStore.hasKeyType(key)) return;
        // Changes from any other preferences file are ignored.
        if (profileOwner != null && prefs != defaultPrefs && prefs != profilePrefs) return;

        // A TTS rate or pitch change is synced when a stored Android value exists
        if (profileOwner != null && key != null) {
            // Rate and pitch keys may carry the engine name as a suffix; with the default engine
            // "system" and rate key R, both R and R + "system" match.
            var engine = prefs.getString("tts_engine", "system");

            var systemSpeechRateKey = this.context.getString(R.string.system_tts_speed);
            var systemSpeechPitchKey = this.context.getString(R.string.system_tts_pitch);

            // The condition groups as (rate key and stored rate) or (pitch key and stored pitch);
            // the tts_speed key counts as a rate key.
            if ((key.equals(systemSpeechRateKey)
                    || key.equals(systemSpeechRateKey + engine)
                    || key.equals(this.context.getString(R.string.tts_speed)))
                    && prefs.contains("accessimind.profile.android_rate.v1")
                    || (key.equals(systemSpeechPitchKey)
                    || key.equals(systemSpeechPitchKey + engine))
                    && prefs.contains("accessimind.profile.android_pitch.v1")) {
                // The empty string stands for the default preferences.
                String prefsProfile = prefs == defaultPrefs ? "" : profileOwner.getSelectedProfile();
                executor.execute(new TtsSyncTask(this, prefs, key, prefsProfile));
            }
        }

        // Before the profiles are loaded, changes are kept per selected profile
        if (profileOwner != null && profileState == null) {
            var value = prefs.getAll().get(key);
            // Removed keys, with a null value, are buffered as well, so removals are kept
            // alongside new values.
            if (key != null && (value == null || profileStore.isValidValue(value, key))) {
                if (!profileStore.isKnownKey(key) || prefs != defaultPrefs) {
                    selectedProfile = profileOwner.getSelectedProfile();
                } else {
                    selectedProfile = "";
                }
                ExtractorFunction mapFactory = new ExtractorFunction(8);
                ((Map) pendingChanges.computeIfAbsent(selectedProfile, mapFactory))
                        .put(key, value);
            }
            return;
        }

        // Known keys in the default preferences are ignored while a profile is selected
        if (profileOwner != null && key != null && profileStore.isKnownKey(key) && prefs == defaultPrefs) {
            if (!profileOwner.getSelectedProfile().isEmpty()) {
                return;
            }
        }

        // No key given: replay every known key
        if (key == null && profileState == null) {
            // Each key is passed back in non-null, so the recursion goes one level deep; this
            // branch runs only without an SDK store, since with one the earlier branch has already
            // returned.
            Set keys = new LinkedHashSet(defaults.keySet());
            keys.addAll(profileStore.filterValues(defaultPrefs.getAll()).keySet());
            for (String pKey : (Set<String>) keys) {
                onPreferenceChanged(prefs, pKey);
            }
        } else if (profileState != null) {
            // Only one refresh is posted until it has run
            if (!refreshPending) {
                refreshPending = true;
                ProfileTask profileTask = new ProfileTask(this, 0);
                mainHandler.post(profileTask);
            }
        } else {
            // Without an SDK store and before loading, the change is buffered under "" with its
            // current value from the default preferences.
            Object value = defaultPrefs.getAll().get(key);
            if (value == null || profileStore.isValidValue(value, key)) {
                ExtractorFunction mapFactory = new ExtractorFunction(9);
                ((Map) tempSnapshot.computeIfAbsent("", mapFactory)).put(key, value);
            }
        }
    }

    /**
     * Returns a copy, so callers cannot change the live state; with an SDK store, autoSave reports
     * whether the current profile is not manual.
     */
    public ProfileStore getCurrentProfile() {
        var result = profileState;
        if (result == null) return null;
        result = result.copy();
        if (profileOwner != null && currentProfile != null) {
            result.autoSave = !((LinkedHashSet) result.manualProfiles).contains(currentProfile);
        }
        return result;
    }

    /**
     * Without an SDK store, the known keys of the default preferences; with one, the stored
     * entries of the selected profile.
     */
    public LinkedHashMap getCurrentSettings() {
        if (profileOwner == null) {
            return profileStore.filterValues(defaultPrefs.getAll());
        }
        return profileOwner.loadProfileEntries(profileOwner.getSelectedProfile());
    }

    public void scheduleNotify() {
        // compareAndSet lets only the caller that flips the flag from false queue the task.
        if (!notifyScheduled.compareAndSet(false, true)) return;
        ProfileTask task = new ProfileTask(this, 3);
        executor.execute(task);
    }

}
