/*
 * Fills a table sized to EntryKind.values() once, at class initialization, writing 1 through 6
 * into slots 2, 4, 5, 3, 0 and 1 in that order. Any slot that is not written keeps 0.
 */
package unnamed;

public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$unnamed$EntryKind;

    static {
        int[] iArr = new int[EntryKind.values().length];
        // Each write has its own try, so a NoSuchFieldError from reading EntryKind.info skips only
        // that slot. EntryKind needs at least six values because index 5 is written and no other
        // error is caught.
        try {
            EntryKindInfo info = EntryKind.info;
            iArr[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            EntryKindInfo info = EntryKind.info;
            iArr[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            EntryKindInfo info = EntryKind.info;
            iArr[5] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            EntryKindInfo info = EntryKind.info;
            iArr[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            EntryKindInfo info = EntryKind.info;
            iArr[0] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            EntryKindInfo info = EntryKind.info;
            iArr[1] = 6;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$EntryKind = iArr;
    }
}
