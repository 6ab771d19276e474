package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.ixlezo.accessimindreader.HostRun;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Command files run each line as a selector; the input command types; app labels match in any case; a macro
 * recorded by voice is saved under the name as it is said, and saying that name replays every step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemTtsEngine.class, HostRun.Connection.class})
public class CommandFilesMacrosJobsTest {

    private AccessiMindAccessibilityService service;
    private AccessibilityNodeInfo send, box;

    /** The service connected over a window with a Send button and an edit box, and an app labelled "Notes" installed. */
    private void connect() {
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.setServiceInfo(new AccessibilityServiceInfo());
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(service.getPackageManager()).installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, notes.packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(service.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(service.getPackageManager()).addIntentFilterForActivity(main, launcher);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(new View(service));
        send = AccessibilityNodeInfo.obtain(new View(service));
        send.setClassName("android.widget.Button");
        send.setText("Send");
        send.setClickable(true);
        box = AccessibilityNodeInfo.obtain(new View(service));
        box.setClassName("android.widget.EditText");
        box.setEditable(true);
        shadowOf(root).addChild(send);
        shadowOf(root).addChild(box);
        ReflectionHelpers.callInstanceMethod(root, "setSealed", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent focused = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        shadowOf(focused).setSourceNode(box);   // the user is on the box
        service.onAccessibilityEvent(focused);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started from the home screen, each line waits for the screen the line before brought up. */
    @Test
    public void aSavedCommandFileStartsTheAppClicksTheButtonTypesAndRunsTheCommand() throws IOException {
        connect();
        try (FileWriter w = new FileWriter(new File(AccessiMindSdkApplication.getInstance().getCmdPath("reply")))) {   // as a voice recording saves it
            w.write(">notes\nsend|*send*|#send\n%" + service.getString(R.string.command_intput) + "/hello there\n%"
                    + service.getString(R.string.command_now_time) + "\n");
        }
        AccessibilityNodeInfo notes = service.getRootInActiveWindow();
        shadowOf(service).setRootInActiveWindow(AccessibilityNodeInfo.obtain(new View(service)));   // the home screen, until Notes comes up
        int before = SystemTtsEngine.spoken().size();
        assertTrue(service.execute(service.getString(R.string.directory_cmd) + "/reply"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.notes", shadowOf(service.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(service).setRootInActiveWindow(notes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(send).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertEquals("hello there", shadowOf(box).getPerformedActionsWithArgs().get(0).second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
        String spoken = SystemTtsEngine.spoken().subList(before, SystemTtsEngine.spoken().size()).toString();
        assertTrue(spoken, spoken.matches(".*\\d\\d:\\d\\d.*"));
    }

    @Test
    public void selectorsFindTheirNodeAndAppLabelsMatchInAnyCase() {
        connect();
        assertNotNull(service.findAccessibilityNodeInfo("*en*|Cancel"));
        assertTrue(service.deleteApp("notes"));
        Intent delete = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals("package:com.example.notes", delete.getDataString());
    }

    /** The voice helper listens, as its command starts it, and hears the words. */
    private static void say(AccessiMindAccessibilityService service, String words) {
        service.execute(service.getString(R.string.command_voice_helper));
        shadowOf(Looper.getMainLooper()).idle();
        hear(words);
    }

    /** The listening recognizer hears the words. */
    private static void hear(String words) {
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(AccessibilityNodeInfo node, int action, String text) {
        int n = 0;
        for (android.util.Pair<Integer, Bundle> done : shadowOf(node).getPerformedActionsWithArgs())
            if (done.first == action && (text == null || text.equals(String.valueOf(done.second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE))))) n++;
        return n;
    }

    @Test
    public void aMacroNamedByVoiceReplaysItsFourStepsByItsName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("system_voice_recognizer", "host/com.example.speech/com.example.speech.RecognitionService").commit();
        connect();
        AccessibilityNodeInfo window = service.getRootInActiveWindow();

        say(service, service.getString(R.string.voice_helper_record_start));
        assertTrue(SystemTtsEngine.spoken().toString(), SystemTtsEngine.spoken().contains(service.getString(R.string.voice_helper_record_message) + " " + service.getString(R.string.voice_helper_record_stop)));
        for (String step : new String[] {"open notes", "click send", "input hello there", service.getString(R.string.command_now_time), service.getString(R.string.voice_helper_record_stop)})
            say(service, step);
        assertTrue("the click is confirmed in words: " + SystemTtsEngine.spoken(), SystemTtsEngine.spoken().contains("click send"));
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) ((ViewGroup) nameDialog.findViewById(android.R.id.custom)).getChildAt(0);
        AccessibilityNodeInfo nameBox = AccessibilityNodeInfo.obtain(name);   // one second later dictation starts on the dialog's box
        nameBox.setClassName("android.widget.EditText");
        ReflectionHelpers.callInstanceMethod(nameBox, "setSealed", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(service).setRootInActiveWindow(nameBox);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hear("morning");
        CharSequence typed = shadowOf(nameBox).getPerformedActionsWithArgs().get(0).second.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE);
        assertEquals("dictation capitalises fresh text", "Morning", typed.toString());
        name.setText(typed);   // the platform sets the view's text
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(">notes", "send", "%" + service.getString(R.string.command_intput) + "/hello there", "%" + service.getString(R.string.command_now_time).toLowerCase()),
                Files.readAllLines(new File(AccessiMindSdkApplication.getInstance().getCmdPath("morning")).toPath()));

        shadowOf(service).setRootInActiveWindow(window);
        int spokenBefore = SystemTtsEngine.spoken().size();
        say(service, "Morning");
        int started = 0;
        for (Intent i; (i = shadowOf(service.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && "com.example.notes".equals(i.getComponent().getPackageName())) started++;
        assertEquals("Notes started when recorded and when replayed", 2, started);
        assertEquals("Send clicked when recorded and when replayed", 2, count(send, AccessibilityNodeInfo.ACTION_CLICK, null));
        assertEquals("typed when recorded and when replayed", 2, count(box, AccessibilityNodeInfo.ACTION_SET_TEXT, "hello there"));
        String replayed = SystemTtsEngine.spoken().subList(spokenBefore, SystemTtsEngine.spoken().size()).toString();
        assertTrue("the time spoken when replayed: " + replayed, replayed.matches(".*\\d\\d:\\d\\d.*"));
    }
}
