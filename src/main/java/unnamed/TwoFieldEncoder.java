/*
 * The static block builds a my1 description over j04.class with numbers 1 and 2 around pz3(1). Its
 * a method never returns normally.
 */
package unnamed;

public final class TwoFieldEncoder implements dr1 {
    public static final TwoFieldEncoder INSTANCE = new TwoFieldEncoder();

    static {
        Class<j04> cls = j04.class;
        my1.y(my1.n(cls, my1.u(my1.n(cls, new pz3(1)), 2)));
    }

    @Override
    public final void a(Object value, Object context) {
        if (value == null) {
            throw null;
        }
        throw new ClassCastException();
    }
}
