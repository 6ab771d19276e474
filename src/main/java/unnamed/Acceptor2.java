/*
 * Singleton converter whose accept always throws; loading the class registers a ValueOption
 * value-type converter with TypeRegistry3.
 */
package unnamed;

public final class Acceptor2 implements Converter {
    public static final Acceptor2 INSTANCE = new Acceptor2();

    @Override
    public final void accept(Object value, Object holder) {
        // A holder that is not an ArgumentHolder fails this cast before value is checked.
        ArgumentHolder argumentHolder = (ArgumentHolder)holder;
        if (value == null) {
            throw null;
        } else {
            throw new ClassCastException();
        }
    }

    static {
        TypeRegistry3.register(TypeRegistry3.forValueType(ValueOption.class, new ArityFactory3(1)));
    }
}
