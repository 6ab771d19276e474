/*
 * Stores two speech-output preferences, a requested output device and a gain percentage, and turns
 * them into a device choice and a sample scale. selectDevice and selectGain validate values before
 * persisting them. requestedDevice and gainPercent read the values back, falling back to SYSTEM
 * and 100 when a value is missing or of the wrong type. preferredDevice scans the current outputs
 * and returns a device to pin, or null to leave routing to the platform.
 */
package com.ixlezo.accessimindsdk.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.ixlezo.accessimindsdk.compat.DurablePreferenceWrite;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;

import java.util.Collections;

/** System TTS stream and optional output-device selection. */
public final class SpeechOutputRouting {
    public static final String SYSTEM = "system", SPEAKER = "speaker", BLUETOOTH = "bluetooth", DEVICE_KEY = "accessimind.tts.output_device", GAIN_KEY = "accessimind.tts.output_gain";

    private SpeechOutputRouting() {
    }

    public static float attenuate(Context c, float sample) {
        // Preferences are read on every call; for example, gain 50 turns sample 0.8 into 0.4.
        return sample * (gainPercent(c) / 100f);
    }

    public static int gainPercent(Context c) {
        // Reading through getAll means a value stored under another type yields the default
        // instead of a ClassCastException.
        Object v = prefs(c).getAll().get(GAIN_KEY);
        // Accept only an integer and clamp it to 10..100.
        return v instanceof Integer ? Math.max(10, Math.min(100, (Integer) v)) : 100;
    }

    public static boolean isBluetooth(int t) {
        // Bluetooth SCO, A2DP, hearing aid, BLE headset, BLE speaker and BLE broadcast outputs.
        return t == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || t == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || t == 23 || t == 26 || t == 27 || t == 30;
    }

    public static AudioDeviceInfo preferredDevice(Context c, boolean allowSystemBluetooth) {
        // Below API 28 no device is ever pinned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null;
        String pref = requestedDevice(c);
        if (SYSTEM.equals(pref) && !allowSystemBluetooth) return null;
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return null;
        AudioDeviceInfo speaker = null, fallback = null;
        boolean bluetooth = false;
        // An explicitly chosen speaker or device id is returned at once.
        for (AudioDeviceInfo d : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            // pref is never null because requestedDevice defaults to SYSTEM; a stored "device:7"
            // matches the output whose getId() is 7.
            if ((SPEAKER.equals(pref) && d.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) || pref.equals("device:" + d.getId()))
                return d;
            int type = d.getType();
            if (type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) speaker = d;
            if (isBluetooth(type)) bluetooth = true;
            if (BLUETOOTH.equals(pref) && isBluetooth(type)) {
                // SCO and broadcast outputs are kept only as a fallback; any other Bluetooth output wins at once.
                if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == 30) {
                    if (fallback == null) fallback = d;
                } else return d;
            }
        }
        // With the system default and a Bluetooth output present, pin the built-in speaker.
        if (SYSTEM.equals(pref) && allowSystemBluetooth && bluetooth) return speaker;
        // Reached when nothing matched at once: for BLUETOOTH, the first SCO or broadcast output
        // seen, otherwise null, which also covers a speaker or device id that is no longer
        // present.
        return fallback;
    }

    private static SharedPreferences prefs(Context c) {
        return AccessibilityPrefs.get(c);
    }

    public static AudioDeviceInfo preferredDevice(Context c) {
        return preferredDevice(c, false);
    }

    public static String requestedDevice(Context c) {
        // Any non-string stored value reads as SYSTEM.
        Object v = prefs(c).getAll().get(DEVICE_KEY); return v instanceof String ? (String) v : SYSTEM;
    }

    public static boolean selectDevice(Context c, String id) {
        // Reject ids that are not one of the known forms.
        if (!validDeviceId(id)) return false;
        return DurablePreferenceWrite.put(prefs(c), Collections.singletonMap(DEVICE_KEY, id));
    }

    public static boolean selectGain(Context c, int p) {
        // Out-of-range values are rejected without touching preferences, because the write runs
        // only after both bounds pass.
        return p >= 10 && p <= 100 && DurablePreferenceWrite.put(prefs(c), Collections.singletonMap(GAIN_KEY, p));
    }

    public static boolean validDeviceId(String id) {
        // matches needs the whole string to fit, so "device:12" passes while "device:" and
        // "device:-1" fail; null passes none of the forms.
        return SYSTEM.equals(id) || SPEAKER.equals(id) || BLUETOOTH.equals(id) || (id != null && id.matches("device:[0-9]+"));
    }
}
