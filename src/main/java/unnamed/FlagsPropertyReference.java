/*
 * Exposes FlagsHolder's int flags field as a readable and writable property reference through the
 * shared FLAGS instance.
 */
package unnamed;

public final class FlagsPropertyReference extends PropertyRef {

    public static final FlagsPropertyReference FLAGS = new FlagsPropertyReference(FlagsHolder.class, "flags", "getFlags$org_jetbrains_kotlin_kotlin_metadata()I", 0);

    @Override
    public final Object get(Object receiver) {
        return Integer.valueOf(((FlagsHolder) receiver).flags);
    }

    /**
     * Accepts any Number and keeps only intValue(), so wider or fractional values are narrowed,
     * e.g. 3.9 becomes 3.
     */
    @Override
    public final void set(Object receiver, Object value) {
        ((FlagsHolder) receiver).flags = ((Number) value).intValue();
    }

    public FlagsPropertyReference(Class owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }

}
