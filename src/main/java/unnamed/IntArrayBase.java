/*
 * A version made of int components (major, minor, ...) as read from a metadata header. A missing
 * component reads as -1.
 */
package unnamed;

public abstract class IntArrayBase {
    public final int[] numbers;
    public final int major;
    public final int minor;

    protected IntArrayBase(int[] numbers) {
        this.numbers = numbers;
        this.major = numbers.length > 0 ? numbers[0] : -1;
        this.minor = numbers.length > 1 ? numbers[1] : -1;
    }
}
