/*
 * A Converter held as a single shared instance whose class setup builds one nested property chain
 * and hands it to Helpers.finish. accept never returns normally.
 */
package unnamed;

/**
 * Converter with a single shared instance.
 */
public final class TypeRegistrar3 implements Converter
{
    /** The sole instance of [TypeRegistrar3]. */
    public static final TypeRegistrar3 INSTANCE = new TypeRegistrar3();

    /** Builds the nested property chain tagged 1 through 15; the result is not kept. */
    static
    {
        // Arguments are evaluated first, so the chain is built from the innermost property holding
        // PropertyValue(1) outward to tag 15; INSTANCE is declared earlier and already exists when
        // this runs.
        Helpers.finish(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, Helpers.tagged(
                Helpers.property(PropertyType.class, new PropertyValue(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)), 15)));
    }

    @Override
    public final void accept(Object key, Object value)
    {
        // A null key casts value to Context3 first, so a value of another type raises
        // ClassCastException; otherwise throw null raises NullPointerException. A non-null key
        // always raises ClassCastException.
        if (key == null)
        {
            Context3 context = (Context3) value;
            throw null;
        }
        throw new ClassCastException();
    }
}
