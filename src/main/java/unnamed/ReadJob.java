/*
 * Takes the nodes collected on the reader's worker back on the main thread and starts reading
 * them. A result for a read that was cancelled or replaced in the meantime is recycled; otherwise
 * the snapshot becomes the reader's, the window and package of its root become the reading
 * target, and reading starts at the session's node (or at index port when the session has none).
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.function.Consumer;

public final class ReadJob implements Consumer {
    public final ContinuousReader reader;
    public final long generation;
    public final ReadSession session;
    public final int port;
    public final boolean headerRead;

    public ReadJob(ContinuousReader reader, long generation, ReadSession session, int port, boolean headerRead) {
        this.reader = reader;
        this.generation = generation;
        this.session = session;
        this.port = port;
        this.headerRead = headerRead;
    }

    @Override
    public void accept(Object value) {
        NodeSnapshot result = (NodeSnapshot) value;
        ContinuousReader reader = this.reader;
        if (reader.generation != generation || reader.state != 2 || !reader.isReadyToRead()) {
            result.close();
            return;
        }
        if (result.nodes.isEmpty()) {
            result.close();
            reader.onReadFailed();
            return;
        }
        AccessibilityNodeInfo root = (AccessibilityNodeInfo) result.nodes.get(0);
        if (reader.snapshot != null) reader.snapshot.close();
        reader.snapshot = result;
        reader.windowId = root.getWindowId();
        reader.targetPackage = ContinuousReader.getPackageNameOf(root);
        // findNextReadable pre-increments nodeIndex, so it is set one before the first node.
        reader.nodeIndex = port - 1;
        AccessibilityNodeInfo start = session == null ? null : session.node;
        if (start != null && !session.fromBeginning) {
            int index = result.nodes.indexOf(start);
            if (index >= 0) reader.nodeIndex = index - 1;
        }
        reader.state = 4;
        // headerRead passes over nodes already spoken, as after a scroll.
        reader.findNextReadable(headerRead);
    }
}
