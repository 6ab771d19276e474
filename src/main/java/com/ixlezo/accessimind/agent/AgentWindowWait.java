/*
 * Decides whether the agent should keep waiting for the target app's window, up to MAX_RETRIES
 * attempts.
 */
package com.ixlezo.accessimind.agent;

/** Small policy helper deciding whether to keep waiting for the target window. */
public final class AgentWindowWait {

    public static final long RETRY_DELAY_MS = 350L;
    private static final int MAX_RETRIES = 6;

    private AgentWindowWait() {
    }

    public static boolean shouldWaitForTargetWindow(String targetPackage,
                                                    String currentPackage,
                                                    int windowsChangedCount,
                                                    int retryCount) {
        // Six retries at RETRY_DELAY_MS would cover about 2.1 seconds if the caller waits that
        // long between checks.
        if (retryCount >= MAX_RETRIES) return false;
        String target = targetPackage == null ? "" : targetPackage.trim();
        String current = currentPackage == null ? "" : currentPackage.trim();
        // Null or blank package names become empty; with no target, waiting continues only while
        // no window change was counted.
        if (target.isEmpty()) return windowsChangedCount == 0;
        // Target "a" with current "b" keeps waiting; a match with one window change stops.
        return !target.equals(current) || windowsChangedCount == 0;
    }
}
