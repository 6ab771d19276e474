/*
 * A LazyValue whose getValue returns null for every mode; mode only changes toString, which gives
 * "null" for mode 1 and Object's default text otherwise, including for the shared mode-0 NULL.
 */
package unnamed;

import java.io.Serializable;

public final class ConstantValue2 implements Serializable, LazyValue {
    public static final ConstantValue2 NULL = new ConstantValue2(0);
    public final int mode;

    public ConstantValue2(int i) {
        this.mode = i;
    }

    @Override
    public Object getValue() {
        switch (mode) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 1:
                return "null";
            default:
                return super.toString();
        }
    }
}
