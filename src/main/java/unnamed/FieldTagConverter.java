/*
 * Builds a nested FieldTag registration and hands it to TypeRegistry3 when the class initializes,
 * right after INSTANCE is created. convert never returns normally: a null base raises
 * NullPointerException, and anything else raises ClassCastException.
 */
package unnamed;

public final class FieldTagConverter implements Converter {
    public static final FieldTagConverter INSTANCE = new FieldTagConverter();

    static {
        // Arguments evaluate innermost first. ConfigFactory(1) is wrapped with FieldTag and placed
        // at index 2, then wrapped again and placed at 3, 4 and 5 in turn, each call taking the
        // previous result. The outermost FieldTag wrapper is the one registered, so the chain is
        // five withFieldTag layers around four atIndex layers.
        TypeRegistry3.register(TypeRegistry3.withFieldTag(
                FieldTag.class,
                TypeRegistry3.atIndex(
                        TypeRegistry3.withFieldTag(
                                FieldTag.class,
                                TypeRegistry3.atIndex(
                                        TypeRegistry3.withFieldTag(
                                                FieldTag.class,
                                                TypeRegistry3.atIndex(
                                                        TypeRegistry3.withFieldTag(
                                                                FieldTag.class,
                                                                TypeRegistry3.atIndex(
                                                                        TypeRegistry3.withFieldTag(
                                                                                FieldTag.class,
                                                                                new ConfigFactory(1)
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
        // holder is cast to ArgumentHolder before the throw, so a non-null holder of another type
        // raises ClassCastException first.
        if (base == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
