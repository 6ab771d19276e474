/*
 * Opens the voice command and dictation screen and, only on a fresh creation, asks the shared
 * CustomVoiceCommandManager instance to start listening for this activity.
 */
package com.ixlezo.accessimindsdk.host.actions;

import android.os.Bundle;

import com.ixlezo.accessimind.voice.CustomVoiceCommandManager;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;

/**
 * Voice command activity that starts listening through {@link CustomVoiceCommandManager} when first created.
 */
public final class ReaderVoiceCommandActivity extends VoiceCommandAndDictationActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated from saved state, so listening
        // is not started again then.
        if (savedInstanceState == null) {
            CustomVoiceCommandManager.getInstance(this).startVoiceCommandListening(this);
        }
    }

}
