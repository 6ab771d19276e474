/*
 * Its static initializer registers with TypeRegistry3 four nested Message2 layers around
 * ConstValue(1), with indices 2, 3 and 4 from inside out.
 */
package unnamed;

public final class NestedClassRegistry implements Converter {

    public static final NestedClassRegistry INSTANCE = new NestedClassRegistry();

    static {
        TypeRegistry3.register(TypeRegistry3.ofMessage(Message2.class, TypeRegistry3.withMessageIndex(TypeRegistry3.ofMessage(Message2.class, TypeRegistry3.withMessageIndex(TypeRegistry3.ofMessage(Message2.class, TypeRegistry3.withMessageIndex(TypeRegistry3.ofMessage(Message2.class, new ConstValue(1)), 2)), 3)), 4)));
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
