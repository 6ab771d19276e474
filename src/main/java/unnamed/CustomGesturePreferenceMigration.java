/*
 * Opens the app's preferences in device-protected storage and, once the user is unlocked, seeds
 * them one time from the credential-protected copy, then runs several preflight steps on the
 * result. A class lock and a stored flag make the seed copy happen at most once. After a failed
 * commit, the static seedFailed flag makes every later call in the process throw. Checked
 * exceptions are rethrown unchecked through sneakyThrow, so callers can receive IOException
 * without it being declared.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.UserManager;

import com.ixlezo.accessimind.customgesture.LegacyAddonSettingsCodec;
import com.ixlezo.accessimindsdk.announcements.AnnouncementPreferenceEvidence;
import com.ixlezo.accessimindsdk.compat.LegacyFeedbackPreferencesCodec;
import com.ixlezo.accessimindsdk.compat.LegacySpeechPreferencesCodec;

import java.io.IOException;
import java.util.Map;

public abstract class CustomGesturePreferenceMigration {
    /**
     * Keys copied one by one, each only if it is missing from device storage.
     */
    public static final String[] legacyPrefKeys;
    /**
     * Keys treated as one unit: they are copied together or not at all.
     */
    public static final String[] customGesturePrefKeys;
    public static boolean seedFailed;

    public static SharedPreferences openMigratedPreferences(final Context context) {
        try {
            // Refuses to run unless the calling process has the application's own UID.
            if (android.os.Process.myUid() != context.getApplicationInfo().uid) {
                throw new SecurityException("Reader preference migration requires the application UID");
            }
            // Device-protected storage can be read before the first unlock, so these preferences
            // are always returned.
            final Context context2 = context.createDeviceProtectedStorageContext();
            final SharedPreferences sharedPreferences = context2.getSharedPreferences("com.ixlezo.accessimindreader_preferences", Context.MODE_PRIVATE);
            final UserManager userManager = context.getSystemService(UserManager.class);
            // A missing UserManager counts as locked, which skips all access to credential
            // storage.
            boolean unlocked = userManager != null && userManager.isUserUnlocked();

            SharedPreferences credentialPrefs = null;
            if (unlocked) {
                Context contextCompat;
                try {
                    contextCompat = context.createPackageContext(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IOException("Application credential context unavailable", e);
                }
                // The seed source must be credential storage; a device-protected context is
                // rejected.
                if (contextCompat.isDeviceProtectedStorage()) {
                    ThrowHelper.throwIOException("Application credential context is device protected");
                    return null;
                }

                credentialPrefs = contextCompat.getSharedPreferences("com.ixlezo.accessimindreader_preferences", Context.MODE_PRIVATE);
                LegacyAddonSettingsCodec.preflightCredentialStorageOnce(sharedPreferences, credentialPrefs);
                // The class lock means concurrent callers cannot both copy and commit the seed.
                synchronized (CustomGesturePreferenceMigration.class) {
                    if (seedFailed) {
                        throw new IOException("Preference seed previously failed to persist");
                    }
                    // Seeding runs only if neither the seed flag nor the add-on migration marker
                    // is already present in device storage.
                    if (!sharedPreferences.getBoolean("accessimind.compat.credential_seed.v1", false) && !sharedPreferences.contains("accessimind.compat.addon.migration.v1")) {
                        Map<String, ?> allPrefs = credentialPrefs.getAll();
                        boolean locked = true;
                        // If even one gesture key already exists in device storage, none of them
                        // is copied, so sets from the two stores are never mixed.
                        for (String key : customGesturePrefKeys) {
                            if (sharedPreferences.contains(key)) {
                                locked = false;
                            }
                        }
                        // Copying is also skipped once the device-storage gesture migration flag
                        // is true.
                        final boolean shouldCopyGestures = locked && !sharedPreferences.getBoolean("custom_gesture_device_storage_migrated", false);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        if (shouldCopyGestures) {
                            for (String key : customGesturePrefKeys) {
                                if (allPrefs.containsKey(key)) {
                                    copyPreferenceValue(editor, key, allPrefs.get(key));
                                }
                            }
                        }
                        // Values already in device storage always win over the credential copy.
                        for (String key : legacyPrefKeys) {
                            if (!sharedPreferences.contains(key) && allPrefs.containsKey(key)) {
                                copyPreferenceValue(editor, key, allPrefs.get(key));
                            }
                        }
                        // The flag is written in the same editor, so the copied values and the
                        // flag are committed together.
                        editor.putBoolean("accessimind.compat.credential_seed.v1", true);
                        // commit is synchronous; on false the failure becomes sticky for the
                        // process.
                        if (!editor.commit()) {
                            seedFailed = true;
                            throw new IOException("Reader preference seed was not durably saved");
                        }
                    }
                }
            }
            // These steps run on every call; credentialPrefs is null when the user is locked.
            AnnouncementPreferenceEvidence.capture(sharedPreferences, credentialPrefs, unlocked);
            LegacySpeechPreferencesCodec.preflight(sharedPreferences, credentialPrefs, unlocked);
            LegacyFeedbackPreferencesCodec.preflight(sharedPreferences, credentialPrefs, unlocked);
            LegacyAddonSettingsCodec.preflight(sharedPreferences);
            return sharedPreferences;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void copyPreferenceValue(final SharedPreferences.Editor editor, final String s, final Object o) {
        // Only String and Boolean are supported; any other type, and a null value, goes to
        // ThrowHelper.throwIOException with a message naming the key, and if that throws, the
        // editor is never committed.
        if (o instanceof String) {
            editor.putString(s, (String)o);
        } else if (o instanceof Boolean) {
            editor.putBoolean(s, (boolean)o);
        } else {
            ThrowHelper.throwIOException(StringUtils3.concat("Unsupported legacy preference value type for ", s));
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        customGesturePrefKeys = new String[] { "pref_custom_gestures_json", "pref_custom_gesture_layouts_json", "pref_active_custom_gesture_layout_id" };
        legacyPrefKeys = new String[] { "pref_created_drawn_gestures_json", "accessimind.advanced_voice.commands", "accessimind.advanced_voice.smart_dictation", "accessimind.advanced_voice.agent_fallback", "accessimind.volume.up.short", "accessimind.volume.up.long", "accessimind.volume.down.short", "accessimind.volume.down.long" };
    }
}
