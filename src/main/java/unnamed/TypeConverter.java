/*
 * Acceptor whose accept always throws: NullPointerException when attrs is null, after casting
 * binding to ChainStep, else ClassCastException. Class loading registers an ActionStep binding for
 * ChainTarget.
 */
package unnamed;

public final class TypeConverter implements Acceptor {
    public static final TypeConverter INSTANCE = new TypeConverter();

    @Override
    public final void accept(Object attrs, Object binding) {
        if (attrs == null) {
            ChainStep scope = (ChainStep) binding;
            throw null;
        }
        throw new ClassCastException();
    }
    
    static {
        Registry2.register(Registry2.bind(ChainTarget.class, new ActionStep(1)));
    }
}
