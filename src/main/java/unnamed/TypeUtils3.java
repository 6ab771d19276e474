/*
 * Starts a one-node path chain from a binding, using its text, which must not be null, and the
 * empty chain's node.
 */
package unnamed;

import java.util.Objects;

public abstract class TypeUtils3 {
    public static PathChain wrap(Binding binding) {
        binding.getClass();
        PathNode pathNode = new PathNode(Objects.requireNonNull(binding.getText()), PathChain.EMPTY.node, binding);
        return new PathChain(pathNode);
    }
}
