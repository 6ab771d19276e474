/*
 * Tracks what one agent run has used and says whether it may go on: up to 40 executed actions, 60
 * model requests and 10 minutes from the start time given to the constructor. A separate counter
 * allows at most 3 replans in a row caused by the screen changing before execution. Executing an
 * action or seeing a stable plan resets that counter. Each check takes the current time in
 * milliseconds from the caller.
 */
package com.ixlezo.accessimind.agent;

/**
 * Enforces bounded multi-step agent execution.
 */
public final class AgentRunBudget {

    public static final int MAX_ACTIONS = 40;
    public static final int MAX_REQUESTS = 60;
    /**
     * 10 × 60 × 1000 is 600,000 ms.
     */
    public static final long MAX_DURATION_MS = 10L * 60L * 1000L;

    private static final int MAX_CHANGED_SCREEN_REPLANS = 3;

    private final long startedAtMs;
    private int actions;
    private int requests;
    private int changedScreenReplans;

    public AgentRunBudget(long startedAtMs) {
        this.startedAtMs = startedAtMs;
    }

    public boolean isExpired(long nowMs) {
        // Expiry is inclusive: exactly 600,000 ms after start already counts as expired.
        return nowMs - startedAtMs >= MAX_DURATION_MS;
    }

    public boolean canStartStep(long nowMs) {
        return !isExpired(nowMs) && actions < MAX_ACTIONS && requests < MAX_REQUESTS;
    }

    public boolean tryConsumeAction(long nowMs) {
        // Checks only time and actions, not requests, and a success also resets the screen-change
        // streak.
        if (isExpired(nowMs) || actions >= MAX_ACTIONS) {
            return false;
        }
        actions++;
        changedScreenReplans = 0;
        return true;
    }

    public boolean tryConsumeRequest(long nowMs) {
        // Refuses once any limit is reached, including 40 actions.
        if (!canStartStep(nowMs)) {
            return false;
        }
        requests++;
        return true;
    }

    public int actions() {
        return actions;
    }

    public boolean onScreenChangedBeforeExecute() {
        // Counts first and then compares, so calls 1 to 3 of a streak return true and the 4th
        // returns false.
        changedScreenReplans++;
        return changedScreenReplans <= MAX_CHANGED_SCREEN_REPLANS;
    }

    public void onStablePlanObservation() {
        changedScreenReplans = 0;
    }
}
