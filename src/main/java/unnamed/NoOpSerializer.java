/*
 * Converter singleton whose static block, run when the class loads, registers in TypeRegistry3 a
 * chain of ProtoField entries nested four deep around an ArityFactory2.
 */
package unnamed;

public final class NoOpSerializer implements Converter {
    public static final NoOpSerializer INSTANCE = new NoOpSerializer();

    static {
        TypeRegistry3.register(TypeRegistry3.wrapField(ProtoField.class, TypeRegistry3.nestField(TypeRegistry3.wrapField(ProtoField.class, TypeRegistry3.nestField(TypeRegistry3.wrapField(ProtoField.class, TypeRegistry3.nestField(TypeRegistry3.wrapField(ProtoField.class, new ArityFactory2(1)), 2)), 3)), 4)));
    }

    // Always fails: a null value ends in a NullPointerException, anything else in a ClassCastException.
    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            // The cast runs before the throw, so a second argument of the wrong type gives a
            // ClassCastException instead.
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
