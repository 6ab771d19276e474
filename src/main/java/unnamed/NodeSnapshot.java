/*
 * The nodes of one screen read, in reading order. The snapshot owns the node copies; close
 * recycles them.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

public final class NodeSnapshot implements AutoCloseable {
    public final List nodes;

    public NodeSnapshot(List nodes) {
        this.nodes = nodes == null ? new ArrayList() : nodes;
    }

    @Override
    public void close() {
        for (Object node : this.nodes) {
            try {
                ((AccessibilityNodeInfo) node).recycle();
            } catch (RuntimeException ignored) {
                // Already recycled.
            }
        }
        this.nodes.clear();
    }
}
