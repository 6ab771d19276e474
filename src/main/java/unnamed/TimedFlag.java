/*
 * Holds a boolean state alongside a long timestamp value.
 */
package unnamed;

public final class TimedFlag {
  public boolean active;
  public long timestamp;
}
