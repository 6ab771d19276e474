package com.ixlezo.accessimindsdk.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.SpeechRecognitionListener;
import com.ixlezo.accessimind.ai.AmAiGatewayClient;
import com.ixlezo.accessimind.ai.AmAiGatewayHeader;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.AmLanguageTranslator;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.BigModelNew;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import unnamed.ThrowHelper;
import unnamed.TextFieldHelper;
import unnamed.TranslationResultListener;

public class LuaCameraView2 extends Fragment {
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final String FRAGMENT_DIALOG = "dialog";
    /**
     * Maps a Surface rotation constant to a degree offset that getOrientation combines with
     * mSensorOrientation to get the JPEG orientation.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;
    private static final int MAX_PREVIEW_WIDTH = 3200;
    private static final int MAX_PREVIEW_HEIGHT = 3200;
    private static final String TAG = "Camera2BasicFragment";

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Set by setUpCameraOutputs to the first camera that is not front-facing and has a stream
     * configuration map. openCamera passes it to CameraManager.openCamera.
     */
    private String mCameraId;
    private TextureView mTextureViewLeft;
    private TextureView mTextureViewRight;
    /**
     * Non-null only between onConfigured and closeCamera. preview, lockFocus, unlockFocus,
     * runPrecaptureSequence and captureStillPicture all use it without a null check.
     */
    private CameraCaptureSession mCaptureSession;
    private CameraDevice mCameraDevice;
    /**
     * Preview buffer size chosen by chooseOptimalSize. It also drives the size of both
     * TextureViews and the transform in configureTransform.
     */
    private Size mPreviewSize;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private ImageReader mImageReader;
    private File mFile;
    /**
     * Builder shared by the repeating preview and every control method (zoom, AE, torch, AF and AE
     * triggers). Each change only takes effect after a new build is submitted, through preview()
     * or a capture call.
     */
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CaptureRequest mPreviewRequest;
    private boolean mFlashSupported;
    private int mSensorOrientation;
    /**
     * Only meaningful when mFlashSupported is true. isFlashMode masks it to false otherwise.
     */
    private boolean mTorchMode;
    private TextView mTextViewLeft;
    private TextView mTextViewRight;
    private View mRootLayout;
    /**
     * Set to true only when the default locale language is "zh" and never reset here. When false,
     * spoken questions are translated into "zh" before being sent, and answers are translated
     * back.
     */
    private boolean isCN;
    /**
     * Recognition mode index in the range 0 to 4, cycled by nextType/previousType and read by
     * ImageDispatcher to choose the handling for each captured image.
     */
    private int mType;
    /**
     * Name of the object the find-object loop is searching for. Null means no search is running,
     * so onPause and a mode change both stop the loop by clearing it.
     */
    private String mObject;
    /**
     * Items from the most recent recognition result. previousText and nextText step through them
     * using offset.
     */
    private OcrResult.OcrItem[] mOcrItem;

