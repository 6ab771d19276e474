/*
 * A singleton Converter whose static initializer, run once when the class loads, registers one
 * nested TypeRegistry3 binding chain for Jr3Marker.
 */
package unnamed;

public final class JrClassRegistration implements Converter {
    public static final JrClassRegistration INSTANCE = new JrClassRegistration();

    @Override
    public final void validate(Object first, Object second) {
        if (first == null) {
            ArgumentHolder holder = (ArgumentHolder) second;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Built inside out: ConfigFactory(1) is bound to Jr3Marker, then withPosition 2, 3, 4 and
        // 5 each wrap it and bind Jr3Marker again, giving five bindings passed to one register
        // call.
        TypeRegistry3.register(TypeRegistry3.bindType(Jr3Marker.class, TypeRegistry3.withPosition(TypeRegistry3.bindType(Jr3Marker.class, TypeRegistry3.withPosition(TypeRegistry3.bindType(Jr3Marker.class, TypeRegistry3.withPosition(TypeRegistry3.bindType(Jr3Marker.class, TypeRegistry3.withPosition(TypeRegistry3.bindType(Jr3Marker.class, new ConfigFactory(1)), 2)), 3)), 4)), 5)));
    }
}
