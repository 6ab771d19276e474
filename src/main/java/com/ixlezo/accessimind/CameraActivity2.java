/*
 * A full-screen camera screen driven by keys: once the camera permission is granted it shows an
 * optional tip dialog, sets window flags and brightness, and places a LuaCameraView2 fragment as
 * the content. Key presses pass through onKeyDown, where the left and right pad keys move
 * modeIndex around seven modes and the up and down keys call increaseValue or decreaseValue, which
 * act on the fragment according to that mode. selectCamera derives imageRotation from display and
 * sensor orientation, and convertPreviewToBitmap uses it to turn NV21 preview frames into upright
 * bitmaps. When isAbc() is false, only the double back press to exit is handled.
 */
package com.ixlezo.accessimind;

import android.Manifest;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaCameraView;
import com.ixlezo.accessimindsdk.runtime.LuaCameraView2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.AccessibilityHelper;

public class CameraActivity2 extends BaseActivity implements Camera.FaceDetectionListener, Camera.PreviewCallback {
    /**
     * Mode indices run from MODE_ZOOM (0) to MODE_RESULTS (6) without gaps; nextMode and
     * previousMode wrap across exactly this range, so a new mode must keep the sequence contiguous
     * and be added to both wrap checks and every mode switch.
     */
    private static final int MODE_ZOOM = 0;
    private static final int MODE_LIGHT = 1;
    private static final int MODE_DISTANCE = 2;
    private static final int MODE_FLASH = 3;
    private static final int MODE_AE = 4;
    private static final int MODE_OCR = 5;
    private static final int MODE_RESULTS = 6;
    /**
     * Currently selected mode; starts at MODE_ZOOM and is changed only by nextMode and
     * previousMode.
     */
    private int modeIndex = 0;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at zero, so
     * the first press always shows the hint rather than finishing.
     */
    private long lastBackPressTime;

