/*
 * Forwards any launch of this screen straight to VoiceCommandAndDictationActivity, then finishes
 * itself so it does not stay on the back stack.
 */
package com.ixlezo.accessimindreader.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;

public final class AdvancedVoiceCommandsActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, VoiceCommandAndDictationActivity.class));
        finish();
    }
}
