/*
 * A Converter singleton whose convert never returns normally. A null value throws
 * NullPointerException, and a non-null value throws ClassCastException. The static block registers
 * ValueOption with TypeRegistry3.
 */
package unnamed;

public final class ObjectCastChecker implements Converter {
    public static final ObjectCastChecker INSTANCE;


    @Override
    public final void convert(final Object value, final Object target) {
        if (value == null) {
            final ConversionContext context = (ConversionContext) target;
            // The cast of target runs first and throws ClassCastException if target is not a
            // ConversionContext; otherwise throw null raises NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        INSTANCE = new ObjectCastChecker();
        final Class<ValueOption> valueClass = ValueOption.class;
        TypeRegistry3.register(TypeRegistry3.annotate(ValueOption.class, TypeRegistry3.withTag(TypeRegistry3.annotate(valueClass, new ArityFactory3(1)), 2)));
    }
}
