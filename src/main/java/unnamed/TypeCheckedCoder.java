/*
 * Registers ChainTarget with Registry2 once, when the class loads, and exposes a singleton
 * Acceptor whose accept never returns normally.
 */
package unnamed;

public final class TypeCheckedCoder implements Acceptor {
    public static final TypeCheckedCoder INSTANCE = new TypeCheckedCoder();

    static {
        Class<ChainTarget> firstClass = ChainTarget.class;
        Class<ChainTarget> secondClass = ChainTarget.class;
        Class<ChainTarget> thirdClass = ChainTarget.class;
        Registry2.register(Registry2.bind(ChainTarget.class, Registry2.withLevel(Registry2.bind(thirdClass, Registry2.withLevel(Registry2.bind(secondClass, Registry2.withLevel(Registry2.bind(firstClass, new RegistrySeed(1)), 2)), 3)), 4)));
    }

    @Override // unnamed.Acceptor
    public final void accept(Object other, Object arg) {
        // With a null other, arg is cast to TypeCheckedEntry, and then throw null raises
        // NullPointerException. Any non-null other gets ClassCastException.
        if (other == null) {
            TypeCheckedEntry binding = (TypeCheckedEntry) arg;
            throw null;
        }
        throw new ClassCastException();
    }
}
