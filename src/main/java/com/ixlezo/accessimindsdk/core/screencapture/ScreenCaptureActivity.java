/*
 * Runs a short-lived screen that asks the user for screen-capture permission as soon as it is
 * created. The outcome goes to ScreenCaptureHelper: the granted result Intent on success, or null
 * on refusal, an unexpected request code, or an exception. Failures are spoken through the
 * accessibility service when it exists, or shown as a toast otherwise. The activity then closes
 * itself.
 */
package com.ixlezo.accessimindsdk.core.screencapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindsdk.vision.capture.ScreenCaptureHelper;

public class ScreenCaptureActivity extends Activity {
    private AccessiMindAccessibilityService service;
    private TextView statusView;

    /**
     * 请求屏幕截图权限
     */
    public void requestScreenCapture() {
        try {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            // 0x12 is the request code that onActivityResult checks before accepting the returned
            // Intent.
            startActivityForResult(captureIntent, 0x12);
        } catch (Exception e) {
            e.printStackTrace();
            ScreenCaptureHelper.setResultData(null);
            // onCreate calls this before it fetches the service, so an exception raised here
            // always finds service still null and falls back to a toast.
            if (service != null) {
                service.speak(RHelper.getString(null, "l10n_ui_acd52c20f33f"));
            } else {
                Toast.makeText(this, "请求屏幕截图权限出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void finish() {
        // Closing with finishAndRemoveTask also drops this activity's task, instead of leaving it
        // behind after the permission prompt.
        finishAndRemoveTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x12) {
            // A result code of -1 is RESULT_OK; the Intent is also needed, since it carries the
            // grant.
            if (resultCode == -1 && data != null) {
                ScreenCaptureHelper.setResultData(data);
            } else {
                ScreenCaptureHelper.setResultData(null);
                if (service != null) {
                    service.speak(RHelper.getString(null, "l10n_ui_cefa3846fb88"));
                } else {
                    Toast.makeText(this, "未获得屏幕截图权限", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            ScreenCaptureHelper.setResultData(null);
        }
        finish();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.statusView = new TextView(this);
        this.statusView.setText(RHelper.getString(null, "l10n_ui_407373e05297"));
        setContentView(this.statusView);
        this.requestScreenCapture();

        // Fetched only after the permission request has been started. Result handling runs later,
        // so it sees the service.
        this.service = AccessiMindAccessibilityService.getInstance();
    }
}
