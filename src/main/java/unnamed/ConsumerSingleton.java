/*
 * A shared Converter singleton whose class initialiser registers, with TypeRegistry3, a nested
 * chain of AnnotatedType bindings: an IndexedConverter(1) wrapped by steps 2, 3, 4 and 5.
 */
package unnamed;

public final class ConsumerSingleton implements Converter {
    public static final ConsumerSingleton INSTANCE = new ConsumerSingleton();

    static {
        final Class<AnnotatedType> type = AnnotatedType.class;
        TypeRegistry3.register(TypeRegistry3.bind(type,
                TypeRegistry3.withStep(TypeRegistry3.bind(type,
                        TypeRegistry3.withStep(TypeRegistry3.bind(type,
                                TypeRegistry3.withStep(TypeRegistry3.bind(type,
                                        TypeRegistry3.withStep(TypeRegistry3.bind(type, new IndexedConverter(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(final Object argument, final Object holder) {
        // accept never returns: a null argument raises NullPointerException through throw null,
        // and anything else raises ClassCastException.
        if (argument == null) {
            throw null;
        }
        throw new ClassCastException();
    }
}
