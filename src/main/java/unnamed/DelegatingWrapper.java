/*
 * Wraps a PathNode. Calling getClass in the constructor makes a null argument throw
 * NullPointerException.
 */
package unnamed;

public final class DelegatingWrapper implements PathAccess, NodeSupplier {
    public final PathNode delegate;

    public DelegatingWrapper(PathNode pathNode) {
        pathNode.getClass();
        this.delegate = pathNode;
    }
}
