/*
 * Holds one mutable int, value, which the constructor sets from initialValue.
 */
package unnamed;

public final class IndexHolder {
    public int value;

    public IndexHolder(int code, int initialValue, String label) {
        value = initialValue;
    }
}
