/*
 * Adapts a DelegateDescriptor to the reader and visitor interfaces. It reports the delegate as
 * both its source element and its containing declaration, and invoke forwards both arguments to
 * delegate.accept and returns Unit.INSTANCE.
 */
package unnamed;

public final class ProcessorAdapter extends ReaderBase implements DescriptorVisitor {

    public final DelegateDescriptor delegate;

    public ProcessorAdapter(DelegateDescriptor delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final SourceElement getSourceElement() {
        return this.delegate;
    }

    @Override
    public final BaseDescriptor getContainingDeclaration() {
        return this.delegate;
    }

    @Override
    public final Object invoke(Object next, Object type) {
        this.delegate.accept(next, type);
        return Unit.INSTANCE;
    }
}