    private LuaCameraView cameraView;
    private LuaCameraView2 cameraView2;
    private TextView stateTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.vr_dialog_title);
        // Without the permission, setup waits for onRequestPermissionsResult; with it, the view is
        // built and the rotation for the back camera computed right away.
        if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            setupView();
            selectCamera(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Setup runs here only when the camera permission was granted; otherwise the screen
        // closes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        setupView();
        selectCamera(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the shared flag goes false on every pause of this screen and back
        // to true on every resume.
        AmServiceBridge_Flags.isAccessibilityEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AmServiceBridge_Flags.isAccessibilityEnabled = true;
    }

    public void setupView() {
        // The tip is shown on each start until the user picks the neutral button, which stores
        // true under "vr_camera_tip"; OK only dismisses it, and the negative button closes the
        // screen.
        boolean isTip = PreferenceStore.getBooleanPref(this, "vr_camera_tip", false);
        if (!isTip) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.vr_dialog_title)
                    .setMessage(R.string.vr_dialog_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(R.string.exit, new ExitDialogClickListener())
                    .setNeutralButton(R.string.do_not_prompt_again, new NeverShowTipClickListener());
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        stateTextView = new TextView(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Keeps the screen on while the camera is open and lets the window extend past the normal
        // screen decor limits; on API 28 and later AccessibilityHelper adds further attributes to
        // the same params before they are applied.
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            AccessibilityHelper.applyApi28Attributes(lp);
        // A fixed brightness of 0.5 gives the light mode a known starting point; increaseValue and
        // decreaseValue step it by 0.1 within 0 to 1.
        lp.screenBrightness = 0.5F;
        getWindow().setAttributes(lp);

        cameraView2 = LuaCameraView2.newInstance();
        // The fragment replaces the activity's content view and is kept in cameraView2, which
        // nearly every key action below checks for null before use.
        getFragmentManager().beginTransaction().replace(android.R.id.content, cameraView2).commit();
    }

    /**
     * Neutral button of the tip dialog: stores the flag that makes setupView skip the dialog on
     * later starts.
     */
    public class NeverShowTipClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            PreferenceStore.putPref(CameraActivity2.this, "vr_camera_tip", true);
        }
    }

    /**
     * Negative button of the tip dialog: closes the whole screen, not just the dialog.
     */
    public class ExitDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            finish();
        }
    }

    /**
     * Returns a new bitmap rotated clockwise by angle degrees; createBitmap sizes the result to
     * the rotated bounds, so 90 or 270 swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /**
     * Turns one NV21 preview frame into an upright Bitmap by compressing it to JPEG at quality
     * 100, decoding that JPEG and rotating the result; size must be the preview size the frame was
     * captured with.
     */
    private Bitmap convertPreviewToBitmap(byte[] data, Camera.Size size) {
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out);
        byte[] bytes = out.toByteArray();
        Bitmap newBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // imageRotation comes from the last selectCamera call, so frames are oriented for the
        // camera chosen there.
        Bitmap rotatedBitmap = rotateBitmap(newBitmap, imageRotation);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    /**
     * Rotation state in degrees: displayRotation comes from the screen, and cameraOrientation and
     * imageRotation are derived from it in updateRotation.
     */
    private int displayRotation;
    private int imageRotation;
    private int cameraOrientation;

    private void updateRotation(Camera.CameraInfo camInfo) {
        // Example: sensor orientation 90 with the display at 270 gives (90 - 270 + 360) % 360 =
        // 180; adding 360 keeps the result non-negative, and imageRotation repeats the same value
        // because cameraOrientation is already within 0 to 359.
        cameraOrientation = (camInfo.orientation - displayRotation + 360) % 360;
        imageRotation = (cameraOrientation + 360) % 360;
    }

    /**
     * Computes rotation for the first camera whose facing matches back (true for back, false for
     * front); it does not open the camera, and if no camera matches the rotation fields keep their
     * previous values.
     */
    public void selectCamera(boolean back) {
        // The display rotation must be current before updateRotation reads it.
        updateDisplayRotation();
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            int facing = cameraInfo.facing;
            if (back) {
                if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    updateRotation(cameraInfo);
                    return;
                }
            } else {
                if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    updateRotation(cameraInfo);
                    return;
                }
            }
        }
    }

    /**
     * Maps the Surface rotation constant to degrees; an unknown value is treated as 0.
     */
    private void updateDisplayRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                displayRotation = 0;
                break;
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
            default:
                displayRotation = 0;
        }
    }

    private ImageView previewImageView, previewImageViewAlt;
    private long lastFrameTime;

    /**
     * Each frame is converted, including the JPEG round trip, shown in both preview image views,
     * and its arrival time recorded in lastFrameTime.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap bitmap = convertPreviewToBitmap(data, size);
        previewImageView.setImageBitmap(bitmap);
        previewImageViewAlt.setImageBitmap(bitmap);
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        return super.onKeyLongPress(keyCode, event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without isAbc(), only the back key does anything here: two presses within 2000 ms finish
        // the screen and a single press shows the exit hint; every other key shows the message
        // toast and is reported as unhandled.
        if (!AccessiMindSdkApplication.getInstance().isAbc()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                long thisBackPressTime = System.currentTimeMillis();
                // Example: a press at 10000 ms after one at 8500 ms is 1500 ms apart and finishes;
                // a press at 11000 ms would be 2500 ms apart, show the hint again and restart the
                // window.
                if (thisBackPressTime - lastBackPressTime < 2000) {
                    finish();
                    return true;
                } else {
                    // Just popup a tip.
                    LuaCameraView2 cameraView2 = this.cameraView2;
                    if (cameraView2 != null) {
                        cameraView2.setStateText(getString(R.string.msg_press_again_exit));
                    }
                    lastBackPressTime = thisBackPressTime;
                    return true;
                }
            }
            Toast.makeText(this,R.string.message_has_vip,Toast.LENGTH_SHORT).show();
            return false;
        }
        // Keys that return true are consumed; the up and down pad keys, any case that breaks, and
        // any caught exception fall through to the default handling at the end.
        try
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    increaseValue();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    decreaseValue();
                    break;
                // Left and right only change the mode and announce it in the fragment's state
                // text; the value changes happen on up and down.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    nextMode();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    previousMode();
                    return true;
                // The volume keys zoom directly whatever the current mode is; the cameraView
                // branch is taken only when no fragment exists.
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (cameraView2 != null) {
                        cameraView2.zoomBig();
                        return true;
                    }
                    stateTextView.setText(cameraView.zoomBig() + "");
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (cameraView2 != null) {
                        cameraView2.zoomSmail();
                        return true;
                    }
                    stateTextView.setText(cameraView.zoomSmall() + "");
                    return true;
                // Centre, headset hook and gamepad A all take a picture through the fragment;
                // without it they fall to the default handling.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (cameraView2 != null) {
                        cameraView2.takePicture();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_BUTTON_A:
                    if (cameraView2 != null) {
                        cameraView2.takePicture();
                        return true;
                    }
                    break;
                // Gamepad Y toggles the flash from its current state, unlike MODE_FLASH, where up
                // and down set it explicitly on or off.
                case KeyEvent.KEYCODE_BUTTON_Y:
                    if (cameraView2 != null) {
                        cameraView2.setFlashMode(!cameraView2.isFlashMode());
                        return true;
                    }
                    cameraView.setFlashMode(!cameraView.isFlashMode());
                    break;
                // Page up and down call the same zoom1 and zoom2 actions as the distance mode's
                // down and up keys, and report the key unhandled when there is no fragment.
                case KeyEvent.KEYCODE_PAGE_UP: {
                    if (cameraView2 != null) {
                        cameraView2.zoom1();
                        return true;
                    } else {
                        return false;
                    }
                }
                case KeyEvent.KEYCODE_PAGE_DOWN: {
                    if (cameraView2 != null) {
                        cameraView2.zoom2();
                        return true;
                    } else {
                        return false;
                    }
                }
                // Same double-press exit as in the branch above, used when isAbc() is true.
                case KeyEvent.KEYCODE_BACK:
                    long thisBackPressTime = System.currentTimeMillis();
                    if (thisBackPressTime - lastBackPressTime < 2000) {
                        finish();
                        return true;
                    } else {
                        // Just popup a tip.
                        if (cameraView2 != null) {
                            cameraView2.setStateText(getString(R.string.msg_press_again_exit));
                        }
                        lastBackPressTime = thisBackPressTime;
                        return true;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Advances modeIndex, wrapping from MODE_RESULTS back to MODE_ZOOM (6 becomes 0), and shows
     * the new mode's label with its current value in the fragment's state text.
     */
    private void nextMode() {

        modeIndex++;
        if (modeIndex > MODE_RESULTS) modeIndex = MODE_ZOOM;

        switch (modeIndex) {
            case MODE_ZOOM:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_zoom) + cameraView2.getZoom() + "x");
                }
                break;
            case MODE_LIGHT:
                WindowManager.LayoutParams attrs2 = getWindow().getAttributes();
                if (cameraView2 != null) {
                    // The light mode shows window brightness as a whole percentage, so 0.5 is
                    // shown as 50.
                    cameraView2.setStateText(getString(R.string.vr_camera_light) + (int) (attrs2.screenBrightness * 100));
                }
                break;
            case MODE_DISTANCE:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_distance) + cameraView2.getZoomDistance());
                }
                break;
            case MODE_FLASH:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(cameraView2.isFlashMode() ? R.string.vr_camera_flash_on : R.string.vr_camera_flash_off));
                }
                break;
            case MODE_AE:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_ae) + cameraView2.getAe());
                }
                break;
            case MODE_OCR:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.command_ocr));
                }
                break;
            case MODE_RESULTS:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.msg_recognition_results));
                }
                break;
        }
    }

    /**
     * Mirror of nextMode: steps back and wraps from MODE_ZOOM to MODE_RESULTS (0 becomes 6); each
     * mode is announced the same way as in nextMode.
     */
    private void previousMode() {

        modeIndex--;
        if (modeIndex < MODE_ZOOM) modeIndex = MODE_RESULTS;

        switch (modeIndex) {
            case MODE_ZOOM:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_zoom) + cameraView2.getZoom() + "x");
                }
                break;
            case MODE_LIGHT:
                WindowManager.LayoutParams attrs2 = getWindow().getAttributes();
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_light) + (int) (attrs2.screenBrightness * 100));
                }
                break;
            case MODE_DISTANCE:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_distance) + cameraView2.getZoomDistance());
                }
                break;
            case MODE_FLASH:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(cameraView2.isFlashMode() ? R.string.vr_camera_flash_on : R.string.vr_camera_flash_off));
                }
                break;
            case MODE_AE:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_ae) + cameraView2.getAe());
                }
                break;
            case MODE_OCR:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.command_ocr));
                }
                break;
            case MODE_RESULTS:
                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.msg_recognition_results));
                }
                break;
        }
    }

    /**
     * Applies the up-key action for the current mode: zoom in, brighter screen, zoom2 for
     * distance, flash on, ae1, next OCR type, or the previous result text.
     */
    private void increaseValue() {

        switch (modeIndex) {
            case MODE_ZOOM:
                if (cameraView2 != null) {
                    cameraView2.zoomBig();
                } else {
                    stateTextView.setText(cameraView.zoomBig() + "");
                }
                break;

            case MODE_LIGHT:

                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Steps brightness up by 0.1 through tenths and caps it at 1.0: 0.5 becomes (5 +
                // 1) / 10 = 0.6, and 0.95 would give 1.05, clamped to 1.0.
                attrs.screenBrightness = (attrs.screenBrightness * 10 + 1) / 10;
                if (attrs.screenBrightness >= 1.0f)
                    attrs.screenBrightness = 1.0f;

                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_light) + (int) (attrs.screenBrightness * 100));
                }

                // Setting the attributes on the window is what applies the new brightness; the
                // state text above already shows the new value.
                getWindow().setAttributes(attrs);

                break;

            case MODE_DISTANCE:
                if (cameraView2 != null) {
                    cameraView2.zoom2();
                }
                break;

            case MODE_FLASH:
                if (cameraView2 != null) {
                    cameraView2.setFlashMode(true);
                }
                break;

            case MODE_AE:
                if (cameraView2 != null) {
                    cameraView2.ae1();
                }
                break;

            case MODE_OCR:
                if (cameraView2 != null) {
                    cameraView2.nextType();
                }
                break;

            // In the results mode the up key goes to the previous text and the down key to the
            // next one.
            case MODE_RESULTS:
                if (cameraView2 != null) {
                    cameraView2.previousText();
                }
                break;
        }
    }

    /**
     * Down-key counterpart of increaseValue, applying the opposite action for each mode.
     */
    private void decreaseValue() {

        switch (modeIndex) {
            case MODE_ZOOM:
                if (cameraView2 != null) {
                    cameraView2.zoomSmail();
                } else {
                    stateTextView.setText(cameraView.zoomSmall() + "");
                }
                break;

            case MODE_LIGHT:

                WindowManager.LayoutParams attrs2 = getWindow().getAttributes();
                // Steps brightness down by 0.1 and floors it at 0: 0.6 becomes 0.5, and 0.05 would
                // give -0.05, clamped to 0.0.
                attrs2.screenBrightness = (attrs2.screenBrightness * 10 - 1) / 10;
                if (attrs2.screenBrightness <= 0)
                    attrs2.screenBrightness = 0.0f;

                if (cameraView2 != null) {
                    cameraView2.setStateText(getString(R.string.vr_camera_light) + (int) (attrs2.screenBrightness * 100));
                }

                getWindow().setAttributes(attrs2);

                break;

            case MODE_DISTANCE:
                if (cameraView2 != null) {
                    cameraView2.zoom1();
                }
                break;

            case MODE_FLASH:
                if (cameraView2 != null) {
                    cameraView2.setFlashMode(false);
                }
                break;

            case MODE_AE:
                if (cameraView2 != null) {
                    cameraView2.ae2();
                }
                break;

            case MODE_OCR:
                if (cameraView2 != null) {
                    cameraView2.previousType();
                }
                break;

            case MODE_RESULTS:
                if (cameraView2 != null) {
                    cameraView2.nextText();
                }
                break;
        }
    }
}
