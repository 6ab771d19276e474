/*
 * Exposes one shared converter and, when the class loads, registers with TypeRegistry3 a nested
 * chain that binds SchemaField repeatedly; its one conversion method never returns normally.
 */
package unnamed;

public final class FieldSchemaRegistry implements Converter {
    public static final FieldSchemaRegistry INSTANCE = new FieldSchemaRegistry();

    static {
        // Built from the inside out: a ConfigFactory made with 1 is bound first, then each
        // atPosition step from 2 up to 12 wraps the chain and is followed by another SchemaField
        // binding, twelve bindings in all before register runs.
        TypeRegistry3.register(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, TypeRegistry3.atPosition(TypeRegistry3.bindType(SchemaField.class, new ConfigFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)));
    }

    @Override // unnamed.Converter
    public final void rejectValue(Object obj, Object obj2) {
        // A null obj casts obj2 to ArgumentHolder, which raises ClassCastException for another
        // type, and then throw null raises NullPointerException; any other obj gives
        // ClassCastException.
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
