package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.settings.AdvancedSetting;
import com.ixlezo.accessimind.settings.VoiceSetting;
import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimindreader.HostRun;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.speech.unisound.PcmAudioIo;
import com.ixlezo.accessimindsdk.tts.utterance.TtsEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.util.ReflectionHelpers;

/**
 * The speech output, audio routing and voice helper switches of the voice and voice helper
 * settings, as the service reads them on connect and applies them where text is spoken, routed or
 * listened for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemTtsEngine.class, HostRun.Connection.class})
public class SpeechOutputSwitchesTest {

    private AccessiMindAccessibilityService service;

    @Before
    public void create() {
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.setServiceInfo(new AccessibilityServiceInfo());
    }

    private void connect(boolean on) {
        PreferenceStore.getProfilePrefs(service).edit()
                .putBoolean("use_custom_symbol_speak", on).putBoolean("use_custom_speak_clear", on)
                .putBoolean("use_custom_speak_symbol_number", on).putBoolean("use_pinyin_speak", on)
                .putBoolean("use_no_bluetooth", on).putBoolean("use_accessibility_volume", on).putBoolean("use_accessibility_volume_fix", on)
                .putBoolean("voice_helper_media_mute_mode", on).putBoolean("use_long_click_voice_image", on)
                .putBoolean("use_long_click_voice_input", on)
                .putString(service.getString(R.string.custom_speak_clear_data), "#|")
                .putString(service.getString(R.string.custom_speak_symbol_number_data), "!|").commit();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String spoken() {
        shadowOf(Looper.getMainLooper()).idle();
        return SystemTtsEngine.spoken().toString();
    }

    private void announce(String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        service.onAccessibilityEvent(event);
    }

    private void longClick(String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        event.setClassName(className);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void customSymbolNamesTextToClearAndCountedSymbolsShapeWhatIsSpoken() throws Exception {
        File symbols = new File(AccessiMindSdkApplication.getInstance().getResourcesDir(service.getString(R.string.file_name_symbol)));
        symbols.getParentFile().mkdirs();
        Files.write(symbols.toPath(), "{\"@\": \"at sign\"}".getBytes(StandardCharsets.UTF_8));
        connect(true);
        announce("mail@home #tag wow!!!!");
        assertTrue(spoken(), spoken().contains("mail at sign home tag wow 4 "));
        SystemTtsEngine.resetEngines();
        connect(false);
        announce("mail@home #tag wow!!!!");
        assertTrue(spoken(), spoken().contains("mail@home #tag wow!"));
        assertFalse(spoken(), spoken().contains("at sign"));
    }

    @Test
    public void pinyinSpeakingAddsTheSpellingOfAChineseCharacterWhenReadingByCharacter() {
        connect(true);
        AmCommandType.reloadLabels();
        focus("\u4e2d");
        assertTrue(service.execute(service.getString(R.string.command_to_next_char)));
        assertTrue(spoken(), spoken().endsWith(" zhong]"));
        service.setUsePinyinSpeak(false);
        focus("\u4e2d");
        assertTrue(service.execute(service.getString(R.string.command_to_next_char)));
        assertFalse(spoken(), spoken().endsWith(" zhong]"));
    }

    @Test
    public void theCapitalLettersSwitchOfTheVoiceAndAdvancedScreensLeavesPinyinSpeakingAsItIs() {
        connect(true);
        for (android.app.Activity screen : new android.app.Activity[] {
                Robolectric.buildActivity(VoiceSetting.class).setup().get(),
                Robolectric.buildActivity(AdvancedSetting.class).setup().get()}) {
            screen.getFragmentManager().executePendingTransactions();
            PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
            TwoStatePreference capitals = (TwoStatePreference) fragment.findPreference("use_upper_speak");
            assertTrue(capitals.getOnPreferenceChangeListener().onPreferenceChange(capitals, false));
            assertTrue(screen.getClass().getSimpleName(), service.isUsePinyinSpeak());
        }
    }

    @Test
    public void emojiSpeakingNamesTheEmojiOfTheFocusedItem() throws Exception {
        PreferenceStore.getProfilePrefs(service).edit().putBoolean("use_emoji_speak", true).commit();
        service.onServiceConnected();
        for (int i = 0; i < 250 && !com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.convertText("\uD83D\uDE00", false, true, false, false, false).contains("grinning"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        focus("Hi \uD83D\uDE00");
        assertTrue(spoken(), spoken().contains("Hi  grinning face"));
    }

    private void focus(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        node.setText(text);
        node.setVisibleToUser(true);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void accessibilityVolumeNoBluetoothAndTheVolumeFixSetTheSpeechRouting() {
        connect(true);
        assertEquals(AudioManager.STREAM_ACCESSIBILITY, service.getMode());
        assertTrue((service.getServiceInfo().flags & AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME) != 0);
        AccessiMindAccessibilityService.speak("hello");
        TextToSpeech engine = ((AmPrimaryTtsEngine) service.getTTS().getPrimaryEngine()).systemEngine().platformEngine();
        android.os.Bundle params = ReflectionHelpers.getField(engine, "mParams");
        AudioAttributes attributes = params.getParcelable("audioAttributes");
        assertTrue((attributes.getFlags() & AudioAttributes.FLAG_LOW_LATENCY) != 0);
        assertEquals("speech stays on the accessibility stream", AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY, attributes.getUsage());
        service.setUseNoBluetooth(false);
        service.setUseAccessibilityVolumeFix(false);
        AccessiMindAccessibilityService.speak("hello");
        attributes = ((android.os.Bundle) ReflectionHelpers.getField(engine, "mParams")).getParcelable("audioAttributes");
        assertEquals(0, attributes.getFlags() & AudioAttributes.FLAG_LOW_LATENCY);
        assertEquals(0, service.getServiceInfo().flags & AccessibilityServiceInfo.FLAG_ENABLE_ACCESSIBILITY_VOLUME);
    }

    @Test
    public void theVoiceHelperMutesMediaAndTakesLongPressesOnlyWithItsSwitches() {
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        connect(false);
        AmVoiceActionEngine engine = ReflectionHelpers.getField(service, "voiceEngine");
        engine.onReady();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        longClick("android.widget.EditText");
        longClick("android.widget.ImageView");
        assertFalse(spoken(), spoken().contains(service.getString(R.string.edit_box_no_found)));
        assertNull(shadowOf(service).getNextStartedActivity());

        connect(true);
        engine = ReflectionHelpers.getField(service, "voiceEngine");
        engine.onReady();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        engine.cancelRecognition();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        longClick("android.widget.EditText");
        assertTrue(spoken(), spoken().contains(service.getString(R.string.edit_box_no_found)));
        longClick("android.widget.ImageView");
        // The question by voice needs the microphone first.
        assertEquals(RequestPermissionsActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aOneShotSpeechStopsItsAudioOutputWhenANewerSpeechTakesOverOrItFails() {
        TtsEngine engine = TtsEngine.create(service, status -> { });
        PcmAudioIo first = new PcmAudioIo();
        PcmAudioIo second = new PcmAudioIo();
        engine.new OneShotSpeakThread("first").new OneShotSynthesisListener(first).onStart();
        TtsEngine.OneShotSpeakThread.OneShotSynthesisListener next = engine.new OneShotSpeakThread("second").new OneShotSynthesisListener(second);
        next.onStart();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, ((AudioTrack) ReflectionHelpers.getField(first, "audioTrack")).getPlayState());
        next.onFailed("error");
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, ((AudioTrack) ReflectionHelpers.getField(second, "audioTrack")).getPlayState());
    }
}
