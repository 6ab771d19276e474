/*
 * Singleton acceptor whose class initializer builds and seals a RecordEntry chain, and whose check
 * never returns normally: a null value ends in NullPointerException and any other value in
 * ClassCastException.
 */
package unnamed;

public final class ClassRegistrar implements Acceptor {

    public static final ClassRegistrar INSTANCE = new ClassRegistrar();

    static {
        // Starting from ValueMapper(1), each level wraps RecordEntry and sets a position, 2
        // innermost through 11 outermost; one more wrap goes around position 11 before seal.
        Registry.seal(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class,
                Registry.setPosition(Registry.wrapClass(RecordEntry.class, new ValueMapper(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
    }

    /**
     * For a null value, the cast throws ClassCastException first if binding is non-null and not a
     * Binding.
     */
    @Override
    public final void check(Object value, Object binding) {
        if (value == null) {
            Binding unused = (Binding) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
