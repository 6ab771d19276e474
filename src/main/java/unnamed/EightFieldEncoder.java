/*
 * The static block registers a nested my1 description over pt3.class with numbers 1 to 8. Its a
 * method never returns normally: null gives NullPointerException, and any other value gives
 * ClassCastException.
 */
package unnamed;

public final class EightFieldEncoder implements dr1 {
    public static final EightFieldEncoder INSTANCE = new EightFieldEncoder();

    static {
        Class<pt3> cls = pt3.class;
        Class<pt3> cls2 = pt3.class;
        Class<pt3> cls3 = pt3.class;
        Class<pt3> cls4 = pt3.class;
        Class<pt3> cls5 = pt3.class;
        Class<pt3> cls6 = pt3.class;
        Class<pt3> cls7 = pt3.class;
        // The description is built innermost first: the core holds ts3(1), and each my1.s around
        // it adds the next number, 2 through 8.
        my1.y(my1.l(cls, my1.s(my1.l(cls7, my1.s(my1.l(cls6, my1.s(my1.l(cls5, my1.s(my1.l(cls4, my1.s(my1.l(cls3, my1.s(my1.l(cls2, my1.s(my1.l(cls, new ts3(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)));
    }

    @Override
    public final void a(Object value, Object context) {
        if (value == null) {
            throw null;
        }
        throw new ClassCastException();
    }
}
