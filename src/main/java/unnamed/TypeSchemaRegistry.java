/*
 * Exposes one shared converter and, when the class loads, registers with TypeRegistry3 a nested
 * chain that binds ProtoField repeatedly; its one conversion method never returns normally,
 * whatever it is given.
 */
package unnamed;

public final class TypeSchemaRegistry implements Converter {
    public static final TypeSchemaRegistry INSTANCE = new TypeSchemaRegistry();

    static {
        // Built from the inside out: an ArityFactory2 made with 1 is bound first, then each
        // atIndex step from 2 up to 15 wraps the chain and is followed by another ProtoField
        // binding, fifteen bindings in all before register runs.
        TypeRegistry3.register(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, TypeRegistry3.atIndex(TypeRegistry3.bindClass(ProtoField.class, new ArityFactory2(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)), 15)));
    }

    @Override // unnamed.Converter
    public final void rejectValue(Object obj, Object obj2) {
        // A null obj casts obj2 to ArgumentHolder, which raises ClassCastException for another
        // type, and then throw null raises NullPointerException; any non-null obj gives
        // ClassCastException.
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
