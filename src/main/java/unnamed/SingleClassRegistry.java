/*
 * Its static initializer registers two nested RetentionHint layers around FieldInfoFactoryC(1),
 * with index 2 on the outer one.
 */
package unnamed;

public final class SingleClassRegistry implements Converter {

    public static final SingleClassRegistry INSTANCE = new SingleClassRegistry();

    static {
        TypeRegistry3.register(TypeRegistry3.ofRetentionHint(RetentionHint.class, TypeRegistry3.withRetentionHintIndex(TypeRegistry3.ofRetentionHint(RetentionHint.class, new FieldInfoFactoryC(1)), 2)));
    }

    @Override
    public final void convert(Object value, Object holder) {
        // Null input throws NullPointerException after the holder cast, other input throws
        // ClassCastException; convert never returns normally.
        if (value == null) {
            ((ArgumentHolder) holder).getClass();
            throw null;
        }
        throw new ClassCastException();
    }
}
