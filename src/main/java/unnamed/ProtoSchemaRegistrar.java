/*
 * When the class loads, registers a field schema once, built by nesting three ProtoField entries
 * with tags 2 and 3 around an arity-1 factory. convert throws on every input: NullPointerException
 * for null, ClassCastException otherwise.
 */
package unnamed;

public final class ProtoSchemaRegistrar implements Converter {
    public static final ProtoSchemaRegistrar INSTANCE = new ProtoSchemaRegistrar();

    static {
        TypeRegistry3.register(TypeRegistry3.field(ProtoField.class, TypeRegistry3.tag(TypeRegistry3.field(ProtoField.class, TypeRegistry3.tag(TypeRegistry3.field(ProtoField.class, new ArityFactory2(1)), 2)), 3)));
    }

    @Override
    public final void convert(Object value, Object argument) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) argument;
            throw null;
        }
        throw new ClassCastException();
    }
}
