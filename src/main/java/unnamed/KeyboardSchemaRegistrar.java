/*
 * Registers a value schema once, at class load, built by wrapping an ArityFactory3 in four
 * ValueOption annotations with tags 2, 3 and 4 between them. validate never returns normally: a
 * null target ends in throw null, and any other target in ClassCastException.
 */
package unnamed;

public final class KeyboardSchemaRegistrar implements Converter {

    public static final KeyboardSchemaRegistrar INSTANCE = new KeyboardSchemaRegistrar();

    static {
        Registry.register(Registry.annotateValue(ValueOption.class, Registry.tagValue(Registry.annotateValue(ValueOption.class, Registry.tagValue(Registry.annotateValue(ValueOption.class, Registry.tagValue(Registry.annotateValue(ValueOption.class, new ArityFactory3(1)), 2)), 3)), 4)));
    }

    @Override
    public final void validate(Object target, Object value) {
        if (target == null) {
            ArgumentHolder holder = (ArgumentHolder) value;
            throw null;
        }
        throw new ClassCastException();
    }
}
