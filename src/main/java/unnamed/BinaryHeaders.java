/*
 * Holds two fixed byte sequences as public static arrays for other code to read.
 */
package unnamed;

public abstract class BinaryHeaders
{
    // Lua bytecode signature: ESC 'L' 'u' 'a'
    public static final byte headerA[] = new byte[] {
        0x1b, 0x4c, 0x75, 0x61
    };
    // Bytes 0x19 0x93 '\r' '\n' 0x1a '\n'
    public static final byte headerB[] = new byte[]  {
        0x19, (byte)0x93, 0x0d, 0x0a,
        (byte)0x1a, 0x0a
    };
}
