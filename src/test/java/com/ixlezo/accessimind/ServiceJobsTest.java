package com.ixlezo.accessimind;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindreader.SystemTtsEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs of the connected service: system actions by command and by reader action id, the screen
 * curtain, window announcements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class ServiceJobsTest {

    private AccessiMindAccessibilityService service;

    @Before
    public void connect() {
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
    }

    @Test
    public void commandsByTheirNamesRunSystemActions() {
        assertTrue(service.execute(service.getString(R.string.command_to_home)));
        assertTrue(service.execute(service.getString(R.string.command_to_back)));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_HOME));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        assertFalse(service.execute("no such command"));
    }

    @Test
    public void readerActionsRunByStableIdOrKeyAndAddonsNeedTheirCallback() {
        assertTrue(ReaderActionRegistry.resolve("notifications").perform(service, null));
        assertTrue(ReaderActionRegistry.resolve("QUICK_SETTINGS").perform(service, null));
        assertTrue(shadowOf(service).getGlobalActionsPerformed()
                .contains(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS));
        assertTrue(shadowOf(service).getGlobalActionsPerformed()
                .contains(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS));
        // An add-on runs through the session's callback: without it, it is unsupported.
        ReaderActionRegistry.Entry drawn = ReaderActionRegistry.resolve("drawn_gesture");
        assertTrue(drawn.isSupported(service));
        ReaderActionRegistry.clearExtras(ReaderActionRegistry.getExtras());
        assertFalse(drawn.isSupported(service));
        assertFalse(drawn.perform(service, null));
    }

    @Test
    public void screenCurtainFollowsItsCommands() {
        assertTrue(service.execute(service.getString(R.string.command_enable_dim_screen)));
        assertTrue(service.isDimmed());
        assertTrue(service.execute(service.getString(R.string.command_disable_dim_screen)));
        assertFalse(service.isDimmed());
    }

    @Test
    public void listCopyingStartsAddsAndEndsOnTheLastItem() {
        android.view.accessibility.AccessibilityNodeInfo milk = android.view.accessibility.AccessibilityNodeInfo.obtain(new android.view.View(service));
        milk.setText("Milk");
        android.view.accessibility.AccessibilityNodeInfo bread = android.view.accessibility.AccessibilityNodeInfo.obtain(new android.view.View(service));
        bread.setText("Bread");
        String command = service.getString(R.string.command_long_copy);
        assertTrue(service.execute(command, milk));
        assertTrue(service.execute(command, bread));
        assertTrue(service.execute(command, bread));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) service.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        org.junit.Assert.assertEquals("Milk\nBread", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> spoken = SystemTtsEngine.spoken();
        org.junit.Assert.assertEquals(java.util.List.of(service.getString(R.string.start_long_copy), service.getString(R.string.msg_long_copying),
                service.getString(R.string.message_long_copyed)), spoken.subList(spoken.size() - 3, spoken.size()));
    }

    @Test
    public void windowTitlesAreSpokenOnlyWhenTheSettingIsOn() {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.getText().add("Messages");
        service.onAccessibilityEvent(event);
        service.setUseWindowTitleChanged(true);
        AccessibilityEvent again = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        again.getText().add("Contacts");
        service.onAccessibilityEvent(again);
        shadowOf(Looper.getMainLooper()).idle();
        String spoken = SystemTtsEngine.spoken().toString();
        assertTrue(spoken, spoken.contains("Contacts"));
        assertFalse(spoken, spoken.contains("Messages"));
    }
}
