package unnamed;

public final class ThrowingConverter implements Converter {
    public static final ThrowingConverter INSTANCE;

    static {
        INSTANCE = new ThrowingConverter();
        TypeRegistry3.register(TypeRegistry3.bind(MarkerType.class, TypeRegistry3.withRank(TypeRegistry3.bind(MarkerType.class, new ConfigFactory(1)), 2)));
    }

    // Never succeeds: a null first argument ends in a NullPointerException, anything else in a ClassCastException.
    @Override
    public final void accept(Object arg, Object arg2) {
        if (arg == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) arg2;
            throw null;
        }
        throw new ClassCastException();
    }
}
