/*
 * The host's screenshot under Robolectric: like the platform, it hands an accessibility service a
 * display-sized hardware buffer that the GPU may sample, and Bitmap.wrapHardwareBuffer gives a
 * bitmap of that buffer's size (Robolectric's own answer is a 1x1 buffer without that usage,
 * which wrapHardwareBuffer refuses, and its native runtime wraps no hardware buffer). The picture
 * is blank: Robolectric composes no display.
 */
package com.ixlezo.accessimindreader;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import java.util.concurrent.Executor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(AccessibilityService.class)
public class HostScreenshot extends ShadowAccessibilityService {

    @Override
    @Implementation
    protected void takeScreenshot(int displayId, Executor executor, AccessibilityService.TakeScreenshotCallback callback) {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        HardwareBuffer buffer = HardwareBuffer.create(metrics.widthPixels, metrics.heightPixels, HardwareBuffer.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_CPU_READ_OFTEN);
        AccessibilityService.ScreenshotResult result = ReflectionHelpers.callConstructor(AccessibilityService.ScreenshotResult.class,
                ClassParameter.from(HardwareBuffer.class, buffer),
                ClassParameter.from(ColorSpace.class, ColorSpace.get(ColorSpace.Named.SRGB)),
                ClassParameter.from(long.class, SystemClock.elapsedRealtimeNanos()));
        executor.execute(() -> callback.onSuccess(result));
    }

    /** The bitmap side: a hardware buffer wraps into a bitmap of its size. */
    @Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class Wrap extends ShadowNativeBitmap {
        @Implementation
        protected static Bitmap nativeWrapHardwareBufferBitmap(HardwareBuffer buffer, long colorSpace) {
            return Bitmap.createBitmap(buffer.getWidth(), buffer.getHeight(), Bitmap.Config.ARGB_8888);
        }
    }
}
