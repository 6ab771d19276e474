package com.ixlezo.accessimind;

public class AmServiceBridge_Flags {
    /**
     * Mutable shared static flags; both start false until some caller assigns them.
     */
    public static boolean isServiceActive;
    public static boolean isAccessibilityEnabled;
    /**
     * Set by the sound settings while their sound list is shown, and by the camera screen while
     * it is in the foreground.
     */
    public static boolean soundListActive;
    public static boolean cameraActive;
}
