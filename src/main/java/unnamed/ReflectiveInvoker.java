/*
 * Provides a singleton Acceptor whose accept never returns normally. When the class loads, it
 * registers in Registry2 a nested chain of Record entries, indexed 2, 3 and 4, around a
 * ProtobufTagImpl(1).
 */
package unnamed;

public final class ReflectiveInvoker implements Acceptor {

    public static final ReflectiveInvoker INSTANCE = new ReflectiveInvoker();

    static {
        // Runs once at class initialization, right after INSTANCE has been created.
        Registry2.seal(
                Registry2.entry(Record.class, Registry2.withIndex(
                        Registry2.entry(Record.class, Registry2.withIndex(
                                Registry2.entry(Record.class, Registry2.withIndex(
                                        Registry2.entry(Record.class, new ProtobufTagImpl(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object instance, Object value) {
        // Always fails: a null instance raises NullPointerException, any other ClassCastException.
        if (instance == null) {
            // When value is not a Binding, this cast throws ClassCastException before the null
            // throw is reached.
            Binding binding = (Binding) value;
            throw null;
        }

        throw new ClassCastException();
    }
}
