package unnamed;

/**
 * An immutable path built from {@link Binding} segments, with a memoized parent path.
 */
public final class PathChain
{
    /** The empty root path. */
    public static final PathChain EMPTY = new PathChain("");

    /** The immutable tail path node. */
    public final PathNode node;

    /** The memoized parent path, or {@code null} until it is computed. */
    public transient PathChain parent;

    /** Creates a path from its string form. */
    public PathChain(String rootId)
    {
        // getClass forces a NullPointerException for a null rootId before any node is built.
        rootId.getClass();
        node = new PathNode(this, rootId);
    }

    /** Creates a path for an existing tail node. */
    public PathChain(PathNode tail)
    {
        node = tail;
    }

    /** Creates a path for an existing tail node with a known parent path. */
    public PathChain(PathNode tail, PathChain parent)
    {
        node = tail;
        this.parent = parent;
    }

    /** Returns the one-level-up path; the root has none. Allocated at most once per path. */
    public PathChain getParent()
    {
        // parent is transient, so after deserialization it is rebuilt on the first call.
        PathChain cached = parent;
        if (cached != null)
            return cached;
        // The root has no parent: failure is reported through Logger5 and null is returned.
        if (node.isRoot() == false)
        {
            return parent = new PathChain(node.parent());
        }

        Logger5.fail("root");
        return null;
    }

    /** Appends [binding] and returns the child path, whose parent is this path. */
    public PathChain child(Binding binding)
    {
        binding.getClass();
        // The child is created with this path as its parent, so its getParent never allocates.
        return new PathChain(node.child(binding), this);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof PathChain))
            return false;
        PathNode other = ((PathChain) obj).node;
        return ArrayUtils.objectsEqual(node, other);
    }

    @Override
    public int hashCode()
    {
        return node.value.hashCode();
    }

    @Override
    public String toString()
    {
        return node.toString();
    }
}
