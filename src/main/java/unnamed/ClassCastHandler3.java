/*
 * Same behaviour as the other ValueOption handler: handle always throws, and loading the class
 * passes nested ValueOption bindings for positions 1, 2 and 3 to TypeRegistry3.finish.
 */
package unnamed;

public final class ClassCastHandler3 implements Converter {
    public static final ClassCastHandler3 INSTANCE = new ClassCastHandler3();

    static {
        TypeRegistry3.finish(TypeRegistry3.bindOption(ValueOption.class, TypeRegistry3.optionAt(TypeRegistry3.bindOption(ValueOption.class, TypeRegistry3.optionAt(TypeRegistry3.bindOption(ValueOption.class, new ArityFactory3(1)), 2)), 3)));
    }

    @Override // unnamed.Converter
    public final void handle(Object value, Object output) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) output;
            // Throwing null raises a NullPointerException, so a null value never reaches the
            // ClassCastException below.
            throw null;
        }
        throw new ClassCastException();
    }
}