    /**
     * Only attached to the right TextureView, in onResume, when that view is not yet available.
     * Its availability callback then opens the camera with the reported size.
     */
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            LuaCameraView2.this.openCamera(width, height);
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            LuaCameraView2.this.configureTransform(width, height);
        }

        // Returning true lets the TextureView release the SurfaceTexture itself when it is
        // destroyed.
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return true;
        }

        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        // Releases the permit taken in openCamera before storing the device. closeCamera waits on
        // the same permit, so it cannot close a device that is still being opened.
        public void onOpened(CameraDevice camera) {
            mCameraOpenCloseLock.release();
            mCameraDevice = camera;
            createCameraPreviewSession();
        }

        // Releases the open permit on every terminal callback, so closeCamera does not block
        // forever after a disconnect.
        public void onDisconnected(CameraDevice camera) {
            mCameraOpenCloseLock.release();
            camera.close();
            mCameraDevice = null;
        }

        // An error closes the device and also finishes the host activity, because no preview can
        // continue.
        public void onError(CameraDevice camera, int error) {
            mCameraOpenCloseLock.release();
            camera.close();
            mCameraDevice = null;
            Activity activity = LuaCameraView2.this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    };

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        public void onImageAvailable(ImageReader reader) {
            // Hands the image to the background thread. ImageSaver must close it, because the
            // reader was created with a maximum of 2 outstanding images.
            mBackgroundHandler.post(new ImageSaver(reader.acquireNextImage(), mFile));
        }
    };

    /**
     * Capture state machine: STATE_PREVIEW (0) while idle, set to STATE_WAITING_LOCK by lockFocus,
     * moved on by mCaptureCallback.process, and reset to STATE_PREVIEW by unlockFocus.
     */
    private int mState = 0;

    /**
     * A single permit guards opening and closing the camera. It is taken in openCamera or
     * closeCamera and released in the device callbacks or after closing.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Characteristics of the last camera examined by setUpCameraOutputs, which is the selected
     * camera when one is found. Zoom, fps, stabilization and exposure range all read it.
     */
    private CameraCharacteristics characteristics;

    /**
     * Runs on mBackgroundHandler for both partial and total results, so the state can advance on
     * whichever result first carries the needed AF or AE value.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        // Reads mState once into a local variable, so a transition to STATE_PICTURE_TAKEN inside
        // the first branch does not fall into the later branches in the same call.
        private void process(CaptureResult result) {
            int state = mState;
            if (state == STATE_WAITING_LOCK) {
                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                if (afState != null) {
                    // Wait until autofocus has locked, whether focused or not.
                    if (4 != afState.intValue() && 5 != afState.intValue()) {
                        return;
                    }
                    // Once focus has locked, a converged auto-exposure
                    // (CONTROL_AE_STATE_CONVERGED, value 2) allows an immediate capture. Any other
                    // non-null AE state first runs the precapture metering sequence.
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState != null && aeState.intValue() != 2) {
                        LuaCameraView2.this.runPrecaptureSequence();
                        return;
                    }
                }
                // Reached when focus is locked with AE converged or AE state unknown, or when the
                // result has no AF state at all. In each case the still capture proceeds at once.
                mState = STATE_PICTURE_TAKEN;
                LuaCameraView2.this.captureStillPicture();
            }
            if (state == STATE_WAITING_PRECAPTURE) {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // Precapture has started once AE reports PRECAPTURE (5) or FLASH_REQUIRED (4), or
                // when the device reports no AE state. The machine then waits for the precapture
                // sequence to finish.
                if (aeState == null || aeState.intValue() == 5 || aeState.intValue() == 4) {
                    mState = STATE_WAITING_NON_PRECAPTURE;
                    return;
                }
            } else if (state == STATE_WAITING_NON_PRECAPTURE) {
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // Any AE state other than PRECAPTURE, or none, means metering has finished, so the
                // still image is taken.
                if (aeState == null || aeState.intValue() != 5) {
                    mState = STATE_PICTURE_TAKEN;
                    LuaCameraView2.this.captureStillPicture();
                    return;
                }
            }
        }

        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            process(partialResult);
        }

        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            process(result);
        }
    };

    public static LuaCameraView2 newInstance() {
        return new LuaCameraView2();
    }

    /**
     * Hides both state labels. setStateText schedules it after each message's display time.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mTextViewLeft.setVisibility(View.GONE);
            mTextViewRight.setVisibility(View.GONE);
        }
    };
    /**
     * Zoom factor last passed to applyZoom. captureStillPicture reuses it so the still image has
     * the same crop as the preview.
     */
    private float mZoomValue;
    /**
     * Stepped in 0.5 increments by zoomBig/zoomSmail and clamped between 1 and the camera's
     * maximum digital zoom.
     */
    private float mZoom = 1.0F;
    /**
     * Exposure compensation steps kept between presses. ae1/ae2 clamp it to the camera's
     * compensation range before applying it.
     */
    private int mAe = 0;
    /**
     * Index into mOcrItem for text navigation. Each new result resets it to -1, so the first
     * nextText shows item "1:" and the first previousText wraps to the last item.
     */
    private int offset = -1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera2_basic, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRootLayout = view.findViewById(R.id.root);
        mTextureViewLeft = view.findViewById(R.id.texture_left);
        mTextureViewRight = view.findViewById(R.id.texture_right);
        mTextViewLeft = view.findViewById(R.id.state1);
        mTextViewRight = view.findViewById(R.id.state2);
        // Only a "zh" language code sets isCN. Every other locale leaves it false, which turns on
        // the translation paths.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            isCN = true;
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null) {
            return;
        }
        wm.getDefaultDisplay().getRealMetrics(dm);
        // Limits each label to a third of the full real display width, including system bars.
        mTextViewLeft.setMaxWidth(dm.widthPixels / 3);
        mTextViewRight.setMaxWidth(dm.widthPixels / 3);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Target file kept for ImageSaver and logged after each capture.
        mFile = new File(getActivity().getExternalFilesDir((String) null), "pic.jpg");
    }

    public void onResume() {
        super.onResume();
        // The handler thread has to exist before openCamera, because both the device callbacks and
        // the ImageReader listener are posted to mBackgroundHandler.
        startBackgroundThread();
        // The right view's availability decides whether to open now. The size passed in comes from
        // the left view, and both views have the same size after setup.
        if (mTextureViewRight.isAvailable()) {
            openCamera(mTextureViewLeft.getWidth(), mTextureViewLeft.getHeight());
        } else {
            mTextureViewRight.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    public void onPause() {
        // Clearing mObject stops a find-object loop, because its result callback returns early
        // when the field is null.
        mObject = null;
        closeCamera();
        stopBackgroundThread();
        super.onPause();
    }

    /**
     * Shows the rationale dialog when the system says one is warranted, otherwise asks for the
     * permission directly. Both paths deliver results to onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        if (shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
            new ConfirmationDialog().show(getChildFragmentManager(), "dialog");
        } else {
            requestPermissions(new String[]{"android.permission.CAMERA"}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * A denied or incomplete grant shows an ErrorDialog, and its OK button finishes the activity.
     * A grant does nothing here, so the camera opens on the next openCamera call.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length != 1 || grantResults[0] != 0) {
            ErrorDialog.newInstance("获取权限出错").show(getChildFragmentManager(), "dialog");
        }
    }

    private void setUpCameraOutputs(int width, int height) {
        Activity activity = getActivity();
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        boolean swappedDimensions;
        try {
            // Takes the first camera that is not front-facing and has a stream configuration map.
            // The characteristics field is overwritten on each pass, so after a successful return
            // it belongs to the chosen camera.
            for (String cameraId2 : manager.getCameraIdList()) {
                characteristics = manager.getCameraCharacteristics(cameraId2);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Skip front-facing cameras.
                if (facing != null && facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map != null) {
                    // The still-capture size is the largest JPEG output by area. It is also used
                    // as the aspect-ratio reference for choosing the preview size.
                    Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());
                    // A maximum of 2 images lets one frame be processed while the next is
                    // acquired. An image that is never closed would block further captures.
                    mImageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
                    mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
                    int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // Sensor orientation is needed both for swapping dimensions here and for the
                    // JPEG orientation in getOrientation.
                    mSensorOrientation = ((Integer) characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)).intValue();
                    // The dimensions are swapped when display and sensor are a quarter turn apart.
                    // For example, a display at ROTATION_0 with a sensor at 90 degrees means the
                    // preview must be matched with width and height exchanged.
                    switch (displayRotation) {
                        case Surface.ROTATION_0:
                        case Surface.ROTATION_180:
                            swappedDimensions = mSensorOrientation == 90 || mSensorOrientation == 270;
                            break;
                        case Surface.ROTATION_90:
                        case Surface.ROTATION_270:
                            swappedDimensions = mSensorOrientation == 0 || mSensorOrientation == 180;
                            break;
                        default:
                            Log.e(TAG, "Display rotation is invalid: " + displayRotation);
                            swappedDimensions = false;
                            break;
                    }
                    Point displaySize = new Point();
                    activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
                    int rotatedPreviewWidth = width;
                    int rotatedPreviewHeight = height;
                    int maxPreviewWidth = displaySize.x;
                    int maxPreviewHeight = displaySize.y;
                    // With swapped dimensions, the requested size and the display bounds are both
                    // expressed in sensor orientation before the preview size is chosen.
                    if (swappedDimensions) {
                        rotatedPreviewWidth = height;
                        rotatedPreviewHeight = width;
                        maxPreviewWidth = displaySize.y;
                        maxPreviewHeight = displaySize.x;
                    }
                    mPreviewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight, largest);
                    int orientation = getResources().getConfiguration().orientation;
                    // In landscape, each view is sized to the preview buffer as-is. In portrait,
                    // width and height are exchanged so the rotated image fits.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mTextureViewLeft.getLayoutParams();
                        AbsoluteLayout.LayoutParams layoutParamsR = (AbsoluteLayout.LayoutParams) mTextureViewRight.getLayoutParams();
                        layoutParams.width = mPreviewSize.getWidth();
                        layoutParams.height = mPreviewSize.getHeight();
                        layoutParamsR.width = mPreviewSize.getWidth();
                        layoutParamsR.height = mPreviewSize.getHeight();
                        // The left view starts at minus the saved "distance" preference and the
                        // right view mirrors it. For example, width 2000, preview width 960 and
                        // distance 20 give left x -20 and right x 2000-960+20 = 1060.
                        layoutParams.x = -PreferenceStore.getIntPref(getActivity(), "distance");
                        layoutParamsR.x = width - mPreviewSize.getWidth() - layoutParams.x;
                        mTextureViewLeft.setLayoutParams(layoutParams);
                        mTextureViewRight.setLayoutParams(layoutParamsR);
                    } else {
                        AbsoluteLayout.LayoutParams layoutParams2 = (AbsoluteLayout.LayoutParams) mTextureViewLeft.getLayoutParams();
                        AbsoluteLayout.LayoutParams layoutParamsR2 = (AbsoluteLayout.LayoutParams) mTextureViewRight.getLayoutParams();
                        layoutParams2.width = mPreviewSize.getHeight();
                        layoutParams2.height = mPreviewSize.getWidth();
                        layoutParamsR2.width = mPreviewSize.getHeight();
                        layoutParamsR2.height = mPreviewSize.getWidth();
                        layoutParams2.x = -PreferenceStore.getIntPref(getActivity(), "distance");
                        layoutParamsR2.x = width - mPreviewSize.getHeight() - layoutParams2.x;
                        mTextureViewLeft.setLayoutParams(layoutParams2);
                        mTextureViewRight.setLayoutParams(layoutParamsR2);
                    }
                    Boolean available = (Boolean) characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    // A missing FLASH_INFO_AVAILABLE value is treated as no flash, which disables
                    // setFlashMode and setAutoFlash.
                    mFlashSupported = available != null ? available.booleanValue() : false;
                    // The camera id is stored last, only after all outputs and layouts are set. If
                    // the loop ends without a match, mCameraId keeps its previous value.
                    mCameraId = cameraId2;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            // A NullPointerException during setup, such as a missing SENSOR_ORIENTATION, is
            // reported with an ErrorDialog, and its OK button finishes the activity.
            ErrorDialog.newInstance("相机出错").show(getChildFragmentManager(), "dialog");
        }
    }

    /**
     * Switching the torch goes through FLASH_MODE on the preview builder and restarts the
     * repeating request. It does nothing silently on devices without flash.
     */
    public void setFlashMode(boolean on) {
        if (mFlashSupported) {
            if (on) {
                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                preview();
                mTorchMode = true;
                setStateText(getString(R.string.vr_camera_flash_on));
            } else {
                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                preview();
                mTorchMode = false;
                setStateText(getString(R.string.vr_camera_flash_off));
            }
        }
    }

    public boolean isFlashMode() {
        return mFlashSupported ? mTorchMode : false;
    }

    /**
     * Moves the left view one pixel left and the right view one pixel right, which increases the
     * saved separation by one. The new value is announced and stored in the "distance" preference.
     */
    public void zoom1() {
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mTextureViewLeft.getLayoutParams();
        AbsoluteLayout.LayoutParams layoutParamsR = (AbsoluteLayout.LayoutParams) mTextureViewRight.getLayoutParams();
        layoutParams.x--;
        layoutParamsR.x++;
        mTextureViewLeft.setLayoutParams(layoutParams);
        mTextureViewRight.setLayoutParams(layoutParamsR);
        setStateText(getString(R.string.vr_camera_distance) + (-layoutParams.x));
        PreferenceStore.putPref(getActivity(), "distance", -layoutParams.x);
    }

    /**
     * The reverse of zoom1: moves the views one pixel toward each other and decreases the saved
     * "distance" by one.
     */
    public void zoom2() {
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mTextureViewLeft.getLayoutParams();
        AbsoluteLayout.LayoutParams layoutParamsR = (AbsoluteLayout.LayoutParams) mTextureViewRight.getLayoutParams();
        layoutParams.x++;
        layoutParamsR.x--;
        mTextureViewLeft.setLayoutParams(layoutParams);
        mTextureViewRight.setLayoutParams(layoutParamsR);
        setStateText(getString(R.string.vr_camera_distance) + (-layoutParams.x));
        PreferenceStore.putPref(getActivity(), "distance", -layoutParams.x);
    }

    /**
     * Chooses the AE target fps range with the largest product of lower and upper bounds, keeping
     * the earlier range on ties. For example, [15,30] gives 450 and [30,30] gives 900, so [30,30]
     * wins.
     */
    private void setFps(CaptureRequest.Builder builder) {
        Range<Integer> rfps;
        Range<Integer>[] fps = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fps == null || fps.length <= 0) {
            rfps = null;
        } else {
            rfps = fps[0];
            for (Range<Integer> fps2 : fps) {
                if (((Integer) rfps.getLower()).intValue() * ((Integer) rfps.getUpper()).intValue() < ((Integer) fps2.getLower()).intValue() * ((Integer) fps2.getUpper()).intValue()) {
                    rfps = fps2;
                }
            }
        }
        // When the camera lists no ranges, the template's default fps range stays unchanged.
        if (rfps != null) {
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, rfps);
        }
    }

    /**
     * Only display rotations of 90 and 270 get a non-identity transform, which is applied to both
     * views. At 0 and 180 both views are reset to identity.
     */
    public void configureTransform(int viewWidth, int viewHeight) {
        Activity activity = getActivity();
        if (mTextureViewLeft != null && mPreviewSize != null && activity != null) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0.0f, 0.0f, (float) viewWidth, (float) viewHeight);
            // The buffer rectangle uses height as width because at 90 or 270 degrees the preview
            // buffer is rotated a quarter turn relative to the view.
            RectF bufferRect = new RectF(0.0f, 0.0f, (float) mPreviewSize.getHeight(), (float) mPreviewSize.getWidth());
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            if (Surface.ROTATION_90 != rotation && Surface.ROTATION_270 != rotation) {
                mTextureViewLeft.setTransform(matrix);
                mTextureViewRight.setTransform(matrix);
                return;
            }
            // Centers the buffer on the view so that the scale and rotation below pivot about the
            // same point.
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Scales by the larger ratio, so the rotated preview fills the view on both axes and
            // crops instead of letterboxing.
            float scale = Math.max(((float) viewHeight) / ((float) mPreviewSize.getHeight()), ((float) viewWidth) / ((float) mPreviewSize.getWidth()));
            matrix.postScale(scale, scale, centerX, centerY);
            // Rotation is (rotation - 2) * 90: ROTATION_90 (1) gives -90 degrees and ROTATION_270
            // (3) gives 90 degrees.
            matrix.postRotate((float) ((rotation - 2) * 90), centerX, centerY);
            mTextureViewLeft.setTransform(matrix);
            mTextureViewRight.setTransform(matrix);
        }
    }

    /**
     * Called with the view size from onResume or from the surface-available callback. It needs the
     * handler thread to be running, because the device callbacks are posted to mBackgroundHandler.
     */
    public void openCamera(int width, int height) {
        // Any value other than PERMISSION_GRANTED (0) starts the permission flow instead of
        // opening the camera.
        if (getActivity().checkSelfPermission("android.permission.CAMERA") != 0) {
            requestCameraPermission();
            return;
        }
        // Setup must come first, because it fills in mCameraId, mPreviewSize and the view layouts
        // that the transform and the open call depend on.
        setUpCameraOutputs(width, height);
        // Uses the layout sizes just set by setUpCameraOutputs, which may not be laid out on
        // screen yet.
        configureTransform(mTextureViewLeft.getLayoutParams().width, mTextureViewLeft.getLayoutParams().height);
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // The permit is released by mStateCallback when the open finishes, or here when the
            // open call fails. Waiting more than 2500 ms for it throws.
            if (!this.mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // The open is asynchronous. mStateCallback releases the permit and creates the preview
            // session on the background thread.
            manager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            // The open call failed, so no state callback will release the permit and it is
            // released here.
            mCameraOpenCloseLock.release();
            e.printStackTrace();
        } catch (InterruptedException e) {
            // An interruption while waiting for the permit is turned into an unchecked exception
            // through ThrowHelper.
            ThrowHelper.throwRuntimeWrapped("Interrupted while trying to lock camera opening.", e);
        }
    }

    /**
     * Waits for the open permit so it never closes a device while openCamera is still in progress.
     * The session is closed first, then the device, then the ImageReader.
     */
    private void closeCamera() {
        try {
            try {
                // acquire() blocks with no timeout, so a permit that is never released would hang
                // onPause.
                mCameraOpenCloseLock.acquire();
                if (mCaptureSession != null) {
                    mCaptureSession.close();
                    mCaptureSession = null;
                }
                if (mCameraDevice != null) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                }
                if (mImageReader != null) {
                    mImageReader.close();
                    mImageReader = null;
                }
                mCameraOpenCloseLock.release();
            } catch (InterruptedException e) {
                throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
            }
        } catch (Throwable th) {
            // Releases the permit on the way out of any exception path before rethrowing.
            mCameraOpenCloseLock.release();
            throw th;
        }
    }

    /**
     * A new HandlerThread is created on each resume, and stopBackgroundThread discards it on
     * pause.
     */
    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * quitSafely lets messages already queued, such as a pending ImageSaver, run before the thread
     * stops. join waits for that to finish.
     */
    private void stopBackgroundThread() {
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onOpened on the background thread. Both TextureViews must already have
     * SurfaceTextures, because the first two calls use them without a null check.
     */
    public void createCameraPreviewSession() {
        try {
            SurfaceTexture texture1 = mTextureViewLeft.getSurfaceTexture();
            SurfaceTexture texture2 = mTextureViewRight.getSurfaceTexture();
            // Both buffers get the same preview size, so the two views show identical frames from
            // one stream.
            texture1.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            texture2.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface surface1 = new Surface(texture1);
            Surface surface2 = new Surface(texture2);
            // Stabilization and fps are chosen on the builder before the surfaces are added. AF,
            // AE and zoom are added in onConfigured.
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            chooseStabilizationMode(mPreviewRequestBuilder);
            setFps(mPreviewRequestBuilder);
            // One repeating request targets both preview surfaces, so the left and right views
            // stay in sync.
            mPreviewRequestBuilder.addTarget(surface1);
            mPreviewRequestBuilder.addTarget(surface2);
            // The ImageReader surface must be part of the session, or the still capture in
            // captureStillPicture could not target it. The session callback gets a null handler.
            mCameraDevice.createCaptureSession(Arrays.asList(new Surface[]{surface1, surface2, mImageReader.getSurface()}), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    // The camera may have been closed by onPause or an error before configuration
                    // finished, so the session is dropped unused.
                    if (mCameraDevice == null) {
                        return;
                    }
                    // When the session is ready, we start displaying the preview.
                    mCaptureSession = cameraCaptureSession;
                    try {
                        // Auto focus should be continuous for camera preview.
                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        // Auto exposure is switched on when the device supports flash.
                        setAutoFlash(mPreviewRequestBuilder);

                        // Reapplies the stored zoom to the new builder, so a zoom level set
                        // earlier survives closing and reopening the camera on pause and resume.
                        applyZoom(mZoom);

                        // Finally, we start displaying the camera preview.
                        mPreviewRequest = mPreviewRequestBuilder.build();
                        mCaptureSession.setRepeatingRequest(mPreviewRequest,
                                mCaptureCallback, mBackgroundHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    // A failed configuration only shows a toast, so no preview starts and the
                    // state machine never runs.
                    showToast("打开相机出错");
                }
            }, (Handler) null);
            return;
        } catch (CameraAccessException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * On devices with flash, sets AE mode to ON. Devices without flash keep the template's AE
     * mode.
     */
    public void setAutoFlash(CaptureRequest.Builder requestBuilder) {
        if (mFlashSupported) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }
    }

    /**
     * Adds the display offset, the sensor orientation and 270, modulo 360. For example, ROTATION_0
     * (90) with a 90-degree sensor gives (90+90+270) % 360 = 90.
     */
    private int getOrientation(int rotation) {
        return (((ORIENTATIONS.get(rotation) + mSensorOrientation) + 270) % 360);
    }

    /**
     * Ends a capture cycle. A single capture with AF_TRIGGER_CANCEL releases the lock, and then
     * the stored repeating preview request is resumed.
     */
    public void unlockFocus() {
        try {
            // The cancel trigger stays set on the shared builder until lockFocus replaces it with
            // START.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            setAutoFlash(mPreviewRequestBuilder);
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            // The state returns to preview before the repeating request restarts, so process
            // ignores the following results.
            mState = STATE_PREVIEW;
            mCaptureSession.setRepeatingRequest(mPreviewRequest, mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the capture sequence. The resulting image is handled according to mType once it
     * arrives.
     */
    public void takePicture() {
        lockFocus();
    }

    /**
     * Sends one capture with the AE precapture trigger and moves to STATE_WAITING_PRECAPTURE, so
     * process waits for AE to report precapture.
     */
    public void runPrecaptureSequence() {
        try {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            // The state is set before the capture is submitted, so the first result for this
            // request is already handled in the new state.
            mState = STATE_WAITING_PRECAPTURE;
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a separate still-capture request aimed only at the ImageReader, with the current zoom
     * crop, continuous AF, auto flash and JPEG orientation.
     */
    public void captureStillPicture() {
        try {
            Activity activity = getActivity();
            if (activity != null && mCameraDevice != null) {
                CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureBuilder.addTarget(mImageReader.getSurface());
                if(characteristics!=null) {
                    // Uses mZoomValue from applyZoom, so the still image matches the cropped
                    // preview.
                    captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, getZoomRect(mZoomValue, characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)));
                }
                captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                setAutoFlash(captureBuilder);
                // Ensure JPEG orientation is correct for the connected display
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation(rotation));
                CameraCaptureSession.CaptureCallback CaptureCallback = new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        Log.d(TAG, mFile.toString());
                        unlockFocus();
                    }
                };
                // Stopping the repeating request and aborting in-flight captures keeps preview
                // frames from competing with the still capture.
                mCaptureSession.stopRepeating();
                mCaptureSession.abortCaptures();
                // When this capture completes, the preview resumes through unlockFocus. The image
                // itself arrives separately through mOnImageAvailableListener.
                mCaptureSession.capture(captureBuilder.build(), CaptureCallback, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaks the text when the accessibility service instance exists, then shows it on both labels
     * on the UI thread for time milliseconds. It returns after speaking if the fragment has no
     * activity.
     */
    public void setStateText(String text, long time) {
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) {
            // 执行TTS
            service.ttsSpeak(text);
        }
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewLeft.setVisibility(View.VISIBLE);
                mTextViewRight.setVisibility(View.VISIBLE);
                mTextViewLeft.setText(text);
                mTextViewRight.setText(text);
                // Removing the pending hide first means a new message gets its full display time
                // instead of being hidden by an earlier message's timer.
                mTextViewLeft.removeCallbacks(mRunnable);
                mTextViewLeft.postDelayed(mRunnable, time);
            }
        });
    }

    /**
     * Default display time of 2000 ms, used for control feedback. Recognition results use 5000 ms.
     */
    public void setStateText(String text) {
        setStateText(text, 2000L);
    }

    /**
     * Picks a preview size in two stages. The first stage checks sizes for a large enough short
     * side, and if none fits, the second stage looks for sizes matching the aspect ratio of
     * aspectRatio.
     */
    private static Size chooseOptimalSize(Size[] choices, int textureViewWidth, int textureViewHeight, int maxWidth, int maxHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        // Walks choices from the second-to-last entry down to the first and returns the first
        // non-square size whose shorter side is at least the shorter requested side. For example,
        // requested 1080x1920 needs a short side of 1080 or more.
        for(int i=choices.length-2;i>=0;i--){
            Size option = choices[i];
            if (option.getHeight() != option.getWidth()){
                int shortSide = Math.min(option.getWidth(), option.getHeight());
                int reqShortSide = Math.min(textureViewWidth, textureViewHeight);
                if(shortSide >= reqShortSide)
                    return option;
            }
        }
        // Keeps only sizes within the display bounds whose height equals width * h / w. For
        // example, with a 4000x3000 JPEG size, 1440x1080 matches because 1440 * 3000 / 4000 =
        // 1080.
        for (Size option : choices) {
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == (option.getWidth() * h) / w) {
                if (option.getWidth() >= textureViewWidth && option.getHeight() >= textureViewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        // Prefers the smallest size that covers the view, otherwise the largest one that does not.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        }
        if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new CompareSizesByArea());
        }
        Log.e(TAG, "Couldn't find any suitable preview size");
        // When nothing matches, the first listed size is used.
        return choices[0];
    }

    /**
     * Records the zoom and sets the crop region on the preview builder, but does not resubmit.
     * Callers restart the preview, or the session is built afterwards in onConfigured.
     */
    public void applyZoom(float zoomValue) {
        // Stored before the characteristics check, so captureStillPicture can still read the
        // requested value.
        this.mZoomValue = zoomValue;
        if(characteristics ==null)
            return;
        float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        String zooms = getString(R.string.vr_camera_zoom) +zoomValue +"x";
        setStateText(zooms);
        // The crop region grows smaller as zoom rises. getZoomRect maps the factor onto the
        // sensor's active array.
        mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, getZoomRect(zoomValue, maxZoom));
    }

    /**
     * Raises exposure compensation by one step up to the range's upper bound and restarts the
     * preview. An upper bound of 0 means the camera offers no positive compensation, so nothing
     * changes.
     */
    public void ae1() {
        Range<Integer> ae = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        // Camera2 reports a compensation range of [0,0] when compensation is not supported.
        if(ae.getUpper()==0)
            return;
        mAe ++;
        // Clamps to the upper bound. With a range of [-12,12], presses beyond 12 stay at 12.
        if(mAe >= ae.getUpper())
            mAe = ae.getUpper();
        String aes = getString(R.string.vr_camera_ae)+mAe;
        setStateText(aes);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,mAe);
        preview();
    }

    /**
     * Mirror of ae1: lowers compensation by one step, clamped at the range's lower bound, and
     * restarts the preview.
     */
    public void ae2() {
        Range<Integer> ae = characteristics .get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if(ae.getUpper()==0)
            return;
        mAe --;
        if(mAe <=ae.getLower())
            mAe = ae.getLower();
        String aes = getString(R.string.vr_camera_ae)+mAe;
        setStateText(aes);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,mAe);
        preview();
    }

    /**
     * Builds a centered crop rectangle whose margins grow linearly from 0 at zoom 1 to the full
     * crop at maxZoom.
     */
    private Rect getZoomRect(float zoom, float maxZoom) {
        Rect zoomR = new Rect();
        Rect activeR = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // The size of the crop at maximum zoom. The difference from the full array is the total
        // margin to spread between the two sides.
        int newW = (int) (activeR.width() / maxZoom);
        int newH = (int)(activeR.height() / maxZoom);
        int cropW = activeR.width() - newW;
        int cropH = activeR.height() - newH;
        // Crop margins grow linearly from no crop at 1x to full crop at the maximum zoom.
        int centerX1 = (int) ((cropW*(zoom-1f))/(maxZoom-1f)/2f);
        // Example: a 4000x3000 array with maxZoom 4 and zoom 2 gives cropW 3000 and cropH 2250, so
        // the margins are 3000*1/3/2 = 500 and 2250*1/3/2 = 375.
        int centerY1 = (int) ((cropH*(zoom-1f))/(maxZoom-1f)/2f);
        // Continuing the example, the result is Rect(500, 375, 3500, 2625), which is 3000x2250 and
        // half the full size on each axis, matching 2x zoom.
        return new Rect(centerX1, centerY1, activeR.width() - centerX1, activeR.height()- centerY1);
    }

    /**
     * Increases zoom by 0.5, for example from 1.0 to 1.5, clamped to the camera's maximum digital
     * zoom, then announces it and restarts the preview.
     */
    public void zoomBig(){
        mZoom+=0.5f;
        float max = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if(mZoom >=max)
            mZoom = max;
        applyZoom(mZoom);
        preview();
    }

    /**
     * Decreases zoom by 0.5 with a floor of 1x, then announces it and restarts the preview.
     */
    public void zoomSmail(){
        mZoom-=0.5f;
        if(mZoom <=1f)
            mZoom = 1f;
        applyZoom(mZoom);
        preview();
    }

    /**
     * Rebuilds the stored preview request from the shared builder, so later unlockFocus calls
     * resume with the latest zoom, exposure and torch settings.
     */
    private void preview() {
        try {
            // Restart the repeating preview request with the current settings.
            mPreviewRequest = mPreviewRequestBuilder.build();
            mCaptureSession.setRepeatingRequest(mPreviewRequest,
                    mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Announces the recognition prompt, then sends one AF_TRIGGER_START capture. From then on,
     * mCaptureCallback drives the sequence to captureStillPicture.
     */
    private void lockFocus() {
        String recogniStr = getString(R.string.message_recognition);
        setStateText(recogniStr);
        try {
            // This is how to tell the camera to lock focus.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,CameraMetadata.CONTROL_AF_TRIGGER_START);
            // Tell #mCaptureCallback to wait for the lock.
            mState = STATE_WAITING_LOCK;
            // This capture goes through mCaptureCallback, so its AF result is the first one
            // process checks in STATE_WAITING_LOCK.
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the toast to the UI thread, so callers on camera or handler threads can use it. It
     * does nothing when the fragment is detached.
     */
    public void showToast(String text) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Steps backwards through the last result's items, wrapping from the first item to the last,
     * and speaks the item with its 1-based number.
     */
    public void previousText() {
        String text;
        if(mOcrItem == null) {
            text = getString(R.string.msg_no_result);
        } else {
            // Starting from the reset value of -1, this becomes -2 and wraps to the last item. For
            // example, with 3 items the first press shows "3: ...".
            offset--;
            if(offset<0)
                offset = mOcrItem.length-1;
            text = (offset + 1) + ": " + mOcrItem[offset].text;
        }
        setStateText(text);
    }

    /**
     * Steps forwards through the items, wrapping from the last to the first. After a reset the
     * first press shows item "1: ...".
     */
    public void nextText() {
        String text;
        if(mOcrItem == null) {
            text = getString(R.string.msg_no_result);
        } else {
            offset++;
            if(offset>=mOcrItem.length)
                offset = 0;
            text = (offset + 1) + ": " + mOcrItem[offset].text;
        }
        setStateText(text);
    }

    /**
     * Moves to the previous recognition mode, wrapping from 0 to 4, and announces its name.
     * Changing mode also cancels any object search in progress.
     */
    public void previousType() {
        mType--;
        // Clearing mObject ends a running find-object loop and makes the next find start by asking
        // for a new object.
        mObject = null;
        if(mType<0)
            mType = 4;
        String text;
        int recogniId = 0;
        switch(mType) {
            case 0:
                recogniId = R.string.camera_ocr;
                break;
            case 1:
                recogniId = R.string.camera_face;
                break;
            case 2:
                recogniId = R.string.picture_description;
                break;
            case 3:
                recogniId = R.string.find_object;
                break;
            case 4:
                recogniId = R.string.voice_question;
                break;
            default:
                return;
        }
        text = getString(recogniId);
        setStateText(text);
    }

    /**
     * Moves to the next recognition mode, wrapping from 4 back to 0, with the same announcement
     * and cancel behavior as previousType.
     */
    public void nextType() {
        mType++;
        mObject = null;
        if(mType>4)
            mType = 0;
        String text;
        int recogniId = 0;
        switch(mType) {
            case 0:
                recogniId = R.string.camera_ocr;
                break;
            case 1:
                recogniId = R.string.camera_face;
                break;
            case 2:
                recogniId = R.string.picture_description;
                break;
            case 3:
                recogniId = R.string.find_object;
                break;
            case 4:
                recogniId = R.string.voice_question;
                break;
            default:
                return;
        }
        text = getString(recogniId);
        setStateText(text);
    }

    /**
     * Returns the saved separation as a positive value. The left view's x position is stored as
     * its negative.
     */
    public int getZoomDistance() {
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mTextureViewLeft.getLayoutParams();
        return -layoutParams.x;
    }

    /**
     * Reads the compensation value last set on the preview builder, not mAe.
     */
    public int getAe() {
        return mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
    }

    public float getZoom() {
        return mZoom;
    }

    /**
     * Orders sizes by pixel area. The products are computed in long, so large sizes cannot
     * overflow int, and signum reduces the difference to -1, 0 or 1.
     */
    public static class CompareSizesByArea implements Comparator<Size> {
        @Override
        public int compare(Size size1, Size size2) {
            return Long.signum((((long) size1.getWidth()) * ((long) size1.getHeight())) - (((long) size2.getWidth()) * ((long) size2.getHeight())));
        }
    }

    /**
     * Asks the user a spoken question about the image. When the accessibility service is not
     * running, only the message from msg_has_enabled is shown.
     */
    public void voiceQuestion(final byte[] imageBytes) {
        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            setStateText(getString(R.string.msg_has_enabled));
        } else {
            // Registers a one-shot listener holding the image. Its onEnd unregisters it with the
            // same id before answering.
            service.setSpeechRecognitionListener(new VoiceRecognitionListener(service, imageBytes), 123456);
            service.startListening();
        }
    }

    /**
     * Rationale dialog: OK asks the parent fragment for camera permission again, and Cancel
     * finishes the host activity.
     */
    public static class ConfirmationDialog extends DialogFragment {
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Fragment parentFragment = getParentFragment();
            // The message comes from RHelper using the given key.
            return new AlertDialog.Builder(getActivity()).setMessage(RHelper.getString(null, "l10n_ui_dbb6cf817820")).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The request goes through the parent fragment, so the result arrives in
                    // LuaCameraView2.onRequestPermissionsResult.
                    parentFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, LuaCameraView2.REQUEST_CAMERA_PERMISSION);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = parentFragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }).create();
        }
    }

    /**
     * Shows a fixed error message, and its OK button finishes the host activity. The message
     * travels in the fragment arguments, so it is still there when the dialog is recreated.
     */
    public static class ErrorDialog extends DialogFragment {
        private static final String ARG_MESSAGE = "message";

        public static ErrorDialog newInstance(String message2) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message2);
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Reads the message from the arguments set by newInstance. Creating the dialog with the
         * plain constructor would leave the arguments null.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity).setMessage(getArguments().getString(ARG_MESSAGE)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.finish();
                }
            }).create();
        }
    }

    /**
     * Runs on the background thread. It copies the JPEG bytes out of the image and hands them to
     * the UI thread for recognition.
     */
    public class ImageSaver implements Runnable {
        private final File mFile;
        private final Image mImage;

        public ImageSaver(Image image, File file) {
            this.mImage = image;
            this.mFile = file;
        }

        /**
         * A JPEG image has a single plane, and plane 0 holds the whole compressed file.
         */
        public void run() {
            ByteBuffer buffer = this.mImage.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            // The bytes are copied before the image is closed, because closing returns the buffer
            // to the ImageReader.
            this.mImage.close();
            // getActivity() is called without a null check, so this assumes the fragment is still
            // attached when the image arrives.
            LuaCameraView2.this.getActivity().runOnUiThread(new ImageDispatcher(bytes));
        }

        /**
         * Runs on the UI thread and chooses what to do with the image from mType as it is at
         * arrival time, not as it was at capture time.
         */
        public class ImageDispatcher implements Runnable {
            final byte[] imageBytes;

            public ImageDispatcher(byte[] imageBytes) {
                this.imageBytes = imageBytes;
            }

            public void run() {
                int recogniId;
                // Modes 0, 1 and 2 map to the gateway recognition types 2, 3 and 20. Any value
                // outside 0 to 4 is treated like mode 0.
                switch (LuaCameraView2.this.mType) {
                    case 0:
                    default:
                        recogniId = 2;
                        break;
                    case 1:
                        recogniId = 3;
                        break;
                    case 2:
                        recogniId = 20;
                        break;
                    case 3:
                        findObject(imageBytes);
                        return;
                    case 4:
                        voiceQuestion(imageBytes);
                        return;
                }
                // Modes 3 and 4 have already returned above, so only the recognition modes reach
                // the gateway call.
                AmAiGatewayClient.ocrBytesWithType(recogniId, this.imageBytes, new OcrCallback());
            }

            /**
             * Handles the gateway result. In OCR mode a near-empty result falls back to
             * BigModelNew, and non-OCR results are translated for users outside a "zh" locale.
             */
            public class OcrCallback implements OcrResult.OCRListener {
                public void onDone(OcrResult ocrResult) {
                    // An OCR answer of 0 or 1 characters counts as no text found and triggers the
                    // fallback chain.
                    if (LuaCameraView2.this.mType == 0 && ocrResult.getString().length() < 2) {
                        // The boolean return tells whether BigModelNew accepted the request. Its
                        // listener then delivers the answer asynchronously.
                        boolean success = BigModelNew.recognition("image_to_text", ImageDispatcher.this.imageBytes, new OcrResult.OCRListener() {
                            @Override
                            public void onDone(OcrResult result) {
                                offset = -1;
                                mOcrItem = result.getItems();
                                setStateText(result.getString(), 5000L);
                            }

                            @Override
                            public void onError(String error) {
                                setStateText(error);
                            }
                        });
                        // When BigModelNew declines, the image is sent to the gateway as type 20
                        // instead, and a non-"zh" locale gets the answer translated from "zh".
                        if (!success) {
                            AmAiGatewayClient.ocrBytesWithType(20, ImageDispatcher.this.imageBytes, new OcrResult.OCRListener() {
                                @Override
                                public void onDone(OcrResult result) {
                                    offset = -1;
                                    // The target language comes from the profile preference under
                                    // the trans_lang_to key, defaulting to "en".
                                    if (!isCN) {
                                        AmLanguageTranslator.translateTo(result.getString(), "zh", PreferenceStore.getProfilePrefs(getActivity()).getString(getString(R.string.trans_lang_to), "en"), new TranslationResultListener() {
                                            @Override
                                            public void onTransResult(String result) {
                                                OcrResult ocrResult1 = new OcrResult(result);
                                                mOcrItem = ocrResult1.getItems();
                                                setStateText(ocrResult1.getString(), 5000L);
                                            }
                                        });
                                    } else {
                                        mOcrItem = result.getItems();
                                        setStateText(result.getString(), 5000L);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    setStateText(error);
                                }
                            });
                            return;
                        }
                        return;
                    }
                    // Resets navigation so the next nextText starts at the first item of this
                    // result.
                    offset = -1;
                    // OCR text is shown untranslated in every locale. Other modes are shown
                    // directly only when isCN is set.
                    if (LuaCameraView2.this.mType == 0 || isCN) {
                        mOcrItem = ocrResult.getItems();
                        setStateText(ocrResult.getString(), 5000L);
                        return;
                    }
                    // Translates the answer from "zh" into the preferred language, then rebuilds
                    // an OcrResult from the translated string so the items can still be browsed.
                    AmLanguageTranslator.translateTo(ocrResult.getString(), "zh", PreferenceStore.getProfilePrefs(getActivity()).getString(getString(R.string.trans_lang_to), "en"), new TranslationResultListener() {
                        @Override
                        public void onTransResult(String result) {
                            OcrResult ocrResult = new OcrResult(result);
                            mOcrItem = ocrResult.getItems();
                            setStateText(ocrResult.getString(), 5000L);
                        }
                    });
                }

                /**
                 * Outside OCR mode the error is shown as-is. In OCR mode the same fallback chain
                 * as a near-empty result is tried first.
                 */
                public void onError(String errorMsg) {
                    // Only OCR mode (0) has a fallback. Modes 1 and 2 report the gateway error
                    // directly.
                    if (LuaCameraView2.this.mType != 0) {
                        setStateText(errorMsg);
                        return;
                    }
                    // A failure of the BigModelNew request itself is reported through its own
                    // listener's error text.
                    boolean success = BigModelNew.recognition("image_to_text", ImageDispatcher.this.imageBytes, new OcrResult.OCRListener() {
                        @Override
                        public void onDone(OcrResult result) {
                            offset = -1;
                            mOcrItem = result.getItems();
                            setStateText(result.getString(), 5000L);
                        }

                        @Override
                        public void onError(String error) {
                            setStateText(error);
                        }
                    });
                    // If BigModelNew declined, a last attempt uses gateway type 20. A failure
                    // there reports errorMsg, the first error, rather than this call's own error.
                    if (!success) {
                        AmAiGatewayClient.ocrBytesWithType(20, ImageDispatcher.this.imageBytes, new OcrResult.OCRListener() {
                            @Override
                            public void onDone(OcrResult result) {
                                offset = -1;
                                if (!isCN) {
                                    AmLanguageTranslator.translateTo(result.getString(), "zh", PreferenceStore.getProfilePrefs(getActivity()).getString(getString(R.string.trans_lang_to), "en"), new TranslationResultListener() {
                                        @Override
                                        public void onTransResult(String result) {
                                            OcrResult ocrResult1 = new OcrResult(result);
                                            mOcrItem = ocrResult1.getItems();
                                            setStateText(ocrResult1.getString(), 5000L);
                                        }
                                    });
                                } else {
                                    mOcrItem = result.getItems();
                                    setStateText(result.getString(), 5000L);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // Reports the first recognition error.
                                setStateText(errorMsg);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * audio holds the image bytes passed to voiceQuestion; they are sent to imgLan together
     * with the question.
     */
    public class VoiceRecognitionListener implements SpeechRecognitionListener {
        /**
         * Used in onEnd to unregister this listener after one recognized utterance.
         */
        final AccessiMindAccessibilityService service;
        final byte[] audio;

        public VoiceRecognitionListener(final AccessiMindAccessibilityService service, final byte[] audio) {
            this.service = service;
            this.audio = audio;
        }

        @Override
        public void onStart() {

        }

        /**
         * Handles the recognized question once. Outside a "zh" locale the question is translated
         * into "zh" first and the answer is translated back.
         */
        @Override
        public boolean onEnd(final String question) {
            // Unregistering at once means later speech is not treated as another question about
            // the same image.
            this.service.setSpeechRecognitionListener(null, 123456);
            // Returns true on both paths. The translated path continues in
            // VoiceTranslationCallback.
            if (!isCN) {
                AmLanguageTranslator.translateTo(question, "auto", "zh", new VoiceTranslationCallback());
                return true;
            } else {
                setStateText(question);
                // Sends the image and question to imgLan, then shows the answer for 5000 ms with
                // navigation reset.
                AmAiGatewayHeader.imgLan(this.audio, question, new OcrResult.OCRListener() {
                    @Override
                    public void onDone(OcrResult ocrResult) {
                        offset = -1;
                        mOcrItem = ocrResult.getItems();
                        setStateText(ocrResult.getString(), 5000L);
                    }

                    @Override
                    public void onError(String error) {
                        setStateText(error);
                    }
                });
            }
            return true;
        }

        @Override
        public void onStop() {

        }

        /**
         * Receives the question translated into "zh", shows it, asks imgLan, and translates the
         * answer into the preferred language before showing it.
         */
        public class VoiceTranslationCallback implements TranslationResultListener {

            @Override
            public void onTransResult(final String question_zh) {
                setStateText(question_zh);
                // Uses the outer listener's audio field, which holds the image bytes.
                AmAiGatewayHeader.imgLan(audio, question_zh, new OcrResult.OCRListener() {
                    @Override
                    public void onDone(OcrResult ocrResult) {
                        // The answer is translated from "zh" into the trans_lang_to preference,
                        // defaulting to "en". Navigation is reset only when the translation
                        // arrives.
                        AmLanguageTranslator.translateTo(ocrResult.getString(), "zh", PreferenceStore.getProfilePrefs(getActivity()).getString(getString(R.string.trans_lang_to), "en"), new TranslationResultListener() {
                            @Override
                            public void onTransResult(String result) {
                                offset = -1;
                                OcrResult ocrResult1 = new OcrResult(result);
                                mOcrItem = ocrResult1.getItems();
                                setStateText(ocrResult1.getString(), 5000L);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        setStateText(error);
                    }
                });
            }
        }
    }

    /**
     * Prefers optical stabilization and turns video stabilization off when it does. Otherwise it
     * enables video stabilization with optical off, so at most one mode is requested.
     */
    private void chooseStabilizationMode(CaptureRequest.Builder mCaptureRequestBuilder) {

        // A null optical list skips straight to the video stabilization check.
        int[] availableOpticalStabilization = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        //Try to enable optical stabilization first
        if (availableOpticalStabilization != null) {
            for (int mode : availableOpticalStabilization) {
                if (mode == CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                    mCaptureRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                            CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
                    mCaptureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                            CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                    return;
                }
            }
        }
        //If optical stabilization unavailable, try standard stabilization
        int[] availableVideoStabilization = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        // If neither mode is on offer, the builder keeps the template's stabilization settings.
        for (int mode : availableVideoStabilization) {
            if (mode == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                mCaptureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                        CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                mCaptureRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                        CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                return;
            }

        }
    }

    /**
     * Runs in two phases. With no target set, it listens for the object's name and then calls
     * itself again. With a target, it asks imgLan whether the object is in the image and takes
     * another picture until an answer is accepted.
     */
    public void findObject(final byte[] imageBytes) {
        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            setStateText(getString(R.string.msg_has_enabled));
        } else {
            // Vibrates on each pass, so repeated pictures in the search loop can be felt.
            service.vibrate(true);
            // The target is chosen by speech only when no search is running. Later passes reuse
            // mObject until it is cleared.
            if (mObject == null) {
                service.setSpeechRecognitionListener(new SpeechRecognitionListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public boolean onEnd(final String result) {
                        // The listener unregisters itself before starting the search, so only one
                        // name is taken per search.
                        service.setSpeechRecognitionListener(null, 123456);
                        // In a "zh" locale the spoken name is used directly. Otherwise it is
                        // translated into "zh" and stored, but the announcement uses the
                        // untranslated words.
                        if (isCN) {
                            mObject = result;
                            setStateText(String.format(LuaCameraView2.this.getString(R.string.msg_start_find), result));
                            // mObject is now set, so this call goes to the imgLan branch with the
                            // same image.
                            findObject(imageBytes);
                        } else AmLanguageTranslator.translateTo(result, "auto", "zh", new TranslationResultListener() {
                            public void onTransResult(String result1) {
                                mObject = result1;
                                String string = getString(R.string.msg_start_find);
                                setStateText(String.format(string, result));
                                findObject(imageBytes);
                            }
                        });
                        return true;
                    }

                    @Override
                    public void onStop() {

                    }
                }, 123456);
                service.startListening();
            } else {
                // Builds a prompt around mObject from fixed Chinese text through
                // TextFieldHelper.buildPrompt, and sends it with the image to imgLan.
                AmAiGatewayHeader.imgLan(imageBytes, TextFieldHelper.buildPrompt("画面中有", this.mObject, "吗，没有就说没有，有就说明详细相对其他物品位置"), new OcrResult.OCRListener() {
                    @Override
                    public void onDone(OcrResult result) {
                        // A null target means the search was cancelled by onPause or a mode change
                        // while the request was in flight, so the answer is dropped.
                        if (LuaCameraView2.this.mObject == null) {
                            return;
                        }
                        String string = result.getString();
                        // An answer that contains the fixed "没有" literal, or a null answer, goes
                        // to the else branch and takes another picture. That picture returns here
                        // through ImageDispatcher while mType is still 3.
                        if (string != null && !string.contains("没有")) {
                            // An empty answer does not count as a find and also takes another
                            // picture.
                            if (TextUtils.isEmpty(string)) {
                                takePicture();
                                return;
                            }
                            // Clearing the target ends the loop. The next findObject call will ask
                            // for a new object by speech.
                            LuaCameraView2.this.mObject = null;
                            offset = -1;
                            if (!isCN) {
                                AmLanguageTranslator.translateTo(string, "zh", PreferenceStore.getProfilePrefs(LuaCameraView2.this.getActivity()).getString(LuaCameraView2.this.getString(R.string.trans_lang_to), "en"), new TranslationResultListener() {
                                    @Override
                                    public void onTransResult(String result2) {
                                        OcrResult ocrResult1 = new OcrResult(result2);
                                        mOcrItem = ocrResult1.getItems();
                                        setStateText(ocrResult1.getString());
                                    }
                                });
                                return;
                            }
                            mOcrItem = result.getItems();
                            setStateText(result.getString());
                        }
                        else {
                            // Object not found yet: take another picture and ask again.
                            takePicture();
                        }
                    }

                    // An error does nothing, so the loop stops without an announcement while
                    // mObject stays set, and the next find reuses the old target.
                    @Override
                    public void onError(String errorMsg) {

                    }
                });
            }
        }
    }
}
