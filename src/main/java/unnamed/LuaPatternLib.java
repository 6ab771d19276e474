/*
 * Supplies the Lua string library. L builds a table of named functions, publishes it as the global
 * string and as package.loaded.string, and sets the shared string metatable if none exists yet.
 * findMatch is the common core of find and match: it turns a Lua start position into a 0-based
 * offset, then either scans for the literal pattern bytes or runs the nt matcher from each start
 * offset. charClassTable classifies each byte value with bit flags.
 */
package unnamed;

public final class LuaPatternLib extends ct2 {
    public static final vh1 PATTERN_SPECIALS = vh1.Y1("");
    /**
     * Flags per byte: 1 letter, 2 lower case, 4 upper case, 8 digit, 16 punctuation in the ranges
     * ! to / and : to @, 32 whitespace, 64 control, 128 hex digit.
     */
    public static final byte[] charClassTable = new byte[256];

    static {

        for (int i = 0; i < 256; i++) {
            char c = (char) i;
            charClassTable[i] = (byte) (((Character.isLowerCase(c) ? 2 : 0) | (Character.isUpperCase(c) ? 4 : 0)) | (Character.isDigit(c) ? 8 : 0) | (((c < ' ' || c == 127) ? 64 : 0)));
            if ((c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || (c >= '0' && c <= '9')) {
                charClassTable[i] = (byte) (charClassTable[i] | 128);
            }
            if ((c >= '!' && c <= '/') || (c >= ':' && c <= '@')) {
                charClassTable[i] = (byte) (charClassTable[i] | 16);
            }
            if ((charClassTable[i] & 6) != 0) {
                charClassTable[i] = (byte) (charClassTable[i] | 1);
            }
        }
        // Space is assigned rather than or-ed, so it carries only the whitespace flag; tab,
        // newline, form feed and carriage return keep their control flag as well.
        charClassTable[32] = 32;
        byte[] bArr = charClassTable;
        bArr[13] = (byte) (32 | bArr[13]);
        byte[] bArr2 = charClassTable;
        bArr2[10] = (byte) (32 | bArr2[10]);
        byte[] bArr3 = charClassTable;
        bArr3[9] = (byte) (32 | bArr3[9]);
        byte[] bArr4 = charClassTable;
        bArr4[12] = (byte) (32 | bArr4[12]);
    }

    public static p55 findMatch(p55 args, boolean isFind) {
        vh1 src = args.f(1);
        vh1 pat = args.f(2);
        int init = args.o(3, 1);
        // Positive positions are 1-based and capped at the length, so 3 with length 10 gives 2.
        // Negative ones count from the end and floor at 0, so -3 gives 7 and -20 gives 0. Zero
        // stays 0.
        if (init > 0) {
            init--;
            init = Math.min(init, src.H);
        } else if (init < 0) {
            init = Math.max(0, src.H + init);
        }

        // A find without special pattern characters, or with a true fourth argument, is a plain search.
        boolean plain;
        if (isFind) {
            if (!args.a(4).z1()) {
                // G and H serve as offset and length into the byte array F; the loop looks for any
                // pattern byte that also occurs in PATTERN_SPECIALS.
                int patStart = pat.G;
                int patEnd = pat.H + patStart;
                vh1 specials = PATTERN_SPECIALS;
                int specialsEnd = specials.G + specials.H;
                int patPos = patStart;
                int specialIndex;
                search: while (true) {
                    if (patPos >= patEnd) {
                        specialIndex = -1;
                        break;
                    }
                    int specialPos = specials.G;
                    while (true) {
                        if (specialPos >= specialsEnd) {
                            patPos++;
                            continue search;
                        }
                        if (pat.F[patPos] == specials.F[specialPos]) {
                            specialIndex = patPos - patStart;
                            break;
                        }
                        specialPos++;
                    }
                    break;
                }
                plain = specialIndex == -1;
            } else {
                plain = true;
            }
        } else {
            plain = false;
        }
        if (plain) {
            src.getClass();
            int patLength = pat.H;
            int lastStart = src.H - patLength;
            while (true) {
                // Candidate offsets run up to src.H minus the pattern length; for abcabc and bc
                // from offset 0, the first match is at 1, giving 2 and 3.
                if (init <= lastStart) {
                    byte[] srcBytes = src.F;
                    int srcPos = src.G + init;
                    if (!vh1.R1(srcBytes, pat.F, srcPos, pat.G, patLength)) {
                        init++;
                        continue;
                    }
                } else {
                    init = -1;
                }
                if (init != -1) {
                    return ii1.L1(oh1.P1(init + 1), oh1.P1(init + pat.H));
                }
                break;
            }
        } else {
            nt ms = new nt(src, pat);
            // A pattern whose first byte is 94, the code of ^, is tried only at the starting
            // offset.
            boolean anchor = pat.T1(0) == 94;
            while (true) {
                ms.g = 0;
                int pos = ms.F(init, anchor ? 1 : 0);
                if (pos != -1) {
                    // find returns the 1-based start, the end and the values of ms.J with false,
                    // while match returns ms.J with true alone.
                    if (isFind) {
                        return ii1.K1(oh1.P1(init + 1), oh1.P1(pos), ms.J(init, pos, false));
                    }
                    return ms.J(init, pos, true);
                }
                int next = init + 1;
                // Unanchored searches try every offset from init through src.H.
                if (init >= src.H || anchor) {
                    break;
                }
                init = next;
            }
        }
        return ph1.F;
    }

    @Override
    public final ii1 L(ii1 modname, ii1 env) {
        ci1 table = new ci1();
        table.p1(vh1.Y1("byte"), new ul2());
        table.p1(vh1.Y1("char"), new vl2());
        table.p1(vh1.Y1("dump"), new wl2());
        table.p1(vh1.Y1("find"), new xl2());
        table.p1(vh1.Y1("format"), new yl2());
        table.p1(vh1.Y1("gmatch"), new zl2());
        table.p1(vh1.Y1("gsub"), new am2());
        table.p1(vh1.Y1("len"), new bm2());
        table.p1(vh1.Y1("lower"), new cm2());
        table.p1(vh1.Y1("match"), new dm2());
        table.p1(vh1.Y1(""), new em2());
        table.p1(vh1.Y1("reverse"), new fm2());
        table.p1(vh1.Y1("sub"), new gm2());
        table.p1(vh1.Y1("upper"), new hm2());
        ii1[] metatableEntries = {ii1.k, table};
        ci1 metatable = new ci1(0);
        metatable.Z1(0, 1);
        if (!metatableEntries[1].D0()) {
            metatable.n1(metatableEntries[0], metatableEntries[1]);
        }
        env.getClass();
        env.p1(vh1.Y1("string"), table);
        ii1 packageTable = env.s0(vh1.Y1("package"));
        packageTable.getClass();
        ii1 loaded = packageTable.s0(vh1.Y1("loaded"));
        loaded.getClass();
        loaded.p1(vh1.Y1("string"), table);
        // An existing string metatable is kept; only the first load installs one.
        if (vh1.J == null) {
            vh1.J = metatable;
        }
        return table;
    }
}
