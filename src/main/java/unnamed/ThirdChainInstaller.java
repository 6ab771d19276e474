/*
 * Registers a four-link ConverterTarget chain during class initialization and exposes one shared
 * INSTANCE whose accept always throws, NullPointerException for a null first argument and
 * ClassCastException otherwise.
 */
package unnamed;

public final class ThirdChainInstaller
    implements Acceptor
{
    public static final ThirdChainInstaller INSTANCE;
    
    @Override
    public final void accept(final Object inheritable, final Object nonInheritable) {
        if (inheritable == null) {
            final Binding binding = (Binding) nonInheritable;
            throw null;
        }
        throw new ClassCastException();
    }
    
    static {
        INSTANCE = new ThirdChainInstaller();
        // Nesting starts from ConverterTag(1), alternating
        // ConverterAnnotations.withConverterTarget with nextConverterTarget for 2, 3 and 4; the
        // outermost link goes to register.
        AbstractFieldMapper.register(ConverterAnnotations.withConverterTarget(ConverterTarget.class, AbstractFieldMapper.nextConverterTarget(ConverterAnnotations.withConverterTarget(ConverterTarget.class, AbstractFieldMapper.nextConverterTarget(ConverterAnnotations.withConverterTarget(ConverterTarget.class, AbstractFieldMapper.nextConverterTarget(ConverterAnnotations.withConverterTarget(ConverterTarget.class, new ConverterTag(1)), 2)), 3)), 4)));
    }
}
