/*
 * Singleton Converter whose static initializer, run once at class load, registers ProtoField with
 * TypeRegistry3 through nested bind and extend calls around an ArityFactory2 of 1. Its convert
 * never completes normally.
 */
package unnamed;

public final class SchemaRegistrar2 implements Converter {

    static {
        SchemaRegistrar2 schemaRegistrar2 = new SchemaRegistrar2();
        // INSTANCE is assigned before registration, so it is already set if registration reaches
        // back into this class.
        INSTANCE = schemaRegistrar2;
        Class<ProtoField> arg0 = ProtoField.class;
        Class<ProtoField> arg1 = ProtoField.class;
        TypeRegistry3.register(
                TypeRegistry3.bind(
                        ProtoField.class,
                        TypeRegistry3.extend(
                                TypeRegistry3.bind(
                                        arg1,
                                        TypeRegistry3.extend(
                                                TypeRegistry3.bind(
                                                        arg0,
                                                        new ArityFactory2(1)),
                                                2)),
                                3)));
    }

    @Override // unnamed.Converter
    public final void convert(Object mutationScope, Object boundValue) {

        if(mutationScope == null) {
            ArgumentHolder holder = (ArgumentHolder) boundValue;
            // Throwing null raises a NullPointerException.
            throw null;
        }

        // Any non-null scope ends in a ClassCastException.
        throw new ClassCastException();
    }

    public static final SchemaRegistrar2 INSTANCE;
}
