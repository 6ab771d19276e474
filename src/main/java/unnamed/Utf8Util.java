/*
 * Tests whether a byte can start a UTF-8 character.
 */
package unnamed;

public abstract class Utf8Util {
    public static boolean isNotTrailingByte(byte b) {
        // Signed bytes -128 to -65 are 0x80 to 0xBF, the continuation bytes.
        return b > -65;
    }
}
