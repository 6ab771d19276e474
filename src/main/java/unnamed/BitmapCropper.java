/*
 * Shares a screenshot with Be My Eyes for a description: the whole screen, or the part under the
 * focused node. The picture is taken with the accessibility service's screenshot (Android 11 and
 * later), saved as a JPEG in the app cache and sent to Be My Eyes through the file provider.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapCropper {
    private static final String TAG = "BitmapCropper";
    private static final String BE_MY_EYES = "com.bemyeyes.bemyeyes";

    private BitmapCropper() {
    }

    /** Shares the part of the screen under node; false without a node or a screenshot API. */
    public static boolean shareFocusForDescription(AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
        if (node == null) return false;
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        if (bounds.isEmpty()) return false;
        return shareScreenForDescription(service, bounds, "focus.jpg");
    }

    /**
     * Takes a screenshot, crops it to crop when given (null keeps the whole screen), saves it
     * under fileName in the cache and shares it. True when the screenshot was requested; the
     * sharing itself happens when the screenshot arrives.
     */
    public static boolean shareScreenForDescription(AccessiMindAccessibilityService service, Rect crop, String fileName) {
        if (service == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
        service.takeScreenshot(service.getMainExecutor(), new android.accessibilityservice.AccessibilityService.TakeScreenshotCallback() {
            @Override
            public void onSuccess(android.accessibilityservice.AccessibilityService.ScreenshotResult result) {
                HardwareBuffer buffer = result.getHardwareBuffer();
                Bitmap screen = Bitmap.wrapHardwareBuffer(buffer, result.getColorSpace());
                if (screen == null) {
                    buffer.close();
                    return;
                }
                Bitmap picture = screen.copy(Bitmap.Config.ARGB_8888, false);
                screen.recycle();
                buffer.close();
                if (crop != null) {
                    Rect part = new Rect(crop);
                    if (!part.intersect(0, 0, picture.getWidth(), picture.getHeight())) return;
                    picture = Bitmap.createBitmap(picture, part.left, part.top, part.width(), part.height());
                }
                File file = new File(service.getCacheDir(), fileName);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Log.e(TAG, "Cannot save the screenshot", e);
                    return;
                }
                Uri uri = AccessiMindSdkApplication.getInstance().getUriForPath(file.getAbsolutePath());
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg")
                        .setPackage(BE_MY_EYES)
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    service.startActivity(send);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "Be My Eyes is not installed");
                }
            }

            @Override
            public void onFailure(int errorCode) {
                Log.w(TAG, "Screenshot failed: " + errorCode);
            }
        });
        return true;
    }
}
