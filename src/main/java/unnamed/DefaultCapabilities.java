/*
 * Builds, once at class load, an insertion-ordered set of PathId values from six KnownPaths nodes,
 * plus a separate default PathId from KnownPaths.EXTRA; each PathId pairs a node's parent with its
 * node's last segment.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class DefaultCapabilities {
    public static final LinkedHashSet capabilities;
    public static final PathId defaultCapability;

    static {
        Iterable nodes = ListFactory.listOf(new PathNode[]{
                KnownPaths.FIRST,
                KnownPaths.SECOND,
                KnownPaths.THIRD,
                KnownPaths.FOURTH,
                KnownPaths.FIFTH,
                KnownPaths.SIXTH
        });
        LinkedHashSet set = new LinkedHashSet();
        for (PathNode node : (Iterable<PathNode>) nodes) {
            // Calling getClass() here only makes a null node fail at once with a
            // NullPointerException.
            node.getClass();
            set.add(new PathId(node.getParent(), node.node.lastSegment()));
        }
        capabilities = set;
        PathNode node = KnownPaths.EXTRA;
        node.getClass();
        defaultCapability = new PathId(node.getParent(), node.node.lastSegment());
    }
}
