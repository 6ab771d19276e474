package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.ixlezo.accessimind.settings.MainTtsSetting;
import com.ixlezo.accessimind.settings.UserSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.HotKeyManager;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A switch changed in its settings screen is stored and reaches the service; the no-shortcut apps keep their keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class SettingsStoreTest {

    private static AccessiMindAccessibilityService connect() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        return service;
    }

    private static void enter(AccessiMindAccessibilityService service, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void theAudioFocusSwitchOfTheSpeechScreenIsStoredAndDucksOtherAudio() {
        AccessiMindAccessibilityService service = connect();
        AudioManager audio = service.getSystemService(AudioManager.class);
        service.speak("Before");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(audio).getLastAudioFocusRequest());

        MainTtsSetting screen = Robolectric.buildActivity(MainTtsSetting.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference audioFocus = (TwoStatePreference) fragment.findPreference("audio_focus");
        assertFalse(audioFocus.isChecked());
        audioFocus.performClick(fragment.getPreferenceScreen());   // what the screen's list does on a tap
        assertTrue(PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).getBoolean("audio_focus", false));

        service.speak("After");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void theAccountRowsTakeNoTypedValueAndTheAccountStaysInvalid() {
        UserSetting screen = Robolectric.buildActivity(UserSetting.class).setup().get();
        PreferenceScreen rows = ((PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
        for (int i = 0; i < rows.getPreferenceCount(); i++) {
            assertFalse(rows.getPreference(i).getKey(), rows.getPreference(i) instanceof EditTextPreference);
        }
        rows.findPreference("user_validity").performClick(rows);   // a tap on "Membership valid until"
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AccessiMindSdkApplication.getInstance().isVip());
    }

    @Test
    public void appsWithoutKeyShortcutsKeepTheirKeys() throws IOException {
        PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit().putStringSet(
                RuntimeEnvironment.getApplication().getString(R.string.app_no_key_shortcut),
                Collections.singleton("com.example.game")).commit();
        AccessiMindAccessibilityService service = connect();
        KeyEvent ctrlH = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H, 0, KeyEvent.META_CTRL_ON);
        String dir = AccessiMindSdkApplication.getInstance().getHotKeysDir("keys");
        new File(dir).mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config"))) {
            w.write("{\"" + HotKeyManager.keyEventToHotKey(ctrlH) + "\": \"" + service.getString(R.string.command_to_home) + "\"}");
        }
        service.loadHotKeyPackage("keys");

        enter(service, "com.example.game");
        assertFalse(service.onKeyEvent(ctrlH));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
        enter(service, "com.example.mail");
        assertTrue(service.onKeyEvent(ctrlH));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).getGlobalActionsPerformed());
    }
}
