/*
 * Registers a field mapping for Entity once, when the class loads. accept always throws: a
 * NullPointerException for a null key, and a ClassCastException otherwise.
 */
package unnamed;

public final class TypeErrorRegistrar implements Acceptor {
    public static final TypeErrorRegistrar INSTANCE = new TypeErrorRegistrar();

    static {
        Registry2.register(
            Registry2.forField(Entity.class, new FieldMapper(1))
        );
    }

    @Override
    public void accept(Object key, Object visitor) {
        if (key == null) {
            Binding binding = (Binding)visitor;
            // Throwing null raises a NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }
}
