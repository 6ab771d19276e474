/*
 * Loading the class registers a nested ValueOption type description with TypeRegistry3. The shared
 * INSTANCE acts as a Converter whose convert throws on every call.
 */
package unnamed;

public final class ConfigSchemaRegistrar implements Converter {
    public static final ConfigSchemaRegistrar INSTANCE = new ConfigSchemaRegistrar();

    static {
        TypeRegistry3.register(TypeRegistry3.wrapType(ValueOption.class, TypeRegistry3.wrapTag(TypeRegistry3.wrapType(ValueOption.class, TypeRegistry3.wrapTag(TypeRegistry3.wrapType(ValueOption.class, new ArityFactory3(1)), 2)), 3)));
    }

    @Override
    public final void convert(Object value, Object target) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
