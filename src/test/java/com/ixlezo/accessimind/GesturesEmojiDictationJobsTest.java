package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindreader.HostRun;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary;
import com.ixlezo.accessimindsdk.tts.utterance.UtteranceAudioEffects;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * Function and app assignments, the stored emoji mode and audio effect, list copying with nothing focused.
 * Voice dictation listens after its prompt; the emoji remove mode.
 * The emoji table names the emoji CLDR names (a rocket, a flag, a heart with its variation selector).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemTtsEngine.class, HostRun.Connection.class})
public class GesturesEmojiDictationJobsTest {

    /** Connects the service after storing the key and value given, as the settings screens store them. */
    private static AccessiMindAccessibilityService connect(String... keyAndValue) {
        if (keyAndValue.length == 2) PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit().putString(keyAndValue[0], keyAndValue[1]).commit();
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.setServiceInfo(new AccessibilityServiceInfo());
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        return service;
    }

    @Test
    public void gesturesAssignedAFunctionOrAnAppRunIt() throws IOException {
        AccessiMindAccessibilityService service = connect();
        String app = service.getPackageManager().getApplicationLabel(service.getApplicationInfo()).toString();
        File dir = new File(AccessiMindSdkApplication.getInstance().getGesturesDir("mine"));
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config"))) {   // as the gesture screen's pickers store them
            w.write("{\"up\": \"" + service.getString(R.string.func) + "/" + service.getString(R.string.command_now_time)
                    + "\", \"down\": \"" + service.getString(R.string.app) + "/" + app + "\"}");
        }
        assertTrue(service.loadGesturePackage("mine"));
        int before = SystemTtsEngine.spoken().size();
        service.onGesture(AccessibilityService.GESTURE_SWIPE_UP);
        service.onGesture(AccessibilityService.GESTURE_SWIPE_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        String spoken = SystemTtsEngine.spoken().subList(before, SystemTtsEngine.spoken().size()).toString();
        assertTrue(spoken, spoken.matches(".*\\d\\d:\\d\\d.*"));
        Intent started = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(service.getPackageName(), started.getComponent().getPackageName());
    }

    @Test
    public void theStoredEmojiModeIsKeptAfterAReconnect() {
        AccessiMindAccessibilityService service = connect("use_emoji_speak_mode", "1");   // emoji are read by their names
        AccessibilityNodeInfo item = AccessibilityNodeInfo.obtain(new View(service));
        item.setText("Hi \uD83D\uDE00");
        AccessibilityEvent focused = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        shadowOf(focused).setSourceNode(item);
        int before = SystemTtsEngine.spoken().size();
        service.onAccessibilityEvent(focused);
        shadowOf(Looper.getMainLooper()).idle();
        String spoken = SystemTtsEngine.spoken().subList(before, SystemTtsEngine.spoken().size()).toString();
        assertTrue(spoken, spoken.contains("Hi"));
        assertFalse(spoken, spoken.contains("\uD83D\uDE00"));
    }

    @Test
    public void theRemoveModeDropsTheEmoji() throws InterruptedException {
        AccessiMindAccessibilityService service = connect("use_emoji_speak_mode", "2");
        for (int i = 0; i < 250 && SpeechDictionary.getLeadingSymbolText("\uD83D\uDE00") == null; i++) Thread.sleep(20);   // the emoji table loads on connect
        AccessibilityNodeInfo item = AccessibilityNodeInfo.obtain(new View(service));
        item.setText("Hi \uD83D\uDE00 there");
        assertEquals("Hi  there", service.getSpeakSourceText(null, item));
    }

    @Test
    public void theEmojiTableNamesARocketAFlagAndAHeartAndTheRemoveModeDropsThem() throws InterruptedException {
        SpeechDictionary.setLetterMap(new java.util.HashMap<>());   // the wait below is for this connect's load
        AccessiMindAccessibilityService service = connect("use_emoji_speak_mode", "1");
        for (int i = 0; i < 250 && SpeechDictionary.getLeadingSymbolText("\uD83D\uDE00") == null; i++) Thread.sleep(20);   // the emoji table loads on connect
        AccessibilityNodeInfo item = AccessibilityNodeInfo.obtain(new View(service));
        item.setText("Go \uD83D\uDE80 now \uD83C\uDDF9\uD83C\uDDF7 \u2764\uFE0F");
        assertEquals("Go  rocket  now  flag: T\u00fcrkiye   red heart \uFE0F", service.getSpeakSourceText(null, item));
        service.setUseEmojiSpeak(false);   // "Remove emoji" picked, as the voice screen sets it
        service.setUseEmojiSpeakClear(true);
        assertEquals("Go  now  \uFE0F", service.getSpeakSourceText(null, item));
    }

    @Test
    public void voiceDictationListensAfterItsPromptAndTypesWhatIsSaid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AccessiMindAccessibilityService service = connect("system_voice_recognizer", "host/com.example.speech/com.example.speech.RecognitionService");
        AccessibilityNodeInfo box = AccessibilityNodeInfo.obtain(new View(service));
        box.setClassName("android.widget.EditText");
        box.setEditable(true);
        ((HostRun.Connection) Shadow.extract(service)).setRootInActiveWindow(box);
        assertTrue(service.execute(service.getString(R.string.command_voice_input)));
        shadowOf(Looper.getMainLooper()).idle();   // the prompt is spoken to its end
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertNotNull("listening starts after the prompt", recognizer.getLastRecognizerIntent());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Meet me at noon")));
        recognizer.triggerOnResults(heard);
        assertEquals("Meet me at noon", shadowOf(box).getPerformedActionsWithArgs().get(0).second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
    }

    @Test
    public void theStoredAudioEffectIsAppliedOnConnect() {
        UtteranceAudioEffects.setPreset(0);
        connect("audio_effect", "4");
        assertEquals(4, UtteranceAudioEffects.getPresetIndex());
        UtteranceAudioEffects.setPreset(0);
    }

    @Test
    public void thePracticeDialogNamesTheGestureInsteadOfRunningIt() {
        AccessiMindAccessibilityService service = connect();
        assertTrue(com.ixlezo.accessimindsdk.host.ReaderActionRegistry.resolve("practice_gesture").perform(service, null));
        shadowOf(Looper.getMainLooper()).idle();
        int before = SystemTtsEngine.spoken().size();
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_UP));
        shadowOf(Looper.getMainLooper()).idle();
        String spoken = SystemTtsEngine.spoken().subList(before, SystemTtsEngine.spoken().size()).toString();
        assertEquals("[" + service.getString(R.string.swipe_up) + "]", spoken);
    }

    @Test
    public void copyingWithNothingFocusedLeavesTheClipboardAlone() {
        AccessiMindAccessibilityService service = connect();
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Keep me"));
        assertFalse(service.execute(service.getString(R.string.command_long_copy)));
        assertFalse(service.execute(service.getString(R.string.command_copy)));
        assertEquals("Keep me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(service.getClipboardList().contains(""));
    }
}
