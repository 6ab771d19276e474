package com.ixlezo.accessimindsdk.speech.echovoice.client;

import android.media.AudioAttributes;
import android.os.Bundle;

/**
 * Offers an interface to the echovoice engine, which provides text-to-speech functionality.
 */

public abstract class IEchoVoice {
    // Audio attributes for the supported usages
    static AudioAttributes A11Y_ATTRIBUTES = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
            .build();
    /**
     * Media playback keeps the speech content type; only the usage differs from the accessibility
     * attributes.
     */
    static AudioAttributes MEDIA_ATTRIBUTES = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .setUsage(AudioAttributes.USAGE_MEDIA).build();
    /**
     * Notifications are marked as sonification instead of speech content.
     */
    static AudioAttributes NOTIFICATION_ATTRIBUTES = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build();

    /**
     * The usage is invalid or had not been set.
     */
    int USAGE_NONE = 0;
    /**
     * Usage for media playback.
     */
    int USAGE_MEDIA = 1;
    /**
     * Usage for accessibility (screen reader) playback.
     */
    int USAGE_A11Y = 2;
    /**
     * Usage for notification playback.
     */
    int USAGE_NOTIFICATION = 4;
    /**
     * All usages combined.
     */
    int USAGE_ALL = 0xff;


    /**
     * Upper bound for the rate, so speak sends a rate of 900 as 600.
     */
    int MAX_SPEECH_SPEED = 600;

    /**
     * One bound shared by volume and pitch, so speak sends a pitch of 150 as 100.
     */
    int MAX_VOL_PITCH = 100;

    /**
     * Synthesize speech and speak it.
     *
     * @param text           The text that should be synthesized.
     * @param queueMode      The queue mode passed on to the speech engine.
     * @param usage          One of the USAGE_* values.
     * @param utteranceId    An identifier for this request.
     * @param voiceNameValue The voice to use, or -1 to leave it unset.
     * @param echoRate       The speech rate (0 to {@link #MAX_SPEECH_SPEED}), or -1 to leave it unset.
     * @param echoVolume     The volume (0 to {@link #MAX_VOL_PITCH}), or -1 to leave it unset.
     * @param echoPitch      The pitch (0 to {@link #MAX_VOL_PITCH}), or -1 to leave it unset.
     * @return the engine's result code.
     */
    public abstract int speak(CharSequence text, int queueMode, int usage, String utteranceId, int voiceNameValue, int echoRate, int echoVolume, int echoPitch);

    public abstract int speak(CharSequence text, int queueMode, int usage, String utteranceId);

    public abstract int pause(int usage);

    public abstract int resume(int usage);

    /**
     * Stops the current utterances of the specified usage.
     *
     * @return the engine's result code.
     */
    public abstract int stop(int usage);

    public abstract int stopAll();

    public abstract boolean isSpeaking(int usage);

    public abstract boolean isPaused(int usage);

    public abstract boolean isReady();

    public abstract void shutdown();

    public abstract int getVersionCode();

    public abstract String[] getVoiceNameEntries();

    public abstract int[] getVoiceNameValues();

    public abstract boolean hasLicense();
    String KEY_PARAM_RATE = "echoRate";
    String KEY_PARAM_VOICE_NAME = "echoVoiceName";
    String ECHO_VOICE_PKG = "com.ixlezo.accessimindsdk.speech.echovoice";
    String KEY_PARAM_PITCH = "echoPitch";
    String KEY_PARAM_VOLUME = "echoVolume";
    /**
     * addUsage and getUsage use this same string as a literal, so change all three together.
     */
    String KEY_PARAM_AUDIO_ATTRIBUTES = "audioAttributes";

    /**
     * Stores the attributes under "audioAttributes" in params, which must not be null. USAGE_NONE,
     * USAGE_ALL (0xff) and combined values such as 6 all fall through to media.
     */
    public static void addUsage(Bundle params, int usageHint) {
        final AudioAttributes audioAttributes;
        // 2 = USAGE_A11Y, 4 = USAGE_NOTIFICATION, anything else is treated as media
        switch (usageHint) {
            case 2:
                audioAttributes = A11Y_ATTRIBUTES;
                break;
            case 4:
                audioAttributes = NOTIFICATION_ATTRIBUTES;
                break;
            default:
                audioAttributes = MEDIA_ATTRIBUTES;
                break;
        }
        params.putParcelable("audioAttributes", audioAttributes);
    }

    /**
     * Inverse of addUsage. A null bundle, a missing entry or any other platform usage gives
     * USAGE_MEDIA (1), so this never returns USAGE_NONE.
     */
    public static int getUsage(Bundle params) {
        AudioAttributes audioAttributes;
        if (params != null) {
            audioAttributes = params.getParcelable("audioAttributes");
            if (audioAttributes != null) {
                // Maps back to USAGE_A11Y (2), USAGE_NOTIFICATION (4) or USAGE_MEDIA (1)
                switch (audioAttributes.getUsage()) {
                    case AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY:
                        return 2;
                    case AudioAttributes.USAGE_NOTIFICATION:
                        return 4;
                    default:
                        return 1;
                }

            }
        }
        return 1;
    }
}
