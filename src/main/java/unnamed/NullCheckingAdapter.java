/*
 * Singleton Converter whose class initializer registers, with TypeRegistry3, a RetentionHint type
 * entry backed by FieldInfoFactoryC(1).
 */
package unnamed;

public final class NullCheckingAdapter implements Converter {
    public static final NullCheckingAdapter INSTANCE = new NullCheckingAdapter();

    static {
        TypeRegistry3.register(TypeRegistry3.typeEntry(RetentionHint.class, new FieldInfoFactoryC(1)));
    }

    @Override
    public final void handle(Object value, Object argumentHolder) {
        // handle never returns normally: null throws NullPointerException, and anything else
        // throws ClassCastException.
        if (value == null) {
            ArgumentHolder result = (ArgumentHolder) argumentHolder;
            throw null;
        }
        throw new ClassCastException();
    }
}
