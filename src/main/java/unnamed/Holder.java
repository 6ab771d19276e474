/*
 * Holds one Delegate, set once in the constructor and never reassigned.
 */
package unnamed;

public final class Holder {

  public final Delegate delegate;

  public Holder(Delegate delegate) {
    this.delegate = delegate;
  }
}
