/*
 * Registers ValueOption with TypeRegistry3 as an enum when the class loads, keeping a single
 * shared INSTANCE. An ArityFactory3 is bound to the class five times, each inner binding tagged by
 * withEnumOrdinal before the next one wraps it. The ordinals run 2, 3, 4 and 5 from the inside
 * out.
 */
package unnamed;

public final class ValueOptionRegistrar implements Converter {
    public static final ValueOptionRegistrar INSTANCE;

    static {
        ValueOptionRegistrar r = new ValueOptionRegistrar();

        INSTANCE = r;

        Class<ValueOption> o = ValueOption.class;

        Class<ValueOption> b = ValueOption.class;

        Class<ValueOption> b2 = ValueOption.class;

        Class<ValueOption> b3 = ValueOption.class;

        // Read from the inside: bindEnum(o, factory) is tagged 2, bound via b and tagged 3, bound
        // via b2 and tagged 4, then bound via b3 and tagged 5. It is finally bound via
        // ValueOption.class, and since o, b, b2 and b3 all hold ValueOption.class, every layer
        // binds the same enum.
        TypeRegistry3.register(
                TypeRegistry3.bindEnum(ValueOption.class,
                        TypeRegistry3.withEnumOrdinal(
                                          TypeRegistry3.bindEnum(b3,
                                                  TypeRegistry3.withEnumOrdinal(
                                                                    TypeRegistry3.bindEnum(b2,
                                                                            TypeRegistry3.withEnumOrdinal(
                                                                                              TypeRegistry3.bindEnum(b,
                                                                                                      TypeRegistry3.withEnumOrdinal(
                                                                                                                        TypeRegistry3.bindEnum(o,
                                                                                                                                new ArityFactory3(1)),
                                                                                                                        2)),
                                                                                              3)),
                                                                    4)),
                                          5)));
    }

    @Override
    public final void convert(Object value, Object convertMapping) {
        ArgumentHolder argumentHolder;
        if (value == null) {
            argumentHolder = (ArgumentHolder) convertMapping;

            throw null;
        }

        throw new ClassCastException();
    }
}
