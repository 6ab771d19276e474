/*
 * Holds a single static TaggedDelegate that any code can read or replace.
 */
package unnamed;

public abstract class SharedStateHolder {

  public
  static
  TaggedDelegate sharedState;
}
