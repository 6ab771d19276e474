package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.settings.SoundSetting;
import com.ixlezo.accessimind.settings.VoiceHelperSetting;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 42: a sound picked from elsewhere keeps the package's own sound; a recognition language chosen with the service off is kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLabelsIssue42Test {

    @Test
    public void aSoundPickedUnderAnExistingNameLeavesThePackagesSoundAlone() throws Exception {
        File own = new File(AccessiMindSdkApplication.getInstance().getSoundsDir("mine"), "beep.wav");
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), "own".getBytes(StandardCharsets.UTF_8));
        File music = new File(own.getParentFile().getParentFile().getParentFile(), "Music");
        music.mkdirs();
        Files.write(new File(music, "beep.wav").toPath(), "other".getBytes(StandardCharsets.UTF_8));
        SoundSetting screen = Robolectric.buildActivity(SoundSetting.class,
                new Intent().putExtra("RES_ID", "mine")).setup().get();
        SoundSetting.SoundPreferenceFragment fragment = (SoundSetting.SoundPreferenceFragment)
                screen.getFragmentManager().findFragmentById(android.R.id.content);
        fragment.showSoundPicker(fragment.getPreferenceScreen().getPreference(0), music);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);   // beep.wav
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // keeps "beep.wav"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("own", new String(Files.readAllBytes(own.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aRecognitionLanguageChosenWithTheServiceOffIsKept() {
        VoiceHelperSetting screen = Robolectric.buildActivity(VoiceHelperSetting.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference language = (ListPreference) fragment.findPreference(screen.getString(R.string.recognizer_lang));
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "de-DE");   // the list's pick
        assertEquals("de-DE",
                SpeechRecognitionPreferences.selectedLanguage(SettingsPreservationManager.getDefaultPrefs(screen)));
    }
}
