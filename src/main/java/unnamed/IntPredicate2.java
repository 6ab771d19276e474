package unnamed;

import java.util.function.Predicate;

public final class IntPredicate2 implements Predicate {
    public final int mode;
    public final int serializedValue;

    public IntPredicate2(int serializedValue, int mode) {
        this.mode = mode;
        this.serializedValue = serializedValue;
    }

    @Override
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
                if (((Integer) other).intValue() == serializedValue) {
                    return true;
                }
                return false;
        }
    }
}
