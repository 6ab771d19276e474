/*
 * Holds a singleton converter whose static initializer registers a wrapped chain with
 * TypeRegistry3; convert always throws.
 */
package unnamed;

public final class ArgumentTypeRuleB implements Converter {

    public static final ArgumentTypeRuleB INSTANCE;

    static {

        ArgumentTypeRuleB instance = new ArgumentTypeRuleB();
        INSTANCE = instance;
        // Three wraps around the factory, with indices 2 then 3 applied between them, produce the
        // registered value.
        TypeRegistry3.register(TypeRegistry3.wrapRetentionHint(RetentionHint.class, TypeRegistry3.withRetentionHintIndex(TypeRegistry3.wrapRetentionHint(RetentionHint.class, TypeRegistry3.withRetentionHintIndex(TypeRegistry3.wrapRetentionHint(RetentionHint.class, new FieldInfoFactoryC(1)), 2)), 3)));

    }

    @Override
    public final void convert(Object value, Object context) {

        if(value == null) {

            throw null;

        }

        throw new ClassCastException();

    }

}
