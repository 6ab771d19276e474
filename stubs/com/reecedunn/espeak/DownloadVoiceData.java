/*
 * Stand-in for eSpeak for Android's DownloadVoiceData activity (com.reecedunn.espeak): not the real
 * engine. The real one unpacks the bundled voice data; this one has none to unpack, so it reports
 * the install as cancelled and closes.
 */
package com.reecedunn.espeak;

import android.app.Activity;
import android.os.Bundle;

public class DownloadVoiceData extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
