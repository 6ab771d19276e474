/*
 * Implements Acceptor with an accept method that always throws; the static block only assembles a
 * chain from Builders and Chains helpers at class load and keeps no reference to the result.
 */
package unnamed;

/**
 * Accepts no value: a null value fails after the binding cast, any other value with
 * a {@link ClassCastException}.
 */
public final class CastCheckingConsumer implements Acceptor {
    public static final CastCheckingConsumer INSTANCE = new CastCheckingConsumer();

    static {
        Chains.finish(Builders.keyed(ConverterTarget.class,
                Chains.wrap(Builders.keyed(ConverterTarget.class,
                        Chains.wrap(Builders.keyed(ConverterTarget.class, new HandlerFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object value, Object object) {
        if (value == null) {
            Binding binding = (Binding) object;
            throw new NullPointerException();
        }

        // Reached for every non-null value.
        throw new ClassCastException();
    }
}
