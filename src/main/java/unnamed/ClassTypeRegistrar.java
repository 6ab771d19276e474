/*
 * Registers a two-level chain for ConverterTarget with Registry2 once, at class load. It exposes a
 * shared INSTANCE whose accept method never completes normally.
 */
package unnamed;

public final class ClassTypeRegistrar implements Acceptor {
    public static final ClassTypeRegistrar INSTANCE = new ClassTypeRegistrar();

    static {
        Class<ConverterTarget> targetClass = ConverterTarget.class;
        // The inner keyedByClass wraps ConverterStep(1), which atIndex places at index 2.
        Registry2.register(StringJoiner2.keyedByClass(ConverterTarget.class, Registry2.atIndex(StringJoiner2.keyedByClass(targetClass, new ConverterStep(1)), 2)));
    }

    // Every call fails: a null value throws, any other value is rejected
    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
