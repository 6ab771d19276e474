/*
 * Wraps a LeafEntry, forwarding nullability changes to it and returning views for annotation
 * changes.
 */
package unnamed;

public abstract class DelegatingLeafEntry extends SimpleTypeBase {
    public final LeafEntry delegate;

    public DelegatingLeafEntry(LeafEntry delegate) {
        this.delegate = delegate;
    }

    @Override
    public final LeafEntry withNullability(boolean z) {
        // Asking for the current nullability returns this; otherwise the delegate's result gets
        // this wrapper's annotations reapplied.
        if (z == isMarkedNullable()) {
            return this;
        }
        return this.delegate.withNullability(z).withAnnotations(getAnnotationSource());
    }

    @Override
    public final LeafEntry withAnnotations(AnnotationsSet annotations) {
        // Compared by reference, so an equal but distinct annotation set still creates a new
        // ProxyTypeView.
        if (annotations != getAnnotationSource()) {
            return new ProxyTypeView(this, annotations);
        }
        return this;
    }

    @Override
    public final LeafEntry getDelegate() {
        return this.delegate;
    }
}
