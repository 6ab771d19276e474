/*
 * Holds a shared Converter instance and, on class load, registers one RetentionHint binding built
 * from FieldInfoFactory(1).
 */
package unnamed;

public final class PersistenceRegistrar
implements Converter {
    public static final PersistenceRegistrar INSTANCE;

    @Override
    public final void accept(Object object, Object object2) {
        // accept never returns normally: a non-null object raises ClassCastException, otherwise
        // throw null raises NullPointerException.
        if (object != null) throw new ClassCastException();
        ArgumentHolder argumentHolder = (ArgumentHolder) object2;
        throw null;
    }

    static {
        INSTANCE = new PersistenceRegistrar();
        TypeRegistry3.register(TypeRegistry3.bindSingle(RetentionHint.class, new FieldInfoFactory(1)));
    }
}
