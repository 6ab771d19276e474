package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

/** One gesture of a built-in gesture scheme and the reader action it runs. */
public final class PresetAssignment {
    public final int gestureId;
    public final ReaderActionRegistry.Entry action;

    public PresetAssignment(int gestureId, ReaderActionRegistry.Entry action) {
        this.gestureId = gestureId;
        this.action = action;
    }
}
