/*
 * A singleton converter whose static initializer registers a converter built by annotating
 * FieldInfoFactoryC(1) with RetentionHint, tagging it 2 and then 3. As with its convert method's
 * two branches, no call returns normally.
 */
package unnamed;

public final class PropertyMapInitializer implements Converter {
    public static final PropertyMapInitializer INSTANCE = new PropertyMapInitializer();

    static {
        TypeRegistry3.register(TypeRegistry3.annotateField(RetentionHint.class,
                TypeRegistry3.tagField(TypeRegistry3.annotateField(RetentionHint.class,
                TypeRegistry3.tagField(TypeRegistry3.annotateField(RetentionHint.class, new FieldInfoFactoryC(1)), 2)), 3)));
    }

    @Override // unnamed.Converter
    public final void convert(Object type, Object builder) {
        if (type == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) builder;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
