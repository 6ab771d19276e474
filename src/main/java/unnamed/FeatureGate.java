/*
 * The reader-session features that ReaderActionDispatcher and the lifecycle callbacks reach
 * through one object, built for a ReaderContext by ExtractorFunction kind 15: the continuous
 * reader (also named reader), guided practice, pass-through (also named inputRegions, whose lease
 * the touch events end), and media control through the feedback pause. isEnabled says whether a
 * feature may run now; nothing runs once the gate is closed or disabled.
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.GuidedPractice;
import com.ixlezo.accessimindsdk.host.PassThroughController;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderFeedbackPause;

public final class FeatureGate implements AutoCloseable {
    public final ReaderContext host;
    public final AccessiMindAccessibilityService service;
    public final ContinuousReader continuousReader;
    public final ContinuousReader reader;
    public final GuidedPractice guidedPractice;
    public final PassThroughController passThrough;
    public final PassThroughController inputRegions;
    public final ReaderFeedbackPause mediaControl;
    public volatile boolean closed;
    /** Set while continuous reading is switched off; the quick options then offer no reading. */
    public volatile boolean disabled;

    public FeatureGate(ReaderContext host) {
        this.host = host;
        this.service = host.service;
        // When continuous reading ends, the announcements deferred meanwhile are spoken.
        this.continuousReader = this.reader = new ContinuousReader(host, this, new DispatchTask2(1, host));
        this.guidedPractice = new GuidedPractice(host);
        this.passThrough = this.inputRegions = new PassThroughController(host);
        this.mediaControl = new ReaderFeedbackPause(service);
    }

    public boolean isEnabled(int featureId) {
        return !closed && !disabled && host.canOperate();
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        try {
            continuousReader.close();
        } finally {
            try {
                guidedPractice.close();
            } finally {
                try {
                    passThrough.close();
                } finally {
                    mediaControl.close();
                }
            }
        }
    }
}
