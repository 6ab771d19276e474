/*
 * Singleton converter whose static block registers RetentionHint in TypeRegistry3 through nested
 * type and index steps 2 and 3 at class load. Calling accept always throws: NullPointerException
 * for a null object, ClassCastException for anything else.
 */
package unnamed;

public final class SchemaRegistrar
        implements Converter {
    public static final SchemaRegistrar INSTANCE = new SchemaRegistrar();

    static {
        Class<RetentionHint> first = RetentionHint.class;
        Class<RetentionHint> second = RetentionHint.class;
        TypeRegistry3.build(TypeRegistry3.withType(
                RetentionHint.class, TypeRegistry3.withIndex(TypeRegistry3.withType(
                        second, TypeRegistry3.withIndex(TypeRegistry3.withType(
                                first,
                                new FieldInfoFactoryC(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object argumentHolder) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) argumentHolder;
            throw null;
        }
        throw new ClassCastException();
    }
}
