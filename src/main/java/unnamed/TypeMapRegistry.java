/*
 * Singleton Converter whose static initializer registers with TypeRegistry3 a three-level
 * ProtoField binding chain around ArityFactory2(1), with indices 2 and 3; accept ends in a throw
 * on either branch.
 */
package unnamed;

public final class TypeMapRegistry implements Converter {
    public static final TypeMapRegistry INSTANCE = new TypeMapRegistry();

    static {
        TypeRegistry3.register(TypeRegistry3.bindType3(ProtoField.class, TypeRegistry3.bindIndex3(TypeRegistry3.bindType3(ProtoField.class, TypeRegistry3.bindIndex3(TypeRegistry3.bindType3(ProtoField.class, new ArityFactory2(1)), 2)), 3)));
    }

    public final void accept(Object registry, Object holder) {
        if (registry == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
