package com.ixlezo.accessimind;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.ixlezo.accessimindreader.SystemTtsEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The accessibility service as the system connects it: it registers itself and speaks what it is fed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class ServiceStartTest {

    @Test
    public void connectedServiceSpeaksAnAnnouncement() {
        AccessiMindAccessibilityService service =
                Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, AccessiMindAccessibilityService.getInstance());

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add("Battery low");
        event.setPackageName("com.example.app");
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SystemTtsEngine.spoken().toString(), SystemTtsEngine.spoken().contains("Battery low"));
    }
}
