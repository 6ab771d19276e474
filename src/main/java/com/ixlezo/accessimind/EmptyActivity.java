/*
 * A blank activity that closes itself as soon as it becomes visible. onStart calls closeActivity,
 * which finishes the live instance together with its task and then asks the application to clear
 * all its activities. The static instance is set in onCreate and cleared in onDestroy, so other
 * code can call closeActivity too.
 */
package com.ixlezo.accessimind;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

public class EmptyActivity extends Activity {

    private static EmptyActivity activeInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TextView(this));
        activeInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activeInstance = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        closeActivity();
    }

    public static void closeActivity() {
        Log.i("ocr", "close: " + activeInstance);
        Activity instance = activeInstance;
        if (instance != null) {
            instance.finishAndRemoveTask();
        }
        AccessiMindSdkApplication.getInstance().clearAllActivity();
    }
}
