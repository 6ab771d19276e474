package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.accessibility.AccessibilityEvent;

import com.ixlezo.accessimind.settings.TimerSetting;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Values the settings screens store take effect when the service (re)connects, not only when a screen pushes them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class SettingsOnConnectTest {

    private static SharedPreferences prefs() { return PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()); }

    private static AccessiMindAccessibilityService connect() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static boolean speaks(AccessiMindAccessibilityService service, int type, String text, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        event.getText().add(text);
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        return SystemTtsEngine.spoken().toString().contains(text);
    }

    @Test
    public void theStoredToastSwitchIsReadOnReconnect() {
        assertFalse(speaks(connect(), AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "Saved", "com.example.app"));
        prefs().edit().putBoolean("notification_toast_speak", true).commit();
        assertTrue(speaks(connect(), AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "Sent", "com.example.app"));
    }

    @Test
    public void theStoredGameModeAppsSilenceTheirWindowsOnConnect() {
        prefs().edit().putBoolean("use_window_title_changed", true).putBoolean("use_game_mode_no_speak", true)
                .putStringSet("game_mode", new HashSet<>(Arrays.asList("com.example.game"))).commit();
        AccessiMindAccessibilityService service = connect();
        assertFalse(speaks(service, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "Level 1", "com.example.game"));
        assertTrue(speaks(service, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "Inbox", "com.example.mail"));
    }

    @Test
    public void eachIntervalPickedOnTheTimeScreenIsStoredAndTheServiceStillConnects() {
        connect();
        TimerSetting screen = Robolectric.buildActivity(TimerSetting.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        for (String key : new String[] {"alarm_interval", "timer_interval"}) {
            ListPreference list = (ListPreference) fragment.findPreference(key);
            for (CharSequence value : list.getEntryValues()) {   // what a pick in the list's dialog does
                assertTrue(list.getOnPreferenceChangeListener().onPreferenceChange(list, value.toString()));
                assertEquals(value, prefs().getString(key, null));
            }
        }
        connect();
    }
}
