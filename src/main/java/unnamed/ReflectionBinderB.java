/*
 * Singleton binder whose static block registers Message2 factories and finishes the registry; bind
 * throws on every input.
 */
package unnamed;

public final class ReflectionBinderB implements Binder2 {
    public static final ReflectionBinderB INSTANCE;

    static {
        ReflectionBinderB binder = new ReflectionBinderB();
        INSTANCE = binder;

        var registerFactory = Registry.forMessage(Message2.class, new ConstValue(1));
        // Index step 2 wraps the first registration, and that result is registered again before
        // finishing.
        var result = Registry.withMessageIndex(registerFactory, 2);
        var messageFactory = Registry.forMessage(Message2.class, result);
        Registry.finish(messageFactory);
    }

    @Override // unnamed.Binder2
    public void bind(Object nodeValues, Object profileWriter) {
        if (nodeValues == null) {
            var writer = (ProtoWriter) profileWriter;
            // throw null raises a NullPointerException.
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
