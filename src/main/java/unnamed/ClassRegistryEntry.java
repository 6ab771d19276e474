/*
 * Singleton Converter whose static initialiser registers, in TypeRegistry3, an exact-match entry
 * for RetentionHint built from FieldInfoFactoryC(1); registration runs once, when the class is
 * first initialised, such as on INSTANCE access.
 */
package unnamed;

public final class ClassRegistryEntry implements Converter {
    public static final ClassRegistryEntry INSTANCE;

    static {
        ClassRegistryEntry classRegistryEntry = new ClassRegistryEntry();
        INSTANCE = classRegistryEntry;
        TypeRegistry3.register(TypeRegistry3.exactEntry(RetentionHint.class, new FieldInfoFactoryC(1)));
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
