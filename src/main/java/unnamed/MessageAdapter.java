/*
 * Singleton Converter whose checkValue throws on every input, null or not. Its static initializer
 * registers RetentionHint through two bind calls and one tag.
 */
package unnamed;

public final class MessageAdapter
implements Converter {
    public static final MessageAdapter INSTANCE = new MessageAdapter();

    @Override
    public final void checkValue(Object value, Object holder) {
        if (value == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder)holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<RetentionHint> clazz = RetentionHint.class;
        TypeRegistry3.register(TypeRegistry3.bind(RetentionHint.class, TypeRegistry3.tag(TypeRegistry3.bind(clazz, new FieldInfoFactoryC(1)), 2)));
    }
}
