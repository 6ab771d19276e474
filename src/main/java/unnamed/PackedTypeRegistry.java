/*
 * Singleton converter whose class initialization registers one nested descriptor built from
 * PackedEntry. The innermost ConfigFactory(1) is wrapped by messageOfProto3, then tagged and
 * wrapped again for tags 2 through 6, ending in an untagged outer wrapper. Registration happens
 * once, when the class is first initialized, for example by reading INSTANCE.
 */
package unnamed;

public final class PackedTypeRegistry implements Converter {
    /**
     * Assigned before the static block below runs, because static initializers execute in textual
     * order.
     */
    public static final PackedTypeRegistry INSTANCE = new PackedTypeRegistry();

    @Override
    public final void convert(Object outer, Object outerBuilder) {
        // Every call ends in an exception. A null outer first casts outerBuilder, which can itself
        // throw ClassCastException, and then throw null raises NullPointerException; any non-null
        // outer raises ClassCastException.
        if (outer == null) {
            ArgumentHolder holder = (ArgumentHolder) outerBuilder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Read from the inside out: each withTagPacked pairs the layer beneath it with the next
        // tag, so tag 2 sits closest to the factory and tag 6 just under the outermost wrapper.
        TypeRegistry3.register(
                TypeRegistry3.messageOfProto3(PackedEntry.class,
                        TypeRegistry3.withTagPacked(
                                TypeRegistry3.messageOfProto3(PackedEntry.class,
                                        TypeRegistry3.withTagPacked(
                                                TypeRegistry3.messageOfProto3(PackedEntry.class,
                                                        TypeRegistry3.withTagPacked(
                                                                TypeRegistry3.messageOfProto3(PackedEntry.class,
                                                                        TypeRegistry3.withTagPacked(
                                                                                TypeRegistry3.messageOfProto3(PackedEntry.class,
                                                                                        TypeRegistry3.withTagPacked(
                                                                                                TypeRegistry3.messageOfProto3(PackedEntry.class,
                                                                                                        new ConfigFactory(1)
                                                                                                ), 2
                                                                                        )
                                                                                ), 3
                                                                        )
                                                                ), 4
                                                        )
                                                ), 5
                                        )
                                ), 6
                        )
                )
        );
    }
}
