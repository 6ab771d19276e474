/*
 * Stand-in for eSpeak for Android's TtsService (com.reecedunn.espeak): not the real engine; only
 * the flag the app reads and sets, true once an engine start after a voice data update is under way.
 */
package com.reecedunn.espeak;

public class TtsService {
    public static boolean initializeTtsing;
}
