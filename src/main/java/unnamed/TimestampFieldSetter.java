/*
 * A shared Converter instance whose class initializer registers a three-level entry chain for
 * ProtoField with TypeRegistry.
 */
package unnamed;

public final class TimestampFieldSetter implements Converter {
    public static final TimestampFieldSetter INSTANCE = new TimestampFieldSetter();

    @Override
    public final void convert(Object target, Object holder) {
        if (target == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Built inside out: ArityFactory2(1) is bound to ProtoField, wrapped by indexEntry with 2
        // and bound again, then wrapped with 3 and bound a third time.
        Class<ProtoField> innerClass = ProtoField.class;
        Class<ProtoField> middleClass = ProtoField.class;
        TypeRegistry.register(TypeRegistry.bindEntry(ProtoField.class, TypeRegistry.indexEntry(TypeRegistry.bindEntry(middleClass, TypeRegistry.indexEntry(TypeRegistry.bindEntry(innerClass, new ArityFactory2(1)), 2)), 3)));
    }
}
