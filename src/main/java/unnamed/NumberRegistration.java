/*
 * Registers a single binding from RetentionHint to a FieldInfoFactoryC(1) when the class loads.
 * Its accept method ends every call by throwing.
 */
package unnamed;

public final class NumberRegistration implements Converter {
    public static final NumberRegistration INSTANCE = new NumberRegistration();

    static {
        TypeRegistry3.register(TypeRegistry3.singleBinding(RetentionHint.class, new FieldInfoFactoryC(1)));
    }

    @Override // unnamed.Converter
    public void accept(Object obj, Object obj2) {
        // A null first argument casts the second to ArgumentHolder and then throws; any other
        // first argument raises ClassCastException.
        if (obj == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
