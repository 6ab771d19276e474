/*
 * Registers a three-level nested description of ProtoField when the class loads and exposes one
 * shared encoder whose accept throws for every input.
 */
package unnamed;

public final class ProtoFieldEncoder implements ValueEncoder {
    public static final ProtoFieldEncoder INSTANCE = new ProtoFieldEncoder();

    static {
        Class<ProtoField> cls = ProtoField.class;
        Class<ProtoField> cls2 = ProtoField.class;
        // Built inside out: describe with ArityFactory2(1), nest at 2, describe, nest at 3,
        // describe again, then register.
        TypeRegistry3.register(TypeRegistry3.describe(ProtoField.class, TypeRegistry3.nestAt(TypeRegistry3.describe(cls2, TypeRegistry3.nestAt(TypeRegistry3.describe(cls, new ArityFactory2(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // A null first argument raises NullPointerException through throw null; anything else
        // raises ClassCastException.
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
