/*
 * Singleton Converter that registers a nested ProtoField binding when the class is loaded;
 * validate always throws.
 */
package unnamed;

public final class ArrayClassValidator implements Converter {
    public static final ArrayClassValidator INSTANCE = new ArrayClassValidator();

    static {
        TypeRegistry3.register(TypeRegistry3.bindProtoField(ProtoField.class, TypeRegistry3.nestProtoField(TypeRegistry3.bindProtoField(ProtoField.class, new ArityFactory2(1)), 2)));
    }

    // Never completes normally.
    @Override
    public final void validate(Object receiver, Object data) {
        // With a null receiver, data is first cast to ArgumentHolder and then throw null raises
        // NullPointerException; any other receiver gets ClassCastException.
        if (receiver == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) data;
            throw null;
        }
        throw new ClassCastException();
    }
}
