/*
 * Holds a single DelegateTarget, supplied at construction, as a Delegatable.
 */
package unnamed;

public final class DelegateHolder implements Delegatable {
    public final DelegateTarget delegate;

    public DelegateHolder(DelegateTarget delegateTarget) {
        this.delegate = delegateTarget;
    }
}
