/*
 * Singleton absent optional: getAbsent returns INSTANCE, and equality and hashing depend only on
 * the class, so every AbsentValue matches every other.
 */
package unnamed;

public final class AbsentValue extends OptionalBase {
    public static final AbsentValue INSTANCE = new AbsentValue();

    @Override
    public OptionalBase getAbsent() {
        return INSTANCE;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AbsentValue;
    }

    @Override
    public int hashCode() {
        return AbsentValue.class.hashCode();
    }
}
