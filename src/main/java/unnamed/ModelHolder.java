/*
 * Wraps a single Model so that it can be passed around as a final field.
 */
package unnamed;

public final class ModelHolder {
  public final Model delegate;

  public ModelHolder(Model delegate) {
    this.delegate = delegate;
  }
}
