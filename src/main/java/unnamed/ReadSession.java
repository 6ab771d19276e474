/*
 * One continuous read: the node it starts from (owned here and recycled by close), the window it
 * was started in, and whether it reads from the beginning of the screen.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindsdk.host.ReaderMenuHooks;

public final class ReadSession implements AutoCloseable {
    public AccessibilityNodeInfo node;
    public final ReaderMenuHooks.ReadingWindow window;
    public final boolean fromBeginning;

    public ReadSession(AccessibilityNodeInfo node, ReaderMenuHooks.ReadingWindow window, boolean fromBeginning) {
        this.node = node;
        this.window = window;
        this.fromBeginning = fromBeginning;
    }

    @Override
    public void close() {
        AccessibilityNodeInfo current = this.node;
        this.node = null;
        if (current != null) {
            try {
                current.recycle();
            } catch (RuntimeException ignored) {
                // Already recycled.
            }
        }
    }
}
