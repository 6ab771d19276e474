/*
 * Singleton Converter whose static initializer registers with TypeRegistry3 a two-level
 * ValueOption binding chain around ArityFactory3(1), with index 2; accept ends in a throw on
 * either branch.
 */
package unnamed;

public final class SimpleTypeRegistry implements Converter { public static final SimpleTypeRegistry INSTANCE = new SimpleTypeRegistry();

    static {
        TypeRegistry3.register(TypeRegistry3.bindType2(ValueOption.class, TypeRegistry3.bindIndex2(TypeRegistry3.bindType2(ValueOption.class, new ArityFactory3(1)), 2)));
    }

    public final void accept(Object registry, Object holder) {
        if (registry == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
