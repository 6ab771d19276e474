/*
 * Singleton converter that seals one TagProperty(1) annotation for RetentionHint at class load.
 * accept always throws: NullPointerException for a null first argument, ClassCastException
 * otherwise.
 */
package unnamed;

public final class ProtoTypeAdapter implements Converter {
    public static final ProtoTypeAdapter INSTANCE = new ProtoTypeAdapter();

    static {
        EncodingAnnotations.seal(EncodingAnnotations.single(RetentionHint.class, new TagProperty(1)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
