package com.ixlezo.accessimindsdk.core.exploration;

/**
 * Told by TouchInteractionMonitor about its touch interaction: every controller state change,
 * each request to start touch exploration, and the monitor's disposal.
 */
public interface ExplorationListener {
    /** A TouchInteractionController state (STATE_CLEAR, STATE_TOUCH_EXPLORING, ...). */
    void onStateChanged(int state);

    void onExplorationRequested();

    void onDispose();
}
