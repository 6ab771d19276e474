/*
 * Converter for FieldMarker. Its static block registers the type with TypeRegistry3 when the class
 * initializes, right after INSTANCE is created, and its validate call ends in an exception for any
 * argument.
 */
package unnamed;

public final class FieldMarkerConverter implements Converter {
    public static final FieldMarkerConverter INSTANCE = new FieldMarkerConverter();

    static {
        Class<FieldMarker> markerType1 = FieldMarker.class;
        Class<FieldMarker> markerType2 = FieldMarker.class;
        Class<FieldMarker> markerType3 = FieldMarker.class;
        Class<FieldMarker> markerType4 = FieldMarker.class;
        Class<FieldMarker> markerType5 = FieldMarker.class;
        Class<FieldMarker> markerType6 = FieldMarker.class;
        // Evaluated from the innermost call outward: wrapFieldMarker starts from a
        // ConfigFactory(1), each nextFieldMarker passes the counters 2 through 7 in turn, and each
        // step wraps FieldMarker.class again, seven wraps in all, before seal receives the
        // outermost result.
        TypeRegistry3.seal(TypeRegistry3.wrapFieldMarker(FieldMarker.class,
                TypeRegistry3.nextFieldMarker(TypeRegistry3.wrapFieldMarker(markerType6,
                        TypeRegistry3.nextFieldMarker(TypeRegistry3.wrapFieldMarker(markerType5,
                                TypeRegistry3.nextFieldMarker(TypeRegistry3.wrapFieldMarker(markerType4,
                                        TypeRegistry3.nextFieldMarker(TypeRegistry3.wrapFieldMarker(markerType3,
                                                TypeRegistry3.nextFieldMarker(TypeRegistry3.wrapFieldMarker(markerType2,
                                                        TypeRegistry3.nextFieldMarker(TypeRegistry3.wrapFieldMarker(markerType1, new ConfigFactory(1)), 2)),
                                                        3)),
                                                4)),
                                        5)),
                                6)),
                        7)));
    }

    @Override
    public void validate(Object value, Object argumentHolder) {
        // A null value reaches throw null after the holder cast, which throws
        // NullPointerException; any other value throws ClassCastException.
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) argumentHolder;
            throw null;
        }
        throw new ClassCastException();
    }
}
