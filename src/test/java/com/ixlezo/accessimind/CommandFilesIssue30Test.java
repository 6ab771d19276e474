package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindreader.HostRun;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Issue 30: command files run each line as a selector; the input command types; app labels match in any case. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemTtsEngine.class, HostRun.Connection.class})
public class CommandFilesIssue30Test {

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
    }

    @Test
    public void aSavedCommandFileStartsTheAppClicksTheButtonTypesAndRunsTheCommand() throws IOException {
        connect();
        try (FileWriter w = new FileWriter(new File(AccessiMindSdkApplication.getInstance().getCmdPath("reply")))) {   // as a voice recording saves it
            w.write(">notes\nsend|*send*|#send\n%" + service.getString(R.string.command_intput) + "/hello there\n%"
                    + service.getString(R.string.command_now_time) + "\n");
        }
        AccessibilityEvent focused = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        shadowOf(focused).setSourceNode(box);
        service.onAccessibilityEvent(focused);
        shadowOf(Looper.getMainLooper()).idle();
        int before = SystemTtsEngine.spoken().size();
        assertTrue(service.execute(service.getString(R.string.directory_cmd) + "/reply"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.notes", shadowOf(service.getApplication()).getNextStartedActivity().getComponent().getPackageName());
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
}
