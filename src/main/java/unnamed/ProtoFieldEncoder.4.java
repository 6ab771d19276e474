/*
 * Converter singleton whose convert always throws, and whose class initializer builds and finishes
 * a nested FieldChain over ProtoField.
 */
package unnamed;

public final class ProtoFieldEncoder implements Converter {
    public static final ProtoFieldEncoder INSTANCE = new ProtoFieldEncoder();

    static {
        Class<ProtoField> type1 = ProtoField.class;
        Class<ProtoField> type2 = ProtoField.class;
        Class<ProtoField> type3 = ProtoField.class;
        Class<ProtoField> type4 = ProtoField.class;
        Class<ProtoField> type5 = ProtoField.class;
        Class<ProtoField> type6 = ProtoField.class;
        Class<ProtoField> type7 = ProtoField.class;
        // Layers nest from ArityFactory2(1) outward: each annotate adds ProtoField and each wrap
        // gets the next index, 2 through 8, before finish.
        FieldChain.finish(FieldChain.annotate(ProtoField.class,
                FieldChain.wrap(FieldChain.annotate(type7,
                FieldChain.wrap(FieldChain.annotate(type6,
                FieldChain.wrap(FieldChain.annotate(type5,
                FieldChain.wrap(FieldChain.annotate(type4, FieldChain.wrap(FieldChain.annotate(type3, FieldChain.wrap(FieldChain.annotate(type2, FieldChain.wrap(FieldChain.annotate(type1, new ArityFactory2(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)));
    }

    @Override
    public void convert(Object value, Object target) {
        // For null, a non-ConverterContext target fails the cast with ClassCastException;
        // otherwise throw null raises NullPointerException.
        if (value == null) {
            ConverterContext context = (ConverterContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
