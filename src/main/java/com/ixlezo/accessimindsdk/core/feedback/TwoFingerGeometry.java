package com.ixlezo.accessimindsdk.core.feedback;

/**
 * Geometry of two-finger touches.
 */
public final class TwoFingerGeometry {
    private TwoFingerGeometry() {
    }

    /**
     * True when the two fingers do not move the same way: the cosine of the angle between their
     * moves is below maxDraggingAngleCos (0.525 is about 58 degrees). A finger that has not moved
     * counts as moving with the other, so that is no pinch.
     */
    public static boolean isPinchGesture(float firstDownX, float firstDownY, float secondDownX, float secondDownY,
            float firstX, float firstY, float secondX, float secondY, float maxDraggingAngleCos) {
        float firstDeltaX = firstX - firstDownX;
        float firstDeltaY = firstY - firstDownY;
        float secondDeltaX = secondX - secondDownX;
        float secondDeltaY = secondY - secondDownY;
        double firstMagnitude = Math.hypot(firstDeltaX, firstDeltaY);
        double secondMagnitude = Math.hypot(secondDeltaX, secondDeltaY);
        if (firstMagnitude == 0 || secondMagnitude == 0) {
            return false;
        }
        double angleCos = (firstDeltaX * secondDeltaX + firstDeltaY * secondDeltaY) / (firstMagnitude * secondMagnitude);
        return angleCos < maxDraggingAngleCos;
    }
}
