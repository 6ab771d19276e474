/*
 * Converter singleton that registers a RetentionHint description when the class loads; every
 * convert call ends by throwing.
 */
package unnamed;

public final class RetentionHintConverter implements Converter {
    public static final RetentionHintConverter INSTANCE = new RetentionHintConverter();

    static {
        // Makes two nested describeHint calls for RetentionHint. The inner one is built from
        // FieldInfoFactory(1) and tagged 2 through withHintTag, and the outer one that wraps it is
        // what gets registered.
        TypeRegistry3.register(
            TypeRegistry3.describeHint(
                RetentionHint.class,
                TypeRegistry3.withHintTag(
                    TypeRegistry3.describeHint(
                        RetentionHint.class,
                        new FieldInfoFactory(
                            1
                        )
                    ),
                    2
                )
            )
        );
    }

    @Override
    public final void convert(Object value, Object context) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) context;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
