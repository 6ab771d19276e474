/*
 * Converter singleton that registers a TaggedMessage description when the class loads. Every
 * convert call ends by throwing.
 */
package unnamed;

public final class TaggedMessageConverter implements Converter {
    public static final TaggedMessageConverter INSTANCE = new TaggedMessageConverter();

    static {
        // Makes three nested describeMessage calls. The innermost is built from ArityFactory3(1),
        // the middle one is tagged 2 and the outer one is tagged 3 through withMessageTag. Only
        // the outermost result is registered.
        TypeRegistry3.register(
            TypeRegistry3.describeMessage(
                TaggedMessage.class,
                TypeRegistry3.withMessageTag(
                    TypeRegistry3.describeMessage(
                        TaggedMessage.class,
                        TypeRegistry3.withMessageTag(
                            TypeRegistry3.describeMessage(
                                TaggedMessage.class,
                                new ArityFactory3(1)
                            ),
                            2
                        )
                    ),
                    3
                )
            )
        );
    }

    @Override
    public final void convert(Object value, Object context) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) context;
            // Throwing null raises NullPointerException, so both branches end in an exception.
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
