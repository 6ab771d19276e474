/*
 * Stops Reader speech using only public service calls. It turns off auto-read and the next and
 * previous auto modes, stops all output, clears the speaking and raw-speak flags, releases the
 * wake lock, and restores music volume to full.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.util.Music;

import java.util.Objects;

/** Complete stop policy that uses only public core operations. */
public final class ReaderStopPolicy {
    private ReaderStopPolicy() { }

    public static void stop(AccessiMindAccessibilityService service) {
        Objects.requireNonNull(service);
        service.setAutoRead(false);
        if (service.isAutoNext()) service.setAutoNext(false);
        if (service.isAutoPrevious()) service.setAutoPrevious(false);
        // The auto modes are switched off before allStop, so playback does not go on to the next
        // or previous item once stopping begins.
        service.allStop();
        service.setSpeaking(false);
        service.setRawSpeak(false);
        service.setWakeLock(false);
        Music.setVolume(1.0f);
    }
}
