/*
 * Singleton binder whose static block registers one Key3 factory and finishes the registry; bind
 * throws NullPointerException for null and ClassCastException otherwise.
 */
package unnamed;

public final class ReflectionBinderD implements Binder2 {
    public static final ReflectionBinderD INSTANCE;

    static {
        ReflectionBinderD binder = new ReflectionBinderD();
        INSTANCE = binder;

        var registryFactory = Registry.forKey(Key3.class, new IntCodec(1));
        Registry.finish(registryFactory);
    }

    @Override // unnamed.Binder2
    public void bind(Object nodeValues, Object profileWriter) {
        if (nodeValues == null) {
            var writer = (ProtoWriter) profileWriter;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
