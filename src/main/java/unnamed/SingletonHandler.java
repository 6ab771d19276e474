/*
 * Exposes one shared instance and, when the class loads, registers an entry pairing ChainTarget
 * with an ActionStep.
 */
package unnamed;

public final class SingletonHandler implements ValueEncoder {

    public static final SingletonHandler INSTANCE;

    // Registers the ChainTarget entry when the class is loaded
    static {
        SingletonHandler instance = new SingletonHandler();
        INSTANCE = instance;
        ActionStep callback = new ActionStep(1);
        Registry2.register(Registry2.entryFor(ChainTarget.class, callback));
    }

    @Override
    public final void encode(Object target, Object binding) {
        // encode never returns normally: a null target raises NullPointerException, and any other
        // target ClassCastException.
        if (target == null) {
            Binding bind = (Binding) binding;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
