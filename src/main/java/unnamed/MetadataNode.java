/*
 * A node of the emoji lookup tree: children by code point, and the emoji whose code point
 * sequence ends here.
 */
package unnamed;

import android.util.SparseArray;

public final class MetadataNode {
    public final SparseArray<MetadataNode> children;
    public EmojiMetadata data;

    public MetadataNode(int capacity) {
        children = new SparseArray<>(capacity);
    }

    /** Adds the emoji along its code points from start to end, creating nodes as needed. */
    public void put(EmojiMetadata metadata, int start, int end) {
        int codepoint = metadata.getCodepointAt(start);
        MetadataNode node = children.get(codepoint);
        if (node == null) {
            node = new MetadataNode(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.put(metadata, start + 1, end);
        } else {
            node.data = metadata;
        }
    }
}
