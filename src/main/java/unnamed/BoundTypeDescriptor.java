/*
 * Adds nothing to TypeDescriptorBase: the constructor forwards all six arguments unchanged.
 */
package unnamed;

public final class BoundTypeDescriptor extends TypeDescriptorBase {
    public BoundTypeDescriptor(ContextState contextState, DescriptorOwner owner, n9 annotations, boolean flag, int index, Config config) {
        super(contextState, owner, annotations, flag, index, config);
    }
}
