package com.ixlezo.accessimindsdk.speech.echovoice.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Helpers for the EchoVoice engine app: whether it is installed, its version, the voice names
 * it publishes, and the client that talks to it.
 */
public final class EchoVoiceUtils {

    private static final String PKG = "com.ixlezo.accessimindsdk.speech.echovoice";

    private EchoVoiceUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isEchoVoiceInstalled(Context context) {
        return getEchoVoiceVersionCode(context) != -1;
    }

    /** The engine's version code, or -1 when it is not installed. */
    public static int getEchoVoiceVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PKG, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Voice names from the engine's "voice_name_entries" array; empty without the engine. */
    public static String[] getVoiceNameEntries(Context context) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(PKG);
            int id = res.getIdentifier("voice_name_entries", "array", PKG);
            return id == 0 ? new String[0] : res.getStringArray(id);
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }

    /** Voice numbers from the engine's "voice_name_values" array, paired with the names. */
    public static int[] getVoiceNameValues(Context context) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(PKG);
            int id = res.getIdentifier("voice_name_values", "array", PKG);
            return id == 0 ? new int[0] : res.getIntArray(id);
        } catch (PackageManager.NameNotFoundException e) {
            return new int[0];
        }
    }

    public static IEchoVoice createAIDLEchoVoice(Context context,
            TextToSpeech.OnInitListener initListener, UtteranceProgressListener progressListener) {
        return new AIDLEchoVoice(context, initListener, progressListener);
    }
}
