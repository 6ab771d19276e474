/*
 * Singleton acceptor that seals a two-level Entity mapping at class load and whose check always
 * throws.
 */
package unnamed;

public final class TypeCheckHandler implements Acceptor {

    public static final TypeCheckHandler INSTANCE = new TypeCheckHandler();

    static {
        Class<Entity> entityClass = Entity.class;
        // FieldMapper(1) is wrapped, given index 2, then wrapped again before sealing.
        Registry.seal(Registry.wrapType(Entity.class, Registry.setIndex(Registry.wrapType(entityClass, new FieldMapper(1)), 2)));
    }

    @Override
    public final void check(Object value, Object binding) {
        if (value == null) {
            Binding unused = (Binding) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
