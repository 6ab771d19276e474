/*
 * Carries preference changes to the running reader and gives ReaderSoundHooks the sounds of the
 * selected theme. The controller listens to the reader preferences and hands every changed key to
 * its callback; dispatch and notifyKeysChanged post the keys to the main thread, where
 * TaskRunnable refreshes the service's profile, sound channel and sounds. SoundThemeManager puts
 * its lookups here when a theme changes, and file and resource answer through them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderSoundHooks;
import com.ixlezo.accessimindsdk.host.RoleVoiceProvider;

import java.util.Set;
import java.util.function.Consumer;

public final class Dispatcher implements ReaderSoundHooks.Provider {
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Controller controller;
    /**
     * True while the application start registers the sound lookups, and while a profile change
     * reloads the themes; the theme task then leaves the service's sounds to its caller.
     */
    public boolean installing;
    public boolean reloadingSounds;
    /**
     * Set when a profile key changed while no host was live, so the profile is refreshed once
     * one connects.
     */
    public boolean pendingProfileRefresh;
    public volatile SoundLookup soundLookup;
    public volatile IntLookupOperator themeLookup;
    /** Applies the refreshed profile's speech rate and pitch to the service's primary voice. */
    public final RoleVoiceProvider serviceSync = new RoleVoiceProvider();

    public Dispatcher(Context context) {
        this.context = context;
        this.controller = new Controller(this);
    }

    /** Posts the changed keys to the main thread, where the running service applies them. */
    public final void dispatch(Set<String> keys) {
        mainHandler.post(new TaskRunnable(this, 18, keys));
    }

    public final void notifyKeysChanged(Set<String> keys) {
        dispatch(keys);
    }

    /**
     * Runs the task at once on the main thread, so it sees the flags its caller set; from any other
     * thread it is posted.
     */
    public final void dispatch(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else mainHandler.post(task);
    }

    @Override
    public String file(AccessiMindAccessibilityService service, int sampleId) {
        SoundLookup lookup = soundLookup;
        return lookup == null ? null : lookup.file(sampleId);
    }

    @Override
    public int resource(AccessiMindAccessibilityService service, int sampleId) {
        IntLookupOperator lookup = themeLookup;
        return lookup == null ? sampleId : lookup.applyAsInt(sampleId);
    }

    /**
     * Listens to the current profile's preferences and, when it is another file, to the default
     * ones. The listener is held here because SharedPreferences keeps listeners only weakly.
     */
    public static final class Controller implements SharedPreferences.OnSharedPreferenceChangeListener {
        public Consumer callback;

        Controller(Dispatcher dispatcher) {
            SharedPreferences profile = AccessibilityPrefs.getPrefs(dispatcher.context);
            SharedPreferences shared = AccessibilityPrefs.shared(dispatcher.context);
            profile.registerOnSharedPreferenceChangeListener(this);
            if (shared != profile) shared.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            Consumer current = callback;
            // A cleared preferences file reports a null key; there is no single key to pass on.
            if (current != null && key != null) current.accept(key);
        }
    }
}
