/*
 * A shared Converter instance whose class initializer registers a single field binding with
 * TypeRegistry: ArityFactory3(1) bound to ValueOption, with no index wrapping.
 */
package unnamed;

public final class SimpleFieldSetter implements Converter {
    public static final SimpleFieldSetter INSTANCE = new SimpleFieldSetter();

    @Override
    public final void convert(Object target, Object holder) {
        if (target == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        TypeRegistry.register(TypeRegistry.bindField(ValueOption.class, new ArityFactory3(1)));
    }
}
