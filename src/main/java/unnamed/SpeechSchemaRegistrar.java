/*
 * Registers a field schema at class load: an ArityFactory2 wrapped in four ProtoField annotations
 * with tags 2, 3 and 4 between them. validate never returns normally and throws for null and
 * non-null targets alike.
 */
package unnamed;

public final class SpeechSchemaRegistrar implements Converter {

    public static final SpeechSchemaRegistrar INSTANCE = new SpeechSchemaRegistrar();

    static {
        Registry.register(Registry.annotateField(ProtoField.class, Registry.tagField(Registry.annotateField(ProtoField.class, Registry.tagField(Registry.annotateField(ProtoField.class, Registry.tagField(Registry.annotateField(ProtoField.class, new ArityFactory2(1)), 2)), 3)), 4)));
    }

    @Override
    public final void validate(Object target, Object value) {
        if (target == null) {
            ArgumentHolder holder = (ArgumentHolder) value;
            throw null;
        }
        throw new ClassCastException();
    }
}
