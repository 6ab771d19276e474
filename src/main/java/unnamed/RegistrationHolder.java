package unnamed;

public final class RegistrationHolder implements Converter {

    public static final RegistrationHolder INSTANCE = new RegistrationHolder();

    static {
        TypeRegistry3.register(TypeRegistry3.entryOf(RetentionHint.class, new FieldInfoFactoryC(1)));
    }

    // Never completes: a null target fails with a NullPointerException, any other with a ClassCastException.
    @Override
    public final void convert(Object target, Object obj) {
        if (target == null) {

            // A non-ArgumentHolder obj fails this cast first, raising ClassCastException instead
            // of the NullPointerException.
            ArgumentHolder holder = (ArgumentHolder) obj;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
