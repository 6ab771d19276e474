/*
 * At class load, registers ActionStep(1) wrapped once by Registry2.at with 2, all under
 * ChainTarget.class; the shared accept throws NullPointerException for a null first and
 * ClassCastException otherwise.
 */
package unnamed;

public final class ConfigCodecRegistrar implements Acceptor {
    public static final ConfigCodecRegistrar instance = new ConfigCodecRegistrar();

    static {
        final Class<ChainTarget> stepClass = ChainTarget.class;
        Registry2.register(
                Registry2.of(stepClass,
                        Registry2.at(
                                Registry2.of(stepClass, new ActionStep(1)),
                                2
                        )
                )
        );
    }

    @Override
    public void accept(Object first, Object second) {
        if (first == null) {
            Binding binding = (Binding) second;
            throw null;
        }
        throw new ClassCastException();
    }
}
