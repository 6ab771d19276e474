/*
 * Converter for RetentionHint. Its static block registers the type with TypeRegistry3 when the
 * class initializes, and its validate call ends in an exception for any argument.
 */
package unnamed;

public final class RetentionHintConverter implements Converter {
    public static final RetentionHintConverter INSTANCE = new RetentionHintConverter();

    static {
        Class<RetentionHint> hintType1 = RetentionHint.class;
        Class<RetentionHint> hintType2 = RetentionHint.class;
        // Innermost first: RetentionHint.class wraps a FieldInfoFactoryC(1), nextRetentionHint
        // passes 2 and then 3 between three wraps, and seal takes the outermost result.
        TypeRegistry3.seal(TypeRegistry3.wrapRetentionHint(RetentionHint.class,
                TypeRegistry3.nextRetentionHint(TypeRegistry3.wrapRetentionHint(hintType2,
                        TypeRegistry3.nextRetentionHint(TypeRegistry3.wrapRetentionHint(hintType1, new FieldInfoFactoryC(1)),
                                2)),
                        3)));
    }

    @Override
    public void validate(Object value, Object argumentHolder) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) argumentHolder;
            throw null;
        }
        throw new ClassCastException();
    }
}
