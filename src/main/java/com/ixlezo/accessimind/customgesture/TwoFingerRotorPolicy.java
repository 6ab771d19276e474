/*
 * Stateless geometric tests that classify a two-pointer movement from two movement vectors (x1,y1)
 * and (x2,y2) and pixel thresholds. A translation needs both vectors long enough, a midpoint shift
 * large enough and directions under 60 degrees apart. An opposed rotation accepts either strongly
 * diverging directions or one mostly still vector, as long as the separation change is bounded. A
 * rigid rotation needs a turn of at least 6 degrees, little change in separation and limited
 * midpoint drift.
 */
package com.ixlezo.accessimind.customgesture;

public final class TwoFingerRotorPolicy {
    private TwoFingerRotorPolicy() {
    }

    public static boolean isCommonDirectionTranslation(
            final float x1,
            final float y1,
            final float x2,
            final float y2,
            final float minimumDistancePx,
            final float minimumCentroidTranslationPx) {
        final double first = Math.hypot(x1, y1);
        final double second = Math.hypot(x2, y2);
        if (!(first >= minimumDistancePx && second >= minimumDistancePx)) {
            return false;
        }

        final float centroidX = (x1 + x2) * 0.5f;
        final float centroidY = (y1 + y2) * 0.5f;
        // The midpoint of the two vectors must move at least the centroid minimum, capped at twice
        // the per-vector minimum; e.g. minimums of 30 and 5 give a threshold of 10.
        if (!(Math.hypot(centroidX, centroidY) >= Math.min(minimumCentroidTranslationPx, minimumDistancePx * 2f))) {
            return false;
        }

        // A cosine above 0.5 means the vectors are under 60 degrees apart; e.g. (10,0) and (10,2)
        // give about 100 / (10 × 10.2) ≈ 0.98, which passes.
        return (x1 * x2 + y1 * y2) / (first * second) > 0.5;
    }

    public static boolean isOpposedRotationMotion(
            final float x1,
            final float y1,
            final float x2,
            final float y2,
            final float initialDistancePx,
            final float finalDistancePx,
            final float minimumComponentPx) {
        final double first = Math.hypot(x1, y1);
        final double second = Math.hypot(x2, y2);
        if (first >= minimumComponentPx && second >= minimumComponentPx) {
            final double cosine = (x1 * x2 + y1 * y2) / (first * second);
            // A cosine at or below 0.35 (roughly 70 degrees or more apart) counts as opposed at
            // once and skips the separation check below.
            if (cosine <= 0.35) {
                return true;
            }
        }

        // Otherwise one finger must travel at least 1.35x the minimum while the other stays under 2.2x.
        if (!((first > minimumComponentPx * 1.35f || first == minimumComponentPx * 1.35f)
                && !(second > minimumComponentPx * 2.2f || second == minimumComponentPx * 2.2f))) {
            // This is the outer test with the roles swapped, so either vector may be the moving
            // one; e.g. with minimum 10, lengths 5 and 20 pass because 20 ≥ 13.5 and 5 < 22.
            if (!(second > minimumComponentPx * 1.35f || second == minimumComponentPx * 1.35f)
                    || (first > minimumComponentPx * 2.2f || first == minimumComponentPx * 2.2f)) {
                return false;
            }
        }

        // The separation may change by at most max(4 × minimum, 45% of initial); e.g. minimum 10,
        // initial 200 and final 260 give a change of 60, under the limit of 90.
        return !(Math.abs(finalDistancePx - initialDistancePx)
                > Math.max(minimumComponentPx * 4f, initialDistancePx * 0.45f));
    }

    public static boolean isRigidRotationMotion(
            final float x1,
            final float y1,
            final float x2,
            final float y2,
            final float initialDistancePx,
            final float finalDistancePx,
            final double rotationRadians,
            final float minimumDistancePx) {
        // A non-positive starting separation, or a turn under 6 degrees in either direction, is
        // never a rigid rotation.
        if (initialDistancePx <= 0f || Math.abs(rotationRadians) < Math.toRadians(6.0)) {
            return false;
        }
        final double first = Math.hypot(x1, y1);
        final double second = Math.hypot(x2, y2);
        if (Math.max(first, second) < minimumDistancePx) {
            return false;
        }
        // The separation must stay nearly constant, within max(2 × minimum, 15% of initial); e.g.
        // 30 px for minimum 10 and initial 200.
        if (Math.abs(finalDistancePx - initialDistancePx)
                > Math.max(minimumDistancePx * 2f, initialDistancePx * 0.15f)) {
            return false;
        }
        final double centroidTravel = Math.hypot((x1 + x2) * 0.5, (y1 + y2) * 0.5);
        // The allowed midpoint drift grows with the arc swept; e.g. 0.2 rad, initial 200 and
        // minimum 10 give max(15, 80) = 80 px.
        final double maximumRigidCentroidTravel =
                Math.max(minimumDistancePx * 1.5, Math.abs(rotationRadians) * initialDistancePx * 2.0);
        return centroidTravel <= maximumRigidCentroidTravel;
    }
}
