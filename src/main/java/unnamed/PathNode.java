/*
 * Path node that wraps a PathSegments value and finds its parent lazily. resolve records this node
 * as the child's parent, and getParent otherwise builds the parent from the segments and caches
 * it.
 */
package unnamed;

public final class PathNode {
    public static final PathNode EMPTY = new PathNode("");
    public final PathSegments node;
    public transient PathNode parentPath;

    public PathNode(PathSegments pathSegments, PathNode pathNode) {
        this.node = pathSegments;
        this.parentPath = pathNode;
    }

    public PathNode(String str) {
        str.getClass();
        // The segments receive this node while they are built, and a null string fails at
        // getClass() before that.
        this.node = new PathSegments(this, str);
    }

    public final PathNode resolve(PathPart pathPart) {
        pathPart.getClass();
        return new PathNode(this.node.a(pathPart), this);
    }

    public final PathNode getParent() {
        PathNode pathNode = this.parentPath;
        if (pathNode != null) {
            return pathNode;
        }
        PathSegments pathSegments = this.node;
        if (!pathSegments.c()) {
            PathNode pathNode2 = new PathNode(pathSegments.e());
            this.parentPath = pathNode2;
            return pathNode2;
        }
        // When the segments report a root, the missing parent is logged and null is returned, so
        // callers must handle null.
        ErrorReporter.logNoParent("root");
        return null;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof PathNode) && NullChecks.a(this.node, ((PathNode) obj).node);
        }
        return true;
    }

    public final int hashCode() {
        return this.node.a.hashCode();
    }

    public final String toString() {
        return this.node.toString();
    }

    public PathNode(PathSegments pathSegments) {
        this.node = pathSegments;
    }
}
