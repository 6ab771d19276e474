/*
 * Forwards each command string to one optional installed Provider. The volatile provider is read
 * once per call, nothing happens when none is installed, and a RuntimeException from the provider
 * is logged rather than passed back to the caller.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import unnamed.TextFieldHelper;

/** Public seam for forwarding recognized commands to extensions. */
public final class ReaderCommandHooks {
    public interface Provider {
        void before(AccessiMindAccessibilityService service,
                String command);
    }

    /**
     * Volatile so an install from any thread is seen by later calls; install(null) removes it.
     */
    private static volatile Provider provider;

    private ReaderCommandHooks() {}

    public static void install(Provider provider) {
        ReaderCommandHooks.provider = provider;
    }

    /** Does nothing when no provider is installed. */
    public static void before(AccessiMindAccessibilityService service,
            String command) {
        Provider current = provider;
        if (current == null) return;
        try {
            current.before(service, command);
        } catch (RuntimeException exception) {
            TextFieldHelper.logFailure(exception, "Command extension failed: ", "AccessiMindHost");
        }
    }
}
