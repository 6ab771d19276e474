/*
 * Counts the bytes an unsigned varint of value needs, seven bits per byte; 300 needs 2.
 */
package unnamed;

public abstract class VarintSizes {
    public static int varintSize(int value) {
        int size = 0;
        for (int v = value >>> 7; v != 0; v >>>= 7) {
            size++;
        }
        return size + 1;
    }
}
