/*
 * Chooses the text-to-speech engine. The value is committed to the profile preferences and, when a
 * service is given, applied to it and checked against the primary engine the service then reports.
 * If the commit, the apply step or that check fails, the stored value is rolled back and false is
 * returned.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public abstract class TtsEngineHelper {
    private static final String LOG_TAG = "ReaderTTS";

    public static String resolveEngineName(Context context, String engineValue) {
        // "eSpeak" becomes this app's own package name; any other value passes through unchanged.
        if ("eSpeak".equals(engineValue)) {
            return context.getPackageName();
        }
        return engineValue;
    }

    public static boolean applyTtsEngine(
            Context context,
            AccessiMindAccessibilityService service,
            String rawValue) {
        // Blank input is rejected, but the value is not trimmed, so " x " is stored with its
        // spaces.
        if (context == null || rawValue == null || rawValue.trim().isEmpty()) {
            return false;
        }
        String engineValue = resolveEngineName(context, rawValue);
        // When a service is given but its TTS is null, nothing is written.
        if (service != null && service.getTTS() == null) {
            Log.i(LOG_TAG, "Selection rejected: dispatcher unavailable");
            return false;
        }

        SharedPreferences prefs = PreferenceStore.getProfilePrefs(context);
        String key = context.getString(R.string.tts_engine);
        boolean hadPrevious = prefs.contains(key);
        String previous = prefs.getString(key, null);
        boolean committed = prefs.edit().putString(key, engineValue).commit();
        if (!committed) {
            Log.i(LOG_TAG, "Selection rejected: profile commit failed");
        } else if (service == null) {
            // Without a service the choice is only stored, and that counts as success.
            return true;
        } else {
            try {
                service.setTtsEngine(engineValue);
                if (engineValue.equals(service.getTTS().getPrimaryEngineName())) {
                    Log.i(LOG_TAG, "Selection applied to live dispatcher");
                    return true;
                }
                Log.i(LOG_TAG, "Selection rejected: dispatcher identity differs");
            } catch (RuntimeException exception) {
                Log.w(LOG_TAG, "Engine selection could not be applied", exception);
            }
        }
        // Restore the previous engine if the new value is still stored.
        if (engineValue.equals(prefs.getString(key, null))) {
            SharedPreferences.Editor rollback = prefs.edit();
            if (hadPrevious) {
                rollback.putString(key, previous);
            } else {
                rollback.remove(key);
            }
            rollback.commit();
        }
        return false;
    }
}
