/*
 * Encoder whose a method always throws: a NullPointerException for a null value, or
 * ClassCastException otherwise.
 */
package unnamed;

public final class SingleFieldEncoder2 implements dr1 {
    public static final SingleFieldEncoder2 INSTANCE = new SingleFieldEncoder2();

    static {
        TypeRegistry3.y(TypeRegistry3.l(pt3.class, new ts3(1)));
    }

    @Override
    public final void a(Object value, Object context) {
        if (value == null) {
            // the cast still checks the context type before failing
            er1 encoderContext = (er1) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
