/*
 * Hexadecimal codec over a 16-character alphabet: the constructor precomputes a digit table for
 * encoding, and decode turns each pair of characters into one byte.
 */
package unnamed;

public final class HexCodec extends StandardCodec {

    // First 256 entries hold the high digit of each byte, the next 256 the low digit.
    public final char[] hexDigits = new char[512];

    public HexCodec(CodecAlphabet codecAlphabet) {
        super(codecAlphabet, null);
        char[] chars = codecAlphabet.chars;
        int length = chars.length;
        Checks.checkArgument(length == 16);
        // e.g. byte 171 (0xAB) stores chars[10] at index 171 and chars[11] at index 427.
        for (int i = 0; i < 256; i++) {
            this.hexDigits[i] = chars[i >>> 4];
            this.hexDigits[i | 256] = chars[i & 15];
        }
    }

    @Override
    public final int decode(byte[] bytes, CharSequence charSequence) throws DecodingException {
        // Odd lengths are rejected; the caller's array must hold at least half the input length.
        if (charSequence.length() % 2 == 1) {
            throw new DecodingException(StringJoiner2.concat(charSequence.length(), "Invalid input length "));
        }
        int i = 0;
        int written = 0;
        while (i < charSequence.length()) {
            // The first character of each pair gives the high nibble: digits 1 and 15 combine to
            // (1 << 4) | 15 = 31.
            bytes[written] = (byte) ((this.alphabet.decode(charSequence.charAt(i)) << 4) | this.alphabet.decode(charSequence.charAt(i + 1)));
            i += 2;
            written++;
        }
        return written;
    }
}
