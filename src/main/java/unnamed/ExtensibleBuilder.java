/*
 * A builder base that starts from the shared ExtensionFields.EMPTY set and swaps in a clone only
 * when the held set is flagged immutable, before callers mutate it.
 */
package unnamed;

public abstract class ExtensibleBuilder
        extends ProtoMessage2
        implements ProtoMessageOrBuilder {
    protected ExtensionFields extensions;

    public ExtensibleBuilder() {
        this.extensions = ExtensionFields.EMPTY;
    }

    // Copies the shared extension set before it is modified.
    public final ExtensionFields getMutableExtensions() {
        if (extensions.immutable) {
            extensions = extensions.clone();
        }
        return extensions;
    }
}
