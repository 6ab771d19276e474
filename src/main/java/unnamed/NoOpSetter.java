package unnamed;

public final class NoOpSetter implements Acceptor {

    public static final NoOpSetter INSTANCE = new NoOpSetter();

    static {
        Class k = EncodedRecord.class;
        Registry2.seal(
                Registry2.annotate(
                        k,
                        Registry2.withTag(Registry2.annotate(k, Registry2.withTag(Registry2.annotate(k, new ProtobufTagImpl(1)), 2)), 3)
                )
        );
    }

    // Always fails: a null value is rejected and any other value has an unexpected type.
    @Override
    public final void set(Object obj, Object binding) {
        if (obj == null) {
            ((Binding) binding).getClass();
            throw null;
        } else
            throw new ClassCastException();
    }

}
