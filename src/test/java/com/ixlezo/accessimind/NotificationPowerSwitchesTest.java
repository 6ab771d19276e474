package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceFragment;
import android.view.accessibility.AccessibilityEvent;

import com.ixlezo.accessimind.settings.NotificationSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.announcements.AnnouncementPreferenceEvidence;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.ShakeProximityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AnnouncementPrefs;
import unnamed.PreferencePreserver;

/**
 * The notification, screen on/off, keep-alive and power switches that the settings screens push
 * to the service: each is read on connect and takes effect on the service's own paths. Also the
 * notification screen's review of the saved announcement settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class NotificationPowerSwitchesTest {

    private AccessiMindAccessibilityService service;

    /** Stores the switches as the settings screens do, then connects the service. */
    private void connect(String... switches) {
        android.content.SharedPreferences.Editor prefs = PreferenceStore.getProfilePrefs(RuntimeEnvironment.getApplication()).edit();
        for (String key : switches) prefs.putBoolean(key.replace("!", ""), !key.startsWith("!"));
        prefs.commit();
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String spoken() {
        idle();
        return SystemTtsEngine.spoken().toString();
    }

    private void post(String title, String text) {
        service.onNotificationPosted(new Notification.Builder(service, "chat").setContentTitle(title).setContentText(text).build(), "com.example.chat");
    }

    private void screen(String action) {
        shadowOf((PowerManager) service.getSystemService(Context.POWER_SERVICE)).setIsInteractive(Intent.ACTION_SCREEN_ON.equals(action));
        service.sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void notificationSummaryPausedFeedbackAndSystemAnnouncementsFollowTheirSwitches() {
        connect("notification_summary");
        post("Ali", "See you at five");
        assertTrue(spoken(), spoken().contains("Ali"));
        assertFalse("the summary option reads the title alone", spoken().contains("See you at five"));

        // Paused feedback keeps notifications quiet unless "notifications only" is on.
        service.setNotificationSummary(false);
        service.setEnabled(false);
        post("Bora", "Bora is typing");
        assertFalse(spoken(), spoken().contains("Bora is typing"));
        service.setOnlyNotification(true);
        post("Cem", "Call me back");
        assertTrue(spoken(), spoken().contains("Cem Call me back"));

        // A notification event of the accessibility system is spoken only with "speak announcements".
        service.setEnabled(true);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setParcelableData(new Notification());
        event.getText().add("Download finished");
        service.onAccessibilityEvent(event);
        assertFalse(spoken(), spoken().contains("Download finished"));
        service.setNotificationAnnouncementSpeak(true);
        AccessibilityEvent again = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        again.setParcelableData(new Notification());
        again.getText().add("Upload finished");
        service.onAccessibilityEvent(again);
        assertTrue(spoken(), spoken().contains("Upload finished"));
    }

    @Test
    public void screenOffIsAnnouncedPowerSavingStopsTheSensorsAndScreenOnReadsWhatCameMeanwhile() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        connect("use_screen_off_speak", "use_screen_on_speak_notification", "use_power_save", "!use_screen_on_speak");
        ShakeProximityController shake = ReflectionHelpers.getField(service, "shakeController");
        post("Ali", "Before the screen went off");
        screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(spoken(), spoken().contains(service.getString(R.string.screen_off)));
        assertFalse(shadowOf(sensors).hasListener(shake));
        post("Bora", "While the screen was off");
        assertFalse(spoken(), spoken().contains("While the screen was off"));
        screen(Intent.ACTION_SCREEN_ON);
        assertTrue(spoken(), spoken().contains("Bora While the screen was off"));
        assertEquals("what was said before the screen went off is not repeated", 1,
                SystemTtsEngine.spoken().stream().filter(s -> s.contains("Before the screen went off")).count());
        assertTrue(shadowOf(sensors).hasListener(shake));
    }

    @Test
    public void pausedFeedbackResumesOnlyOnTheEventItsSwitchNames() {
        connect("resume_on_screen_on");
        service.setEnabled(false);
        post("Ali", "Hello");
        assertFalse("no resume after a notification", service.isEnabled());
        screen(Intent.ACTION_SCREEN_ON);
        assertTrue("resumed when the screen turns on", service.isEnabled());
        service.setEnabled(false);
        service.setOnlyNotification(true);
        screen(Intent.ACTION_SCREEN_ON);
        assertFalse("notifications only turns the resume switches off", service.isEnabled());
    }

    @Test
    public void eitherKeepAliveSwitchKeepsTheServiceInTheForeground() {
        connect("use_foreground");
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertFalse(shadowOf(service).isForegroundStopped());
        service.setUseForeground(false);
        assertTrue(shadowOf(service).isForegroundStopped());
        service.setUseForegroundPro(true);
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void theStrongerWakeLockKeepsTheScreenOnAndTheAsyncSwitchHoldsALockWhileItSpeaks() {
        connect("!use_wake_lock", "use_wake_lock_pro");
        service.setUseWakeLock(true);
        AmExtensionManager panels = ReflectionHelpers.getField(service, "extensionManager");
        assertTrue(ReflectionHelpers.<Boolean>getField(panels, "keepFlagEnabled"));
        service.setUseWakeLockPro(false);
        assertFalse(ReflectionHelpers.<Boolean>getField(panels, "keepFlagEnabled"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        service.setUseWakeLock(false);
        service.setAsyncUseWakeLock(true);
        AccessiMindAccessibilityService.asyncSpeak("Reading in the background");
        idle();
        PowerManager.WakeLock speaking = ShadowPowerManager.getLatestWakeLock();
        assertEquals("AccessiMind:async-speech", shadowOf(speaking).getTag());
    }

    @Test
    public void theAnnouncementReviewShowsTheDeviceRulesAndAcceptSavesThemIntoTheProfile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceStore.getDefaultPrefs(app);
        // The older version's switch, captured by the start as the device evidence; a profile is selected since.
        prefs.edit().remove(AnnouncementPreferenceEvidence.DEVICE).putBoolean("accessimind.updates.title", false).commit();
        PreferencePreserver.preserve(app);
        prefs.edit().putString(app.getString(R.string.profiles), "Work").commit();

        NotificationSetting screen = Robolectric.buildActivity(NotificationSetting.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        // Without the credential evidence the review is unavailable; while locked nothing is read.
        prefs.edit().remove(AnnouncementPreferenceEvidence.CREDENTIAL).commit();
        review(fragment, 1);
        assertEquals(AnnouncementPrefs.getLabel(app, "unavailable"), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        review(fragment, 0);
        assertEquals(AnnouncementPrefs.getLabel(app, "locked"), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        ShadowToast.reset();

        AlertDialog review = review(fragment, 0);   // the device source
        String rule = "accessimind.updates.title\n→ accessimind.updates.title\n" + AnnouncementPrefs.getLabel(app, "proposed")
                + "\n" + AnnouncementPrefs.getLabel(app, "saved_value") + ": " + AnnouncementPrefs.getLabel(app, "disabled_value");
        assertTrue(texts(review.getWindow().getDecorView()), texts(review.getWindow().getDecorView()).contains(rule));

        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(AnnouncementPrefs.getLabel(app, "saved"), ShadowToast.getTextOfLatestToast());
        SharedPreferences work = PreferenceStore.getProfilePrefs(app);
        assertEquals(false, work.getAll().get("accessimind.updates.title"));
        assertEquals(true, work.getAll().get("accessimind.announcements.notification.detailed"));
        assertFalse(review.isShowing());
    }

    /** A legacy notification switch saved as text is rejected, so the review no longer calls the import lossless. */
    @Test
    public void aTextNotificationSwitchInTheSavedSettingsMakesTheReviewLossy() {
        Context app = RuntimeEnvironment.getApplication();
        java.util.Map<String, Object> legacy = new java.util.HashMap<>();
        legacy.put("accessimind.updates.title", true);
        legacy.put("accessimind.updates.notifications", "on");
        unnamed.AnnouncementRuleSet review = unnamed.AnnouncementRuleSet.buildRules(app, "notification", legacy, new java.util.HashMap<>());
        java.util.List<unnamed.AnnouncementRule> rules = (java.util.List<unnamed.AnnouncementRule>) review.primary;
        assertEquals(4, rules.get(rules.size() - 1).state);
        assertFalse("a rejected switch is not a lossless import", review.flag);
    }

    /** Review, then the source picked from its list. */
    private static AlertDialog review(PreferenceFragment fragment, int source) {
        fragment.findPreference("accessimind.announcement.ui.notification.review").performClick(fragment.getPreferenceScreen());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
