/*
 * Shared singleton dr1 whose class loading registers two nested RetentionHint bindings, the inner
 * built on FieldInfoFactoryC(1) and the outer placed at position 2.
 */
package unnamed;

public final class SimpleFunctionHolder2 implements dr1 {
    public static final SimpleFunctionHolder2 INSTANCE = new SimpleFunctionHolder2();

    static {
        TypeRegistry3.register(TypeRegistry3.attach(RetentionHint.class, TypeRegistry3.withPosition(TypeRegistry3.attach(RetentionHint.class, new FieldInfoFactoryC(1)), 2)));
    }

    @Override
    public final void a(Object obj, Object obj2) {
        // A null first argument ends in NullPointerException after the cast; any other value
        // raises ClassCastException.
        if (obj == null) {
            er1 encoderContext = (er1) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
