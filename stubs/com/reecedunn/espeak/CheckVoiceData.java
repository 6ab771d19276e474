/*
 * Stand-in for eSpeak for Android's CheckVoiceData (com.reecedunn.espeak): not the real engine;
 * only the two checks the app calls. The voice data lives where eSpeak unpacks it; with no data
 * bundled here, there is never a newer version to upgrade to.
 */
package com.reecedunn.espeak;

import android.content.Context;

import java.io.File;

public class CheckVoiceData {
    private static final String[] BASE_RESOURCES = {"version", "intonations", "phondata", "phonindex", "phontab"};

    private static File getDataPath(Context context) {
        return new File(context.getDir("voices", Context.MODE_PRIVATE), "espeak-ng-data");
    }

    public static boolean hasBaseResources(Context context) {
        for (String name : BASE_RESOURCES) {
            if (!new File(getDataPath(context), name).exists()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canUpgradeResources(Context context) {
        return false;
    }
}
