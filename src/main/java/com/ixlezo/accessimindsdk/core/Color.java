/*
 * Holds one RGB colour as separate red, green and blue ints, converting to and from packed ARGB
 * ints.
 */
package com.ixlezo.accessimindsdk.core;

public class Color {
    public int red;
    public int green;
    public int blue;

    public Color(int r, int g, int b) {
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public Color(int color) {
        // Shifting left then unsigned-right isolates one byte; for example, 0xFF336699 gives red
        // 0x33, green 0x66 and blue 0x99.
        this.red = color << 8 >>> 24;
        this.green = color << 16 >>> 24;
        this.blue = color << 24 >>> 24;
    }

    public int getInt() {
        // Alpha is forced to 0xFF; channels are not masked, so values outside 0–255 would spill
        // into neighbouring bytes.
        return 0xFF000000 | (this.red << 16) | (this.green << 8) | this.blue;
    }

    public String toString() {
        return "Color(" + this.red + ", " + this.green + ", " + this.blue + ")";
    }
}
