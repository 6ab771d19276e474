/*
 * Three variance kinds, INVARIANT, IN and OUT, declared in that order.
 */
package unnamed;

public enum Variance {
    INVARIANT,
    IN,
    OUT;
    
    private Variance() {
    }
}
