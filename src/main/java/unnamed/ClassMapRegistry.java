/*
 * Holds a singleton Converter whose static initializer registers with TypeRegistry3 a five-level
 * nested chain of RetentionHint type bindings around FieldInfoFactoryC(1), indexed 2 through 5.
 */
package unnamed;

public final class ClassMapRegistry implements Converter { public static final ClassMapRegistry INSTANCE = new ClassMapRegistry();

    static {
        TypeRegistry3.register(TypeRegistry3.bindType5(RetentionHint.class, TypeRegistry3.bindIndex5(TypeRegistry3.bindType5(RetentionHint.class, TypeRegistry3.bindIndex5(TypeRegistry3.bindType5(RetentionHint.class, TypeRegistry3.bindIndex5(TypeRegistry3.bindType5(RetentionHint.class, TypeRegistry3.bindIndex5(TypeRegistry3.bindType5(RetentionHint.class, new FieldInfoFactoryC(1)), 2)), 3)), 4)), 5)));
    }

    /**
     * Ends in a throw on both branches: NullPointerException from throw null when registry is
     * null, ClassCastException otherwise.
     */
    public final void accept(Object registry, Object holder) {
        if (registry == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
