/*
 * A mutable box for one double. It starts at 0.0 and is read and written directly through its
 * field.
 */
package unnamed;

public final class DoubleHolder {
           public double value;
        }
