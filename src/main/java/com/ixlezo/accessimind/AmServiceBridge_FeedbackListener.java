package com.ixlezo.accessimind;

import com.ixlezo.accessimindsdk.core.feedback.FeedbackDispatcher;
import com.ixlezo.accessimindsdk.core.feedback.FeedbackEvent;

/**
 * Passes each FeedbackDispatcher event straight to the static
 * AccessiMindAccessibilityService.handleFeedback, so the service can be registered as a listener.
 */
public final class AmServiceBridge_FeedbackListener implements FeedbackDispatcher.Listener {
    @Override
    public final void onFeedback(FeedbackEvent event) {
        AccessiMindAccessibilityService.handleFeedback(event);
    }
}
