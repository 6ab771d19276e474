package com.vivo.speechsdk.common.utils;

/**
 * Version of the vendor ROM (vivo OS), sent as "rom" with each request.
 */
public class CustomOSUtils {

    private static final String KEY_VIVO_OS_VERSION = "ro.vivo.os.build.display.id";

    /**
     * "" on ROMs that don't set the property.
     */
    public static String getCustomOSVersion() {
        return SystemPropertiesUtil.getSystemProperty(KEY_VIVO_OS_VERSION, "");
    }
}
