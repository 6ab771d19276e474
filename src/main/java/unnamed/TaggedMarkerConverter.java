/*
 * Converter singleton that registers a TaggedMarker description when the class loads. Every
 * convert call ends by throwing.
 */
package unnamed;

public final class TaggedMarkerConverter implements Converter {
    public static final TaggedMarkerConverter INSTANCE = new TaggedMarkerConverter();

    static {
        // Makes three nested describeMarker calls. The innermost is built from ConfigFactory(1),
        // the middle one is tagged 2 and the outer one is tagged 3 through withMarkerTag. Only the
        // outermost result is registered.
        TypeRegistry3.register(
            TypeRegistry3.describeMarker(
                TaggedMarker.class,
                TypeRegistry3.withMarkerTag(
                    TypeRegistry3.describeMarker(
                        TaggedMarker.class,
                        TypeRegistry3.withMarkerTag(
                            TypeRegistry3.describeMarker(
                                TaggedMarker.class,
                                new ConfigFactory(1)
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
