/*
 * Singleton converter whose accept always throws; loading the class registers an AnnotatedType
 * converter with TypeRegistry3.
 */
package unnamed;

public final class Acceptor implements Converter {
    public static final Acceptor INSTANCE = new Acceptor();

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
        TypeRegistry3.register(TypeRegistry3.forType(AnnotatedType.class, new AnnotatedTypeConverter(1)));
    }
}
