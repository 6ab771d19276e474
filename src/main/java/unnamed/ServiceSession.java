/*
 * Holds the per-host helpers of a reader session: image reader, feedback pause, pass-through and
 * learning controls. shouldDispatch decides whether an action id may be handled now, and it
 * refuses every id once the session is closed or while the host isn't ready. close shuts the four
 * helpers in order, each inside a finally block, so a failure in one still closes the rest.
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.LearningControls;
import com.ixlezo.accessimindsdk.host.PassThroughController;
import com.ixlezo.accessimindsdk.host.ReaderFeedbackPause;
import com.ixlezo.accessimindsdk.host.ReaderHost;

public final class ServiceSession implements AutoCloseable
{
    /**
     * volatile so a close on one thread is seen by shouldDispatch on another.
     */
    public volatile boolean closed;
    public final ReaderHost host;
    public final AccessiMindAccessibilityService accessibilityService;
    public final ImageReader imageReader;
    public final ReaderFeedbackPause feedbackPause;
    public final PassThroughController passThroughController;
    public final LearningControls learningControls;
    
    public ServiceSession(final ReaderHost host) {
        this.host = host;
        this.accessibilityService = host.service;
        this.imageReader = new ImageReader(host, new TtsMirror(6, host));
        this.feedbackPause = new ReaderFeedbackPause(this.accessibilityService);
        this.passThroughController = new PassThroughController(host);
        this.learningControls = new LearningControls(host);
    }
    
    public final boolean shouldDispatch(final int n) {
        if (!this.closed && this.host.isReady()) {
            final int typeOf = ActionIds.typeOf(n);
            // Types 5 and 6 depend only on tagged-speech support; types not tested below are
            // allowed.
            if (typeOf != 5 && typeOf != 6) {
                if (typeOf == 7) {
                    // Type 7 is refused only when the image reader is idle, its mode is not 4, and
                    // feedback is neither paused nor able to pause.
                    if (!this.imageReader.isBusy() && this.imageReader.mode != 4 && !this.feedbackPause.isPaused() && !this.feedbackPause.canPause()) {
                        return false;
                    }
                }
                else if (typeOf == 8) {
                    final RecognitionController speaker = this.host.recognitionController;
                    // Type 8 needs an active recognition controller and the image-visible
                    // recognition preference, which counts as true when unset.
                    if (!speaker.isActive() || !PreferencesHelper.getAppPreferences(speaker.host).getBoolean("accessimind.ai.recognition.image.visible", true)) {
                        return false;
                    }
                }
                else if (typeOf == 12) {
                    return this.passThroughController.canStartPassThrough();
                }
                return true;
            }
            return this.host.supportsTaggedSpeech();
        }
        return false;
    }
    
    @Override
    public final void close() {
        // A repeat call returns at once; the flag is set before closing helpers, so shouldDispatch
        // refuses from that point on.
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            this.imageReader.close();
        }
        finally {
            try {
                this.feedbackPause.close();
            }
            finally {
                try {
                    this.passThroughController.close();
                }
                finally {
                    this.learningControls.close();
                }
            }
        }
    }
}
