/*
 * Registers SingleFieldType with TypeRegistry3 at class load, binding a SingleFieldFactory to it
 * in a single step with no ordinal tagging. A shared INSTANCE is created before the registration.
 */
package unnamed;

public final class SingleFieldRegistrar implements Converter {
    public static final SingleFieldRegistrar INSTANCE;

    static {
        SingleFieldRegistrar r = new SingleFieldRegistrar();

        INSTANCE = r;

        TypeRegistry3.register(
                TypeRegistry3.bindSingle(SingleFieldType.class, new SingleFieldFactory(1)));
    }

    @Override
    public final void convert(Object value, Object convertMapping) {
        ArgumentHolder argumentHolder;
        if (value == null) {
            argumentHolder = (ArgumentHolder) convertMapping;

            throw null;
        }

        throw new ClassCastException();
    }
}
