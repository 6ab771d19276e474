/*
 * Stores one user-defined touch gesture and holds the static geometry that classifies and compares
 * drawn strokes. Raw strokes arrive as interleaved x,y float pairs in screen coordinates, with y
 * growing downward, and are resampled to 32 evenly spaced points. computeDirectionSignature
 * reduces a stroke to a code such as "R", "L-R", "UR-DL" or a SHAPE_/CIRCLE_ constant.
 * normalizeAndResamplePath produces the centred, unit-span form that computePathDistance and
 * areStrokesCompatible compare, either between gestures or against getContinuousGestureTemplates.
 * A continuous signature forces the continuous_path type and platform id 0. fromJson and toJson
 * round-trip through a preserved copy of the source JSON.
 */
package com.ixlezo.accessimind.customgesture;

import com.ixlezo.accessimind.translation.RHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger5;
import unnamed.StringUtils3;

/**
 * Kullanıcının ekranda çizdiği hareketlerin veya platform hareketlerinin bilgilerini ve JSON dönüşümlerini tutan veri modeli sınıfıdır.
 */
public final class CustomGesture {

    /**
     * Values stored in gestureType. The constructor replaces any supplied type with
     * continuous_path whenever the signature is continuous, and falls back to freeform_path when
     * the type is empty.
     */
    public static final String GESTURE_TYPE_FREEFORM_PATH = "freeform_path";
    public static final String GESTURE_TYPE_PLATFORM = "platform_gesture";
    public static final String GESTURE_TYPE_CONTINUOUS_PATH = "continuous_path";

    /**
     * Whole-shape signatures returned by computeDirectionSignature, translated by
     * formatSignatureForDisplay and recognised as continuous by their SHAPE_ or CIRCLE_ prefix.
     */
    public static final String SIG_SHAPE_Z = "SHAPE_Z";
    public static final String SIG_SHAPE_REV_Z = "SHAPE_REV_Z";
    public static final String SIG_SHAPE_N = "SHAPE_N";
    public static final String SIG_SHAPE_S = "SHAPE_S";
    public static final String SIG_CIRCLE_CW = "CIRCLE_CW";
    public static final String SIG_CIRCLE_CCW = "CIRCLE_CCW";
    public static final String SIG_SHAPE_SQUARE = "SHAPE_SQUARE";
    public static final String SIG_SHAPE_TRIANGLE = "SHAPE_TRIANGLE";
    public static final String SIG_SHAPE_INFINITY = "SHAPE_INFINITY";
    public static final String SIG_SHAPE_M = "SHAPE_M";
    public static final String SIG_SHAPE_W = "SHAPE_W";

    /**
     * Every resampled path holds 32 points, which is 64 floats. Fixed offsets such as
     * RESAMPLED_POINTS_COUNT * 2 - 4 (the x of sample 30) depend on this count.
     */
    public static final int RESAMPLED_POINTS_COUNT = 32;

    /**
     * For each pair of consecutive vertex indices, checks that every sample strictly between them
     * lies within maxDev of the straight chord joining them. vIdx must be ascending indices into
     * pts. With fewer than two vertices the loop does not run and the result is true.
     */
    private static boolean areSegmentsStraight(float[] pts, List<Integer> vIdx, double maxDev) {
        for (int i = 0; i < vIdx.size() - 1; i++) {
            int s1 = vIdx.get(i);
            int e1 = vIdx.get(i + 1);
            float x1 = pts[s1 * 2];
            float y1 = pts[s1 * 2 + 1];
            float x2 = pts[e1 * 2];
            float y2 = pts[e1 * 2 + 1];
            for (int k = s1 + 1; k < e1; k++) {
                double dist = pointToSegmentDistance(pts[k * 2], pts[k * 2 + 1], x1, y1, x2, y2);
                if (dist > maxDev) return false;
            }
        }
        return true;
    }

    /**
     * İki hareketin eşleşme uyumluluğunu ve benzer yollarını kontrol eden ana karar mekanizmasıdır.
     */
    public static boolean areStrokesCompatible(int f1, float[] p1, String s1, int f2, float[] p2, String s2) {
        // Finger count must match before any shape test.
        if (f1 != f2) return false;
        // An identical non-empty signature, ignoring case, is accepted without comparing paths. A
        // null s2 makes equalsIgnoreCase false, so the check falls through.
        if (s1 != null && !s1.isEmpty() && s1.equalsIgnoreCase(s2)) return true;
        // Circles drawn in opposite directions are rejected outright, because the cyclic-offset
        // matching in computePathDistance could otherwise score a mirrored loop as close.
        boolean cw1 = SIG_CIRCLE_CW.equals(s1);
        boolean ccw2 = SIG_CIRCLE_CCW.equals(s2);
        if (cw1 && ccw2) return false;
        boolean ccw1 = SIG_CIRCLE_CCW.equals(s1);
        boolean cw2 = SIG_CIRCLE_CW.equals(s2);
        if (ccw1 && cw2) return false;
        // Otherwise a mean point distance of at most 0.34 in normalized units matches. Null or
        // differently sized paths get Float.MAX_VALUE and fail here.
        return !(computePathDistance(p1, p2) > 0.34f);
    }

    /**
     * Builds 64 points on a 0..100 circle. Dividing by 63 makes the last point land back on the
     * first, so the loop is closed. Subtracting π/2 starts at the top, (50,0). With y pointing
     * down, increasing angle moves next to (100,50), which is clockwise on screen; negating the
     * angle reverses this.
     */
    private static float[] buildCircleTemplate(boolean clockwise) {
        float[] pts = new float[128];
        for (int i = 0; i < 64; i++) {
            double angle = (i * 2 * Math.PI) / 63.0;
            if (!clockwise) angle = -angle;
            angle = angle - (Math.PI / 2.0);
            pts[i * 2] = (float) ((50.0 + 50.0 * Math.cos(angle)));
            pts[i * 2 + 1] = (float) ((50.0 + 50.0 * Math.sin(angle)));
        }
        return normalizeAndResamplePath(pts);
    }

    /**
     * x = sin t and y = sin t·cos t trace a horizontal figure eight 90 wide and 45 tall that
     * crosses itself at (50,50), where it both starts and ends.
     */
    private static float[] buildFigureEightTemplate() {
        float[] pts = new float[128];
        for (int i = 0; i < 64; i++) {
            double t = (i * 2 * Math.PI) / 63.0;
            pts[i * 2] = (float) (50.0 + 45.0 * Math.sin(t));
            pts[i * 2 + 1] = (float) (50.0 + 45.0 * Math.sin(t) * Math.cos(t));
        }
        return normalizeAndResamplePath(pts);
    }

    /**
     * pts lists polygon corners as x,y pairs. Each edge contributes 20 interpolated points
     * including its start but not its end, and the final corner is appended once. A Z with 4
     * corners has 3 edges, giving 3·20+1 = 61 points (122 floats) before resampling. At least two
     * corners are needed.
     */
    private static float[] buildPolygonalTemplate(float[] pts) {
        int nodes = (pts.length / 2) - 1;
        int perEdge = 20;
        float[] temp = new float[(nodes * perEdge + 1) * 2];
        int idx = 0;
        for (int i = 0; i < nodes; i++) {
            float x1 = pts[i * 2];
            float y1 = pts[i * 2 + 1];
            float x2 = pts[(i + 1) * 2];
            float y2 = pts[(i + 1) * 2 + 1];
            for (int k = 0; k < perEdge; k++) {
                float t = (float) k / perEdge;
                temp[idx * 2] = x1 + (x2 - x1) * t;
                temp[idx * 2 + 1] = y1 + (y2 - y1) * t;
                idx++;
            }
        }
        int last = pts.length - 2;
        temp[idx * 2] = pts[last];
        temp[idx * 2 + 1] = pts[last + 1];
        return normalizeAndResamplePath(temp);
    }

