/*
 * Copies a bitmap into a column-indexed pixels[x][y] grid and searches it for pixels of a colour,
 * either exactly, within a per-channel variance, or with extra ColorPoint checks placed relative
 * to the candidate pixel. The find methods scan row by row and the findY methods scan column by
 * column; each returns the first match, or (-1, -1) when none is found. findLine builds a
 * brightness cache on first use and reuses it afterwards. It thresholds that cache against the
 * image's average brightness and scans columns for tall bright runs with dark columns beside them,
 * reporting each run as a zero-width Rect. After gc, width and height are 0, so searches over the
 * whole image return (-1, -1).
 */
package com.ixlezo.accessimindsdk.core;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Android ekran görüntüsünde renk ve pattern arama işlemleri.
 */
public class ColorFinder {

    private int width;
    private int height;
    /**
     * Indexed [x][y] with packed ARGB ints, so every access puts the column first.
     */
    private int[][] pixels;
    /**
     * Filled lazily by the first findLine call and kept until gc; holds the HSV value channel in
     * the range 0..1.
     */
    private float[][] brightness;
    /**
     * Mean brightness over the whole image; it is meaningful only once brightness has been filled.
     */
    private float averageBrightness;

    public ColorFinder(Bitmap bitmap) {
        loadBitmap(bitmap);
    }

    // Releases the pixel and brightness data.
    public void gc() {
        width = 0;
        height = 0;
        pixels = null;
        brightness = null;
    }

    /**
     * Returns the live grid rather than a copy, so writes through it affect later searches but not
     * an existing brightness cache.
     */
    public int[][] getPixels() {
        return pixels;
    }

    /**
     * Region bounds are inclusive at from and exclusive at to, and are not clamped to the image.
     */
    public Point find(Point from, Point to, Color color, int variance) {
        return find(from.x, from.y, to.x, to.y, color.red, color.green, color.blue, variance);
    }

    public Point find(Point from, Point to, Color color) {
        return find(from.x, from.y, to.x, to.y, color.red, color.green, color.blue);
    }

    public Point find(Color color, int variance) {
        return find(color.red, color.green, color.blue, variance);
    }

    public Point find(Color color) {
        return find(color.red, color.green, color.blue);
    }

    // Pixels are ARGB: the red, green and blue bytes follow the alpha byte.
    public Point find(int red, int green, int blue) {
        // Row-major order, so the first match is the topmost, then leftmost, pixel.
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int color = this.pixels[x][y];
                if (!((color << 8) >>> 24 == red && (color << 16) >>> 24 == green && (color << 24) >>> 24 == blue))
                    continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }


