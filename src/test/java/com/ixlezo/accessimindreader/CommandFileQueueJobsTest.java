package com.ixlezo.accessimindreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmCommandType;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A line that holds a command runs once while a screen line waits, a throwing line is skipped, a file started
 * by a line or after another runs whole in its turn, and turning the reader off stops a running file. A file of line
 * breaks only runs nothing and the reader goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemTtsEngine.class, HostRun.Connection.class})
public class CommandFileQueueJobsTest {

    private ServiceController<AccessiMindAccessibilityService> controller;
    private AccessiMindAccessibilityService service;

    /** The service connected over a window with a Send button, nothing focused. */
    private void connect() {
        controller = Robolectric.buildService(AccessiMindAccessibilityService.class).create();
        service = controller.get();
        service.setServiceInfo(new AccessibilityServiceInfo());
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        screen("Send");
    }

    /** The active window now shows these buttons; the last one is returned. */
    private AccessibilityNodeInfo screen(String... buttons) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(new View(service)), button = null;
        for (String text : buttons) {
            button = AccessibilityNodeInfo.obtain(new View(service));
            button.setClassName("android.widget.Button");
            button.setText(text);
            button.setClickable(true);
            shadowOf(root).addChild(button);
        }
        ReflectionHelpers.callInstanceMethod(root, "setSealed", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(service).setRootInActiveWindow(root);
        return button;
    }

    /** Saves a command file in the app's command dir, one line each. */
    private void write(String name, String... lines) throws IOException {
        Files.write(new File(AccessiMindSdkApplication.getInstance().getCmdPath(name)).toPath(), String.join("\n", lines).getBytes());
    }

    private String command(int id) { return "%" + service.getString(id); }

    /** What was said from index on: "T" for the time, "H" for the gestures help, "N" for nothing found. */
    private String said(int from) {
        List<String> said = new ArrayList<>();
        for (String s : SystemTtsEngine.spoken().subList(from, SystemTtsEngine.spoken().size()))
            if (s.matches("\\d\\d:\\d\\d")) said.add("T");
            else if (s.equals(service.getString(R.string.gestures_description_not_found))) said.add("H");
            else if (s.equals(service.getString(R.string.message_no_thing))) said.add("N");
        return said.toString();
    }

    @Test
    public void aThrowingLineIsSkippedACommandLineRunsOnceAndAScreenLineWaits() throws IOException {
        connect();
        shadowOf(service.getApplication()).checkActivities(true);   // as on a device without that settings screen, starting it throws
        write("once", command(R.string.command_accessibility_service_setting), command(R.string.command_to_next_link),
                "#Archive|" + command(R.string.command_to_back), "Archive", command(R.string.command_now_time));
        int before = SystemTtsEngine.spoken().size();
        assertTrue(service.cmd("once"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AccessibilityNodeInfo archive = screen("Send", "Archive");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[N, T]", said(before));
        assertEquals("[" + AccessibilityService.GLOBAL_ACTION_BACK + "]", shadowOf(service).getGlobalActionsPerformed().toString());
        assertTrue(shadowOf(archive).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
    }

    @Test
    public void aFileStartedByALineOrAfterAnotherRunsWholeInItsTurn() throws IOException {
        connect();
        write("outer", "%" + service.getString(R.string.directory_cmd) + "/sub", command(R.string.command_to_next_link));
        write("sub", "Archive|*Archive*|#Archive", command(R.string.command_gesture_help2));
        int before = SystemTtsEngine.spoken().size();
        assertTrue(service.cmd("outer"));
        assertTrue(service.cmd("sub"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("[H, N, H]", said(before));
    }

    @Test
    public void aFileOfLineBreaksOnlyRunsNothingAndTheNextFileRuns() throws IOException {
        connect();
        write("blank", "", "");   // "\n", as the editor saves a single Enter
        write("time", command(R.string.command_now_time));
        int before = SystemTtsEngine.spoken().size();
        assertTrue(service.cmd("blank"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(service.cmd("time"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[T]", said(before));
    }

    @Test
    public void turningTheReaderOffStopsTheRunningFile() throws IOException {
        ReflectionHelpers.setStaticField(net.evnotec.imeopensdk.EvnotecImeSDK.class, "connector", null);   // a fresh process: none left by an earlier test's service
        connect();
        write("back", "Archive", command(R.string.command_to_back));
        assertTrue(service.cmd("back"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }
}
