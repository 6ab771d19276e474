/*
 * Converter singleton. Its class initializer builds a nested TypeRegistry3 description of
 * RetentionHint, wrapped with tags 2, 3 and 4 around an innermost entry. Its encode accepts no
 * argument.
 */
package unnamed;

public final class ProtoSchemaHolder2 implements Converter {

    public static final ProtoSchemaHolder2 INSTANCE = new ProtoSchemaHolder2();

    static {
        // The build result is not kept. It runs once during class initialization, after INSTANCE
        // has been created, because static initializers run in textual order.
        TypeRegistry3.build(
            TypeRegistry3.describe(RetentionHint.class,
                TypeRegistry3.withTag(
                    TypeRegistry3.describe(RetentionHint.class,
                        TypeRegistry3.withTag(
                            TypeRegistry3.describe(RetentionHint.class,
                                TypeRegistry3.withTag(
                                    TypeRegistry3.describe(RetentionHint.class, new ArityFactory2(1)),
                                    2)),
                            3)),
                    4)));
    }

    @Override
    public final void encode(Object arg, Object protoWriter) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException.
        if (arg == null) {
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
