/*
 * Registers a nested converter spec once, at class load. accept always throws: a
 * NullPointerException for a null key, and a ClassCastException otherwise.
 */
package unnamed;

public final class MessageRegistrar implements Acceptor {
    public static final MessageRegistrar INSTANCE = new MessageRegistrar();

    static {
        // Built from the inside out: TagSpec(1) is joined with ConverterTarget and tagged 2. That
        // result is joined again and tagged 3, joined a last time, and registered.
        Registry2.register(
                StringJoiner2.join(
                        ConverterTarget.class,
                        Registry2.withTag(
                                StringJoiner2.join(
                                        ConverterTarget.class,
                                        Registry2.withTag(
                                                StringJoiner2.join(
                                                        ConverterTarget.class,
                                                        new TagSpec(1)
                                                ),
                                                2
                                        )
                                ),
                                3
                        )
                )
        );
    }

    @Override
    public void accept(Object key, Object binding) {
        if (key == null) {
            Binding packet = (Binding) binding;
            // Throwing null raises a NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }
}
