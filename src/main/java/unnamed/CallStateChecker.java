package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Tells whether the audio system is taken by a voice or video call of another app (VoIP), which
 * the telephony checks of the service (isInCalling, isRinging) do not see. Reading and dictation
 * wait while it reports busy.
 */
public final class CallStateChecker {
    private CallStateChecker() {
    }

    public static boolean isBusy(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }
}
