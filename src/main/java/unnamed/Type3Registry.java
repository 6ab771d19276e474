/*
 * Singleton converter whose class initialization registers a seven-level descriptor for
 * ProtoField. ArityFactory2(1) is wrapped by messageOfMapped, and each further level tags the one
 * below with 2 through 7 before wrapping it again.
 */
package unnamed;

public final class Type3Registry implements Converter {
    public static final Type3Registry INSTANCE = new Type3Registry();

    @Override
    public final void convert(Object outer, Object dest) {
        // Every call throws: a null outer casts dest and then throw null raises
        // NullPointerException; any other outer raises ClassCastException.
        if (outer == null) {
            ArgumentHolder holder = (ArgumentHolder) dest;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // register receives only the outermost layer, and because it sits in a static initializer
        // it runs once, on first initialization of the class.
        TypeRegistry3.register(TypeRegistry3.messageOfMapped(ProtoField.class,
                        TypeRegistry3.withTagMapped(TypeRegistry3.messageOfMapped(ProtoField.class,
                                TypeRegistry3.withTagMapped(TypeRegistry3.messageOfMapped(ProtoField.class,
                                        TypeRegistry3.withTagMapped(TypeRegistry3.messageOfMapped(ProtoField.class,
                                                TypeRegistry3.withTagMapped(TypeRegistry3.messageOfMapped(ProtoField.class,
                                                        TypeRegistry3.withTagMapped(TypeRegistry3.messageOfMapped(ProtoField.class,
                                                                        TypeRegistry3.withTagMapped(TypeRegistry3.messageOfMapped(ProtoField.class,
                                                                                new ArityFactory2(1)
                                                                        ), 2)
                                                        ), 3)
                                        ), 4)
                        ), 5)
                ), 6)
        ), 7)));
    }
}
