/*
 * Property accessor singleton over FlagHolder's int flags field. Reads return the field boxed;
 * writes accept any Number and keep only its intValue, so 3.7 is stored as 3.
 */
package unnamed;

public final class FlagsProperty2 extends hu1 {
    public static final FlagsProperty2 INSTANCE = new FlagsProperty2(FlagHolder.class, "flags", "getFlags$org_jetbrains_kotlin_kotlin_metadata()I", 0);

    @Override
    public final Object get(Object obj) {
        return ((FlagHolder) obj).flags;
    }

    @Override
    public final void s(Object obj, Object obj2) {
        ((FlagHolder) obj).flags = ((Number) obj2).intValue();
    }

    public FlagsProperty2(Class cls, String str, String str2, int i) {
        super(cls, str, str2, i);
    }
}
