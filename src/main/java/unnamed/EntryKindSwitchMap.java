package unnamed;

public abstract class EntryKindSwitchMap {
    public static final int[] $SwitchMap$unnamed$EntryKind;

    // Maps enum ordinals to the case labels used by switch statements.
    static {
        int[] mapping = new int[EntryKind.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$EntryKind = mapping;
    }
}
