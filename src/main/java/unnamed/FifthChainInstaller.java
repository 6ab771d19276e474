/*
 * Registers a two-link RecordSchema chain during class initialization and exposes one shared
 * INSTANCE whose accept always throws.
 */
package unnamed;

public final class FifthChainInstaller
    implements Acceptor
{
    public static final FifthChainInstaller INSTANCE;
    
    @Override
    public final void accept(final Object inheritable, final Object nonInheritable) {
        if (inheritable == null) {
            final Binding binding = (Binding) nonInheritable;
            throw null;
        }
        throw new ClassCastException();
    }
    
    static {
        INSTANCE = new FifthChainInstaller();
        // ProtobufTagImpl(1) is wrapped by withRecordSchema, advanced by nextRecordSchema with 2,
        // wrapped again, then registered.
        AbstractFieldMapper.register(AbstractFieldMapper.withRecordSchema(RecordSchema.class, AbstractFieldMapper.nextRecordSchema(AbstractFieldMapper.withRecordSchema(RecordSchema.class, new ProtobufTagImpl(1)), 2)));
    }
}
