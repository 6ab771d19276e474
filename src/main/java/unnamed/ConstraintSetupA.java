/*
 * Runs a nested my1 construction over ar3 when the class loads and exposes a singleton dr1 whose a
 * method always throws.
 */
package unnamed;

public final class ConstraintSetupA implements dr1 {
    public static final ConstraintSetupA INSTANCE = new ConstraintSetupA();

    static {
        Class<ar3> tagType1 = ar3.class;
        Class<ar3> tagType2 = ar3.class;
        Class<ar3> tagType3 = ar3.class;
        Class<ar3> tagType4 = ar3.class;
        my1.y(my1.j(ar3.class,
                my1.q(my1.j(tagType4, my1.q(my1.j(tagType3, my1.q(my1.j(tagType2, my1.q(my1.j(tagType1, new hq3(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void a(Object target, Object argument) {
        // A null target throws NullPointerException through throw null; any other target throws
        // ClassCastException.
        if (target == null) {
            er1 context = (er1) argument;
            throw null;
        }
        throw new ClassCastException();
    }
}
