/*
 * Guards full-duplex audio against the speaker feeding back into the microphone. Audio counts as
 * safe when an acoustic echo canceler on the recording session is enabled or when output goes to a
 * headphone-type device. prepare() attaches the canceler. preferOutput() asks an AudioTrack to use
 * a headphone device, and checkOutput() inspects the route actually in use. When neither safeguard
 * holds, a sticky flag is set and HeadphonesRequired is thrown, so callers must catch it.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.util.Log;

final class DuplexAudioSafety {
    private final AudioManager audio;
    private AcousticEchoCanceler echo;
    /**
     * Only ever set to true here, never cleared; volatile so needsHeadphones() on another thread
     * sees it.
     */
    private volatile boolean headphonesRequired;

    public DuplexAudioSafety(Context context) {
        audio = context.getSystemService(AudioManager.class);
    }

    /**
     * Device types treated as private listening, including Bluetooth SCO and A2DP, BLE headsets
     * and hearing aids.
     */
    public static boolean headphones(int type) {
        return type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || type == AudioDeviceInfo.TYPE_USB_HEADSET
                || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || type == AudioDeviceInfo.TYPE_BLE_HEADSET
                || type == AudioDeviceInfo.TYPE_HEARING_AID;
    }

    /**
     * Picks the headphone-type output with the lowest device id, so the choice stays the same when
     * several are attached; returns null when there are none or no AudioManager.
     */
    private AudioDeviceInfo preferredHeadphones() {
        if (audio == null) {
            return null;
        }
        AudioDeviceInfo selected = null;
        for (AudioDeviceInfo device : audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (headphones(device.getType())
                    && (selected == null || device.getId() < selected.getId())) {
                selected = device;
            }
        }
        return selected;
    }

    public synchronized void prepare(AudioRecord source) {
        try {
            if (AcousticEchoCanceler.isAvailable()) {
                echo = AcousticEchoCanceler.create(source.getAudioSessionId());
                // The canceler is kept only if enabling returns SUCCESS and getEnabled() confirms
                // it; otherwise it is released so echoEnabled() sees null.
                if (echo != null
                        && (echo.setEnabled(true) != AudioEffect.SUCCESS || !echo.getEnabled())) {
                    echo.release();
                    echo = null;
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure while creating the effect is logged, and any half-made canceler is
            // released, leaving the headphone check as the only safeguard.
            Log.w("GptDuplex", "AEC initialization failed: " + e.getClass().getSimpleName());
            if (echo != null) {
                echo.release();
                echo = null;
            }
        }
        boolean echoReady = echoEnabled();
        boolean routeReady = preferredHeadphones() != null;
        Log.i("GptDuplex", "echo enabled=" + echoReady
                + " headphones available=" + routeReady);
        // Either safeguard is enough here, and headphones only need to be attached, not yet
        // routed; with neither present this call throws.
        if (!echoReady && !routeReady) {
            requireHeadphones();
        }
    }

    public void preferOutput(AudioTrack output) {
        AudioDeviceInfo device = preferredHeadphones();
        // A rejected route is fatal only without echo cancellation; when no headphone device
        // exists this method does nothing.
        if (device != null && !output.setPreferredDevice(device)) {
            Log.w("GptDuplex", "Preferred headphone route rejected.");
            if (!echoEnabled()) {
                requireHeadphones();
            }
        }
    }

    public boolean needsHeadphones() {
        return headphonesRequired;
    }

    public void checkOutput(AudioTrack output) {
        AudioDeviceInfo device = output.getRoutedDevice();
        // A null route becomes type 0, which matches no headphone type, so it passes only with
        // echo enabled; for example, a speaker route with echo off throws.
        if (!safeOutput(device == null ? 0 : device.getType(), echoEnabled())) {
            requireHeadphones();
        }
    }

    public static boolean safeOutput(int type, boolean echoEnabled) {
        return echoEnabled || headphones(type);
    }

    public synchronized void close() {
        if (echo != null) {
            try {
                echo.release();
            } finally {
                echo = null;
            }
        }
    }

    /**
     * Synchronized with prepare() and close() so the canceler is not released mid-query; an
     * exception from getEnabled() counts as disabled.
     */
    private synchronized boolean echoEnabled() {
        if (echo == null) {
            return false;
        }
        try {
            return echo.getEnabled();
        } catch (RuntimeException ignored) {
            Log.w("GptDuplex", "AEC state unavailable.");
            return false;
        }
    }

    private void requireHeadphones() {
        // Every call records the flag and then throws, so code after a call to this method never
        // runs.
        headphonesRequired = true;
        throw new HeadphonesRequired();
    }

    public static final class HeadphonesRequired extends IllegalStateException {
    }
}
