/*
 * Geometry helpers for directional focus search between rectangles, keyed by the Android focus
 * constants 17 left, 33 up, 66 right and 130 down. isInBeam tests overlap across the direction of
 * travel; getEdgeGap and getCenterDistance measure along and across it; isBetterCandidate combines
 * these to decide whether a first destination beats a second. Any other direction goes to
 * Preconditions3.checkArgument, then yields 0 or false.
 */
package unnamed;

import android.graphics.Rect;

public abstract class FocusFinderUtils {
    /**
     * Measures misalignment across the direction of travel: horizontal centers for up/down,
     * vertical centers for left/right (17 and 66 fall out of the switch to the lines below).
     * Example: source left 0 width 100 gives center 50, dest left 80 width 40 gives 100, result
     * 50.
     */
    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        int destCenter;
        int sourceCenter;
        switch (direction) {
            default: {
                Preconditions3.checkArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return 0;
            }
            case 33: 
            case 130: {
                sourceCenter = source.left + source.width() / 2;
                destCenter = dest.left + dest.width() / 2;
                return Math.abs(sourceCenter - destCenter);
            }
            case 17: 
            case 66: 
        }
        sourceCenter = source.top + source.height() / 2;
        destCenter = dest.top + dest.height() / 2;
        return Math.abs(sourceCenter - destCenter);
    }

    /**
     * Distance from the source's leading edge to the destination's facing edge, clamped at 0 when
     * they touch or overlap. Example for down: source.bottom 100, dest.top 130 gives 30; dest.top
     * 90 gives 0. For left and up the source edge is held in destEdge so the subtraction still
     * runs the right way.
     */
    public static int getEdgeGap(int direction, Rect source, Rect dest) {
        int sourceEdge;
        int destEdge;
        switch (direction) {
            default: {
                Preconditions3.checkArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return 0;
            }
            case 130: {
                destEdge = dest.top;
                sourceEdge = source.bottom;
                break;
            }
            case 17: {
                destEdge = source.left;
                sourceEdge = dest.right;
                break;
            }
            case 66: {
                destEdge = dest.left;
                sourceEdge = source.right;
                break;
            }
            case 33: {
                destEdge = source.top;
                sourceEdge = dest.bottom;
            }
        }
        return Math.max(0, destEdge - sourceEdge);
    }

    public static boolean isBetterCandidate(int direction, Rect source, Rect dest1, Rect dest2) {
        // Continues only when dest1 lies in the beam and dest2 does not; every other combination
        // returns false.
        boolean inSourceBeam = FocusFinderUtils.isInBeam(direction, source, dest1);
        if (FocusFinderUtils.isInBeam(direction, source, dest2) || !inSourceBeam) {
            return false;
        }
        // If dest2 does not lie wholly beyond the source's leading edge, the in-beam dest1 wins at
        // once.
        switch (direction) {
            case 130: {
                if (source.bottom > dest2.top) return true;
                break;
            }
            case 33: {
                if (source.top < dest2.bottom) return true;
                break;
            }
            case 66: {
                if (source.right > dest2.left) return true;
                break;
            }
            case 17: {
                if (source.left < dest2.right) return true;
                break;
            }
            default: {
                Preconditions3.checkArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
            }
        }
        // For left and right, being in the beam is enough once this point is reached.
        if (direction == 17 || direction == 66) return true;
        // For up and down, dest1 still wins only if its edge gap is shorter than dest2's far-edge
        // distance, floored at 1. Example down: source.bottom 100, dest1.top 110 gives gap 10,
        // dest2.bottom 150 gives 50, and 10 < 50 returns true.
        int edgeGap = FocusFinderUtils.getEdgeGap(direction, source, dest1);
        int minGap = 0;
        switch (direction) {
            case 130: {
                minGap = dest2.bottom - source.bottom;
                break;
            }
            case 66: {
                minGap = dest2.right - source.right;
                break;
            }
            case 17: {
                minGap = source.left - dest2.left;
                break;
            }
            case 33: {
                minGap = source.top - dest2.top;
                break;
            }
            default: {
                Preconditions3.checkArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
            }
        }
        if (edgeGap >= Math.max(1, minGap)) return false;
        return true;
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as in the beam; e.g. for
     * left/right, rect1.bottom 50 and rect2.top 50 overlap.
     */
    public static boolean isInBeam(int direction, Rect rect1, Rect rect2) {
        switch (direction) {
            case 17: 
            case 66: {
                if (rect1.bottom >= rect2.top && rect1.top <= rect2.bottom) return true;
                return false;
            }
            case 33: 
            case 130: {
                if (rect1.right < rect2.left) return false;
                if (rect1.left <= rect2.right) return true;
                return false;
            }
        }
        Preconditions3.checkArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        return false;
    }

    /**
     * True when dest reaches past the source in the direction: for down, source.bottom <
     * dest.bottom and either source.top < dest.top or dest starts at or below source.bottom.
     * Example: source 0..100 with dest 50..150 is true; dest 0..100 is false. Left (17) falls out
     * of the switch to the last test.
     */
    public static boolean isStrictlyInDirection(int direction, Rect source, Rect dest) {
        switch (direction) {
            default: {
                Preconditions3.checkArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
            }
            case 130: {
                if (source.top >= dest.top && source.bottom > dest.top || source.bottom >= dest.bottom) return false;
                return true;
            }
            case 33: {
                if (source.bottom <= dest.bottom && source.top < dest.bottom || source.top <= dest.top) return false;
                return true;
            }
            case 66: {
                if (source.left >= dest.left && source.right > dest.left || source.right >= dest.right) return false;
                return true;
            }
            case 17: 
        }
        if (source.right <= dest.right && source.left < dest.right || source.left <= dest.left) return false;
        return true;
    }
}
