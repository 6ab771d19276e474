/*
 * The roles of IntPredicate2 that belong to library copies with no place in the running program:
 * the braille entry match on a parsed entry's state (mode 0) and the preference-binding id match
 * (mode 1). Their types are absent from the tree, so these cases were taken out of IntPredicate2
 * as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

public final class IntPredicate2LibraryRoles {
    public final int mode;
    public final int serializedValue;

    public IntPredicate2LibraryRoles(int serializedValue, int mode) {
        this.mode = mode;
        this.serializedValue = serializedValue;
    }

    public final boolean test(Object other) {
        switch (mode) {
            case 0:
                ParsedEntry entry = (ParsedEntry) other;
                EntryState state = entry.state;
                if (state.cancelled || (state.character.toByte() & 255) != serializedValue) {
                    return false;
                }
                return true;
            case 1:
                if (((BooleanPrefBinding) other).id == serializedValue) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
