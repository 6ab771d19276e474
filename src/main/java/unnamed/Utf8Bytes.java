/*
 * True for bytes outside the continuation range 0x80 to 0xBF, comparing as signed values against
 * -65.
 */
package unnamed;

public abstract class Utf8Bytes {

    public static boolean isNotContinuation(final byte b) {
        return b > (byte) 0xbf;
    }

}
