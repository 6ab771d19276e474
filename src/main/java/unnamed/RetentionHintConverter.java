/*
 * Builds a nested RetentionHint registration and passes it to TypeRegistry3 at class
 * initialization, once INSTANCE exists. convert never returns normally: a null base ends in
 * NullPointerException, and any other base ends in ClassCastException.
 */
package unnamed;

public final class RetentionHintConverter implements Converter {
    public static final RetentionHintConverter INSTANCE = new RetentionHintConverter();

    static {
        // Evaluation starts at the centre. FieldInfoFactoryC(1) gets a RetentionHint wrapper and
        // is placed at retention index 2, then is wrapped again and placed at 3, 4 and 5 in order,
        // each call taking the previous result. The registered object is the outermost
        // withRetention, giving five withRetention calls around four atRetentionIndex calls.
        TypeRegistry3.register(TypeRegistry3.withRetention(
                RetentionHint.class,
                TypeRegistry3.atRetentionIndex(
                        TypeRegistry3.withRetention(
                                RetentionHint.class,
                                TypeRegistry3.atRetentionIndex(
                                        TypeRegistry3.withRetention(
                                                RetentionHint.class,
                                                TypeRegistry3.atRetentionIndex(
                                                        TypeRegistry3.withRetention(
                                                                RetentionHint.class,
                                                                TypeRegistry3.atRetentionIndex(
                                                                        TypeRegistry3.withRetention(
                                                                                RetentionHint.class,
                                                                                new FieldInfoFactoryC(1)
                                                                        ),
                                                                        2
                                                                )
                                                        ),
                                                        3
                                                )
                                        ),
                                        4
                                )
                        ),
                        5
                )
        ));
    }

    @Override
    public final void convert(Object base, Object holder) {
        // The cast of holder to ArgumentHolder runs before the throw, so a non-null holder of
        // another type raises ClassCastException instead.
        if (base == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
