/*
 * Reads, summarises and clears per-profile Android speech rate and pitch overrides kept in shared
 * preferences, each stored as a float value key paired with a boolean cleared marker that hides
 * it. loadSpeechOverrides takes the profile preference map and runs readSpeechOverride on each
 * pair, and getOverrideSummary formats what it returns. clearSpeechOverride maps a preference
 * caption to rate or pitch, removes the value and sets the marker in one commit, and if that
 * commit throws or fails it restores the touched keys from a snapshot taken beforehand.
 * getSpeechMigrationMessage reports the state of a legacy speech preference migration.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.compat.LegacySpeechPreferencesCodec;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

public abstract class AndroidSpeechOverrides
{
    private static final String SPEECH_RATE_KEY = "accessimind.profile.android_rate.v1";

    private static final String SPEECH_PITCH_KEY = "accessimind.profile.android_pitch.v1";

    private static final String SPEECH_RATE_CLEARED_KEY = "accessimind.profile.android_rate.cleared.v1";

    private static final String SPEECH_PITCH_CLEARED_KEY = "accessimind.profile.android_pitch.cleared.v1";

    public static VariantHolder loadSpeechOverrides(Context context)
    {
        Map<String, ?> profilePrefs = PreferenceStore.getProfilePrefs(context)
                .getAll();
        // The rate goes in the first slot and the pitch in the last; getOverrideSummary reads them
        // back as primary and secondary.
        return new VariantHolder(readSpeechOverride(SPEECH_RATE_KEY, SPEECH_RATE_CLEARED_KEY, profilePrefs), 21,
                readSpeechOverride(SPEECH_PITCH_KEY, SPEECH_PITCH_CLEARED_KEY, profilePrefs));
    }

    /**
     * Returns null when there is nothing to report: either no migration phase key is stored, or
     * the credential is complete with no conflicts. An incomplete credential is checked first, so
     * it wins over any conflict count. A JSONException while reading the status gives the generic
     * migration error text.
     */
    public static String getSpeechMigrationMessage(Activity activity)
    {
        try
        {
            SharedPreferences prefs = PreferencesHelper.getAppPreferences(activity);
            if(prefs.contains("accessimind.compat.speech.device_phase.v2"))
            {
                LegacySpeechPreferencesCodec.Report status = LegacySpeechPreferencesCodec.status(prefs);
                if(!status.credentialComplete)
                    return activity.getString(R.string.profiles_speech_credential_pending);
                if(status.conflicts > 0)
                    return activity.getString(R.string.profiles_speech_credential_conflicts, status.conflicts);
            }
            return null;
        }
        catch(JSONException ex)
        {
            return activity.getString(R.string.profiles_speech_migration_error);
        }
    }

    /**
     * Returns true only when a matching override existed and its removal was committed. A caption
     * counts as rate when it equals the system speed label, that label followed by the stored
     * engine id (default "system"), or the plain tts_speed label. It counts as pitch under the
     * first two forms only, using the pitch label. A commit that throws becomes an IOException
     * after the rollback.
     */
    public static boolean clearSpeechOverride(String caption, SharedPreferences prefs, Context context)
            throws IOException
    {
        if(caption == null)
            return false;
        String engine = prefs.getString("tts_engine", "system");
        String speedWithEngine = context.getString(R.string.system_tts_speed);
        String pitchWithEngine = context.getString(R.string.system_tts_pitch);
        boolean speed = caption.equals(speedWithEngine) ||
                caption.equals(speedWithEngine + engine) || caption.equals(context.getString(R.string.tts_speed));
        boolean pitch = caption.equals(pitchWithEngine) || caption.equals(pitchWithEngine + engine);
        if(!speed && !pitch)
            return false;
        // The snapshot is taken before any edit so that a rollback can put back the exact earlier
        // values, or their absence.
        Map<String, ?> snapshot = prefs.getAll();
        boolean backupSpeed = speed && snapshot.containsKey(SPEECH_RATE_KEY);
        boolean backupPitch = pitch && snapshot.containsKey(SPEECH_PITCH_KEY);
        // A caption that matches but has no stored value returns false without writing anything.
        if(!backupSpeed && !backupPitch)
            return false;
        SharedPreferences.Editor editor = prefs.edit();
        // The true marker makes readSpeechOverride report no override for this key from now on.
        if(backupSpeed)
            editor.remove(SPEECH_RATE_KEY)
                    .putBoolean(SPEECH_RATE_CLEARED_KEY, true);
        if(backupPitch)
            editor.remove(SPEECH_PITCH_KEY)
                    .putBoolean(SPEECH_PITCH_CLEARED_KEY, true);
        boolean saved;
        try
        {
            saved = editor.commit();
        }
        catch(RuntimeException ex)
        {
            rollbackSpeechOverrides(prefs, snapshot, backupSpeed, backupPitch);
            throw new IOException("Profile speech override clear failed", ex);
        }
        if(!saved)
        {
            // The commit returned false, so the editor's changes may not be stored; the rollback
            // rewrites the earlier state and the caller gets false.
            rollbackSpeechOverrides(prefs, snapshot, backupSpeed, backupPitch);
            Logger5.warn("Profile speech override clear could not be persisted");
            return false;
        }
        return true;
    }

    /**
     * Returns the stored override, or null when it is cleared, absent or invalid. A marker that is
     * present but not a Boolean is logged and yields null without reading the value. The value
     * must be a finite Float between 0.1 and 6.0 inclusive. For example, 2.5f is returned, while
     * 7.0f or an Integer 1 is logged and gives null.
     */
    public static Float readSpeechOverride(String valueKey, String clearKey, Map<String, ?> values)
    {
        Object cleared = values.get(clearKey);
        if(cleared != null && !(cleared instanceof Boolean))
        {
            Logger5.warn("Invalid profile Android speech clear marker");
            return null;
        }
        if(Boolean.TRUE.equals(cleared))
            return null;
        Object raw = values.get(valueKey);
        if(raw == null)
            return null;
        if(raw instanceof Float)
        {
            Float value = (Float) raw;
            if(Float.isFinite(value.floatValue()) && value.floatValue() >= 0.1f && value.floatValue() <= 6.0f)
                return value;
        }
        Logger5.warn("Invalid profile Android speech override");
        return null;
    }

    public static void rollbackSpeechOverrides(
            SharedPreferences prefs,
            Map<String, ?> snapshot,
            boolean speed,
            boolean pitch)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // Only the rate and/or pitch keys being cleared are restored; an empty array skips the
        // other pair. Each key in the snapshot is written back and each absent one is removed, so
        // both value and marker return to their state before the clear. A failed commit here is
        // only logged.
        String[] rateKeys = speed ? new String[] { SPEECH_RATE_KEY, SPEECH_RATE_CLEARED_KEY } : new String[0];
        for(String key : rateKeys)
            if(snapshot.containsKey(key))
                SdkProfileStore.putPreference(editor, key, snapshot.get(key));
            else
                editor.remove(key);
        String[] pitchKeys = pitch ? new String[] { SPEECH_PITCH_KEY, SPEECH_PITCH_CLEARED_KEY } : new String[0];
        for(String key : pitchKeys)
            if(snapshot.containsKey(key))
                SdkProfileStore.putPreference(editor, key, snapshot.get(key));
            else
                editor.remove(key);
        if(!editor.commit())
            Logger5.warn("Profile speech override rollback could not be persisted");
    }

    /**
     * Returns null when neither override is set; otherwise each value is shown through
     * Float.toString, with the native-value label used for a missing one. For example, speed 1.5
     * and no pitch fill the summary with "1.5" and the native label.
     */
    public static String getOverrideSummary(Activity activity)
    {
        VariantHolder overrides = loadSpeechOverrides(activity);
        Float pitch = (Float) overrides.secondary;
        Float speed = (Float) overrides.primary;
        if(speed == null && pitch == null)
            return null;
        String nativeValue = activity.getString(R.string.profiles_android_native_value);
        return activity.getString(R.string.profiles_android_override_summary,
                speed == null ? nativeValue : Float.toString(speed.floatValue()),
                pitch == null ? nativeValue : Float.toString(pitch.floatValue()));
    }
}
