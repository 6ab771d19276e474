/*
 * A constant argument value of a loaded annotation.
 */
package unnamed;

public class ConstValue {
    public final Object value;

    public ConstValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
