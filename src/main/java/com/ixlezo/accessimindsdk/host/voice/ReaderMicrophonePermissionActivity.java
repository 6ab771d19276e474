/*
 * Asks for the microphone permission that voice dictation needs. VoiceDictationController starts
 * it as a new task when RECORD_AUDIO is missing; it finishes as soon as the permission is held.
 * After a refusal it shows what the microphone is for, with a button to the app's entry in the
 * system settings and a close button (both PermissionButtonListener). The user starts dictation
 * again afterwards.
 */
package com.ixlezo.accessimindsdk.host.voice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;

import unnamed.PermissionButtonListener;

public final class ReaderMicrophonePermissionActivity extends Activity {

    /** Read by PermissionButtonListener only so that this class is initialized. */
    public static int classInitMarker;

    private static final int REQUEST_MICROPHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_MICROPHONE) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        // Refused: explain, and offer the settings screen where the permission can still be given.
        setTitle(R.string.reader_permission_microphone);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView purpose = new TextView(this);
        purpose.setText(R.string.reader_permission_microphone_purpose);
        layout.addView(purpose);
        Button settings = new Button(this);
        settings.setText(R.string.dictation_permission);
        settings.setOnClickListener(new PermissionButtonListener(this, 0));
        layout.addView(settings);
        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(new PermissionButtonListener(this, 1));
        layout.addView(close);
        setContentView(layout);
    }
}
