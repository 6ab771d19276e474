/*
 * Abstract base that extends Cursor2 and adds only a NONE constant equal to zero.
 */
package unnamed;

public abstract class DescriptorBase extends Cursor2 {
    public static final int NONE = 0;
}
