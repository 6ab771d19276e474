/*
 * Registers a ChainTarget field mapping built with ActionStep(1) once, at class load. accept
 * always throws: a NullPointerException for a null key, and a ClassCastException otherwise.
 */
package unnamed;

public final class ErrorRegistrar implements Acceptor {
    public static final ErrorRegistrar INSTANCE = new ErrorRegistrar();

    static {
        Registry2.register(
                Registry2.forFieldWith(
                        ChainTarget.class,
                        new ActionStep(1)
                )
        );
    }

    @Override
    public void accept(Object key, Object packet) {
        if (key == null) {
            Binding binding = (Binding) packet;
            throw null;
        }
        throw new ClassCastException();
    }
}
