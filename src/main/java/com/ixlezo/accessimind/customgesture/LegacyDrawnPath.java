/*
 * Turns a drawn touch path into a fixed 32-point shape and matches it against stored drawn
 * templates. normalize resamples raw x,y coordinates at equal arc-length spacing and scales them
 * into a unit box. read validates stored 64-value arrays, and distance compares two such arrays
 * point by point. match works on JSON actions and matchModels on CustomGesture models; both keep
 * the closest template only when it is close enough and clearly ahead of the runner-up. json
 * serializes a shape and passes it through read, whose result is discarded.
 */
package com.ixlezo.accessimind.customgesture;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger5;
import unnamed.Preconditions3;

public final class LegacyDrawnPath {
    /**
     * Number of resampled points. Shape arrays hold interleaved x,y pairs, so they are 64 floats
     * long.
     */
    static final int POINTS = 32;
    /**
     * Highest mean point distance, in unit-box coordinates, that still counts as a match.
     */
    static final double MATCH_LIMIT = 0.13;
    /**
     * Lead the best template needs over the second best. For example, best 0.10 and second 0.13
     * differ by only 0.03, so the match is rejected as ambiguous.
     */
    static final double MARGIN = 0.035;

    private LegacyDrawnPath() {
    }

    /**
     * Mean Euclidean distance between corresponding points. If either array is null or isn't
     * exactly 64 long, the result is positive infinity, which never passes MATCH_LIMIT.
     */
    public static double distance(float[] first, float[] second) {
        if (first == null || second == null || first.length != POINTS * 2 || second.length != POINTS * 2) {
            return Double.POSITIVE_INFINITY;
        }
        double total = 0.0;
        for (int index = 0; index < first.length; index += 2) {
            total += Math.hypot(first[index] - second[index], first[index + 1] - second[index + 1]);
        }
        return total / POINTS;
    }

    /**
     * Each float becomes a JSON number. The shape is then checked with read, but its result is
     * ignored, so an out-of-range shape only causes a logged warning and the array is still
     * returned.
     */
    public static JSONArray json(float[] points) throws JSONException {
        JSONArray result = new JSONArray();
        for (float point : points) {
            result.put(point);
        }
        read(result);
        return result;
    }

    /**
     * Scans at most the first 128 actions and considers only those whose kind is "drawn". Each of
     * these must carry exactly two sample arrays; a single malformed entry aborts the whole match
     * with null. An action scores the smaller of its two sample distances.
     */
    public static JSONObject match(JSONArray legacyActions, float[] query) throws JSONException {
        JSONObject best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        double secondDistance = Double.POSITIVE_INFINITY;
        int upperBound = Math.min(legacyActions.length(), 128);
        for (int index = 0; index < upperBound; index++) {
            JSONObject action = legacyActions.getJSONObject(index);
            if (!"drawn".equals(action.optString("kind"))) {
                continue;
            }
            JSONArray samples = action.getJSONArray("samples");
            if (samples.length() != 2) {
                Logger5.warn("Invalid samples");
                return null;
            }
            double value = Math.min(distance(query, read(samples.getJSONArray(0))),
                    distance(query, read(samples.getJSONArray(1))));
            // Best and second-best scores are tracked in one pass: a new best pushes the old best
            // down to second place.
            if (value < bestDistance) {
                secondDistance = bestDistance;
                bestDistance = value;
                best = action;
            } else {
                secondDistance = Math.min(secondDistance, value);
            }
        }
        // Example: scores 0.08 and 0.15 leave a gap of 0.07, so the 0.08 action wins. With only
        // one drawn action the second score stays infinite, so the margin test always holds. An
        // invalid sample reads as null, and null scores infinity.
        return bestDistance <= MATCH_LIMIT && secondDistance - bestDistance >= MARGIN ? best : null;
    }

    /**
     * Uses the same best-and-runner-up selection as match, over models of type legacy_addon_drawn,
     * with no 128-entry cap. The first two sample arrays are indexed directly, and a null array
     * scores infinity.
     */
    public static CustomGesture matchModels(List<CustomGesture> gestures, float[] query) {
        CustomGesture best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        double secondDistance = Double.POSITIVE_INFINITY;
        for (CustomGesture gesture : gestures) {
            if (!"legacy_addon_drawn".equals(gesture.getGestureType())) {
                continue;
            }
            float[][] samples = gesture.getLegacySamples();
            double value = Math.min(distance(query, samples[0]), distance(query, samples[1]));
            if (value < bestDistance) {
                secondDistance = bestDistance;
                bestDistance = value;
                best = gesture;
            } else {
                secondDistance = Math.min(secondDistance, value);
            }
        }
        return bestDistance <= MATCH_LIMIT && secondDistance - bestDistance >= MARGIN ? best : null;
    }

