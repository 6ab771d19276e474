/*
 * Creates a singleton converter and, during class initialization, registers with TypeRegistry3 a
 * chain built by wrapping an ArityFactory2 three times.
 */
package unnamed;

public final class ArgumentTypeRuleD implements Converter {

    public static final ArgumentTypeRuleD INSTANCE;

    static {

        ArgumentTypeRuleD instance = new ArgumentTypeRuleD();
        INSTANCE = instance;
        TypeRegistry3.register(TypeRegistry3.wrapProtoField(ProtoField.class, TypeRegistry3.withProtoFieldIndex(TypeRegistry3.wrapProtoField(ProtoField.class, TypeRegistry3.withProtoFieldIndex(TypeRegistry3.wrapProtoField(ProtoField.class, new ArityFactory2(1)), 2)), 3)));

    }

    @Override
    public final void convert(Object value, Object context) {

        // Null input yields NullPointerException; all other input yields ClassCastException.
        if(value == null) {

            throw null;

        }

        throw new ClassCastException();

    }

}
