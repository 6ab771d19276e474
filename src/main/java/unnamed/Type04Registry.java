/*
 * Singleton converter whose class initialization registers a descriptor built from RetentionHint.
 * FieldInfoFactoryC(1) is wrapped three times by messageOf, with tags 2 and 3 applied between the
 * layers and the outermost layer left untagged.
 */
package unnamed;

public final class Type04Registry implements Converter {
    public static final Type04Registry INSTANCE = new Type04Registry();

    @Override
    public final void convert(Object outer, Object outerBuilder) {
        // Every path throws: a null outer casts dest-side outerBuilder and then throw null raises
        // NullPointerException, while any other outer raises ClassCastException.
        if (outer == null) {
            ArgumentHolder holder = (ArgumentHolder) outerBuilder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        TypeRegistry3.register(
                TypeRegistry3.messageOf(RetentionHint.class,
                        TypeRegistry3.withTag(
                                TypeRegistry3.messageOf(RetentionHint.class,
                                        TypeRegistry3.withTag(
                                                TypeRegistry3.messageOf(RetentionHint.class,
                                                        new FieldInfoFactoryC(1)
                                                ), 2
                                        )
                                ), 3
                        )
                )
        );
    }
}