    /**
     * Draws two stacked elliptical arcs of radius 40×25. The first half runs from angle −45° at
     * (78,7) backwards by 225° to the junction (50,50), which is counter-clockwise on screen. The
     * second half runs from −90° forward to 135°, ending near (22,93). The result is an S drawn
     * top to bottom.
     */
    private static float[] buildSCurveTemplate() {
        float[] pts = new float[128];
        for (int i = 0; i < 64; i++) {
            double t = (double) i / 63.0;
            if (t <= 0.5) {
                double a = -Math.PI / 4.0 - (t * 2.0 * (1.25 * Math.PI));
                pts[i * 2] = (float) (50.0 + 40.0 * Math.cos(a));
                pts[i * 2 + 1] = (float) (25.0 + 25.0 * Math.sin(a));
            } else {
                double a = ((t - 0.5) * 2.0 * (1.25 * Math.PI)) - Math.PI / 2.0;
                pts[i * 2] = (float) (50.0 + 40.0 * Math.cos(a));
                pts[i * 2 + 1] = (float) (75.0 + 25.0 * Math.sin(a));
            }
        }
        return normalizeAndResamplePath(pts);
    }

    /**
     * Joins non-empty directions with "-" and drops any that repeat the last appended one. For
     * example {R, R, null, R, D} becomes "R-D". If nothing is appended the result is "TAP".
     */
    private static String collapseConsecutiveDirs(String[] dirs) {
        StringBuilder signature = new StringBuilder();
        String last = "";
        for (String dir : dirs) {
            if (dir == null || dir.isEmpty()) continue;
            if (dir.equals(last)) continue;
            if (signature.length() > 0) signature.append("-");
            signature.append(dir);
            last = dir;
        }
        return signature.length() > 0 ? signature.toString() : "TAP";
    }

    /**
     * Ham dokunmatik koordinat dizisinden hareketin yönünü belirleyen algoritmadır.
     */
    public static String computeDirectionSignature(float[] rawPoints) {
        // Fewer than two points (four floats) cannot form a movement.
        if (rawPoints == null || rawPoints.length < 4) return "TAP";

        // Total raw polyline length in input units. Strokes shorter than 40 are treated as taps,
        // and the later thresholds are fractions of this length.
        int rawCount = rawPoints.length / 2;
        double rawLen = 0.0;
        for (int i = 1; i < rawCount; i++) {
            rawLen += Math.hypot(rawPoints[i * 2] - rawPoints[(i - 1) * 2], rawPoints[i * 2 + 1] - rawPoints[(i - 1) * 2 + 1]);
        }
        if (rawLen < 40.0) return "TAP";

        float[] sampled = resampleToCount(rawPoints, RESAMPLED_POINTS_COUNT);
        // Unreachable after the 40-unit check in practice, since resampleToCount only returns
        // empty for a near-zero length; kept as a guard.
        if (sampled.length == 0) return "TAP";

        // Start and end are taken from samples 1 and 30, not 0 and 31, so a jitter at touch-down
        // or lift-off does not skew the chord.
        float sx = sampled[2], sy = sampled[3];
        float ex = sampled[RESAMPLED_POINTS_COUNT * 2 - 4], ey = sampled[RESAMPLED_POINTS_COUNT * 2 - 3];
        float dx = ex - sx;
        float dy = ey - sy;
        double chord = Math.hypot(dx, dy);

        // Bounding box over samples 1..30. Width and height are floored at 1 so the ratios below
        // never divide by zero. aspect lies in (0,1]: a 200×10 box gives 0.05 and a square gives
        // 1.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 1; i <= RESAMPLED_POINTS_COUNT - 2; i++) {
            float px = sampled[i * 2], py = sampled[i * 2 + 1];
            if (px < minX) minX = px;
            if (px > maxX) maxX = px;
            if (py < minY) minY = py;
            if (py > maxY) maxY = py;
        }
        float pW = Math.max(1.0f, maxX - minX);
        float pH = Math.max(1.0f, maxY - minY);
        float aspect = Math.min(pW, pH) / Math.max(pW, pH);
        float cx = (minX + maxX) * 0.5f;
        float cy = (minY + maxY) * 0.5f;

        // Straight-swipe test. The chord must be at least 74% of the path length and no inner
        // sample (2..29) may stray more than 16% of the length from it. For a 300-long stroke, a
        // chord of 280 ≥ 222 with all deviations under 48 and dx = 280 returns "R".
        double maxDevFromStraightLine = 0.0;
        for (int i = 2; i < RESAMPLED_POINTS_COUNT - 2; i++) {
            double dev = pointToSegmentDistance(sampled[i * 2], sampled[i * 2 + 1], sx, sy, ex, ey);
            if (dev > maxDevFromStraightLine) maxDevFromStraightLine = dev;
        }
        if (chord >= rawLen * 0.74 && maxDevFromStraightLine < rawLen * 0.16) {
            return vectorToDir(dx, dy);
        }

        // Back-and-forth test for strokes whose ends are close compared with their length. It
        // takes the sample in 4..27 farthest from the start as the turnaround point, which must be
        // at least 24% of the length away.
        if (chord < rawLen * 0.58) {
            double maxDev = 0.0;
            int bestMid = -1;
            for (int i = 4; i <= RESAMPLED_POINTS_COUNT - 5; i++) {
                double dist = Math.hypot(sampled[i * 2] - sx, sampled[i * 2 + 1] - sy);
                if (dist > maxDev) {
                    maxDev = dist;
                    bestMid = i;
                }
            }

            if (bestMid != -1 && maxDev >= rawLen * 0.24) {
                float mx = sampled[bestMid * 2], my = sampled[bestMid * 2 + 1];
                double lineMaxDev = 0.0;
                // Accepts only when every inner sample stays within 20% of the length of the
                // start-to-turnaround line and the box is thin (aspect < 0.34). A 150-unit swipe
                // right and back gives rawLen 300, turnaround 150 ≥ 72, and returns "R-L". Two
                // non-opposite directions fall through to the shape tests.
                for (int i = 1; i <= RESAMPLED_POINTS_COUNT - 2; i++) {
                    double dev = pointToSegmentDistance(sampled[i * 2], sampled[i * 2 + 1], sx, sy, mx, my);
                    if (dev > lineMaxDev) lineMaxDev = dev;
                }

                if (lineMaxDev < rawLen * 0.20 && aspect < 0.34f) {
                    String d1 = vectorToDir(mx - sx, my - sy);
                    String d2 = vectorToDir(ex - mx, ey - my);
                    if (isOppositeDir(d1, d2)) {
                        return StringUtils3.join(d1, "-", d2);
                    }
                }
            }
        }

        // Three-point moving average. At the ends the clamped indices count the end sample twice,
        // so the array keeps 32 points.
        float[] smooth = new float[RESAMPLED_POINTS_COUNT * 2];
        for (int i = 0; i < RESAMPLED_POINTS_COUNT; i++) {
            int pIdx = Math.max(0, i - 1);
            int nIdx = Math.min(RESAMPLED_POINTS_COUNT - 1, i + 1);
            smooth[i * 2] = (sampled[pIdx * 2] + sampled[i * 2] + sampled[nIdx * 2]) / 3.0f;
            smooth[i * 2 + 1] = (sampled[pIdx * 2 + 1] + sampled[i * 2 + 1] + sampled[nIdx * 2 + 1]) / 3.0f;
        }

