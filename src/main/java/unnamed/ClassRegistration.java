/*
 * Builds a nested chain of bindings once, when the class is first initialized, and exposes a
 * shared INSTANCE as an Acceptor. Each level binds EncodedValue, and the innermost step is an
 * ActionStep created with 1.
 */
package unnamed;

public final class ClassRegistration implements Acceptor {
    public static final ClassRegistration INSTANCE = new ClassRegistration();

    static {
        // The innermost bind wraps ActionStep(1), and each enclosing bind wraps the previous one
        // under tags 2, 3 and then 4, so the outermost binding carries tag 4. The value returned
        // by build is not kept.
        BindingChain.build(
                BindingChain.bind(EncodedValue.class,
                        BindingChain.withTag(
                                BindingChain.bind(EncodedValue.class,
                                        BindingChain.withTag(
                                                BindingChain.bind(EncodedValue.class,
                                                        BindingChain.withTag(
                                                                BindingChain.bind(EncodedValue.class, new ActionStep(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void accept(Object registryBuilder, Object protoEncoderBuilder) {
        if (registryBuilder == null) {
            Binding binding = (Binding) protoEncoderBuilder;
            throw null;
        }
        throw new ClassCastException();
    }
}
