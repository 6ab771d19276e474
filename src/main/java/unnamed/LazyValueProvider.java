/*
 * Computable that builds a value from its SourceNode on each get: kind 0 returns a new NodeView,
 * and other kinds ask ValueFactories for a value from the node and its key.
 */
package unnamed;

public final class LazyValueProvider implements Computable {

    public final int kind;

    public final SourceNode source;

    public LazyValueProvider(SourceNode sourceNode, int i) {
        this.kind = i;
        this.source = sourceNode;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        SourceNode node = this.source;
        switch (i) {
            case 0:
                return new NodeView(node);
            default:
                return ValueFactories.of(node, node.key());
        }
    }
}
