/*
 * Type view that forwards to a LeafEntry delegate and carries a fixed TypeAttachment descriptor.
 */
package unnamed;

public final class ProxyTypeView extends DelegatingTypeBase {
    public final TypeAttachment descriptor;

    public ProxyTypeView(LeafEntry delegate, TypeAttachment descriptor) {
        super(delegate);
        this.descriptor = descriptor;
    }

    @Override
    public final TypeWrapper replaceDelegate(LeafEntry delegate) {
        // The descriptor is kept and only the delegate is swapped, returning a new view.
        return new ProxyTypeView(delegate, this.descriptor);
    }

    @Override
    public final TypeAttachment getDescriptor() {
        return this.descriptor;
    }
}
