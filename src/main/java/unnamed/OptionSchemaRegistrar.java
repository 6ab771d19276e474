/*
 * Registers, on first class initialization, an ArityFactory3 wrapped twice for ValueOption with
 * index 2 between the wraps; INSTANCE is assigned before this runs.
 */
package unnamed;

public final class OptionSchemaRegistrar implements PairConsumer {
    public static final OptionSchemaRegistrar INSTANCE = new OptionSchemaRegistrar();

    static {
        TypeRegistry3.register(TypeRegistry3.wrapOption(ValueOption.class,
                TypeRegistry3.withOptionIndex(TypeRegistry3.wrapOption(ValueOption.class, new ArityFactory3(1)), 2)));
    }

    @Override
    public final void accept(Object target, Object sink) {
        if (target == null) {
            SchemaSink checkedSink = (SchemaSink) sink;
            throw null;
        }
        throw new ClassCastException();
    }
}
