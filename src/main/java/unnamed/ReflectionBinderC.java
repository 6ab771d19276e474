/*
 * Singleton binder whose static block registers one ReflectTarget factory and finishes the
 * registry; bind throws NullPointerException for null and ClassCastException otherwise.
 */
package unnamed;

public final class ReflectionBinderC implements Binder2 {
    public static final ReflectionBinderC INSTANCE;

    static {
        ReflectionBinderC binder = new ReflectionBinderC();
        INSTANCE = binder;

        var packageFactories = Registry.forReflectTarget(ReflectTarget.class, new hq3(1));
        Registry.finish(packageFactories);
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
