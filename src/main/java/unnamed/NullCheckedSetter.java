/*
 * A shared Converter instance whose class initializer registers a three-level field chain for
 * ValueOption with TypeRegistry.
 */
package unnamed;

public final class NullCheckedSetter implements Converter {
    public static final NullCheckedSetter INSTANCE = new NullCheckedSetter();

    @Override
    public final void convert(Object target, Object holder) {
        if (target == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Built inside out: ArityFactory3(1) is bound to ValueOption, wrapped by indexField with 2
        // and bound again, then wrapped with 3 and bound a third time.
        Class<ValueOption> innerClass = ValueOption.class;
        Class<ValueOption> middleClass = ValueOption.class;
        TypeRegistry.register(TypeRegistry.bindField(ValueOption.class,
        		TypeRegistry.indexField(TypeRegistry.bindField(middleClass, TypeRegistry.indexField(TypeRegistry.bindField(innerClass, new ArityFactory3(1)), 2)), 3)));
    }
}
