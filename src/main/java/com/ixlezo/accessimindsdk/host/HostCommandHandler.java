package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.SystemTextToSpeak;

/** Runs a host command by its index for the service, speaking through the given engine. */
public interface HostCommandHandler {
    void runCommand(AccessiMindAccessibilityService service, SystemTextToSpeak speaker, int index);
}
