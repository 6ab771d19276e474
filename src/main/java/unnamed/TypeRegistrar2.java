/*
 * Registers a `ProtoField` binding, built from `ArityFactory2(1)` and wrapped twice more with
 * indexes 2 and 3, when the class loads. It exposes a single shared instance. A non-null value
 * passed to `accept` ends in `ClassCastException`.
 */
package unnamed;

public final class TypeRegistrar2 implements Converter {
    public static final TypeRegistrar2 INSTANCE = new TypeRegistrar2();

    static {
        TypeRegistry3.register(TypeRegistry3.bind(ProtoField.class, TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class, TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class, new ArityFactory2(1)), 2)), 3)));
    }

    @Override // unnamed.Converter
    public final void accept(Object value, Object argument) {
        if (value == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) argument;
            throw null;
        }
        throw new ClassCastException();
    }
}
