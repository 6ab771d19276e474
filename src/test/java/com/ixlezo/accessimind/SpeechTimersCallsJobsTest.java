package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.ixlezo.accessimind.settings.JSONSetting;
import com.ixlezo.accessimind.settings.SoundSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderSpeechScheduler;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.tts.utterance.TtsEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.SoundThemeManager;

/**
 * Jobs of speech, sound, announcements, timers, calls and location as the connected service runs
 * them, then the rules they rest on: notification filters and dictionary patterns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class SpeechTimersCallsJobsTest {

    private AccessiMindAccessibilityService service;

    @Before
    public void connect() {
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
    }

    private String spoken() {
        shadowOf(Looper.getMainLooper()).idle();
        return SystemTtsEngine.spoken().toString();
    }

    @Test
    public void locationCommandsAndPermissionRequestsOpenTheirScreen() {
        assertTrue(service.execute(service.getString(R.string.command_where_i)));
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(RequestPermissionsActivity.CURRENT_LOCATION, false));
        service.requestPermissions(android.Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(RequestPermissionsActivity.class, shadowOf(service).getNextStartedActivity()).create();
    }

    @Test
    public void timerStartWritesTheStartTimeAndRunsTheStopwatch() {
        long before = System.currentTimeMillis();
        assertTrue(service.execute(service.getString(R.string.command_timer_start)));
        assertTrue(PreferenceStore.getLongResource(service, R.string.timer_time) >= before);
        assertEquals(TimerService.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aScheduledRunExecutesItsCommandAtItsTime() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        PreferenceStore.getProfilePrefs(service).edit().putString(service.getString(R.string.timer_run),
                "[[" + at.get(Calendar.HOUR_OF_DAY) + "," + at.get(Calendar.MINUTE) + ",\""
                        + service.getString(R.string.command_enable_dim_screen) + "\"]]").commit();
        service.loadAllTimerRun();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        alarm.onAlarmListener.onAlarm();
        assertTrue(service.isDimmed());
        assertEquals("the run is set again for the next day", 1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void theIflytekQueueThreadEndsWithoutAnErrorAfterIdlingWithTheScreenOff() throws Exception {
        shadowOf(service.getSystemService(PowerManager.class)).setIsInteractive(false);
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> uncaught.add(failure));
        try {
            TtsEngine engine = TtsEngine.create(service, status -> { });
            engine.speakSegment("Hello");
            Thread queue = ReflectionHelpers.getField(engine, "queueThread");
            queue.join(60000);   // about 6 s of idle ticks, then it frees its track and ends
            assertFalse(queue.isAlive());
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void switchingToEchoVoiceSaysItsNameOnceTheEngineIsReady() {
        android.content.pm.PackageInfo echo = new android.content.pm.PackageInfo();
        echo.packageName = "com.ixlezo.accessimindsdk.speech.echovoice";
        shadowOf(service.getPackageManager()).installPackage(echo);
        PreferenceStore.getProfilePrefs(service).edit().putString(service.getString(R.string.async_tts_engine), "echovoice").commit();
        assertTrue(service.execute(service.getString(R.string.command_toggle_tts_engine)));
        assertTrue(spoken(), spoken().endsWith("echovoice]"));
    }

    @Test
    public void aScheduledCommandFileRunsItsLinesAsTheEditorWritesThem() throws Exception {
        Files.write(new File(AccessiMindSdkApplication.getInstance().getCmdPath("Morning")).toPath(),
                ("%" + service.getString(R.string.command_now_time) + "\n>" + service.getApplicationInfo().loadLabel(service.getPackageManager()) + "\n").getBytes(StandardCharsets.UTF_8));
        PreferenceStore.getProfilePrefs(service).edit().putString(service.getString(R.string.timer_run), "[[0,0,\""
                + service.getString(R.string.directory_cmd) + "/Morning\"]]").commit();
        service.loadAllTimerRun();
        shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().onAlarmListener.onAlarm();
        String time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(new java.util.Date());
        assertTrue(spoken(), spoken().contains(time));
        assertEquals(com.ixlezo.accessimindreader.home.AccessiMindHomeActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenReaderVolumeCommandsMoveTheAccessibilityStream() {
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ACCESSIBILITY, 5, 0);
        assertTrue(service.execute(service.getString(R.string.command_raise_scr_volume)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ACCESSIBILITY));
        assertTrue(service.execute(service.getString(R.string.command_lower_scr_volume)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ACCESSIBILITY));
    }

    @Test
    public void defaultCuesSoundAfterConnectAndFollowTheChosenTheme() {
        SoundThemeManager.getInstance(service).selectTheme("nature");
        service.reloadSoundResources();
        service.play("focus0");
        SoundPool pool = ReflectionHelpers.getField(service, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.nature_focus));
        assertTrue(service.execute(service.getString(R.string.command_disable_feedback)));
        shadowOf(pool).clearPlayed();
        service.play("focus0");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.nature_focus));
    }

    @Test
    public void aNotificationWithTitleAndTextIsRecordedAndSpokenUnlessItsSwitchIsOff() {
        Notification posted = new Notification.Builder(service, "chat").setContentTitle("Ali").setContentText("See you at five").build();
        service.onNotificationPosted(posted, service.getPackageName());
        assertTrue(spoken(), spoken().contains("Ali See you at five"));
        service.setNotificationBarSpeak(false);
        Notification quiet = new Notification.Builder(service, "chat").setContentTitle("Bora").setContentText("Bora is typing").build();
        service.onNotificationPosted(quiet, service.getPackageName());
        assertFalse(spoken(), spoken().contains("Bora is typing"));
        assertTrue(service.execute(service.getString(R.string.command_speak_all_notification)));
        assertTrue("the body starts with the title, which is not said twice", spoken().contains(": Bora is typing"));
        assertTrue(service.execute(service.getString(R.string.command_notification_box)));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVolumeKeyLetsTheVolumeChangeBeSpoken() {
        Intent changed = new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 3)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 2);
        int before = SystemTtsEngine.spoken().size();
        service.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("without a key the change is not spoken", before, SystemTtsEngine.spoken().size());
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        service.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(spoken(), SystemTtsEngine.spoken().size() > before);
    }

    @Test
    public void screenOnSpeaksTheTimeAndTheClockFollowsItsOption() {
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        String time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(new java.util.Date());
        assertTrue(spoken(), spoken().contains(time));
        service.setUseAlarm(true);
        assertEquals(ClockService.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theDictionaryReplacesItsPatternsAndAReloadDropsRemovedOnes() throws Exception {
        File dict = new File(AccessiMindSdkApplication.getInstance().getResourcesDir(service.getString(R.string.file_name_dict)));
        dict.getParentFile().mkdirs();
        Files.write(dict.toPath(), "{\"(\\\\d+) TL\": \"$1 lira\"}".getBytes(StandardCharsets.UTF_8));
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        service.setUseCustomDictRegex(true);
        AccessiMindAccessibilityService.speak("Cost 5 TL");
        assertTrue(spoken(), spoken().contains("Cost 5 lira"));
        Files.write(dict.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary.loadDictionary();
        AccessiMindAccessibilityService.speak("Cost 7 TL");
        assertTrue(spoken(), spoken().contains("Cost 7 TL"));
    }

    @Test
    public void aRingingCallTakesTheTwoFingerDoubleTapToAnswer() {
        shadowOf((android.telephony.TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        service.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(android.telephony.TelephonyManager.EXTRA_STATE, android.telephony.TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.onGesture(android.accessibilityservice.AccessibilityService.GESTURE_2_FINGER_DOUBLE_TAP));
        assertTrue("the audio is not ringing, so answering fails aloud", spoken().contains(service.getString(R.string.fail)));
    }

    @Test
    public void theSleepTimerOfTheSessionAnnouncesItsStart() {
        // The session's speech queue speaks for the registered plug-in host (joined by the plug-in part).
        unnamed.ReaderRegistry.activeHost = com.ixlezo.accessimindsdk.host.ReaderLifecycleListener.INSTANCE.session;
        PreferenceStore.getDefaultPrefs(service).edit()
                .putInt(com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences.key("sleep_timer_duration"), 20)
                .putBoolean(com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences.key("sleep_timer_active"), true).commit();
        assertTrue(spoken(), spoken().contains(service.getString(R.string.reader_timer_sleep_timer_started, 20)));
    }

    @Test
    public void aVivoVoiceKeepsTheFirstTextAndReportsTheSdkError() throws Exception {
        PreferenceStore.getProfilePrefs(service).edit().putString(com.ixlezo.accessimindsdk.speech.VivoSpeechCredentials.APP_ID, "app")
                .putString(com.ixlezo.accessimindsdk.speech.VivoSpeechCredentials.APP_KEY, "key").commit();
        java.util.List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.ixlezo.accessimindsdk.tts.utterance.VivoTextToSpeaker voice = new com.ixlezo.accessimindsdk.tts.utterance.VivoTextToSpeaker(
                service, "x2_yige", true, false, new com.ixlezo.accessimind.tts.TextToSpeakListener() {
                    public void onStart() { }
                    public void onEnd() { }
                    public void onError(String error) { errors.add(error); }
                });
        assertTrue("the first text waits for the engine", voice.speak("first"));
        for (int i = 0; i < 50 && errors.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without the SDK's native libraries the synthesis fails with the SDK's own error 30119.
        assertEquals(errors.toString(), new com.vivo.speechsdk.api.SpeechError(30119).getDescription(), errors.get(0));
        errors.clear();
        assertTrue(voice.speak("second"));
        for (int i = 0; i < 50 && errors.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("a failed session leaves the engine ready for the next text", 1, errors.size());
    }

    @Test
    public void theVivoSdkSetsItsFoldersToItsOwnUserOnly() throws Exception {
        File folder = Files.createTempDirectory("speechsdk").toFile();
        Files.setPosixFilePermissions(folder.toPath(), java.nio.file.attribute.PosixFilePermissions.fromString("rwxr-xr-x"));
        assertTrue(com.vivo.speechsdk.common.utils.FileUtils.changeFolderPermission(folder));
        assertEquals("rwx------", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(folder.toPath())));
    }

    @Test
    public void vivoSdkDataSealedWithAnAesKeyOpensWithThatKey() {
        byte[] key = com.vivo.speechsdk.common.utils.security.AesUtil.initkey(128).getEncoded();
        byte[] data = "hot words".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = com.vivo.speechsdk.common.utils.security.RandomAesKeyCryptoUtil.encrypt(data, key);
        org.junit.Assert.assertArrayEquals(data, com.vivo.speechsdk.common.utils.security.RandomAesKeyCryptoUtil.decrypt(sealed,
                com.vivo.speechsdk.common.utils.security.AesUtil.toKey(key)));
    }

    @Test
    public void theClockSpeaksOncePerMinuteOnItsIntervalAndKeepsQuietHours() {
        com.ixlezo.accessimindsdk.announcements.ClockAnnouncementPolicy policy = new com.ixlezo.accessimindsdk.announcements.ClockAnnouncementPolicy();
        assertTrue(policy.due(15 * 60000L, 15, 15));
        assertFalse("once per minute", policy.due(15 * 60000L + 30000L, 15, 15));
        assertFalse("off the interval", policy.due(16 * 60000L, 16, 15));
        assertFalse("no such interval", policy.due(21 * 60000L, 21, 7));
        assertTrue(policy.due(60 * 60000L, 0, 1));
        android.content.SharedPreferences prefs = PreferenceStore.getDefaultPrefs(service);
        prefs.edit().putBoolean(com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences.key("quiet"), true).commit();
        Calendar night = Calendar.getInstance();
        night.set(Calendar.HOUR_OF_DAY, 23);
        night.set(Calendar.MINUTE, 30);
        assertTrue(com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences.quiet(prefs, night.getTimeInMillis()));
        night.set(Calendar.HOUR_OF_DAY, 8);
        night.set(Calendar.MINUTE, 0);
        assertFalse("the quiet hours end at eight", com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences.quiet(prefs, night.getTimeInMillis()));
    }

    @Test
    public void theTimerRecordsListedAndSummedAreThoseOfTheChosenDay() throws Exception {
        File dir = new File(AccessiMindSdkApplication.getInstance().getTimerDir());
        dir.mkdirs();
        long now = System.currentTimeMillis();
        byte[] record = "{\"start\": 1, \"end\": 2, \"tags\": [\"Read 2.5\"]}".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(dir, String.valueOf(now)).toPath(), record);
        Files.write(new File(dir, String.valueOf(now - 2 * 24 * 3600000L)).toPath(), record);
        Files.write(new File(dir, "notes").toPath(), record);
        android.app.Activity screen = Robolectric.buildActivity(com.ixlezo.accessimind.settings.TimerManager.class).setup().get();
        android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, ((android.widget.ListView) layout.getChildAt(2)).getAdapter().getCount());
        assertEquals("Read 2.5, 1, 2.5", ((android.widget.ListView) layout.getChildAt(0)).getAdapter().getItem(0));
    }

    @Test
    public void unparsableDictionaryIsKeptWhenTheScreenIsLeft() {
        File dict = new File(service.getFilesDir(), "words.json");
        LuaUtil.save(dict.getPath(), "{\"a\": \"b\",}}");
        Robolectric.buildActivity(JSONSetting.class, new Intent().setData(Uri.parse(dict.getPath())))
                .setup().pause().stop();
        assertEquals("{\"a\": \"b\",}}", LuaUtil.readAll(dict.getPath()));
    }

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
    public void announcementsOfManyCallersKeepBeingSpoken() {
        ReaderSpeechScheduler scheduler = AbstractReaderHost.HOST.activeScheduler;
        List<Integer> results = new ArrayList<>();
        // One caller after another over the service's life, each through the primary engine (role 16,
        // battery) and spoken to the end.
        for (int i = 0; i < 70; i++) {
            boolean accepted = scheduler.speakAnnouncement(16, "caller " + i, true, "caller" + i,
                    () -> true, results::add);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("caller " + i + " " + results, accepted);
        }
        assertTrue(SystemTtsEngine.spoken().toString(), SystemTtsEngine.spoken().contains("caller 69"));
    }
}
