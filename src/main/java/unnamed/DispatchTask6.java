/*
 * Bundles several unrelated background jobs into one Runnable. The kind code picks the job, target
 * is the object it acts on, and first and second carry its two arguments, which each case casts to
 * the types it expects. The plugin, gesture-import, profile and sound-theme cases do their work on
 * whichever thread calls run and hand results or failures back through the activity's main handler
 * or runOnUiThread. Index is passed along as a mode marker, a request code or a list position,
 * depending on the case.
 */
package unnamed;

import android.app.Activity;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.preference.PreferenceActivity;
import android.widget.ArrayAdapter;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.settings.LanguageSetting;
import com.ixlezo.accessimind.settings.UiCustomizationSettingsActivity;
import com.ixlezo.accessimind.tts.SystemTextToSpeak;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.ai.local.LocalModelService;
import com.ixlezo.accessimindsdk.host.HostCommandHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public final class DispatchTask6 implements Runnable {
    /**
     * Read differently per kind: 42 selects export in kind 5, it is lowered by one in kind 6, and
     * it is a one-based list position in kind 8, where 0 means none.
     */
    public final int index;
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * Argument order here is index, kind, target, then the two payloads; the other constructors
     * take the same values in other orders, so a caller must match the overload it uses.
     */
    public DispatchTask6(int index, int executionMode, Object target, Object stateHolder, Object action) {
        this.kind = executionMode;
        this.target = target;
        this.first = stateHolder;
        this.second = action;
        this.index = index;
    }

    @Override
    public void run() {
        int index = this.index;
        switch (this.kind) {
            case 1:
                // The cast runs before the callable, so a wrong target fails with
                // ClassCastException before any import work starts.
                Activity baseActivity = (JieshuoGestureImportActivity) this.target;
                Callable callable = (Callable) this.first;
                Consumer consumer = (Consumer) this.second;
                try {
                    // The callable runs on the current thread; only the result and the consumer
                    // cross to the UI thread.
                    Object result = callable.call();
                    baseActivity.runOnUiThread(new ImportSuccessRunnable(baseActivity, consumer, result, 5));
                } catch (Exception error) {
                    // The caught exception is dropped; only the index reaches the failure task.
                    baseActivity.runOnUiThread(new RequestStatusTask(index, 5, baseActivity));
                }
                return;
            case 3:
                // The bundle is the request and the Messenger the reply channel; index is passed
                // through unchanged.
                LocalModelService.handleRequest((LocalModelService) this.target, index, (Bundle) this.first, (Messenger) this.second);
                return;
            case 5:
                PluginsActivity pluginsActivity = (PluginsActivity) this.target;
                String key = (String) this.first;
                Uri uri = (Uri) this.second;
                Handler handler = pluginsActivity.mainHandler;
                try {
                    // Index 42 writes the text in key to the chosen document; any other index
                    // imports a plugin from it.
                    if (index == 42) {
                        // A null key becomes an IOException, so it is reported through failure
                        // action 15 like any other error.
                        if (key == null) {
                            throw new IOException();
                        }
                        // Mode "wt" truncates the target, so a shorter export leaves no trailing
                        // bytes from the old file.
                        try (OutputStream openOutputStream = pluginsActivity.getContentResolver().openOutputStream(uri, "wt")) {
                            if (openOutputStream == null) {
                                throw new IOException();
                            }
                            openOutputStream.write(key.getBytes(StandardCharsets.UTF_8));
                        }
                        // Posted only after try-with-resources has closed the stream, so success
                        // is reported after the close.
                        handler.post(new PluginsAction(pluginsActivity, 14));
                        return;
                    }
                    String string = null;
                    // Only the display name is fetched; a null cursor or an empty result leaves
                    // string null, which then fails.
                    try (Cursor query = pluginsActivity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null)) {
                        if (query != null && query.moveToFirst()) {
                            string = query.getString(0);
                        }
                    }
                    if (string == null) {
                        throw new IOException();
                    }
                    String readPluginSource;
                    try (InputStream inputStream = pluginsActivity.getContentResolver().openInputStream(uri)) {
                        readPluginSource = LuaPluginStore.readPluginSource(inputStream, string);
                    }
                    PluginDescriptor pluginDescriptor = new PluginDescriptor();
                    // Drops the last four characters, the length of ".lua"; "notes.lua" becomes
                    // "notes". A name shorter than four characters makes substring throw, which is
                    // reported as failure.
                    pluginDescriptor.name = string.substring(0, string.length() - ".lua".length());
                    int i2 = 0;
                    // Scans code points until one is not whitespace; if none is found, including
                    // an empty name, the default plugin name replaces it. For example " .lua"
                    // leaves " ", which becomes the default.
                    while (true) {
                        if (i2 >= pluginDescriptor.name.length()) {
                            pluginDescriptor.name = pluginsActivity.getString(R.string.plugins_default_name);
                            break;
                        }
                        int codePointAt = pluginDescriptor.name.codePointAt(i2);
                        if (!Character.isWhitespace(codePointAt)) {
                            break;
                        } else {
                            i2 += Character.charCount(codePointAt);
                        }
                    }
                    // The cap counts UTF-16 units, not code points.
                    if (pluginDescriptor.name.length() > 80) {
                        pluginDescriptor.name = pluginDescriptor.name.substring(0, 80);
                    }
                    pluginDescriptor.source = readPluginSource;
                    // The descriptor is built off the main thread and handed to the menu action
                    // there.
                    handler.post(new PluginMenuAction(pluginsActivity, pluginDescriptor, 3));
                    return;
                } catch (Exception e) {
                    handler.post(new PluginsAction(pluginsActivity, 15));
                    return;
                }
            case 6:
                HostCommandHandler hostCommandHandler = (HostCommandHandler) this.target;
                AccessiMindAccessibilityService accessibilityService = (AccessiMindAccessibilityService) this.first;
                SystemTextToSpeak systemTextToSpeak = (SystemTextToSpeak) this.second;
                // runCommand receives index minus one; an index of 1 gives command 0.
                hostCommandHandler.runCommand(accessibilityService, systemTextToSpeak, index - 1);
                return;
            case 7:
                ProfilesActivity profilesActivity = (ProfilesActivity) this.target;
                SoundThemeLoader loadTask = (SoundThemeLoader) this.first;
                Consumer consumer2 = (Consumer) this.second;
                Object loaded = null;
                Exception th = null;
                try {
                    // The exception is caught rather than thrown, so the result or the error
                    // travels together to the main thread, where mode 0 selects the profiles
                    // handling.
                    loaded = loadTask.run();
                } catch (Exception e2) {
                    th = e2;
                }
                profilesActivity.mainHandler.post(new PreferenceUpdateTask(profilesActivity, th, this.index, consumer2, loaded, 0));
                return;
            case 8:
                ProfilesActivity profilesActivity2 = (ProfilesActivity) this.target;
                String string2 = (String) this.first;
                ArrayList list2 = (ArrayList) this.second;
                ProfileManager profileStore = profilesActivity2.store;
                String selectedProfile = null;
                // Index 0 means no profile, giving null. Otherwise entry index-1 is used, so index
                // 2 picks list element 1.
                if (index != 0) {
                    selectedProfile = ((Profile) list2.get(index - 1)).id;
                }
                profileStore.addRestrictedApp(string2, selectedProfile);
                return;
            case 9:
                SoundThemesActivity soundThemesActivity = (SoundThemesActivity) this.target;
                SoundThemeLoader soundThemeLoader = (SoundThemeLoader) this.first;
                Consumer consumer3 = (Consumer) this.second;
                Object loadedTheme = null;
                Exception th2 = null;
                try {
                    loadedTheme = soundThemeLoader.run();
                } catch (Exception e3) {
                    th2 = e3;
                }
                // Same flow as kind 7, with mode 1 for the sound themes screen.
                soundThemesActivity.mainHandler.post(new PreferenceUpdateTask(soundThemesActivity, th2, this.index, consumer3, loadedTheme, 1));
                return;
            // Every kind not listed above, such as 0, 2 or 4, lands here and expects a
            // UiCustomizationSettingsActivity target.
            default:
                ((UiCustomizationSettingsActivity) this.target).runBackupTask((Callable) this.first, (Consumer) this.second, index);
                return;
        }
    }

    /**
     * Overload for context-based targets, taking index before the two payloads and kind last.
     */
    public DispatchTask6(ContextWrapper wrapper, int index, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = wrapper;
        this.index = index;
        this.first = first;
        this.second = second;
    }

    /**
     * Overload for preference screens, with the first payload placed before index.
     */
    public DispatchTask6(PreferenceActivity activity, Object first, int index, Object second, int kind) {
        this.kind = kind;
        this.target = activity;
        this.first = first;
        this.index = index;
        this.second = second;
    }
}
