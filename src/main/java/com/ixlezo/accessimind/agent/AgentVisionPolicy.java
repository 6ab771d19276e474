/*
 * Decides whether the agent should take a screenshot: only when screenshots are allowed and cloud
 * use is not blocked, and then if the recent observation was mostly visual, no accessibility nodes
 * were seen, or fewer than two visual observations exist.
 */
package com.ixlezo.accessimind.agent;

/** Small screenshot policy helper. */
public final class AgentVisionPolicy {

    private AgentVisionPolicy() { }

    public static boolean shouldCaptureScreenshot(boolean useScreenshots,
                                                  boolean cloudBlocked,
                                                  int accessibilityNodeCount,
                                                  int visualObservationCount,
                                                  boolean recentObservationMostlyVisual) {
        if (!useScreenshots || cloudBlocked) return false;
        // With 40 nodes, two prior visual observations and a mostly textual recent observation,
        // this returns false.
        return recentObservationMostlyVisual
                || accessibilityNodeCount == 0
                || visualObservationCount < 2;
    }
}
