/*
 * Singleton converter whose static initializer seals a chain of seven RetentionHint bindings. The
 * innermost binding uses a FieldInfoFactoryC built with 1, and each outer binding wraps the one
 * before it through Registry.indexed, with indexes 2 through 7.
 */
package unnamed;

public final class NestedClassEncoderRegistrar implements Converter {
    public static final NestedClassEncoderRegistrar INSTANCE;

    static {
        Class<RetentionHint> cls = RetentionHint.class;
        INSTANCE = new NestedClassEncoderRegistrar();
        Registry.seal(Registry.bind(cls,
                Registry.indexed(Registry.bind(cls,
                Registry.indexed(Registry.bind(cls,
                Registry.indexed(Registry.bind(cls,
                Registry.indexed(Registry.bind(cls,
                Registry.indexed(Registry.bind(cls,
                Registry.indexed(Registry.bind(cls, new FieldInfoFactoryC(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void convert(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
