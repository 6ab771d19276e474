package com.ixlezo.accessimindsdk.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.SystemTtsEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class HostVivoMendsIssue42Test {

    @Test
    public void announcementsOfManyCallersKeepBeingSpoken() {
        AccessiMindAccessibilityService service =
                Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        ReaderSpeechScheduler scheduler = ((ReaderContext) AbstractReaderHost.HOST).activeScheduler;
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
