/*
 * Runs one my1.n and my1.u wrapping of pz3(1) over j04 at class load and exposes a singleton whose
 * a always throws: NullPointerException for a null target, ClassCastException otherwise.
 */
package unnamed;

public final class RetentionHintConverterB implements dr1 {
    public static final RetentionHintConverterB INSTANCE = new RetentionHintConverterB();

    static {
        Class<j04> tagType1 = j04.class;
        my1.y(my1.n(j04.class, my1.u(my1.n(tagType1, new pz3(1)), 2)));
    }

    @Override
    public final void a(Object target, Object argument) {
        if (target == null) {
            er1 context = (er1) argument;
            throw null;
        }
        throw new ClassCastException();
    }
}
