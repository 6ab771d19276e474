/*
 * Describes one expected pixel at a position relative to an anchor, with a colour and a
 * per-channel tolerance, and tests it against a pixels[x][y] grid.
 */
package com.ixlezo.accessimindsdk.core;

import android.graphics.Point;

public class ColorPoint {
    public int x;
    public int y;
    public int red;
    public int green;
    public int blue;
    public int offset;

    public ColorPoint(int x, int y, int r, int g, int b, int offset) {
        this.x = x;
        this.y = y;
        this.red = r;
        this.green = g;
        this.blue = b;
        this.offset = offset;
    }
    public ColorPoint(Point p, Color c, int offset) {
        this(p.x, p.y, c.red, c.green, c.blue, offset);
    }
    /**
     * The array must hold at least six ints, in the order x, y, red, green, blue, offset.
     */
    public ColorPoint(int[] data) {
        this.x = data[0];
        this.y = data[1];
        this.red = data[2];
        this.green = data[3];
        this.blue = data[4];
        this.offset = data[5];
    }
    public boolean check(int[][] pixels) {
        return check(pixels, 0, 0);
    }
    /**
     * Example: the point (3, -2) with red 200 and offset 10, anchored at (50, 40), reads
     * pixels[53][38] and accepts red 190..210. The ranges are inclusive, and the indices are not
     * bounds-checked.
     */
    public boolean check(int[][] pixels, int x, int y) {
        var ir = this.red - this.offset;
        var ir2 = this.red + this.offset;
        var ig = this.green - this.offset;
        var ig2 = this.green + this.offset;
        var ib = this.blue - this.offset;
        var ib2 = this.blue + this.offset;
        var clr2 = pixels[this.x + x][this.y + y];
        // ARGB pixel: skip the alpha byte
        var cr = (clr2 << 8) >>> 24;
        var cg = (clr2 << 16) >>> 24;
        var cb = (clr2 << 24) >>> 24;
        if(!(cr >= ir && cr <= ir2)) return false;
        if(!(cg >= ig && cg <= ig2)) return false;
        if(!(cb >= ib && cb <= ib2)) return false;
        return true;
    }
}
