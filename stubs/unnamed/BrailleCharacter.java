/*
 * Stand-in for TalkBack's BrailleCharacter (com.google.android.accessibility.braille.interfaces,
 * named BrailleCharacter in unnamed by the app's files; not on any registry): not the real library.
 * One braille cell: the set of its raised dots 1 to 8.
 */
package unnamed;

import java.util.BitSet;

public class BrailleCharacter {
    /** Dot 7, the backspace of eight-dot braille input. */
    public static final BrailleCharacter DELETE = new BrailleCharacter(7);
    /** Dot 8, the new line of eight-dot braille input. */
    public static final BrailleCharacter ENTER = new BrailleCharacter(8);
    /** The empty cell, no dot raised (the dots a key binding starts with). */
    public static final BrailleCharacter DEFAULT_DOTS = new BrailleCharacter();

    /** Bit n-1 is set when dot n is raised. */
    public final BitSet dots;

    public BrailleCharacter(byte bits) {
        this.dots = BitSet.valueOf(new byte[] {bits});
    }

    public BrailleCharacter(Integer... dotNumbers) {
        this.dots = new BitSet(8);
        for (Integer dot : dotNumbers) {
            this.dots.set(dot - 1);
        }
    }

    /** Reads a cell written as its dot digits, e.g. "1245". */
    public BrailleCharacter(String dotDigits) {
        this.dots = new BitSet(8);
        for (int i = 0; i < dotDigits.length(); i++) {
            this.dots.set(Character.digit(dotDigits.charAt(i), 10) - 1);
        }
    }

    /** The dots as bits, dot 1 in bit 0. */
    public int bits() {
        return toByte() & 0xff;
    }

    public byte toByte() {
        byte[] bytes = dots.toByteArray();
        return bytes.length == 0 ? 0 : bytes[0];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BrailleCharacter && dots.equals(((BrailleCharacter) other).dots);
    }

    @Override
    public int hashCode() {
        return dots.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = dots.nextSetBit(0); i >= 0; i = dots.nextSetBit(i + 1)) {
            builder.append(i + 1);
        }
        return builder.toString();
    }
}
