/*
 * Singleton acceptor whose static initializer registers Entity with Registry2 through a
 * FieldMapper and index 2.
 */
package unnamed;

public final class TypeCheckAdapter implements Acceptor {
    public static final TypeCheckAdapter INSTANCE = new TypeCheckAdapter();

    static {
        Class<Entity> entityClass = Entity.class;
        Registry2.register(
                Registry2.forClass(Entity.class, Registry2.withIndex(Registry2.forClass(entityClass, new FieldMapper(1)), 2)));
    }

    @Override
    public final void accept(Object entry, Object value) {
        // accept never returns normally: a null entry reaches throw null, which raises
        // NullPointerException, and any other entry raises ClassCastException.
        if (entry == null) {
            Binding binding = (Binding) value;
            throw null;
        }
        throw new ClassCastException();
    }
}