        // Signed turn angle at samples 2..29 via atan2(cross, dot), in (−π, π]. With y down, a
        // positive value is a clockwise turn: right then down gives cross = +1. totalTurn is the
        // net rotation, absTurn the total wiggle, and turnFirst/turnLast split the turns at sample
        // 16. Near-zero steps are skipped so they add no noise.
        double totalTurn = 0.0;
        double absTurn = 0.0;
        double turnFirst = 0.0;
        double turnLast = 0.0;
        for (int i = 2; i < RESAMPLED_POINTS_COUNT - 2; i++) {
            double ax = smooth[i * 2] - smooth[(i - 1) * 2];
            double ay = smooth[i * 2 + 1] - smooth[(i - 1) * 2 + 1];
            double bx = smooth[(i + 1) * 2] - smooth[i * 2];
            double by = smooth[(i + 1) * 2 + 1] - smooth[i * 2 + 1];
            if (Math.hypot(ax, ay) < 1e-3 || Math.hypot(bx, by) < 1e-3) continue;
            double turn = Math.atan2(ax * by - ay * bx, ax * bx + ay * by);
            totalTurn += turn;
            absTurn += Math.abs(turn);
            if (i <= RESAMPLED_POINTS_COUNT / 2) {
                turnFirst += turn;
            } else {
                turnLast += turn;
            }
        }

        // Mean and coefficient of variation of the distance from the box centre over samples
        // 1..30. A circle gives a CV near 0, while corners of a triangle or square push it up.
        // This separates polygons from circles.
        double centerDistMean = 0.0;
        for (int i = 1; i <= RESAMPLED_POINTS_COUNT - 2; i++) {
            centerDistMean += Math.hypot(sampled[i * 2] - cx, sampled[i * 2 + 1] - cy);
        }
        centerDistMean /= Math.max(1, RESAMPLED_POINTS_COUNT - 2);

        double centerDistVar = 0.0;
        for (int i = 1; i <= RESAMPLED_POINTS_COUNT - 2; i++) {
            double d = Math.hypot(sampled[i * 2] - cx, sampled[i * 2 + 1] - cy) - centerDistMean;
            centerDistVar += d * d;
        }
        double centerDistCv = centerDistMean > 1e-3 ? Math.sqrt(centerDistVar / Math.max(1, RESAMPLED_POINTS_COUNT - 2)) / centerDistMean : 1.0;

        float extent = Math.max(pW, pH);
        // Corner vertices between samples 1 and 30, splitting where a sample lies at least 8.5% of
        // the larger box side off the chord, with corners at least 3 samples apart. The segment
        // count is the vertex count minus one, floored at 1.
        List<Integer> vIdx = extractRdpVertices(sampled, 1, RESAMPLED_POINTS_COUNT - 2, extent * 0.085, 3);
        int visibleSegments = Math.max(1, vIdx.size() - 1);
        // A closed-looking figure: not thin, and the ends meet compared with either the path
        // length or the box size.
        boolean roundLike = aspect >= 0.30f && (chord < rawLen * 0.56 || chord < extent * 0.72);

        // Checked before circles: a figure eight turns hard in both halves but in opposite senses,
        // so its net turn can be small while absTurn is large.
        if (roundLike && absTurn >= 5.2 && Math.abs(turnFirst) >= 2.0 && Math.abs(turnLast) >= 2.0 && turnFirst * turnLast < 0.0) {
            return SIG_SHAPE_INFINITY;
        }

        // Triangle and square come before the circle test because they also turn through a full
        // loop. They need exactly 3 or 4 straight RDP sides, nearly closed ends and a
        // centre-distance CV high enough to rule out a circle.
        if (roundLike && visibleSegments == 3 && chord < extent * 0.42 && centerDistCv >= 0.185 && areSegmentsStraight(sampled, vIdx, extent * 0.075)) {
            return SIG_SHAPE_TRIANGLE;
        }

        if (roundLike && visibleSegments == 4 && chord < extent * 0.42 && centerDistCv >= 0.165 && areSegmentsStraight(sampled, vIdx, extent * 0.07)) {
            return SIG_SHAPE_SQUARE;
        }

        // A net turn of at least 3.4 rad (about 195°) on a round figure is a circle, with its sign
        // giving the direction.
        if (roundLike && Math.abs(totalTurn) >= 3.4) {
            return totalTurn > 0 ? SIG_CIRCLE_CW : SIG_CIRCLE_CCW;
        }

        // Second circle test for loops whose ends stay apart (not roundLike). It needs more
        // turning, 3.9 rad, plus an even distance from the centre.
        if (aspect >= 0.28f && Math.abs(totalTurn) >= 3.9 && centerDistCv < 0.32) {
            return totalTurn > 0 ? SIG_CIRCLE_CW : SIG_CIRCLE_CCW;
        }

        // S: the end is well below the start, the first half turns counter-clockwise and the
        // second half clockwise, matching the arc order in buildSCurveTemplate.
        if (aspect >= 0.22f && dy > pH * 0.38f) {
            if (turnFirst <= -1.25 && turnLast >= 1.25 && absTurn >= 2.8) {
                return SIG_SHAPE_S;
            }
        }

        // With three RDP sides, compares each side's vector with the box. Z is right, down-left,
        // right; REV_Z is left, down-right, left; N is up, down-right, up. The 0.95 factor
        // requires the horizontal (or vertical for N) sides to be mostly along their axis.
        if (visibleSegments == 3) {
            int i0 = vIdx.get(0), i1 = vIdx.get(1), i2 = vIdx.get(2), i3 = vIdx.get(3);
            float seg1X = sampled[i1 * 2] - sampled[i0 * 2];
            float seg1Y = sampled[i1 * 2 + 1] - sampled[i0 * 2 + 1];
            float seg2X = sampled[i2 * 2] - sampled[i1 * 2];
            float seg2Y = sampled[i2 * 2 + 1] - sampled[i1 * 2 + 1];
            float seg3X = sampled[i3 * 2] - sampled[i2 * 2];
            float seg3Y = sampled[i3 * 2 + 1] - sampled[i2 * 2 + 1];

            if (seg1X > pW * 0.18f && Math.abs(seg1Y) < Math.abs(seg1X) * 0.95f && seg2X < -pW * 0.14f && seg2Y > pH * 0.14f && seg3X > pW * 0.18f && Math.abs(seg3Y) < Math.abs(seg3X) * 0.95f) {
                return SIG_SHAPE_Z;
            }
            if (seg1X < -pW * 0.18f && Math.abs(seg1Y) < Math.abs(seg1X) * 0.95f && seg2X > pW * 0.14f && seg2Y > pH * 0.14f && seg3X < -pW * 0.18f && Math.abs(seg3Y) < Math.abs(seg3X) * 0.95f) {
                return SIG_SHAPE_REV_Z;
            }
            if (seg1Y < -pH * 0.18f && Math.abs(seg1X) < Math.abs(seg1Y) * 0.95f && seg2X > pW * 0.14f && seg2Y > pH * 0.14f && seg3Y < -pH * 0.18f && Math.abs(seg3X) < Math.abs(seg3Y) * 0.95f) {
                return SIG_SHAPE_N;
            }

        } else if (visibleSegments == 4) {
            // With four sides and enough horizontal progress (over 32% of the width), alternating
            // vertical moves form M (up, down, up, down) or W (the reverse). Only y deltas of each
            // side are tested.
            int i0 = vIdx.get(0), i1 = vIdx.get(1), i2 = vIdx.get(2), i3 = vIdx.get(3), i4 = vIdx.get(4);
            float seg1Y = sampled[i1 * 2 + 1] - sampled[i0 * 2 + 1];
            float seg2Y = sampled[i2 * 2 + 1] - sampled[i1 * 2 + 1];
            float seg3Y = sampled[i3 * 2 + 1] - sampled[i2 * 2 + 1];
            float seg4Y = sampled[i4 * 2 + 1] - sampled[i3 * 2 + 1];
            float spanX = sampled[i4 * 2] - sampled[i0 * 2];

            if (spanX > pW * 0.32f) {
                if (seg1Y < -pH * 0.24f && seg2Y > pH * 0.18f && seg3Y < -pH * 0.18f && seg4Y > pH * 0.24f) {
                    return SIG_SHAPE_M;
                }
                if (seg1Y > pH * 0.24f && seg2Y < -pH * 0.18f && seg3Y > pH * 0.18f && seg4Y < -pH * 0.24f) {
                    return SIG_SHAPE_W;
                }
            }
        }