    /**
     * Each channel range is inclusive; for example, red 100 with variance 5 accepts 95..105,
     * variance 0 means an exact match, and a negative variance matches nothing.
     */
    public Point find(int red, int green, int blue, int variance) {
        int redLow = red - variance;
        int redHigh = red + variance;
        int greenLow = green - variance;
        int greenHigh = green + variance;
        int blueLow = blue - variance;
        int blueHigh = blue + variance;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int color = this.pixels[x][y];
                int colorRed = (color << 8) >>> 24;
                int colorGreen = (color << 16) >>> 24;
                int colorBlue = (color << 24) >>> 24;
                if (!(colorRed >= redLow && colorRed <= redHigh)) continue;
                if (!(colorGreen >= greenLow && colorGreen <= greenHigh)) continue;
                if (!(colorBlue >= blueLow && colorBlue <= blueHigh)) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    public Point find(int from_x, int from_y, int to_x, int to_y, int red, int green, int blue, int variance) {
        int redLow = red - variance;
        int redHigh = red + variance;
        int greenLow = green - variance;
        int greenHigh = green + variance;
        int blueLow = blue - variance;
        int blueHigh = blue + variance;
        for (int y = from_y; y < to_y; y++) {
            for (int x = from_x; x < to_x; x++) {
                int color = this.pixels[x][y];
                int colorRed = (color << 8) >>> 24;
                int colorGreen = (color << 16) >>> 24;
                int colorBlue = (color << 24) >>> 24;
                if (!(colorRed >= redLow && colorRed <= redHigh)) continue;
                if (!(colorGreen >= greenLow && colorGreen <= greenHigh)) continue;
                if (!(colorBlue >= blueLow && colorBlue <= blueHigh)) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    /**
     * Each inner array is read as x, y, red, green, blue, offset, in that order.
     */
    public Point find(int from_x, int from_y, int to_x, int to_y, int red, int green, int blue, int variance, int[][] rawPoints) {
        ColorPoint[] points = new ColorPoint[rawPoints.length];
        for (int i = 0; i < rawPoints.length; i++) {
            points[i] = new ColorPoint(rawPoints[i]);
        }

        return find(from_x, from_y, to_x, to_y, red, green, blue, variance, points);
    }

    /**
     * A pixel within the variance is only a candidate; it is returned only if every pattern point
     * also matches. An empty points array accepts the first candidate.
     */
    public Point find(int from_x, int from_y, int to_x, int to_y, int red, int green, int blue, int variance, ColorPoint[] points) {
        int redLow = red - variance;
        int redHigh = red + variance;
        int greenLow = green - variance;
        int greenHigh = green + variance;
        int blueLow = blue - variance;
        int blueHigh = blue + variance;
        for (int y = from_y; y < to_y; y++) {
            for (int x = from_x; x < to_x; x++) {
                int color = this.pixels[x][y];
                int colorRed = (color << 8) >>> 24;
                int colorGreen = (color << 16) >>> 24;
                int colorBlue = (color << 24) >>> 24;
                if (!(colorRed >= redLow && colorRed <= redHigh)) continue;
                if (!(colorGreen >= greenLow && colorGreen <= greenHigh)) continue;
                if (!(colorBlue >= blueLow && colorBlue <= blueHigh)) continue;
                // The pattern points are checked relative to the matching pixel.
                boolean isFullPattern = true;
                // Point coordinates are added to the candidate's x and y without bounds checks, so
                // the pattern must stay inside the grid for every scanned candidate.
                for (ColorPoint point : points) {
                    if (point.check(this.pixels, x, y)) continue;
                    isFullPattern = false;
                    break;
                }
                if (!isFullPattern) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    /**
     * Compares the whole int including alpha, so an opaque colour must carry 0xFF in its top byte;
     * the red, green and blue overloads ignore alpha.
     */
    public Point find(int from_x, int from_y, int to_x, int to_y, int color) {
        for (int y = from_y; y < to_y; y++) {
            for (int x = from_x; x < to_x; x++) {
                int clr = this.pixels[x][y];
                if (clr != color) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    public Point find(int from_x, int from_y, int to_x, int to_y, int red, int green, int blue) {
        for (int y = from_y; y < to_y; y++) {
            for (int x = from_x; x < to_x; x++) {
                int color = this.pixels[x][y];
                if (!((color << 8) >>> 24 == red && (color << 16) >>> 24 == green && (color << 24) >>> 24 == blue))
                    continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    public Point find(int color) {
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int clr = this.pixels[x][y];
                if (clr != color) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    /**
     * Column-major order: the result is the topmost match in the leftmost column that has any
     * match.
     */
    public Point findY(int from_x, int from_y, int to_x, int to_y, int color) {
        for (int x = from_x; x < to_x; x++) {
            for (int y = from_y; y < to_y; y++) {
                if (this.pixels[x][y] != color) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    public Point findY(int from_x, int from_y, int to_x, int to_y, int red, int green, int blue) {
        for (int x = from_x; x < to_x; x++) {
            for (int y = from_y; y < to_y; y++) {
                int color = this.pixels[x][y];
                if (!((color << 8) >>> 24 == red && (color << 16) >>> 24 == green && (color << 24) >>> 24 == blue))
                    continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    public Point findY(int from_x, int from_y, int to_x, int to_y, int red, int green, int blue, int variance) {
        int redLow = red - variance;
        int redHigh = red + variance;
        int greenLow = green - variance;
        int greenHigh = green + variance;
        int blueLow = blue - variance;
        int blueHigh = blue + variance;
        for (int x = from_x; x < to_x; x++) {
            for (int y = from_y; y < to_y; y++) {
                int color = this.pixels[x][y];
                int colorRed = (color << 8) >>> 24;
                int colorGreen = (color << 16) >>> 24;
                int colorBlue = (color << 24) >>> 24;
                if (!(colorRed >= redLow && colorRed <= redHigh)) continue;
                if (!(colorGreen >= greenLow && colorGreen <= greenHigh)) continue;
                if (!(colorBlue >= blueLow && colorBlue <= blueHigh)) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    public Point findY(int red, int green, int blue, int variance) {
        int redLow = red - variance;
        int redHigh = red + variance;
        int greenLow = green - variance;
        int greenHigh = green + variance;
        int blueLow = blue - variance;
        int blueHigh = blue + variance;
        for (int x = 0; x < this.width; ++x) {
            for (int y = 0; y < this.height; ++y) {
                int color = this.pixels[x][y];
                int colorRed = (color << 8) >>> 24;
                int colorGreen = (color << 16) >>> 24;
                int colorBlue = (color << 24) >>> 24;
                if (!(colorRed >= redLow && colorRed <= redHigh)) continue;
                if (!(colorGreen >= greenLow && colorGreen <= greenHigh)) continue;
                if (!(colorBlue >= blueLow && colorBlue <= blueHigh)) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    public Point findY(int red, int green, int blue) {
        for (int x = 0; x < this.width; ++x) {
            for (int y = 0; y < this.height; ++y) {
                int color = this.pixels[x][y];
                if (!((color << 8) >>> 24 == red && (color << 16) >>> 24 == green && (color << 24) >>> 24 == blue))
                    continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    public Point findY(int color) {
        // y is the outer loop here, so the result equals that of find(int).
        for (int y = 0; y < this.height; ++y) {
            for (int x = 0; x < this.width; ++x) {
                if (this.pixels[x][y] != color) continue;
                return new Point(x, y);
            }
        }
        return new Point(-1, -1);
    }

    /**
     * Example for a 1080x1920 image with min_width 2: columns 360..1069, rows 10..1887, threshold
     * 0.5, then 20 as min_width, 8 as min_height and 2 as offset.
     */
    public ArrayList<Rect> findLine(int min_width) {
        int w_3 = this.width / 3;
        return findLine(w_3, 10, this.width - 10, this.height - (min_width * 16), 0.5f, min_width * 10, min_width * 4, min_width);
    }

    public ArrayList<Rect> findLine(float _threshold, int min_width) {
        int w_3 = this.width / 3;
        return findLine(w_3, 10, this.width - 10, this.height - (min_width * 16), _threshold, min_width * 10, min_width * 4, min_width);
    }

    /**
     * On a portrait or square image, rows run from width / 3 up to width; for 1080x1920 that is
     * rows 360..1079.
     */
    public ArrayList<Rect> findLine(float _threshold, int min_width, int min_height) {
        int w_3 = this.width / 3;
        int x = w_3;
        int y = 0;
        int x_limit = this.width - 10;
        int y_limit = this.height - min_width;
        if (this.height >= this.width) {
            y = w_3;
            y_limit = this.width;
        }
        return findLine(x, y, x_limit, y_limit, _threshold, min_width, min_height * 4, min_height);
    }

    /**
     * Same region as the previous overload, but min_height and offset are passed through
     * unchanged.
     */
    public ArrayList<Rect> findLine(float _threshold, int min_width, int min_height, int offset) {
        int w_3 = this.width / 3;
        int x = w_3;
        int y = 0;
        int x_limit = this.width - 10;
        int y_limit = this.height - min_width;
        if (this.height >= this.width) {
            y = w_3;
            y_limit = this.width;
        }
        return findLine(x, y, x_limit, y_limit, _threshold, min_width, min_height, offset);
    }

    public ArrayList<Rect> findLine(int from_x, int from_y, int to_x, int to_y, float _threshold, int min_width, int min_height, int offset) {
        // The cache does not depend on the threshold or region, so later calls with other
        // arguments reuse it.
        if (this.brightness == null) {
            this.brightness = new float[this.width][this.height];
            float[] hsv = new float[3];
            float totalBrightness = 0;
            for (int y = 0; y < this.height; y++) {
                for (int x = 0; x < this.width; x++) {
                    int clr = this.pixels[x][y];
                    android.graphics.Color.colorToHSV(clr, hsv);
                    // get the value:
                    this.brightness[x][y] = hsv[2];
                    totalBrightness += hsv[2];
                }
            }
            // The average covers every pixel, not only the searched region.
            averageBrightness = totalBrightness / (this.width * this.height);
        }
        int[][] newMap = new int[this.width][this.height];
        // Example: with an average of 0.6 and a threshold of 0.5, pixels brighter than 0.3 become
        // 1 and the rest become 0.
        float thresholdBrightness = averageBrightness * _threshold;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                if (this.brightness[x][y] > thresholdBrightness) {
                    newMap[x][y] = 1;
                } else {
                    newMap[x][y] = 0;
                }
            }
        }
        // At most one run is recorded per column, at its first qualifying y.
        int x = from_x;
        ArrayList<Rect> results = new ArrayList<>();
        while (x < to_x) {
            for (int y = from_y; y < to_y; y++) {
                int result = measureLine(x, y, newMap, min_width, min_height, offset);
                if (result <= -1) continue;
                // The Rect sits at x + offset, and the following ++x resumes at x + offset + 1.
                // For example, with x 400, y 50, length 30 and offset 2, the Rect is (402, 50,
                // 402, 80) and the scan resumes at column 403.
                x += offset;
                results.add(new Rect(x, y, x, y + result));
                break;
            }
            ++x;
        }
        return results;
    }

    // Counts the rows from (x, y) downwards in which column x is bright while the columns at
    // x + offset, x + offset + min_height / 2 and x + offset + min_height are dark.
    private int measureLine(int x, int y, int[][] map, int min_width, int min_height, int offset) {
        // Counts matching rows downward starting at row y.
        int height = 0;
        while (true) {
            // Rows within min_width of the bottom are never examined.
            int limit = this.height - y - min_width;
            if (height >= limit) {
                // A run that reaches the bottom limit is returned at that length without the
                // min_width test below.
                return limit;
            }
            int row = y + height;
            int side = x + offset;
            if (!(map[x][row] == 1 && map[side][row] == 0 && map[side + (min_height / 2)][row] == 0 && map[side + min_height][row] == 0)) {
                break;
            }
            ++height;
        }
        // A run must exceed min_width; for example, with min_width 20 it needs at least 21 rows,
        // otherwise -1 tells the caller to try the next y.
        return height > min_width ? height : -1;
    }

    private void loadBitmap(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        int[] flatPixels = new int[this.width * this.height];
        // getPixels fills a row-major array with stride width; the loop transposes it, so pixel
        // (2, 1) of a 10-wide bitmap comes from flat index 12.
        bitmap.getPixels(flatPixels, 0, this.width, 0, 0, this.width, this.height);
        this.pixels = new int[this.width][this.height];
        for (int y = 0; y < this.height; y++)
            for (int x = 0; x < this.width; x++)
                this.pixels[x][y] = flatPixels[y * this.width + x];
    }
}
