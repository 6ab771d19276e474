/*
 * Initializes the application process. Processes that are not the SDK host get only the base
 * initialization. In the host process it first preserves preferences and installs a speech
 * provider before the base onCreate. It then copies an older rotation-announcement setting into
 * its new key once, and stops unless the process runs under the app's own UID. After that check it
 * fills a set of static holders and reader hooks, creates one shared Dispatcher under a lock,
 * watches for the user unlock when the device is still locked, and installs the bootstrap and
 * activity tracking last.
 */
package com.ixlezo.accessimindreader.plugins;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRuntime;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderCommandHooks;
import com.ixlezo.accessimindsdk.host.ReaderFocusHooks;
import com.ixlezo.accessimindsdk.host.ReaderInputHooks;
import com.ixlezo.accessimindsdk.host.ReaderMenuHooks;
import com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.host.ReaderSoundHooks;
import com.ixlezo.accessimindsdk.host.ReaderTtsHooks;
import com.ixlezo.accessimindsdk.host.RoleVoiceProvider;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooksImpl;
import com.ixlezo.accessimindsdk.host.ReaderInputHooksImpl;
import com.ixlezo.accessimindsdk.host.ReaderFocusHookImpl;
import com.ixlezo.accessimindsdk.host.ReaderLifecycleListener;

import java.io.IOException;

import org.json.JSONException;

import unnamed.JsonUtils;
import unnamed.FocusToolsController;
import unnamed.HomeDestinationStore;
import unnamed.DispatcherHolder;
import unnamed.Dispatcher;
import unnamed.ErrorReporter;
import unnamed.HookDispatcher;
import unnamed.PluginAutomationManager;
import unnamed.ReaderPreferenceProvider;
import unnamed.ReaderRegistry;
import unnamed.ServiceHolder;
import unnamed.ServiceLocator;
import unnamed.SharedInstanceHolder;
import unnamed.SoundThemeManager;
import unnamed.SpeechServiceProvider;
import unnamed.TypeUtils2;
import unnamed.StringConsumer;
import unnamed.UnlockMigrationReceiver;
import unnamed.ActivityTracker;
import unnamed.PreferencePreserver;
import unnamed.PreferenceUtils;
import unnamed.ReaderBootstrap;

public final class PhoneApplication extends AccessiMindSdkApplication {
    @Override
    public final void onCreate() {
        if (!AccessiMindSdkApplication.isSdkHostProcess(this)) {
            super.onCreate();
            return;
        }
        final SharedPreferences preferences;
        try {
            // If preserving fails, the error is logged and startup stops here, skipping every
            // later step.
            preferences = PreferencePreserver.preserve(this);
        } catch (IOException | JSONException e) {
            ErrorReporter.logError(
                    "AccessiMind preferences could not be preserved", e);
            return;
        }
        SpeechServiceProvider speechProvider = new SpeechServiceProvider(
                preferences, 1);
        // The provider is published under the class lock and assigned before super.onCreate runs.
        synchronized (TypeUtils2.class) {
            TypeUtils2.preferenceHolder = speechProvider;
        }
        super.onCreate();
        com.ixlezo.accessimind.AmCrashHandler.getInstance().init(this);

        SharedPreferences accessibilityPreferences = AccessibilityPrefs
                .getPreferences(this);
        // Carry the older orientation announcement setting over once.
        synchronized (accessibilityPreferences) {
            // The copy runs only while the new key has no boolean value, so an existing value is
            // never overwritten. If neither old source has a value, nothing is written and the
            // check repeats on the next start. For example, a legacy value of false writes false
            // to the new key.
            if (PreferenceUtils.readBoolean(accessibilityPreferences,
                    "accessimind.announcements.rotation_enabled") == null) {
                Boolean legacy;
                try {
                    legacy = PreferenceUtils.readBoolean(
                            AccessibilityPrefs.getLegacyPreferences(this),
                            "announce_display_orientation");
                } catch (ClassCastException ignored) {
                    legacy = null;
                }
                if (legacy == null) {
                    // The fallback reads the same old key from the current preferences file.
                    legacy = PreferenceUtils.readBoolean(
                            accessibilityPreferences,
                            "announce_display_orientation");
                }
                if (legacy != null) {
                    PreferenceUtils.writeRotationEnabled(
                            accessibilityPreferences, legacy);
                }
            }
        }

        final boolean mainProcess =
                android.os.Process.myUid() == getApplicationInfo().uid;
        if (!mainProcess) {
            ErrorReporter.logWarning(
                    "Plugin runtime is restricted to the application host UID");
            return;
        }
        // The chained assignment stores one PluginAutomationManager in both static fields.
        JsonUtils.automationManager =
                PluginAutomationManager.instance =
                        new PluginAutomationManager(this);
        PluginAutomationManager.instance.onServiceChanged(
                ReaderRegistry.activeHost);
        SharedInstanceHolder.sharedInstance = new FocusToolsController(this);
        ServiceHolder.instance = new HomeDestinationStore(14);
        ReaderSettingsHooks.install(new ReaderPreferenceProvider());
        synchronized (DispatcherHolder.class) {
            // The host-process check is repeated inside the lock, and this time a failure throws
            // instead of returning.
            if (!AccessiMindSdkApplication.isSdkHostProcess(this)) {
                throw new SecurityException(
                        "Home runtime requires the SDK host process");
            }
            // The Dispatcher is created only once; a later call finds it already set and keeps the
            // first one.
            if (DispatcherHolder.dispatcher == null) {
                Context applicationContext = getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = this;
                }
                AnnouncementRuntime.install(applicationContext);
                Dispatcher dispatcher = new Dispatcher(applicationContext);
                // The same Dispatcher is published in both DispatcherHolder and ServiceLocator.
                DispatcherHolder.dispatcher = dispatcher;
                ServiceLocator.defaultDispatcher = dispatcher;
                ReaderSoundHooks.install(dispatcher);
                dispatcher.controller.callback =
                        new StringConsumer(6, dispatcher);
                // installing is true only while the sound listener is registered, and the finally
                // block clears it even if registration throws.
                dispatcher.installing = true;
                try {
                    SoundThemeManager.getInstance(applicationContext)
                            .registerSoundHooks();
                } finally {
                    dispatcher.installing = false;
                }
            }
        }
        ReaderRuntimeHooks.install(ReaderLifecycleListener.INSTANCE);
        ReaderTtsHooks.install(new RoleVoiceProvider());
        ReaderMenuHooks.install(new HookDispatcher(3));
        ReaderSelectionHooks.install(new ReaderSelectionHooksImpl());
        ReaderInputHooks.install(new ReaderInputHooksImpl());
        ReaderCommandHooks.install(new HookDispatcher(4));
        ReaderFocusHooks.install(new ReaderFocusHookImpl());
        UserManager userManager = getSystemService(UserManager.class);
        // The unlock receiver is registered only while the user is still locked.
        if (userManager != null && !userManager.isUserUnlocked()) {
            UnlockMigrationReceiver receiver =
                    new UnlockMigrationReceiver(this);
            IntentFilter filter = new IntentFilter(
                    "android.intent.action.USER_UNLOCKED");
            // On API 33 and later the receiver is registered as not exported, so other apps cannot
            // send it this broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
            // The user may have unlocked before the receiver was registered.
            if (userManager.isUserUnlocked()) {
                receiver.startMigration(null);
            }
        }
        // The bootstrap and the activity tracker are installed after all hooks and the Dispatcher
        // are in place.
        ReaderBootstrap.install(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