        // Fallback search for Z, REV_Z and N when RDP found a different number of corners. It
        // tries every pair of corner samples a < b, at least 3 apart, with a in 3..25 and b up to
        // 28, and tests the start→a, a→b and b→end legs. When several shapes fit, Z wins over
        // REV_Z, which wins over N.
        if (aspect >= 0.16f) {
            boolean reDetectZ = false, reDetectREV_Z = false, reDetectN = false;
            for (int a = 3; a <= RESAMPLED_POINTS_COUNT - 7; a++) {
                float ax = sampled[a * 2], ay = sampled[a * 2 + 1];
                float sax = ax - sx, say = ay - sy;
                for (int b = a + 3; b <= RESAMPLED_POINTS_COUNT - 4; b++) {
                    float bx = sampled[b * 2], by = sampled[b * 2 + 1];
                    float sab = bx - ax, sbb = by - ay;
                    float seb = ex - bx, sey = ey - by;
                    if (!reDetectZ && sax > pW * 0.18f && Math.abs(say) < sax * 1.05f && sab < -pW * 0.16f && sbb > pH * 0.18f && seb > pW * 0.18f && Math.abs(sey) < seb * 1.05f && dy > pH * 0.18f)
                        reDetectZ = true;
                    if (!reDetectREV_Z && sax < -pW * 0.18f && Math.abs(say) < Math.abs(sax) * 1.05f && sab > pW * 0.16f && sbb > pH * 0.18f && seb < -pW * 0.18f && Math.abs(sey) < Math.abs(seb) * 1.05f && dy > pH * 0.18f)
                        reDetectREV_Z = true;
                    if (!reDetectN && say < -pH * 0.22f && Math.abs(sax) < Math.abs(say) * 0.90f && sab > pW * 0.16f && sbb > pH * 0.18f && sey < -pH * 0.22f && Math.abs(seb) < Math.abs(sey) * 0.90f)
                        reDetectN = true;
                }
            }
            if (reDetectZ) return SIG_SHAPE_Z;
            if (reDetectREV_Z) return SIG_SHAPE_REV_Z;
            if (reDetectN) return SIG_SHAPE_N;
        }

        // For one or two sides, uses the sample in 4..27 farthest from the chord as a single
        // corner. A corner closer than 18% of the length yields one direction. Equal directions on
        // both legs also collapse to one, so "R-R" is returned as "R".
        if (visibleSegments <= 2) {
            double maxDevVertex = 0.0;
            int vIdxVertex = -1;
            for (int i = 4; i <= RESAMPLED_POINTS_COUNT - 5; i++) {
                double dev = pointToSegmentDistance(sampled[i * 2], sampled[i * 2 + 1], sx, sy, ex, ey);
                if (dev > maxDevVertex) {
                    maxDevVertex = dev;
                    vIdxVertex = i;
                }
            }
            if (vIdxVertex == -1 || maxDevVertex < rawLen * 0.18) {
                return vectorToDir(dx, dy);
            }
            float vx = sampled[vIdxVertex * 2], vy = sampled[vIdxVertex * 2 + 1];
            String d1 = vectorToDir(vx - sx, vy - sy);
            String d2 = vectorToDir(ex - vx, ey - vy);
            return d1.equals(d2) ? d1 : StringUtils3.join(d1, "-", d2);
        }

        // Three or more sides are named with 4-way directions and collapsed. R-L-R or R-D-R that
        // also drops by over 20% of the height is reported as a Z, and the mirrored pattern as
        // REV_Z. Any other 3+ part result, such as "D-R-U", is returned as is.
        String[] dirs = new String[visibleSegments];
        for (int i = 0; i < visibleSegments; i++) {
            int i0 = vIdx.get(i), i1 = vIdx.get(i + 1);
            dirs[i] = vectorToDir(sampled[i1 * 2] - sampled[i0 * 2], sampled[i1 * 2 + 1] - sampled[i0 * 2 + 1]);
        }

        String comp = collapseConsecutiveDirs(dirs);
        String[] parts = comp.split("-");
        if (parts.length >= 3) {
            if (("R-L-R".equals(comp) || "R-D-R".equals(comp)) && dy > pH * 0.20f) {
                return SIG_SHAPE_Z;
            }
            if (("L-R-L".equals(comp) || "L-D-L".equals(comp)) && dy > pH * 0.20f) {
                return SIG_SHAPE_REV_Z;
            }
            return comp;
        }

