/*
 * Registers a two-level nested description of RetentionHint at class load and exposes one shared
 * encoder whose accept always throws.
 */
package unnamed;

public final class RetentionHintEncoder implements ValueEncoder {
    public static final RetentionHintEncoder INSTANCE = new RetentionHintEncoder();

    static {
        Class<RetentionHint> cls = RetentionHint.class;
        // Describe with FieldInfoFactoryC(1), nest at 2, describe again, then register.
        TypeRegistry3.register(TypeRegistry3.describeHint(RetentionHint.class, TypeRegistry3.nestHintAt(TypeRegistry3.describeHint(cls, new FieldInfoFactoryC(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
