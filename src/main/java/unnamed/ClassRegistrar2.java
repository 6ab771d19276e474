/*
 * Class initialization binds a single Registry2 join of Entity with FieldMapper(1), with no flag
 * or index wrapping. accept always throws: NullPointerException on null, ClassCastException
 * otherwise.
 */
package unnamed;

public final class ClassRegistrar2 implements Acceptor {
    public static final ClassRegistrar2 INSTANCE =
            new ClassRegistrar2();

    static {
        Registry2.bind(Registry2.join(Entity.class, new FieldMapper(1)));
    }

    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