        // If collapsing left fewer than three parts (for example R, R, D giving "R-D"), the sides
        // are renamed with 8-way directions, so diagonal legs can still be told apart.
        String[] dirs8 = new String[visibleSegments];
        for (int i = 0; i < visibleSegments; i++) {
            int i0 = vIdx.get(i), i1 = vIdx.get(i + 1);
            dirs8[i] = vectorToDir8(sampled[i1 * 2] - sampled[i0 * 2], sampled[i1 * 2 + 1] - sampled[i0 * 2 + 1]);
        }
        return collapseConsecutiveDirs(dirs8);
    }

    /**
     * İki normalize edilmiş yolun şekil olarak ne kadar benzediğini hesaplayan matematiksel fonksiyondur.
     */
    public static float computePathDistance(float[] a, float[] b) {
        // Paths must be non-empty and of equal length, normally both 32-point outputs of
        // normalizeAndResamplePath. Any mismatch returns Float.MAX_VALUE so callers treat it as no
        // match.
        if (a == null || b == null || a.length != b.length || a.length == 0) return Float.MAX_VALUE;

        // Baseline score: mean distance between points at the same index, in the unit-span space.
        int n = a.length / 2;
        double directAvg = 0.0;
        for (int i = 0; i < n; i++) {
            directAvg += Math.hypot(a[i * 2] - b[i * 2], a[i * 2 + 1] - b[i * 2 + 1]);
        }
        directAvg /= n;
        float bestDist = (float) directAvg;

        // When both paths span at least 0.24 on each axis, each is also stretched to unit width
        // and height. The stretched score is blended 60/40 with the direct score, so a taller or
        // wider drawing of the same shape can still match. The lowest score is kept.
        float[] independentA = normalizeIndependentlyIf2D(a);
        float[] independentB = normalizeIndependentlyIf2D(b);
        if (independentA != null && independentB != null) {
            double scaleInvariantAvg = 0.0;
            for (int i = 0; i < n; i++) {
                scaleInvariantAvg += Math.hypot(independentA[i * 2] - independentB[i * 2], independentA[i * 2 + 1] - independentB[i * 2 + 1]);
            }
            scaleInvariantAvg /= n;
            float scaledDist = (float) scaleInvariantAvg * 0.6f + (float) directAvg * 0.4f;
            if (scaledDist < bestDist) bestDist = scaledDist;

            // For two closed loops, also tries starting B at each even point offset (2, 4, … 30
            // for 32 points) with a 0.03 penalty. This lets a circle or square begun at a
            // different corner match. Reversed drawing order is not tried.
            if (isClosedLoopNormalized(a) && isClosedLoopNormalized(b)) {
                for (int offset = 2; offset <= n - 2; offset += 2) {
                    double offsetAvg = 0.0;
                    for (int i = 0; i < n; i++) {
                        int j = (i + offset) % n;
                        offsetAvg += Math.hypot(independentA[i * 2] - independentB[j * 2], independentA[i * 2 + 1] - independentB[j * 2 + 1]);
                    }
                    offsetAvg = (float) (offsetAvg / n) + 0.03f;
                    if (offsetAvg < bestDist) bestDist = (float) offsetAvg;
                }
            }
        }
        return bestDist;
    }

    /**
     * Marks the two end indices as kept, lets rdpRecurse mark split points, then returns all kept
     * indices in ascending order. The result always starts with start and ends with end.
     */
    private static List<Integer> extractRdpVertices(float[] pts, int start, int end, double epsilon, int minLen) {
        boolean[] keep = new boolean[pts.length / 2];
        keep[start] = true;
        keep[end] = true;
        rdpRecurse(pts, start, end, epsilon, minLen, keep);
        List<Integer> result = new ArrayList<>();
        for (int k = start; k <= end; k++) {
            if (keep[k]) result.add(k);
        }
        return result;
    }

    /**
     * Produces Turkish or English text through RHelper.trOrEn. Null or empty gives "Unknown", and
     * the input is trimmed and upper-cased with Locale.ROOT before matching.
     */
    public static String formatSignatureForDisplay(String signature) {
        if (signature == null || signature.isEmpty()) {
            return RHelper.trOrEn("Belirsiz", "Unknown");
        }

        String trim = signature.trim().toUpperCase(Locale.ROOT);
        switch (trim) {
            case "DOKUNUŞ":
            case "TAP":
                return RHelper.trOrEn("Dokunuş", "Tap");
            case SIG_CIRCLE_CW:
                return RHelper.trOrEn("Daire Çizimi (Saat Yönü)", "Circle Drawing (Clockwise)");
            case SIG_CIRCLE_CCW:
                return RHelper.trOrEn("Daire Çizimi (Saat Yönü Tersi)", "Circle Drawing (Counter-Clockwise)");
            case SIG_SHAPE_Z:
                return RHelper.trOrEn("Z Çizimi (Kesintisiz)", "Z Drawing (Continuous)");
            case SIG_SHAPE_REV_Z:
                return RHelper.trOrEn("Ters Z Çizimi (Kesintisiz)", "Reverse Z Drawing (Continuous)");
            case SIG_SHAPE_N:
                return RHelper.trOrEn("N Çizimi (Kesintisiz)", "N Drawing (Continuous)");
            case SIG_SHAPE_S:
                return RHelper.trOrEn("S Çizimi (Kesintisiz)", "S Drawing (Continuous)");
            case SIG_SHAPE_SQUARE:
                return RHelper.trOrEn("Kare Çizimi (Kesintisiz)", "Square Drawing (Continuous)");
            case SIG_SHAPE_TRIANGLE:
                return RHelper.trOrEn("Üçgen Çizimi (Kesintisiz)", "Triangle Drawing (Continuous)");
            case SIG_SHAPE_INFINITY:
                return RHelper.trOrEn("Sonsuzluk / 8 Çizimi (Kesintisiz)", "Infinity / Figure-8 Drawing (Continuous)");
            case SIG_SHAPE_W:
                return RHelper.trOrEn("W Çizimi (Kesintisiz)", "W Drawing (Continuous)");
            case SIG_SHAPE_M:
                return RHelper.trOrEn("M Çizimi (Kesintisiz)", "M Drawing (Continuous)");
            default:
                // Direction codes are translated part by part and unknown parts are copied
                // verbatim. Three or more parts become "Continuous (…)"; shorter codes keep the
                // raw code, so "R-L" yields "R-L (Right → Left)" in English.
                String[] parts = trim.split("-");
                StringBuilder sb = new StringBuilder();
                for (String part : parts) {
                    if (sb.length() > 0) {
                        sb.append(" → ");
                    }
                    switch (part) {
                        case "U":
                            sb.append(RHelper.trOrEn("Yukarı", "Up"));
                            break;
                        case "D":
                            sb.append(RHelper.trOrEn("Aşağı", "Down"));
                            break;
                        case "L":
                            sb.append(RHelper.trOrEn("Sol", "Left"));
                            break;
                        case "R":
                            sb.append(RHelper.trOrEn("Sağ", "Right"));
                            break;
                        case "UL":
                            sb.append(RHelper.trOrEn("Sol-Yukarı", "Up-Left"));
                            break;
                        case "UR":
                            sb.append(RHelper.trOrEn("Sağ-Yukarı", "Up-Right"));
                            break;
                        case "DL":
                            sb.append(RHelper.trOrEn("Sol-Aşağı", "Down-Left"));
                            break;
                        case "DR":
                            sb.append(RHelper.trOrEn("Sağ-Aşağı", "Down-Right"));
                            break;
                        default:
                            sb.append(part);
                            break;
                    }
                }
                return parts.length >= 3 ? RHelper.trOrEn("Kesintisiz", "Continuous") + " (" + sb.toString() + ")" : trim + " (" + sb.toString() + ")";
        }
    }

    /**
     * JSON nesnesinden okunan verileri bu sınıfa dönüştüren bloktur.
     */
    public static CustomGesture fromJson(JSONObject o) {
        // Legacy objects are rewritten into the current shape first, and a conversion failure
        // surfaces as IllegalArgumentException rather than a checked exception.
        if (o == null) return null;
        if (LegacyAddonSettingsCodec.isLegacyGesture(o)) {
            try {
                o = LegacyAddonSettingsCodec.convertGesture(o);
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid legacy gesture", e);
            }
        }

        // A missing array gives an empty path, and non-numeric entries read as 0.
        JSONArray normalizedArray = o.optJSONArray("normalizedPathPoints");
        float[] normalizedPathPoints = new float[normalizedArray != null ? normalizedArray.length() : 0];
        if (normalizedArray != null) {
            for (int i = 0; i < normalizedArray.length(); i++) {
                normalizedPathPoints[i] = (float) normalizedArray.optDouble(i, 0.0);
            }
        }

        // Missing keys get defaults: the current time in milliseconds as id, one finger, freeform
        // type and an empty signature. The constructor may still override type and platform id
        // from the signature.
        CustomGesture gesture = new CustomGesture(
                o.optString("id", String.valueOf(System.currentTimeMillis())),
                o.optString("name", RHelper.trOrEn("Özel Hareket", "Custom Gesture")),
                o.optString("gestureType", GESTURE_TYPE_FREEFORM_PATH),
                o.optInt("platformGestureId", 0),
                o.optInt("fingerCount", 1),
                normalizedPathPoints,
                o.optString("directionSignature", ""),
                CustomGestureAction.fromJson(o.optJSONObject("action"))
        );
        // The full source object is kept so that toJson can write back keys this class does not
        // model.
        gesture.preservedJson = o.toString();
        // Either marker key flags the gesture as a legacy add-on.
        gesture.legacyAddon = o.optBoolean("accessimindLegacyAddon", false) ||
                "legacy_addon".equals(o.optString("accessimindLegacyActionOrigin"));
        return gesture;
    }

    /**
     * Builds a fresh list with freshly computed paths on every call. Polygon corners use 0..100
     * coordinates with y down, and every path passes through normalizeAndResamplePath, so it is
     * directly comparable with a normalized user stroke.
     */
    public static List<ContinuousTemplate> getContinuousGestureTemplates() {
        List<ContinuousTemplate> l = new ArrayList<>();
        l.add(new ContinuousTemplate(
                SIG_SHAPE_Z,
                RHelper.trOrEn("Z Çizimi (Kesintisiz)", "Z Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan: Sağa → Sol-Aşağı Çapraz → Sağa", "Without lifting finger: Right → Down-Left Diagonal → Right"),
                buildPolygonalTemplate(new float[]{0, 0, 100, 0, 0, 100, 100, 100})
        ));
        l.add(new ContinuousTemplate(
                SIG_CIRCLE_CW,
                RHelper.trOrEn("Daire Çizimi (Saat Yönü)", "Circle Drawing (Clockwise)"),
                RHelper.trOrEn("Parmağı kaldırmadan saat yönünde tam daire", "Full clockwise circle without lifting finger"),
                buildCircleTemplate(true)
        ));
        l.add(new ContinuousTemplate(
                SIG_CIRCLE_CCW,
                RHelper.trOrEn("Daire Çizimi (Saat Yönü Tersi)", "Circle Drawing (Counter-Clockwise)"),
                RHelper.trOrEn("Parmağı kaldırmadan saat yönünün tersine tam daire", "Full counter-clockwise circle without lifting finger"),
                buildCircleTemplate(false)
        ));
        l.add(new ContinuousTemplate(
                SIG_SHAPE_S,
                RHelper.trOrEn("S Çizimi (Kesintisiz)", "S Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan yukarıdan aşağıya kıvrımlı S harfi", "Curved S shape from top to bottom without lifting finger"),
                buildSCurveTemplate()
        ));
        l.add(new ContinuousTemplate(
                SIG_SHAPE_REV_Z,
                RHelper.trOrEn("Ters Z Çizimi (Kesintisiz)", "Reverse Z Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan: Sola → Sağ-Aşağı Çapraz → Sola", "Without lifting finger: Left → Down-Right Diagonal → Left"),
                buildPolygonalTemplate(new float[]{100, 0, 0, 0, 100, 100, 0, 100})
        ));
        l.add(new ContinuousTemplate(
                SIG_SHAPE_N,
                RHelper.trOrEn("N Çizimi (Kesintisiz)", "N Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan: Yukarı → Sağ-Aşağı Çapraz → Yukarı", "Without lifting finger: Up → Down-Right Diagonal → Up"),
                buildPolygonalTemplate(new float[]{0, 100, 0, 0, 100, 100, 100, 0})
        ));
        l.add(new ContinuousTemplate(
                SIG_SHAPE_M,
                RHelper.trOrEn("M Çizimi (Kesintisiz)", "M Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan: Yukarı → Aşağı → Yukarı → Aşağı", "Without lifting finger: Up → Down → Up → Down"),
                buildPolygonalTemplate(new float[]{0, 100, 25, 0, 50, 80, 75, 0, 100, 100})
        ));
        l.add(new ContinuousTemplate(
                SIG_SHAPE_W,
                RHelper.trOrEn("W Çizimi (Kesintisiz)", "W Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan: Aşağı → Yukarı → Aşağı → Yukarı", "Without lifting finger: Down → Up → Down → Up"),
                buildPolygonalTemplate(new float[]{0, 0, 25, 100, 50, 20, 75, 100, 100, 0})
        ));
        // The triangle and square repeat their first corner, which closes the loop and enables
        // cyclic-offset matching in computePathDistance.
        l.add(new ContinuousTemplate(
                SIG_SHAPE_TRIANGLE,
                RHelper.trOrEn("Üçgen Çizimi (Kesintisiz)", "Triangle Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan 3 kenarlı kapalı üçgen", "3-sided closed triangle without lifting finger"),
                buildPolygonalTemplate(new float[]{50, 0, 100, 90, 0, 90, 50, 0})
        ));
        l.add(new ContinuousTemplate(
                SIG_SHAPE_SQUARE,
                RHelper.trOrEn("Kare Çizimi (Kesintisiz)", "Square Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan 4 kenarlı kapalı kare", "4-sided closed square without lifting finger"),
                buildPolygonalTemplate(new float[]{0, 0, 100, 0, 100, 100, 0, 100, 0, 0})
        ));
        l.add(new ContinuousTemplate(
                SIG_SHAPE_INFINITY,
                RHelper.trOrEn("Sonsuzluk / 8 Çizimi (Kesintisiz)", "Infinity / Figure-8 Drawing (Continuous)"),
                RHelper.trOrEn("Parmağı kaldırmadan çift halkalı 8 / sonsuzluk şekli", "Double-loop figure-8 / infinity shape without lifting finger"),
                buildFigureEightTemplate()
        ));
        // Plain direction signatures with three parts count as continuous in
        // isContinuousSignature.
        l.add(new ContinuousTemplate(
                "D-R-U",
                RHelper.trOrEn("U Şekli Çizimi (Aşağı → Sağ → Yukarı)", "U Shape Drawing (Down → Right → Up)"),
                RHelper.trOrEn("Parmağı kaldırmadan U harfi (Aşağı, Sağa, Yukarı)", "U shape without lifting finger (Down, Right, Up)"),
                buildPolygonalTemplate(new float[]{0, 0, 0, 100, 100, 100, 100, 0})
        ));
        l.add(new ContinuousTemplate(
                "L-D-R",
                RHelper.trOrEn("C Şekli Çizimi (Sol → Aşağı → Sağ)", "C Shape Drawing (Left → Down → Right)"),
                RHelper.trOrEn("Parmağı kaldırmadan C harfi (Sola, Aşağı, Sağa)", "C shape without lifting finger (Left, Down, Right)"),
                buildPolygonalTemplate(new float[]{100, 0, 0, 0, 0, 100, 100, 100})
        ));
        return l;
    }

    /**
     * A normalized path counts as closed when its last point lies within 0.45 of its first. Since
     * normalized paths span 1 on their larger side, this is under half the figure size. At least
     * four points are required.
     */
    private static boolean isClosedLoopNormalized(float[] p) {
        if (p == null || p.length < 8) return false;
        int last = ((p.length / 2) - 1) * 2;
        double dist = Math.hypot(p[last] - p[0], p[last + 1] - p[1]);
        return !(dist >= 0.45);
    }

    /**
     * A signature is continuous if it names a shape or circle, has three or more dash-separated
     * parts, or contains any diagonal part. "R-L" is not continuous, while "UR" and "D-R-U" are.
     */
    public static boolean isContinuousSignature(String s) {
        if (s == null || s.isEmpty()) return false;
        String u = s.trim().toUpperCase(Locale.ROOT);
        if (u.startsWith("CIRCLE_") || u.startsWith("SHAPE_")) return true;
        String[] p = u.split("-");
        if (p.length >= 3) return true;
        for (String part : p) {
            if ("UL".equals(part) || "UR".equals(part) || "DL".equals(part) || "DR".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only opposite cardinal pairs count; diagonals are never opposite here.
     */
    private static boolean isOppositeDir(String d1, String d2) {
        return ("L".equals(d1) && "R".equals(d2)) || ("R".equals(d1) && "L".equals(d2)) ||
                ("U".equals(d1) && "D".equals(d2)) || ("D".equals(d1) && "U".equals(d2));
    }

    /**
     * Looks up a platform gesture id from finger count and a non-continuous signature. The result
     * is 0 when there is no entry, for any continuous or empty signature, and for finger counts
     * other than 1–4. Only one finger supports two-part codes.
     */
    public static int mapDirectionSignatureToPlatformGesture(int fingers, String sig) {
        if (sig == null || sig.isEmpty() || isContinuousSignature(sig)) return 0;
        String s = sig.trim().toUpperCase();
        if (fingers == 1) {
            switch (s) {
                case "D":
                    return 2;
                case "U":
                    return 1;
                case "R":
                    return 4;
                case "L":
                    return 3;
                case "R-L":
                    return 6;
                case "L-R":
                    return 5;
                case "U-D":
                    return 7;
                case "D-U":
                    return 8;
                case "R-U":
                    return 11;
                case "U-R":
                    return 14;
                case "R-D":
                    return 12;
                case "D-R":
                    return 16;
                case "L-U":
                    return 9;
                case "U-L":
                    return 13;
                case "L-D":
                    return 10;
                case "D-L":
                    return 15;
                case "TAP":
                case "DOKUNUŞ":
                    return 17;
                default:
                    return 0;
            }
        }
        if (fingers == 2) {
            switch (s) {
                case "U":
                    return 25;
                case "D":
                    return 26;
                case "L":
                    return 27;
                case "R":
                    return 28;
                case "TAP":
                case "DOKUNUŞ":
                    return 19;
                default:
                    return 0;
            }
        }
        if (fingers == 3) {
            switch (s) {
                case "U":
                    return 29;
                case "D":
                    return 30;
                case "L":
                    return 31;
                case "R":
                    return 32;
                case "TAP":
                case "DOKUNUŞ":
                    return 22;
                default:
                    return 0;
            }
        }
        if (fingers == 4) {
            switch (s) {
                case "U":
                    return 33;
                case "D":
                    return 34;
                case "L":
                    return 35;
                case "R":
                    return 36;
                case "TAP":
                case "DOKUNUŞ":
                    return 37;
                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Returns 0 for null or continuous signatures and otherwise gives the same result as
     * mapDirectionSignatureToPlatformGesture.
     */
    public static int mapFallbackPlatformGesture(int fingers, String sig) {
        if (sig != null && !isContinuousSignature(sig)) return mapDirectionSignatureToPlatformGesture(fingers, sig);
        return 0;
    }

    /**
     * Kullanıcının çizim yoğunluğundan bağımsız, normalize edilmiş yolları şablonlarla karşılaştırmaya hazırlar.
     */
    public static float[] normalizeAndResamplePath(float[] raw) {
        // Returns an empty array for fewer than two points or a near-zero length. Otherwise the 32
        // samples are centred on their box and divided by the larger side, keeping the aspect
        // ratio. A 200×100 box maps to x in [−0.5, 0.5] and y in [−0.25, 0.25].
        if (raw == null || raw.length < 4) return new float[0];
        float[] sampled = resampleToCount(raw, RESAMPLED_POINTS_COUNT);
        if (sampled.length == 0) return sampled;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < RESAMPLED_POINTS_COUNT; i++) {
            float x = sampled[i * 2], y = sampled[i * 2 + 1];
            if (x < minX) minX = x;
            if (x > maxX) maxX = x;
            if (y < minY) minY = y;
            if (y > maxY) maxY = y;
        }
        float span = Math.max(maxX - minX, maxY - minY);
        // A single-point span would divide by zero, so it is replaced with 1 and the points are
        // only centred.
        if (span < 0.001f) span = 1.0f;
        float cx = (minX + maxX) * 0.5f, cy = (minY + maxY) * 0.5f;
        for (int i = 0; i < RESAMPLED_POINTS_COUNT; i++) {
            sampled[i * 2] = (sampled[i * 2] - cx) / span;
            sampled[i * 2 + 1] = (sampled[i * 2 + 1] - cy) / span;
        }
        return sampled;
    }

    /**
     * Stretches each axis to unit width separately. It returns null when either side is under
     * 0.24, because stretching a nearly straight line would magnify jitter. The y range [−0.25,
     * 0.25] from the example above passes and becomes [−0.5, 0.5].
     */
    private static float[] normalizeIndependentlyIf2D(float[] p) {
        int n = p.length / 2;
        float mx = Float.MAX_VALUE, Mx = -Float.MAX_VALUE, my = Float.MAX_VALUE, My = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            float x = p[i * 2], y = p[i * 2 + 1];
            if (x < mx) mx = x;
            if (x > Mx) Mx = x;
            if (y < my) my = y;
            if (y > My) My = y;
        }
        float wx = Mx - mx, wy = My - my;
        if (wx < 0.24f || wy < 0.24f) return null;
        float cx = (mx + Mx) * 0.5f, cy = (my + My) * 0.5f;
        float[] res = new float[p.length];
        for (int i = 0; i < n; i++) {
            res[i * 2] = (p[i * 2] - cx) / wx;
            res[i * 2 + 1] = (p[i * 2 + 1] - cy) / wy;
        }
        return res;
    }

    /**
     * Projects the point onto the segment and clamps the projection to the ends. For a zero-length
     * segment dot is 0, so the first branch returns the distance to the start point.
     */
    private static double pointToSegmentDistance(float px, float py, float x1, float y1, float x2, float y2) {
        float A = px - x1, B = py - y1, C = x2 - x1, D = y2 - y1;
        float dot = A * C + B * D;
        float len = C * C + D * D;
        if (dot <= 0) return Math.hypot(px - x1, py - y1);
        if (len <= dot) return Math.hypot(px - x2, py - y2);
        float t = dot / len;
        return Math.hypot(px - (x1 + t * C), py - (y1 + t * D));
    }

    /**
     * Spans shorter than 2·minLen are not split. Candidate split points are at least minLen
     * samples from either end, so kept vertices stay at least minLen apart. The farthest candidate
     * is kept only if it is at least eps off the chord; both halves are then processed the same
     * way.
     */
    private static void rdpRecurse(float[] pts, int s, int e, double eps, int minLen, boolean[] keep) {
        if (e - s < minLen * 2) return;
        float sx = pts[s * 2], sy = pts[s * 2 + 1], ex = pts[e * 2], ey = pts[e * 2 + 1];
        double maxDev = 0;
        int maxIndex = -1;
        for (int i = s + minLen; i <= e - minLen; i++) {
            double dev = pointToSegmentDistance(pts[i * 2], pts[i * 2 + 1], sx, sy, ex, ey);
            if (dev > maxDev) {
                maxDev = dev;
                maxIndex = i;
            }
        }
        if (maxIndex != -1 && maxDev >= eps) {
            keep[maxIndex] = true;
            rdpRecurse(pts, s, maxIndex, eps, minLen, keep);
            rdpRecurse(pts, maxIndex, e, eps, minLen, keep);
        }
    }

    /**
     * Walks the polyline accumulating arc length. Each time the step length is reached, it
     * interpolates a point and restarts measuring from it, so the rest of that segment is reused.
     * The zero-distance guard avoids dividing by zero on repeated points.
     */
    private static float[] resampleToCount(float[] p, int target) {
        int n = p.length / 2;
        double total = 0.0;
        for (int i = 1; i < n; i++) {
            total += Math.hypot(p[i * 2] - p[(i - 1) * 2], p[i * 2 + 1] - p[(i - 1) * 2 + 1]);
        }
        // A path of near-zero length cannot be spaced, and callers treat the empty result as a tap
        // or as no path.
        if (total < 0.001) return new float[0];
        float[] res = new float[target * 2];
        res[0] = p[0];
        res[1] = p[1];
        double step = total / (target - 1);
        int src = 1, dst = 1;
        double acc = 0.0;
        float cx = p[0], cy = p[1];
        while (src < n && dst < target - 1) {
            float nx = p[src * 2], ny = p[src * 2 + 1];
            double d = Math.hypot(nx - cx, ny - cy);
            double next = acc + d;
            if (next >= step && d > 0.00001) {
                double r = (step - acc) / d;
                cx = (float) (cx + r * (nx - cx));
                cy = (float) (cy + r * (ny - cy));
                res[dst * 2] = cx;
                res[dst * 2 + 1] = cy;
                dst++;
                acc = 0;
            } else {
                src++;
                cx = nx;
                cy = ny;
                acc = next;
            }
        }
        // Floating-point drift can stop the walk one sample early, so the remaining slots, and the
        // last one in every case, are set to the raw end point.
        for (int i = dst; i < target; i++) {
            res[i * 2] = p[(n - 1) * 2];
            res[i * 2 + 1] = p[(n - 1) * 2 + 1];
        }
        return res;
    }

    /**
     * The dominant axis wins, and ties go to the vertical. Since y grows downward, positive dy is
     * "D"; a zero vector also yields "D".
     */
    private static String vectorToDir(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx >= 0 ? "R" : "L";
        }
        return dy >= 0 ? "D" : "U";
    }

    /**
     * Eight sectors with y down, so positive angles point downward. Cardinal sectors are 50° wide
     * (±25°) and diagonals 40°. For example, 30° maps to "DR" and −90° to "U".
     */
    private static String vectorToDir8(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle >= -25 && angle <= 25) return "R";
        if (angle > 25 && angle < 65) return "DR";
        if (angle >= 65 && angle <= 115) return "D";
        if (angle > 115 && angle < 155) return "DL";
        if (angle >= 155 || angle <= -155) return "L";
        if (angle > -155 && angle < -115) return "UL";
        if (angle >= -115 && angle <= -65) return "U";
        return "UR";
    }

    /**
     * Final after construction; only preservedJson and legacyAddon are set later, by fromJson.
     */
    private final String id, name, gestureType, directionSignature;
    private final int platformGestureId, fingerCount;
    private final float[] normalizedPathPoints;
    private final CustomGestureAction action;
    private String preservedJson;
    private boolean legacyAddon;

    /**
     * Normalizes inputs: a continuous signature forces continuous_path and platform id 0, finger
     * count is clamped to 1..5, and null id, name, points and signature get defaults.
     */
    public CustomGesture(String id, String name, String gestureType, int platformGestureId, int fingerCount, float[] normalizedPathPoints, String directionSignature, CustomGestureAction action) {
        this.id = id != null ? id : String.valueOf(System.currentTimeMillis());
        this.name = name != null ? name : RHelper.trOrEn("Özel Hareket", "Custom Gesture");
        String sig = directionSignature != null ? directionSignature : "";
        boolean isCont = isContinuousSignature(sig);
        this.gestureType = (gestureType == null || gestureType.isEmpty()) ?
                (isCont ? GESTURE_TYPE_CONTINUOUS_PATH : GESTURE_TYPE_FREEFORM_PATH) :
                (isCont ? GESTURE_TYPE_CONTINUOUS_PATH : gestureType);
        this.platformGestureId = isCont ? 0 : platformGestureId;
        this.fingerCount = Math.max(1, Math.min(5, fingerCount));
        this.normalizedPathPoints = normalizedPathPoints != null ? normalizedPathPoints : new float[0];
        this.directionSignature = sig;
        this.action = action;
    }

    public CustomGestureAction getAction() {
        return action;
    }

    public String getDirectionSignature() {
        return directionSignature;
    }

    public int getFingerCount() {
        return fingerCount;
    }

    public String getGestureType() {
        return gestureType;
    }

    public String getId() {
        return id;
    }

    /**
     * Only meaningful for the "legacy_addon_drawn" type; other types get an empty array. It reads
     * the first two entries of "samples" from the preserved JSON and returns null when they cannot
     * be parsed.
     */
    public float[][] getLegacySamples() {
        if (!"legacy_addon_drawn".equals(gestureType)) return new float[0][];
        try {
            JSONObject raw = new JSONObject(preservedJson);
            JSONArray samples = raw.getJSONArray("samples");
            return new float[][]{
                    LegacyAddonSettingsCodec.readPath(samples.getJSONArray(0)),
                    LegacyAddonSettingsCodec.readPath(samples.getJSONArray(1))
            };
        } catch (JSONException e) {
            Logger5.error("Invalid legacy samples", e);
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public float[] getNormalizedPathPoints() {
        return normalizedPathPoints;
    }

    public int getPlatformGestureId() {
        return platformGestureId;
    }

    /**
     * True for the continuous type or for a continuous signature stored under another type.
     */
    public boolean isContinuousPath() {
        return GESTURE_TYPE_CONTINUOUS_PATH.equals(gestureType) || isContinuousSignature(directionSignature);
    }

    /**
     * Continuous paths also count as freeform, so path matching applies to both.
     */
    public boolean isFreeformPath() {
        return GESTURE_TYPE_FREEFORM_PATH.equals(gestureType) || GESTURE_TYPE_CONTINUOUS_PATH.equals(gestureType);
    }

    public boolean isLegacyAddon() {
        return legacyAddon;
    }

    /**
     * Starts from a copy of the preserved JSON so extra keys survive, then overwrites every
     * modelled field. When action is null, any action present in the preserved JSON is left in
     * place.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject o = preservedJson == null ? new JSONObject() : new JSONObject(preservedJson);
        o.put("id", id);
        o.put("name", name);
        o.put("gestureType", gestureType);
        o.put("platformGestureId", platformGestureId);
        o.put("fingerCount", fingerCount);
        o.put("directionSignature", directionSignature);
        JSONArray points = new JSONArray();
        if (normalizedPathPoints != null) {
            for (float point : normalizedPathPoints) {
                points.put(point);
            }
        }
        o.put("normalizedPathPoints", points);
        if (action != null) {
            o.put("action", action.toJson());
        }
        return o;
    }

    /**
     * Immutable record of one built-in continuous shape: its signature, display text and a
     * 32-point path in the same form as normalizeAndResamplePath output.
     */
    public static final class ContinuousTemplate {
        public final String signature, title, description;
        public final float[] normalizedPoints;

        public ContinuousTemplate(String signature, String title, String description, float[] normalizedPoints) {
            this.signature = signature;
            this.title = title;
            this.description = description;
            this.normalizedPoints = normalizedPoints;
        }
    }
}
