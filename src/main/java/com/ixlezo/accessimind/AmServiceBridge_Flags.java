package com.ixlezo.accessimind;

public class AmServiceBridge_Flags {
    /**
     * Mutable shared static flags; both start false until some caller assigns them.
     */
    public static boolean isServiceActive;
    public static boolean isAccessibilityEnabled;
}
