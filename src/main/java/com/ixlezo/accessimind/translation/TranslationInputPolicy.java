/*
 * Maps stored speech-translation input settings to Android capture choices. source() turns the
 * saved source name into a MediaRecorder audio source, falling back when unprocessed capture is
 * unsupported. device() resolves a saved device identity to an input device that is present now.
 * prefer() applies that device to an AudioRecord, and verify() then checks the routing and
 * silencing, logging warnings only. The class also holds the preference keys, the file length cap
 * and a check for the test sentence.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;

import java.util.Locale;

import unnamed.Logger5;

final class TranslationInputPolicy {
    static final String KIND = "pref_speech_translation_input_kind_v1";
    static final String MICROPHONE = "microphone";
    static final String FILE = "file";
    static final String FILE_URI = "pref_speech_translation_file_uri_v1";
    static final String SOURCE = "pref_speech_translation_capture_source_v1";
    static final String DEVICE = "pref_speech_translation_capture_device_v1";
    static final String DEFAULT_SOURCE = "communication";
    static final String DEFAULT_DEVICE = "auto";
    /**
     * 1800 seconds; the audio file and the resampler both enforce it.
     */
    static final long MAX_FILE_SECONDS = 30L * 60L;

    public TranslationInputPolicy() { }

    public static int source(Context context, SharedPreferences preferences) {
        return source(preferences.getString(SOURCE, DEFAULT_SOURCE), unprocessed(context));
    }

    /**
     * Any unrecognized name, and "unprocessed" on devices without support for it, maps to
     * VOICE_RECOGNITION.
     */
    public static int source(String value, boolean unprocessedSupported) {
        switch (value) {
            case "standard":
                return MediaRecorder.AudioSource.MIC;
            case "camera":
                return MediaRecorder.AudioSource.CAMCORDER;
            case "unprocessed":
                if (unprocessedSupported) {
                    return MediaRecorder.AudioSource.UNPROCESSED;
                }
                return MediaRecorder.AudioSource.VOICE_RECOGNITION;
            case DEFAULT_SOURCE:
                return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            default:
                return MediaRecorder.AudioSource.VOICE_RECOGNITION;
        }
    }

    public static void prefer(Context context, SharedPreferences preferences, AudioRecord record) {
        AudioDeviceInfo selected = device(context, preferences.getString(DEVICE, DEFAULT_DEVICE));
        if (selected != null) {
            record.setPreferredDevice(selected);
        }
    }

    /**
     * A route mismatch warns and returns early, so the silencing check runs only when routing
     * matches or cannot be compared. That check needs API 29, where
     * getActiveRecordingConfiguration exists.
     */
    public static void verify(Context context, SharedPreferences preferences, AudioRecord record) {
        AudioDeviceInfo selected = device(context, preferences.getString(DEVICE, DEFAULT_DEVICE));
        AudioDeviceInfo routed = record.getRoutedDevice();
        if (selected != null && routed != null && routed.getId() != selected.getId()) {
            Logger5.warn("capture_route_changed");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AudioRecordingConfiguration configuration = record.getActiveRecordingConfiguration();
            if (configuration != null && configuration.isClientSilenced()) {
                Logger5.warn("capture_silenced");
            }
        }
    }

    public static boolean unprocessed(Context context) {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        // AudioManager reports this property as a string, and only the exact value "true" counts
        // as support.
        return audioManager != null
                && "true".equals(audioManager.getProperty(
                AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED));
    }

    /**
     * "auto" means no preference. A saved device that is not currently present also yields null,
     * so prefer() leaves routing unchanged.
     */
    public static AudioDeviceInfo device(Context context, String id) {
        if (DEFAULT_DEVICE.equals(id)) return null;
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        if (audioManager == null) return null;
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            if (device.isSource() && microphoneType(device.getType()) && identity(device).equals(id)) return device;
        }
        return null;
    }

    public static String identity(AudioDeviceInfo device) {
        // Id and type joined by a colon, for example id 7 with TYPE_BUILTIN_MIC (15) gives "7:15".
        return device.getId() + ":" + device.getType();
    }

    public static boolean microphoneType(int type) {
        return type == AudioDeviceInfo.TYPE_UNKNOWN
                || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || type == AudioDeviceInfo.TYPE_BUILTIN_MIC
                || type == AudioDeviceInfo.TYPE_BLE_HEADSET
                || type == AudioDeviceInfo.TYPE_USB_DEVICE
                || type == AudioDeviceInfo.TYPE_USB_ACCESSORY
                || type == AudioDeviceInfo.TYPE_USB_HEADSET
                || type == AudioDeviceInfo.TYPE_HEARING_AID;
    }

    // Matches the test sentence in English or Turkish.
    public static boolean testTranscript(String text) {
        // && binds tighter than ||, so all four English words or all four Turkish words must
        // appear. Locale.ROOT lowercases "KAPI" to "kapi", which is why the dotless spellings are
        // accepted.
        if (text == null) return false;
        String value = text.toLowerCase(Locale.ROOT);
        return value.contains("red")
                && (value.contains("bicycle") || value.contains("bike"))
                && value.contains("blue")
                && value.contains("door")
                || (value.contains("kırmızı") || value.contains("kirmizi"))
                && value.contains("bisiklet")
                && value.contains("mavi")
                && (value.contains("kapı") || value.contains("kapi"));
    }
}
