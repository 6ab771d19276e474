package com.ixlezo.accessimind;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The accessibility service as the system connects it: it registers itself and speaks what it is fed. */
@RunWith(RobolectricTestRunner.class)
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

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(tts != null && shadowOf(tts).getSpokenTextList().toString().contains("Battery low"));
    }
}
