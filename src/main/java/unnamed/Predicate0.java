/*
 * Abstract attribute test; and joins two tests through AllOrAnyMatcher mode 0, and a null other
 * returns this.
 */
package unnamed;

public abstract class Predicate0 {
    public abstract boolean test(Object attribute);

    public Predicate0 and(Predicate0 other) {
        if (other == null) {
            return this;
        }
        return new AllOrAnyMatcher(this, other, 0);
    }
}
