/*
 * Picks and stores the text-to-speech engine package for the reader, filtering out blocked names
 * and the app's own package. resolveTtsPackage adjusts a stored choice to what can run before the
 * user unlocks the device. resolvePackage maps any disallowed value to "system". selectEngine
 * writes the choice to the shared accessibility preferences; when a live service is given, it
 * applies the choice there and restores the old preference if the change cannot be confirmed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.UserManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

public abstract class TtsEngineSelector {
    /**
     * While the user is still locked, only direct-boot-aware engines can run: prefer the
     * selected engine, then the fallback, then the first system engine found.
     */
    public static String resolveTtsPackage(Context context, String selectedPackage,
                                           String directBootPackage) {
        UserManager userManager = context.getSystemService(UserManager.class);
        // A missing UserManager or an unlocked user means any installed engine can run, so the
        // stored choice is returned unchanged.
        if (userManager == null || userManager.isUserUnlocked()) return selectedPackage;

        PackageManager packageManager = context.getPackageManager();
        String systemPackage = null;
        boolean hasPersistedEngine = false;
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        // Lists only direct-boot-aware services matching the TTS service intent; the app's own
        // package is skipped so it is never picked as an engine.
        for (ResolveInfo info : packageManager.queryIntentServices(
                intent, PackageManager.MATCH_DIRECT_BOOT_AWARE)) {
            ServiceInfo service = info.serviceInfo;
            if (service == null || context.getPackageName().equals(service.packageName)) {
                continue;
            }
            // An exact match for the selected package ends the scan at once, so later entries
            // cannot override it.
            if (service.packageName.equals(selectedPackage)) return selectedPackage;
            if (service.packageName.equals(directBootPackage)) {
                hasPersistedEngine = true;
            }
            // Only the first system-flagged engine in query order is remembered.
            if (systemPackage == null && service.applicationInfo != null
                    && (service.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                systemPackage = service.packageName;
            }
        }
        if (hasPersistedEngine) return directBootPackage;
        // When neither the fallback nor a system engine was found, the selected package is
        // returned unchanged.
        return systemPackage != null ? systemPackage : selectedPackage;
    }

    /**
     * Returns value only when it passes isAllowedEngine and is not this app's package; a null
     * context skips the package check. For example "ESPEAK" or a blank string yields "system".
     */
    public static String resolvePackage(Context context, String value) {
        return isAllowedEngine(value)
                && (context == null || !value.equals(context.getPackageName()))
                ? value : "system";
    }

    /**
     * Rejects null, blank, anything starting with "x2_", "eSpeak" ignoring case, and the other
     * listed names compared case-sensitively.
     */
    public static boolean isAllowedEngine(String value) {
        return value != null && !value.trim().isEmpty() && !value.startsWith("x2_")
                && !"eSpeak".equalsIgnoreCase(value) && !"unisound".equals(value)
                && !"iflytek".equals(value) && !"baidu".equals(value)
                && !"com.example.reader".equals(value)
                && !"com.example.assist".equals(value);
    }

    /**
     * Returns true only when the preference commit succeeded and, if a service was passed, the
     * service then reports the new engine name. A null service means the choice is only persisted.
     */
    public static boolean selectEngine(Context context,
                                       AccessiMindAccessibilityService service,
                                       String engine) {
        if (context == null || engine == null || engine.trim().isEmpty()
                || !isAllowedEngine(engine) || engine.equals(context.getPackageName())) {
            return false;
        }
        // With a service present, a missing live TTS instance rejects the choice before anything
        // is written.
        if (service != null && service.getTTS() == null) {
            Log.i("ReaderTTS", "Selection rejected: dispatcher unavailable");
            return false;
        }
        SharedPreferences preferences =
                com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs.getPreferences(context);
        String key = context.getString(R.string.tts_engine);
        // The previous value and whether the key existed are captured first, so either failure
        // path can restore the prior state exactly, removing the key if there was none.
        boolean hadPrevious = preferences.contains(key);
        String previous = preferences.getString(key, null);
        // commit() writes synchronously and reports a write failure while the in-memory map may
        // already hold the new value, which is why the value is rechecked before rolling back.
        if (!preferences.edit().putString(key, engine).commit()) {
            Log.i("ReaderTTS", "Selection rejected: profile commit failed");
            boolean committedOnApply = engine.equals(preferences.getString(key, null));
            if (committedOnApply) {
                SharedPreferences.Editor rollback = preferences.edit();
                if (hadPrevious) rollback.putString(key, previous);
                else rollback.remove(key);
                rollback.commit();
            }
            return false;
        }
        if (service == null) return true;

        boolean applied;
        try {
            service.setTtsEngine(engine);
            // Success is judged by the engine name the live TTS reports after setTtsEngine, not
            // merely by setTtsEngine returning normally.
            applied = engine.equals(service.getTTS().getPrimaryEngineName());
            if (applied) {
                Log.i("ReaderTTS", "Selection applied to live dispatcher");
            } else {
                Log.i("ReaderTTS", "Selection rejected: dispatcher identity differs");
            }
        } catch (RuntimeException exception) {
            Log.w("ReaderTTS", "Engine selection could not be applied", exception);
            applied = false;
        }
        // Rolls back only while the stored value is still this engine, so a different value stored
        // meanwhile is not overwritten.
        if (!applied && engine.equals(preferences.getString(key, null))) {
            SharedPreferences.Editor rollback = preferences.edit();
            if (hadPrevious) rollback.putString(key, previous);
            else rollback.remove(key);
            rollback.commit();
        }
        return applied;
    }

}