    /**
     * Accepts 4 to 4096 points given as interleaved x,y values. An odd or out-of-range count, a
     * non-finite value, or a path with negligible extent or length is reported through
     * Preconditions3.checkArgument, and null is returned if that call returns.
     */
    public static float[] normalize(List<Float> coordinates) {
        int size = coordinates.size();
        if (size < 8 || size > 8192 || size % 2 != 0) {
            Preconditions3.checkArgument("Invalid path size");
            return null;
        }
        // totals[i] holds the cumulative path length from the first point to point i, and
        // totals[0] stays 0.
        double[] totals = new double[size / 2];
        float minimumX = Float.POSITIVE_INFINITY;
        float maximumX = Float.NEGATIVE_INFINITY;
        float minimumY = Float.POSITIVE_INFINITY;
        float maximumY = Float.NEGATIVE_INFINITY;
        for (int index = 0; index < size; index += 2) {
            float x = coordinates.get(index);
            float y = coordinates.get(index + 1);
            if (!Float.isFinite(x) || !Float.isFinite(y)) {
                Preconditions3.checkArgument("Non-finite point");
                return null;
            }
            minimumX = Math.min(minimumX, x);
            maximumX = Math.max(maximumX, x);
            minimumY = Math.min(minimumY, y);
            maximumY = Math.max(maximumY, y);
            if (index > 0) {
                totals[index / 2] = totals[index / 2 - 1]
                        + Math.hypot(x - coordinates.get(index - 2), y - coordinates.get(index - 1));
            }
        }
        // Sums and differences of the float coordinates are taken in double, where they are exact,
        // so the bounding box's edges map onto exactly 0 and 1.
        double scale = Math.max((double) maximumX - minimumX, (double) maximumY - minimumY);
        double total = totals[totals.length - 1];
        // Both thresholds are in input units. A path whose points barely move stops here, which
        // keeps scale and total away from zero before they are divided by.
        if (scale < 1.0E-3 || total < 1.0E-3) {
            Preconditions3.checkArgument("Empty path");
            return null;
        }
        // Targets are spaced evenly from 0 to total, so the first and last outputs fall on the
        // path's endpoints. For example, a total of 310 gives targets 0, 10, 20 and so on up to
        // 310.
        float[] result = new float[POINTS * 2];
        int segment = 1;
        for (int index = 0; index < POINTS; index++) {
            double target = total * (index / (POINTS - 1.0));
            // Targets only grow, so segment only moves forward and the whole walk is linear. It
            // stops at the last segment, so a target at or just past total still interpolates
            // there.
            while (segment < totals.length - 1 && totals[segment] < target) {
                segment++;
            }
            double previous = totals[segment - 1];
            double span = totals[segment] - previous;
            // Repeated identical points make zero-length segments; a ratio of 0 then takes the
            // segment's start point instead of dividing by zero.
            double ratio = span == 0.0 ? 0.0 : (target - previous) / span;
            double x = coordinates.get(segment * 2 - 2)
                    + ((double) coordinates.get(segment * 2) - coordinates.get(segment * 2 - 2)) * ratio;
            double y = coordinates.get(segment * 2 - 1)
                    + ((double) coordinates.get(segment * 2 + 1) - coordinates.get(segment * 2 - 1)) * ratio;
            // Centres the bounding box on 0.5 and divides by its longer side, which keeps the
            // aspect ratio. For example, a 200 by 100 box maps x onto 0..1 and y onto 0.25..0.75.
            result[index * 2] = (float) ((x - ((double) minimumX + maximumX) / 2.0) / scale + 0.5);
            result[index * 2 + 1] = (float) ((y - ((double) minimumY + maximumY) / 2.0) / scale + 0.5);
        }
        return result;
    }

    /**
     * Requires exactly 64 values, each finite and between 0 and 1. The larger of the x and y
     * spreads must reach 0.5, so a template squeezed into a small area is rejected. These failures
     * log and return null; getDouble can still throw for a non-numeric entry.
     */
    public static float[] read(JSONArray array) throws JSONException {
        if (array == null || array.length() != POINTS * 2) {
            Logger5.warn("Invalid path");
            return null;
        }
        float[] result = new float[POINTS * 2];
        // The starting values sit at the opposite ends of the allowed range, so the first accepted
        // value replaces both the minimum and the maximum.
        float minimumX = 1.0f;
        float maximumX = 0.0f;
        float minimumY = 1.0f;
        float maximumY = 0.0f;
        for (int index = 0; index < result.length; index++) {
            double value = array.getDouble(index);
            if (!Double.isFinite(value) || value < 0.0 || value > 1.0) {
                Logger5.warn("Invalid point");
                return null;
            }
            result[index] = (float) value;
            if (index % 2 == 0) {
                minimumX = Math.min(minimumX, result[index]);
                maximumX = Math.max(maximumX, result[index]);
            } else {
                minimumY = Math.min(minimumY, result[index]);
                maximumY = Math.max(maximumY, result[index]);
            }
        }
        if (Math.max(maximumX - minimumX, maximumY - minimumY) < 0.5) {
            Logger5.warn("Empty template");
            return null;
        }
        return result;
    }
}
