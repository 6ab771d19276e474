/*
 * The non-empty AbstractOptional: isPresent is always true, and getValue and peek both return the
 * wrapped value. Equality and hashing go through the value, so two instances are equal exactly
 * when their values are equal; equals, hashCode and toString all call the value directly, so it
 * must be non-null.
 */
package unnamed;

public final class PresentOptional extends AbstractOptional {
    public final Object value;

    public PresentOptional(Object value) {
        this.value = value;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object peek() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PresentOptional) {
            PresentOptional that = PresentOptional.class.cast(obj);
            return value.equals(that.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 1502476572 + value.hashCode();
    }

    @Override
    public String toString() {
        return StringUtils.concat("Optional.of(", value.toString(), ")");
    }
}
