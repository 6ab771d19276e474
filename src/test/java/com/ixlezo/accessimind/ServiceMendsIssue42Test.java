package com.ixlezo.accessimind;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.voice.CustomVoiceCommandManager;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;
import com.ixlezo.accessimindreader.HostRun;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.HotKeyManager;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 42: the service group's mends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemTtsEngine.class, HostRun.Connection.class})
public class ServiceMendsIssue42Test {

    private static AccessiMindAccessibilityService connect() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.setServiceInfo(new AccessibilityServiceInfo());
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        return service;
    }

    @Test
    public void voiceCommandsScreenAndBuiltInPhrasesWorkWhileStoredCommandsCannotBeRead() {
        SettingsPreservationManager.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString(CustomVoiceCommandManager.PREF_CUSTOM_VOICE_COMMANDS_JSON, "[{\"phrase\": \"hello\"}]").commit();
        assertFalse(Robolectric.buildActivity(VoiceCommandAndDictationActivity.class).setup().get().isFinishing());
        AccessiMindAccessibilityService service = connect();
        assertTrue(CustomVoiceCommandManager.getInstance(service).executeRecognizedVoiceCommand("go back"));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }

    @Test
    public void hotKeysStillWorkAfterTheDeviceIsUnlockedOnBoot() throws IOException {
        KeyEvent ctrlH = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H, 0, KeyEvent.META_CTRL_ON);
        File dir = new File(AccessiMindSdkApplication.getInstance().getHotKeysDir("keys"));
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config"))) {
            w.write("{\"" + HotKeyManager.keyEventToHotKey(ctrlH) + "\": \"" + RuntimeEnvironment.getApplication().getString(R.string.command_to_home) + "\"}");
        }
        PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.hot_key_package), "keys").commit();
        AccessiMindAccessibilityService service = connect();
        service.onUnlockedBootCompleted();
        assertTrue(service.onKeyEvent(ctrlH));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_HOME));
    }
}
