/*
 * Singleton Converter whose static initialiser registers a ProtoField entry in TypeRegistry3. That
 * entry wraps a nested ProtoField entry, built from ArityFactory2(1), at depth 2, and registration
 * happens once, on class initialisation.
 */
package unnamed;

public final class TypeRegistryEntry implements Converter {
    public static final TypeRegistryEntry INSTANCE;

    static {
        TypeRegistryEntry typeRegistryEntry = new TypeRegistryEntry();
        INSTANCE = typeRegistryEntry;
        TypeRegistry3.register(TypeRegistry3.entry(ProtoField.class, TypeRegistry3.withDepth(TypeRegistry3.entry(ProtoField.class, new ArityFactory2(1)), 2)));
    }

    @Override
    public final void accept(Object target, Object argument) {
        if (target == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) argument;
            throw null;
        }
        throw new ClassCastException();
    }
}
