/*
 * Singleton converter whose static initializer registers FieldMarker with FieldSpecs, nesting four
 * annotate steps with tags 2 to 4 around a ConfigFactory.
 */
package unnamed;

public final class FieldMarkerBinding implements Converter {
    public static final FieldMarkerBinding instance;

    @Override
    public void convert(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<FieldMarker> cls = FieldMarker.class;
        instance = new FieldMarkerBinding();
        FieldSpecs.register(FieldSpecs.annotate(cls, FieldSpecs.tag(FieldSpecs.annotate(cls, FieldSpecs.tag(FieldSpecs.annotate(cls, FieldSpecs.tag(FieldSpecs.annotate(cls, new ConfigFactory(1)), 2)), 3)), 4)));
    }
}
