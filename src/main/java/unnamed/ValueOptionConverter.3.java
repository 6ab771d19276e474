/*
 * Runs a my1.m and my1.t wrapping of wu3(1) over ProtoField2 at class load and exposes a singleton
 * whose a always throws: NullPointerException for a null target, ClassCastException otherwise.
 */
package unnamed;

public final class ValueOptionConverter implements dr1 {
    public static final ValueOptionConverter INSTANCE = new ValueOptionConverter();

    static {
        Class<ProtoField2> tagType1 = ProtoField2.class;
        my1.y(my1.m(ProtoField2.class, my1.t(my1.m(tagType1, new wu3(1)), 2)));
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
