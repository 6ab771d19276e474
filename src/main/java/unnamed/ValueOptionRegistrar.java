/*
 * Registers the ValueOption converter once, when the class is first initialized, and exposes one
 * shared instance whose a() never returns normally.
 */
package unnamed;

public final class ValueOptionRegistrar implements Converter {
    public static final ValueOptionRegistrar INSTANCE = new ValueOptionRegistrar();

    static {
        // Builds the ValueOption entry around ArityFactory3(1) with m and hands it to y.
        TypeRegistry3.y(TypeRegistry3.m(ValueOption.class, new ArityFactory3(1)));
    }

    @Override
    public final void a(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
