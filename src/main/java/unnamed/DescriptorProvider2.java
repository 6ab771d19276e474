/*
 * Value provider that chooses its result by a kind code. Kind 0 builds a type from
 * AnnotationMarker with one projection of the owner's g type, and any other kind wraps the owner
 * in a ProviderImpl.
 */
package unnamed;

public final class DescriptorProvider2 implements ValueProvider {
    public final ProviderOwner descriptor;
    public final int kind;

    public DescriptorProvider2(ProviderOwner providerOwner, int i) {
        this.kind = i;
        this.descriptor = providerOwner;
    }

    @Override
    public final Object provide() {
        switch (this.kind) {
            case 0:
                KClassRef annotationClass = y92.a.b(AnnotationMarker.class);
                l61 defaults = l61.c;
                // The inner TypeFactory2.c call turns the owner's g field into a type, and its
                // single projection becomes the only argument list passed to the outer call.
                return TypeFactory2.c(annotationClass, kx.c(ProjectionFactory.a(TypeFactory2.c(this.descriptor.g, null, false, 7))), false, 6);
            default:
                return new ProviderImpl(this.descriptor);
        }
    }
}
