/*
 * String constant that keeps its text interned alongside an encoded byte form, and can print
 * itself as an escaped literal. The constructor encodes each char in modified UTF-8. Chars 1 to
 * 127 take one byte, NUL and chars up to 2047 take two, and the rest take three, with each half of
 * a surrogate pair encoded separately. escape builds the literal body used by toQuotedString and
 * toString. Equality, hashing and ordering use only the string.
 */
package unnamed;

public final class Utf8StringConstant extends ConstantValue3 {
    public final String string;
    public final ByteBlock bytes;

    static {
        // Builds an empty-string instance at class load and discards it.
        new Utf8StringConstant("");
    }

    public Utf8StringConstant(String str) {
        // Null is reported through ThrowHelper before any field is set.
        if (str == null) {
            ThrowHelper.throwNullPointer("string == null");
            throw null;
        }
        this.string = str.intern();
        // Modified UTF-8: NUL is written as two bytes.
        byte[] buffer = new byte[(str.length() * 3)];
        // position counts the bytes written; the buffer holds three bytes per char, the largest
        // case, so writes stay in range before the trim below.
        int position = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == 0 || c >= 128) {
                if (c < 2048) {
                    // Two-byte form: é (0xE9) becomes 0xC3 0xA9, and NUL becomes 0xC0 0x80.
                    buffer[position] = (byte) (((c >> 6) & 31) | 192);
                    buffer[position + 1] = (byte) ((c & 0x3f) | 128);
                    position += 2;
                } else {
                    // Three-byte form: the euro sign (0x20AC) becomes 0xE2 0x82 0xAC.
                    buffer[position] = (byte) (((c >> 12) & 15) | 224);
                    buffer[position + 1] = (byte) (((c >> 6) & 0x3f) | 128);
                    buffer[position + 2] = (byte) ((c & 0x3f) | 128);
                    position += 3;
                }
            } else {
                buffer[position] = (byte) c;
                position++;
            }
        }
        byte[] result = new byte[position];
        System.arraycopy(buffer, 0, result, 0, position);
        this.bytes = new ByteBlock(result);
    }

    @Override
    public String escape() {
        StringBuilder sb = new StringBuilder((this.string.length() * 3) / 2);
        int len = this.string.length();
        for (int i = 0; i < len; i++) {
            char c = this.string.charAt(i);
            if (c < ' ' || c >= 127) {
                if (c > 127) {
                    sb.append("\\u");
                    sb.append(Character.forDigit((c >> 12) & 15, 16));
                    sb.append(Character.forDigit((c >> 8) & 15, 16));
                    sb.append(Character.forDigit((c >> 4) & 15, 16));
                    sb.append(Character.forDigit(c & 15, 16));
                } else {
                    switch (c) {
                        case 9:
                            sb.append("\\t");
                            continue;
                        case 10:
                            sb.append("\\n");
                            continue;
                        case 13:
                            sb.append("\\r");
                            continue;
                        default:
                            char nextC = (char) 0;
                            if (i < len - 1) {
                                nextC = this.string.charAt(i + 1);
                            }
                            // If an octal digit follows, the escape is padded to three digits so
                            // that digit is not read as part of it. Char 1 before '5' gives \0015,
                            // while char 1 before 'a' gives \1.
                            boolean zeroAhead = nextC >= '0' && nextC <= '7';
                            sb.append('\\');
                            // Leading zeros are kept once a digit is written or an octal digit follows.
                            boolean outputSomething = zeroAhead;
                            for (int j = 6; j >= 0; j -= 3) {
                                char outputChar = (char) (((c >> j) & 7) + '0');
                                if (outputChar != '0' || outputSomething) {
                                    sb.append(outputChar);
                                    outputSomething = true;
                                }
                            }
                            // A NUL with no octal digit after it writes no digits in the loop, so
                            // a single 0 is appended to give \0.
                            if (outputSomething) {
                                continue;
                            } else {
                                sb.append('0');
                                continue;
                            }
                    }
                }
            } else {
                // Quotes and backslash get a preceding backslash; other printable ASCII is copied
                // as is.
                if (c == '\'' || c == '\"' || c == '\\') {
                    sb.append('\\');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public ValueType getType() {
        return ValueType.STRING;
    }

    @Override
    public int compareTo(ConstantValue other) {
        // Casts other to Utf8StringConstant, then orders by plain String.compareTo on the texts.
        return this.string.compareTo(((Utf8StringConstant) other).string);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Utf8StringConstant)) {
            return false;
        }
        return this.string.equals(((Utf8StringConstant) other).string);
    }

    @Override
    public String getEncodingName() {
        return "utf8";
    }

    public String toQuotedString() {
        return '\"' + escape() + '\"';
    }

    @Override
    public int hashCode() {
        return this.string.hashCode();
    }

    @Override
    public String toString() {
        return "string{\"" + escape() + "\"}";
    }
}
