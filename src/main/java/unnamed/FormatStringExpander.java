/*
 * Expands a printf-style format string held in argument 1, writing bytes into a growable buffer
 * that is returned at the end. Format bytes are copied as they are except '%': "%%" gives one '%',
 * otherwise sl2 parses a spec that consumes the next argument, counted by i2, and its conversion
 * character decides how the value is read and written. Integer conversions go through the spec's
 * own writer, floating ones through String.valueOf, 'q' writes an escaped quoted string and 's'
 * writes a string cut at its first zero byte.
 */
package unnamed;

public final class FormatStringExpander extends nz2 {
    @Override
    public final p55 B0(p55 args) {
        vh1 arg = args.f(1);
        int length = arg.H;
        xp byteArrayOutputStream = new xp(length);
        int i = 0;
        // Index of the last consumed argument; it starts at 1, the format itself, so the first
        // spec reads argument 2.
        int i2 = 1;
        while (i < length) {
            int i3 = i + 1;
            int ch = arg.T1(i);
            if (ch != 10) {
                if (ch != 37) {
                    byteArrayOutputStream.a((byte) ch);
                } else if (i3 < length) {
                    if (arg.T1(i3) == 37) {
                        // Skips both bytes; continue bypasses the i = i3 step at the bottom of the
                        // loop.
                        i += 2;
                        byteArrayOutputStream.a((byte) 37);
                        continue;
                    }
                    i2++;
                    sl2 spec = new sl2(arg, i3);
                    // Moves past the spec's h bytes so scanning resumes after the conversion
                    // character.
                    i3 += spec.h;
                    long value;
                    switch (spec.g) {
                        case 88:
                        case 111:
                        case 117:
                        case 120:
                            // 'X', 'o', 'u' and 'x' read their value through b0().C1(), while 'd'
                            // and 'i' use e(); both then format through spec.a.
                            value = args.a(i2).b0().C1();
                            spec.a(byteArrayOutputStream, value);
                            break;
                        case 99:
                            // 'c' writes only the low byte of the integer argument.
                            byteArrayOutputStream.a((byte) args.e(i2));
                            break;
                        case 100:
                        case 105:
                            value = args.e(i2);
                            spec.a(byteArrayOutputStream, value);
                            break;
                        case 101:
                        case 69:
                        case 102:
                        case 103:
                        case 71:
                            byteArrayOutputStream.c(String.valueOf(args.d(i2)));
                            break;
                        case 113:
                            vh1 quoted = args.f(i2);
                            byteArrayOutputStream.a((byte) 34);
                            int quotedLength = quoted.H;
                            for (int i4 = 0; i4 < quotedLength; i4++) {
                                int ch2 = quoted.T1(i4);
                                // Newline, double quote and backslash get a leading backslash and
                                // stay as they are, so a newline is written as a backslash
                                // followed by a real newline byte.
                                if (ch2 != 10 && ch2 != 34 && ch2 != 92) {
                                    if (ch2 <= 31 || ch2 == 127) {
                                        byteArrayOutputStream.a((byte) 92);
                                        // A following digit needs the padded three-digit escape.
                                        if (i4 + 1 == quotedLength || quoted.T1(i4 + 1) < 48 || quoted.T1(i4 + 1) > 57) {
                                            byteArrayOutputStream.c(Integer.toString(ch2));
                                            continue;
                                        }
                                        // Example: byte 9 followed by '7' becomes \0097, while
                                        // byte 9 followed by 'a' becomes \9a.
                                        byteArrayOutputStream.a((byte) 48);
                                        byteArrayOutputStream.a((byte) (char) ((ch2 / 10) + 48));
                                        ch2 = (char) ((ch2 % 10) + 48);
                                    }
                                } else {
                                    byteArrayOutputStream.a((byte) 92);
                                }
                                byteArrayOutputStream.a((byte) ch2);
                            }
                            byteArrayOutputStream.a((byte) 34);
                            break;
                        case 115:
                            vh1 str = args.f(i2);
                            // With spec.f equal to -1, a string of 100 bytes or more is written
                            // whole, skipping the zero-byte scan.
                            if (spec.f == -1 && str.H >= 100) {
                                byteArrayOutputStream.b(str);
                                break;
                            }
                            // Cut the string at its first zero byte.
                            int i5 = -1;
                            for (int i6 = 0; i6 < str.H; i6++) {
                                // Reads the backing array from offset G, so the scan covers only
                                // this string's H bytes.
                                if (str.F[str.G + i6] == 0) {
                                    i5 = i6;
                                    break;
                                }
                            }
                            if (i5 != -1) {
                                str = str.W1(0, i5);
                            }
                            byteArrayOutputStream.b(str);
                            break;
                        default:
                            ii1.r0("invalid option '%" + ((char) spec.g) + "' to 'format'");
                            throw null;
                    }
                }
            } else {
                // A newline in the format is written through c rather than as a single byte.
                byteArrayOutputStream.c("\n");
            }
            i = i3;
        }
        return byteArrayOutputStream.q();
    }
}
