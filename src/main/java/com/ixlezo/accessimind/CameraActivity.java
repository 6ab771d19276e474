/*
 * Runs a camera screen that captures still photos or live preview frames, sends them as JPEG bytes
 * to an OcrRecognitionTask with an instruction chosen by the active mode, and reports the answer
 * through speech on TTS role 8 or in a result dialog. The result may first be translated. Mode 0
 * is different: it saves the photo to disk and speaks posture guidance driven by the accelerometer
 * and by camera face detection. Volume keys drive the screen: a short press captures or cycles the
 * mode, and a long press starts voice find or a voice question. Shared flags (mode, speaking,
 * capturePending, recognitionPending, recognitionGeneration, findTarget) coordinate the UI
 * callbacks, the preview stream and the asynchronous recognition callbacks.
 */
package com.ixlezo.accessimind;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.BaiduAI;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.dialog.SplitEditDialog;
import com.ixlezo.accessimind.dialog.VirtualScreen;
import com.ixlezo.accessimind.util.AmLanguageTranslator;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaCameraView;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CameraMode;
import unnamed.DataSource;
import unnamed.InsetsPaddingListenerUnplacedRoles;
import unnamed.MarkdownRenderer;
import unnamed.OcrRecognitionTask;
import unnamed.OcrTypes;
import unnamed.CameraModes;
import unnamed.TransResultListener;

/**
 * Camera screen with multi-mode recognition.
 */
public class CameraActivity extends DataSource implements View.OnClickListener, Camera.PictureCallback, OcrResult.OCRListener, SensorEventListener, Camera.FaceDetectionListener, DialogInterface.OnKeyListener, BaiduAI.AipTaskCallback, Camera.PreviewCallback {
	/**
	 * Bundle key that keeps the selected mode across recreation. onSaveInstanceState writes it and
	 * onCreate reads it, and the saved value takes precedence over the intent extra.
	 */
	private static final String STATE_MODE = "camera.selected.mode";

	private static final String youTuKey = "_YouTu_Key";

	/**
	 * Accessibility service singleton fetched in onCreate. It supplies TTS, its own handler,
	 * speech recognition, vibration and storage paths, and onCreate finishes the activity when it
	 * is null.
	 */
	private AccessiMindAccessibilityService service;
	private LuaCameraView cameraView;
	private Button modeButton;
	private Button captureButton;
	private CheckBox continuousCheckBox;

    private int animalMode = 5, fallbackMode = 4;
    /**
     * Action number of the active camera mode. 0 saves photos with posture hints, 2 extracts text,
     * and other values select an instruction in recognizeCamera; a missing intent extra or saved
     * value falls back to 1.
     */
    private int mode;
    private boolean useVolumeKey;

	/**
	 * True while a preview-driven (continuous or find) recognition is running or being reported.
	 * In that state results are spoken with sounds instead of shown in a dialog; the flag is
	 * cleared 2 s after a result or error, and also by capturePicture and selectMode.
	 */
	private boolean speaking;
    /**
     * Size in pixels of the last image sent for recognition. onDone uses it to scale OCR boxes to
     * screen coordinates.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Stop the hold-posture hints from repeating. postureHinted resets whenever a tilt correction
     * is spoken, while faceHinted is only ever set to true here.
     */
    private boolean postureHinted, faceHinted;
    /**
     * Baseline reading for isSensorStable. It moves only when a new reading differs by more than
     * the threshold.
     */
    private float lastSensorX, lastSensorY, lastSensorZ;
    /**
     * Face count from the latest face detection callback; the posture hint includes it when
     * non-zero.
     */
    private int faceCount;
    /**
     * Axis that dominated gravity last time: 0 for x, 1 for y, 2 for z. An orientation
     * announcement is spoken only when this changes, so starting at 0 means the first x-dominant
     * reading is not announced.
     */
    private int lastTiltState;
	/**
	 * Set when the default locale language is "zh". Results then go straight to speech or the
	 * dialog without passing through AmLanguageTranslator.
	 */
	private boolean skipTranslation = false;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SoundPool soundPool;
    /**
     * SoundPool sample ids. A value of 0 means the slot is not loaded; loadSounds relies on this
     * to decide what to unload and what to fill with built-in sounds.
     */
    private int soundStart, soundSuccess, soundEnd, soundError, soundCancel;

    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 传感器
    }

    /**
     * Compares each axis with the stored baseline within 0.2. When stable it returns true and
     * keeps the old baseline; otherwise it stores the new reading and returns false. Example:
     * baseline (0.1, 9.7, 0.5) with input (0.15, 9.8, 0.6) is stable. With input (0.5, 9.7, 0.5)
     * the x difference is 0.4, so it returns false and (0.5, 9.7, 0.5) becomes the baseline.
     * Because the baseline does not follow small changes, slow drift accumulates until it passes
     * 0.2.
     */
    private boolean isSensorStable(float x, float y, float z) {
        final double THRESHOLD = 0.2;
        if (Math.abs(lastSensorX - x) <= THRESHOLD
                && Math.abs(lastSensorY - y) <= THRESHOLD
                && Math.abs(lastSensorZ - z) <= THRESHOLD) {
            return true;
        } else {
            lastSensorX = x;
            lastSensorY = y;
            lastSensorZ = z;
            return false;
        }
    }


    /**
     * Handler built while the activity is constructed, so it runs on the main thread. It carries
     * delayed speech and zoom announcements, and onDestroy removes all its callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Non-null from the first key-down until key-up. The posted runnable compares itself to this
     * field, so it acts only if the key is still held.
     */
    private Runnable volumeUpRunnable, volumeDownRunnable;
    /**
     * Object name spoken by the user while find is active. When non-null, onPreviewFrame sends a
     * frame every second whatever the continuous checkbox says; it is cleared when the object is
     * found, by a short volume press, by onPause and by selectMode.
     */
    private String findTarget;
    /**
     * Time of the last preview recognition start or result arrival. onPreviewFrame measures its 1
     * s and 5 s intervals from it.
     */
    private long  lastRecognitionTime;

    /**
     * Spoken question waiting for the next photo. onPictureTaken reads it and clears it, so it
     * applies to one capture only.
     */
    private String pendingQuestion;

    /**
     * capturePending spans takePicture to onPictureTaken or the capture error listener, and blocks
     * another capture, cycleMode and preview recognition. cameraPaused is true between onPause and
     * onResume.
     */
    private boolean capturePending, cameraPaused;
    /**
     * True while a recognition request is in flight; onPreviewFrame sends no new frame until it is
     * false.
     */
    private boolean recognitionPending;
    /**
     * Incremented on every cancel. Each request's callback remembers the value it started with and
     * drops its result if the value has moved on.
     */
    private int recognitionGeneration;
    /**
     * Handle of the running task, kept so cancelCameraRecognition can cancel it.
     */
    private AsyncTaskX cameraRequest;
    /**
     * The one result dialog currently open. A new result dismisses it before showing its own.
     */
    private LuaDialog recognitionResultDialog;
    /**
     * Last text passed to speak, used to drop an identical repeat while role 8 is still talking.
     */
    private String lastSpokenText;
    /**
     * displayRotation is the screen rotation in degrees. previewRotation is the angle used to turn
     * preview frames upright before upload.
     */
    private int displayRotation, cameraOrientation, previewRotation;

    /**
     * Stops all camera work. cancelCameraRecognition bumps the generation so late callbacks are
     * ignored, the find target and question are dropped, and the speech listener registered under
     * id 123456 is removed, the same id used when registering. The accelerometer is unregistered
     * to match the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        cameraPaused = true;
        capturePending = false;
        cancelCameraRecognition();
        if (continuousCheckBox != null) continuousCheckBox.setChecked(false);
        findTarget = null;
        pendingQuestion = null;
        AmServiceBridge_Flags.cameraActive = false;
        service.setSpeechRecognitionListener(null, 123456);
        sensorManager.unregisterListener(this);
    }

    /**
     * Returns early when the service is missing; onCreate has already finished the activity in
     * that case. Otherwise it refreshes the volume-key setting and re-registers the accelerometer
     * that onPause removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraPaused = false;
	    if (service == null) {
            return;
        }
	    useVolumeKey = service.isUseVolumeKeyEnabled();
	    AmServiceBridge_Flags.cameraActive = true;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.camera_title);
        // Example: with no saved state and an intent extra of 5, mode becomes 5. After a rotation
        // the value saved under STATE_MODE is used instead.
        mode = savedInstanceState == null
				? getIntent().getIntExtra("accessimind.camera.action", 1)
				: savedInstanceState.getInt(STATE_MODE, 1);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Checked before the permission request, so a screen without the service never asks for
        // the camera.
        service = AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            Toast.makeText(this, R.string.msg_has_enabled, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Without the permission, layout and camera setup wait for onRequestPermissionsResult with
        // request code 0.
        if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {
                    Manifest.permission.CAMERA
            }, 0);
        } else {
            setupLayout();

		if (java.util.Locale.getDefault().getLanguage().equals("zh")) {
			skipTranslation = true;
        }

			// Only records the rotation of the first back-facing camera; the preview itself is
			// handled by LuaCameraView.
			openCamera(true);
		}
	}

    /**
     * Handles only request code 0, the code used in onCreate. An empty grantResults array, as when
     * the request is interrupted, counts as a denial and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 0) {
            return;
        }
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupLayout();
            if (Locale.getDefault().getLanguage().equals("zh")) {
                skipTranslation = true;
            }
            openCamera(true);
            return;
        }
        Toast.makeText(this, R.string.denied_permissions_title, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the mode is part of the saved bundle.
        outState.putInt(STATE_MODE, mode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Cancels any task, frees the sound pool, closes the result dialog and clears pending
        // handler callbacks. Together these stop delayed speech or dialogs from running after
        // destruction.
        cancelCameraRecognition();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (recognitionResultDialog != null) recognitionResultDialog.dismiss();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (service == null) {
            return;
        }
        if (isSaveMode()) {
            float gx = event.values[0];
            float gy = event.values[1];
            float gz = event.values[2];

            float ax = Math.abs(gx);
            float ay = Math.abs(gy);
            float az = Math.abs(gz);

            if (ax > ay && ax > az) {
                if (lastTiltState != 0) {
                    speak(getString(gx > 0 ? R.string.camera_right_up : R.string.camera_left_up));
                }
                lastTiltState = 0;
                if (ay < 1 && az < 1) {
                    if (postureHinted) return;
                    speak(faceCount > 0 ? getString(R.string.camera_hold_posture_have_face, faceCount) : getString(R.string.camera_hold_posture));
                    postureHinted = true;
                } else if (ay > az) {
                    if (isSensorStable(ax, ay, az)) return;
                    // The hint depends on whether gx and gy share a sign. Example: gx 9.5 with gy
                    // 2.0 gives camera_lower_left_hand; gx 9.5 with gy -2.0 gives
                    // camera_raise_left_hand.
                    speak((gy > 0 && gx > 0) || (gy < 0 && gx < 0) ? getString(R.string.camera_lower_left_hand) : getString(R.string.camera_raise_left_hand));
                    postureHinted = false;
                } else if (az > ay) {
                    if (isSensorStable(ax, ay, az)) return;
                    speak(gz > 0 ? getString(R.string.camera_top_move_near) : getString(R.string.camera_top_move_far));
                    postureHinted = false;
                }
            } else if (ay > ax && ay > az) {
                if (lastTiltState != 1) {
                    speak(getString(gy > 0 ? R.string.camera_top_up : R.string.camera_bottom_up));
                }
                lastTiltState = 1;
                if (ax < 1 && az < 1) {
                    if (postureHinted) return;
                    speak(faceCount > 0 ? getString(R.string.camera_hold_posture_have_face, faceCount) : getString(R.string.camera_hold_posture));
                    postureHinted = true;
                } else if (ax > az) {
                    if (isSensorStable(ax, ay, az)) return;
                    // In the upright case the sign test is reversed relative to the side-held
                    // case: opposite signs of gx and gy give camera_lower_left_hand.
                    speak((gx < 0 && gy > 0) || (gx > 0 && gy < 0) ? getString(R.string.camera_lower_left_hand) : getString(R.string.camera_raise_left_hand));
                    postureHinted = false;
                } else if (az > ax) {
                    if (isSensorStable(ax, ay, az)) return;
                    speak(gz > 0 ? getString(R.string.camera_top_move_near) : getString(R.string.camera_top_move_far));
                    postureHinted = false;
                }
            } else if (az > ay && az > ax) {
                // In the flat case only the screen-up or screen-down announcement is spoken; there
                // are no further posture hints.
                if (lastTiltState != 2) {
                    speak(getString(gz > 0 ? R.string.camera_screen_up : R.string.camera_screen_down));
                }
                lastTiltState = 2;
            }
        }
    }

    public boolean isSaveMode() {
        return mode == 0;
    }

    /**
     * Copies the system window insets into the view's padding and returns the insets unchanged, so
     * later listeners still receive them.
     */
    public static WindowInsets applyInsets(View view, WindowInsets insets) {
		view.setPadding(insets.getSystemWindowInsetLeft(),
				insets.getSystemWindowInsetTop(),
				insets.getSystemWindowInsetRight(),
				insets.getSystemWindowInsetBottom());
		return insets;
    }

    /**
     * Builds the whole UI in code: the preview with weight 1 sits above a scrolling control column
     * with weight 2, so the preview gets one third of the height. It must run before openCamera
     * and any capture, because cameraView, the buttons and the checkbox are created here.
     */
    public void setupLayout() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setOnApplyWindowInsetsListener(new InsetsPaddingListenerUnplacedRoles(0));

        cameraView = new LuaCameraView(this);
        // The preview is hidden from accessibility so screen-reader focus moves among the controls
        // only.
        cameraView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        cameraView.setFaceDetectionListener(this);

        root.addView(cameraView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		ScrollView scrollView = new ScrollView(this);
		scrollView.setFillViewport(true);
		root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels. Example: a density of 2.625 gives (int) 42.0 = 42 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding, padding, padding);
		scrollView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		modeButton = cameraButton(content, R.string.camera_ui_select,
			v -> chooseMode());
		// The activity is the click listener here, so onClick starts capturePicture.
		captureButton = cameraButton(content, R.string.camera_ui_start, this);

		// Preferences are read through a device-protected storage context, falling back to the
		// activity when that is null. Both buttons default to visible when the key is absent.
		Context context = createDeviceProtectedStorageContext();
		if ((context == null ? this : context).getSharedPreferences("com.ixlezo.accessimindreader_preferences", 0)
				.getBoolean("accessimind.camera.voice.visible", true)) {
			cameraButton(content, R.string.voice_question, new VoiceQuestionButtonListener());
		}
		Context context1 = createDeviceProtectedStorageContext();
		if ((context1 == null ? this : context1).getSharedPreferences("com.ixlezo.accessimindreader_preferences", 0)
				.getBoolean("accessimind.camera.find.visible", true)) {
			cameraButton(content, R.string.find_object, new FindButtonListener());
		}

		// When checked, onPreviewFrame sends a frame roughly every 5 s; many actions untick it.
		continuousCheckBox = new CheckBox(this);
		continuousCheckBox.setText(R.string.continuous_recognition);
		continuousCheckBox.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		content.addView(continuousCheckBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		CheckBox flashCheckBox = new CheckBox(this);
		flashCheckBox.setText(R.string.flash_light);
		flashCheckBox.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		flashCheckBox.setOnCheckedChangeListener(new FlashCheckListener());
		content.addView(flashCheckBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		SeekBar zoomSeekBar = new SeekBar(this);
		zoomSeekBar.setContentDescription(getString(R.string.vr_camera_zoom));
		// The seek bar range matches the camera's zoom steps, so its progress can be passed
		// straight to setZoom.
		zoomSeekBar.setMax(cameraView.getZoomMax());
		zoomSeekBar.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener());
		content.addView(zoomSeekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));

		cameraButton(content, R.string.zoom_out, new ZoomOutClickListener(zoomSeekBar));
		cameraButton(content, R.string.zoom_in, new ZoomInClickListener(zoomSeekBar));

		// Runs when takePicture fails. It undoes what capturePicture set: it clears the pending
		// flag and re-enables the buttons only if some mode is enabled. The error is spoken only
		// while the screen is active.
		cameraView.setCaptureErrorListener(() -> {
			capturePending = false;
			boolean hasModes = !CameraModes.enabledModes(this).isEmpty();
			modeButton.setEnabled(hasModes);
			captureButton.setEnabled(hasModes);
			if (!cameraPaused && !isDestroyed()) speak(getString(R.string.recognition_error));
		});
        cameraView.setPreviewCallback(this);
		setContentView(root);
		root.requestApplyInsets();
		// Keeps the current mode if it is still enabled, otherwise picks the first enabled mode,
		// or 1 when none is enabled. Example: mode 9 is disabled and the enabled actions are [1,
		// 2], so mode 1 is selected.
		List<CameraMode> modes = CameraModes.enabledModes(this);
		selectMode(modes.stream().anyMatch(mode -> mode.action == this.mode)
				? this.mode : (modes.isEmpty() ? 1 : modes.get(0).action));
		modeButton.setEnabled(!modes.isEmpty());
		captureButton.setEnabled(!modes.isEmpty());

        // The pool allows 4 simultaneous streams. It is created before loadSounds because that
        // method unloads from and loads into it.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        loadSounds();
	}

	/**
	 * Creates a full-width button with a 48 dp minimum height, adds it to the parent and returns
	 * it.
	 */
	private Button cameraButton(LinearLayout parent, int textRes, View.OnClickListener listener) {
		MaterialButton button = new MaterialButton(this);
		button.setText(textRes);
		button.setAllCaps(false);
		button.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		button.setOnClickListener(listener);
		parent.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	/**
	 * Records the face count in every mode; guidance is given only in save mode. Camera.Face rect
	 * coordinates run from -1000 to 1000 with 0 at the centre of the view. The centre of the first
	 * face within 300 of zero on both axes gives a one-time hold hint; otherwise the larger offset
	 * decides the direction. Example: left 200, right 600, top -100, bottom 100 gives hr 400 and
	 * vr 0, so the phone says move right. Equal offsets both at 300 or more give no hint.
	 */
	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {
		faceCount = faces.length;
		if (isSaveMode() && faces.length > 0) {
			int hr = (faces[0].rect.right + faces[0].rect.left) / 2;
			int vr = (faces[0].rect.bottom + faces[0].rect.top) / 2;
			if (Math.abs(hr) < 300 && Math.abs(vr) < 300) {
				if (!faceHinted) {
					speak(getString(R.string.camera_hold_posture_have_face, faceCount));
					faceHinted = true;
				}
			} else if (Math.abs(hr) > Math.abs(vr)) {
				// Direction hints are skipped while role 8 is still speaking so they do not pile
				// up.
				if (service.getTTS().isRoleSpeaking(8)) return;
				speak(getString(hr < 0 ? R.string.camera_move_left : R.string.camera_move_right));
			} else if (Math.abs(hr) < Math.abs(vr)) {
				if (service.getTTS().isRoleSpeaking(8)) return;
				speak(getString(vr < 0 ? R.string.camera_move_up : R.string.camera_move_down));
			}
		}
	}

	/**
	 * Key listener of the result dialog. A volume key press closes the dialog and any
	 * VirtualScreen, then passes the key on to onKeyDown, so the volume keys keep working while a
	 * result is open. Key releases go to onKeyUp; all other keys return false so the dialog
	 * handles them normally.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				dialog.dismiss();
				VirtualScreen.dismissAndReset();
				return onKeyDown(keyCode, event);
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return onKeyUp(keyCode, event);
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				return onKeyUp(keyCode, event);
			}
			return false;
		}
		return false;
	}
	// 当用户按下一个键（键码定义在KeyEvent类中）时调用
	// keyCode : 所按下键的代码;event : 包含了事件的详细信息，如事件发生的时间
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event posts the long-press runnable. Repeated down events while the
		// key is held find the field already set, and returning true keeps the volume from
		// changing.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (volumeUpRunnable == null) {
				volumeUpRunnable = new VolumeUpRunnable();
				// A hold of 600 ms or more runs the long-press action. onKeyUp nulls both fields,
				// and the runnable then sees it is no longer current and does nothing. So the
				// delayed action only fires if the key is still down.
				service.getHandler().postDelayed(volumeUpRunnable, 600);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// A volume-down hold of 600 ms or more starts a voice question through
			// VolumeDownRunnable.
			if (volumeDownRunnable == null) {
				volumeDownRunnable = new VolumeDownRunnable();
				service.getHandler().postDelayed(volumeDownRunnable, 600);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Clears both runnable fields first so any pending long-press runnable sees it is stale.
     * Presses of 300 ms or less act: up captures and down cycles the mode, except during find,
     * where either key stops the search. Example: a 200 ms tap on volume up captures a photo. A
     * 700 ms hold has already run startFindObject at 600 ms, and its release is swallowed here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        volumeDownRunnable = null;
        volumeUpRunnable = null;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (event.getEventTime() - event.getDownTime() > 300) return true;
            if (findTarget != null) {
				speak(getString(R.string.msg_stop_find));
				findTarget = null;
			} else capturePicture();
			return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getEventTime() - event.getDownTime() > 300) return true;
            if (findTarget != null) {
				speak(getString(R.string.msg_stop_find));
				findTarget = null;
			} else cycleMode();
			return true;
        }
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns true, so the gated branches in onPictureTaken, startFindObject and
	 * startVoiceQuestion take the permitted path.
	 */
	private boolean isVipUser() {
		return true;
	}

    /**
     * Looks through the cameras for the first one facing the requested way and records its
     * rotation. If none matches, the rotation fields stay as they were.
     */
    public void openCamera(boolean openBack) {
        updateDisplayRotation();
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i=0; i<cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
			if (openBack) {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					setCameraRotation(cameraInfo);
					return;
				}
			} else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				setCameraRotation(cameraInfo);
				return;
			}
		}
	}

    private void setCameraRotation(Camera.CameraInfo cameraInfo) {
        // Example: sensor orientation 90 with display rotation 0 gives 90. With display rotation
        // 90 the result is (90 - 90 + 360) % 360 = 0.
        int rotation = (cameraInfo.orientation - displayRotation + 360) % 360;
        previewRotation = (rotation + 360) % 360;
        cameraOrientation = rotation;
    }

    /**
     * Camera callback after takePicture. The pending flag and the buttons are reset before any
     * early exit, so the UI is not left disabled even when the activity is paused. A JPEG that
     * fails to decode is reported as a recognition error.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        capturePending = false;
	    if (modeButton != null) modeButton.setEnabled(!CameraModes.enabledModes(this).isEmpty());
	    if (captureButton != null) captureButton.setEnabled(!CameraModes.enabledModes(this).isEmpty());
	    if (cameraPaused || isFinishing() || isDestroyed()) return;
	    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	    if (bitmap == null) {
		    speak(getString(R.string.recognition_error));
		    return;
	    }
	    imageWidth = bitmap.getWidth();
	    imageHeight = bitmap.getHeight();
        speaking = false;
        // A landscape image is turned 90 degrees to portrait. The width and height are read again
        // afterwards because onDone scales OCR boxes with them.
        if (imageWidth > imageHeight) {
            bitmap = CameraActivity2.rotateBitmap(bitmap, 90);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
        // Example name: IMG_20240101120000.jpg inside the camera directory. Only save mode writes
        // to this path.
        String timeFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss").format(new Date());
        String path = service.getLuaExtPath(getString(R.string.directory_camera), timeFormat + ".jpg");
        try {
            // Save mode writes a full-quality JPEG. The other modes compress at quality 50 in
            // memory and upload the bytes, attaching the pending question once and then clearing
            // it.
            if (isSaveMode()) {
                FileOutputStream outputStream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                bitmap.recycle();
            } else if (isVipUser()) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    baos.close();
                    bitmap.recycle();
                    byte[] uploadBytes = baos.toByteArray();
                    speak(getString(R.string.message_recognition));
	                String question = pendingQuestion;
	                pendingQuestion = null;
	                recognizeCamera(uploadBytes, question, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                speak(getString(R.string.message_has_vip));
            }
        } catch (IOException e) {
            e.printStackTrace();
            speak(getString(R.string.msg_save_error));
        }
    }

    /**
     * Handles a Baidu AI recognition result.
     */
    @Override
    public void onCallback(JSONObject jsonObject) {
        lastRecognitionTime = System.currentTimeMillis();
        Log.i("BaiduAI", jsonObject.toString());
        ArrayList<String> resultList = BaiduAI.parseKeywords(jsonObject);
        if (speaking) {
            // speaking is cleared 2 s after the result, so the next preview frame can only start
            // after that pause.
            service.getHandler().postDelayed(new ClearSpeakingAfterJson(), 2000);
            if (resultList.isEmpty()) {
                playSound(soundError);
            } else {
                playSound(soundSuccess);
	            if (skipTranslation || mode == 2) {
		            speak(BaiduAI.parseKeywordText(jsonObject));
	            } else {
		            // A fixed phrase in the keyword text is replaced with "Reais" before the text
		            // is translated.
		            String lastText = BaiduAI.parseKeywordText(jsonObject)
				            .replace("巴西雷亚尔", "Reais");
		            String shareTo = PreferenceStore.getProfilePrefs(this)
				            .getString(getString(R.string.trans_lang_to), "en");
		            // Translate to the selected target language
		            AmLanguageTranslator.translateTo(lastText, "zh", shareTo, new SpeakTransCallback());
	            }
            }
        } else {
            if (resultList.isEmpty()) {
	            speak(getString(R.string.message_recognition_none));
            } else {
                if (skipTranslation || mode == 2) {
                    showRecognitionResult(BaiduAI.parseKeywordText(jsonObject), new EditJsonDialogClick(jsonObject), true);
                } else {
	                String lastText = BaiduAI.parseKeywordText(jsonObject)
			                .replace("巴西雷亚尔", "Reais");
	                String shareTo = PreferenceStore.getProfilePrefs(this)
			                .getString(getString(R.string.trans_lang_to), "en");
                    // Translate to the selected target language
				AmLanguageTranslator.translateTo(lastText, "zh", shareTo, new ShowTransResultCallback());
                }
            }
        }
    }

    /**
     * Opens the recognized text for editing.
     */
    public class EditJsonDialogClick implements DialogInterface.OnClickListener {
        final JSONObject finalObject;

        public EditJsonDialogClick(JSONObject object) {
            finalObject = object;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            new SplitEditDialog(AccessiMindAccessibilityService.getInstance(), BaiduAI.parseKeywordText(finalObject)).show2();
        }
    }

    /**
     * Drops a call only when role 8 is still speaking and the text equals the last text. Once
     * speech has ended, the same text can be spoken again. Example: two identical "move left"
     * hints 100 ms apart give one utterance.
     */
    public void speak(String text) {
	    if (service.getTTS().isRoleSpeaking(8) && text.equals(lastSpokenText)) return;
	    lastSpokenText = text;
	    service.getTTS().speakForRole(8, text);
    }

    /**
     * Sets the service's clear-node flag both when posting and when running, then speaks after the
     * delay. It is used 1000 ms after a result dialog or VirtualScreen is shown.
     */
    public void speakDelayed(long delay, String text) {
        service.setClearNode(true);
        handler.postDelayed(new SpeakRunnable(text), delay);
    }

    public class SpeakRunnable implements Runnable {
        final String finalText;

        public SpeakRunnable(String text) {
            finalText = text;
        }

        @Override
        public void run() {
            service.setClearNode(true);
            speak(finalText);
        }
    }

    /**
     * Starts voice input for find mode. FindSpeechListener then sets findTarget, after which
     * onPreviewFrame sends a frame about every second until the object is found or the search is
     * stopped.
     */
    public void startFindObject() {
		if (!isVipUser()) {
			speak(getString(R.string.has_vip_summary, getString(R.string.find_object)));
			return;
		}
        continuousCheckBox.setChecked(false);
        service.vibrate(true);
        service.setSpeechRecognitionListener(new FindSpeechListener(), 123456);
        service.startListening();
    }

    private void recognizeCamera(byte[] imageData, String question, boolean findObject) {
        // Cancels any earlier task first, which bumps the generation. The value captured next
        // identifies this request to its callback.
        cancelCameraRecognition();
        final int generation = recognitionGeneration;
        recognitionPending = true;

        // Type 2 is used only for plain text extraction, meaning mode 2 with no question and no
        // find. Everything else uses type 20. Example: mode 2 with a voice question gives type 20
        // and the question instruction.
        final int type = mode == 2 && !findObject && question == null
                ? 2
                : 20;
        final String instruction;
        if (findObject) {
            // Find takes precedence over a question, and a question over the mode instruction. A
            // missing object must come back as NOT_FOUND, which FindOcrListener checks for.
            instruction = "Find the requested object in the camera image: " + question + ". If absent, return exactly NOT_FOUND. " +
                    "Otherwise describe its location relative to other objects; do not invent details.";
        } else if (question != null && !question.trim().isEmpty()) {
            instruction = "Answer this question using only the camera image: " + question;
        } else if (mode == 2) {
            instruction = "Extract the visible text without translating it.";
        } else if (mode == 9) {
            // Uses the first configured UI locale, falling back to the default locale when the
            // list is empty, so the layout commentary follows the app language.
            Locale locale = getResources().getConfiguration().getLocales().isEmpty()
                    ? Locale.getDefault() : getResources().getConfiguration().getLocales().get(0);
            instruction = "Read this document in its original language and reading order. Preserve headings, paragraphs, lists, " +
                    "form labels and tables in a readable structure. Indicate unreadable parts without inventing text. " +
                    "Do not solve questions or exercises. Describe the document layout briefly in the user's language. " +
                    "Describe the layout and give all commentary in "
                    + locale.toLanguageTag() + "; preserve the original language of transcribed document text.";
        } else if (mode == 8) {
            instruction = "Read the visible banknote or coin currency and denomination. Do not guess unreadable values.";
        } else if (mode == 6) {
            instruction = "Describe the visible plant, flower or tree. State uncertainty.";
        } else if (mode == 7) {
            instruction = "Describe the visible fruit, vegetable or food item. State uncertainty.";
        } else if (mode == 5) {
            instruction = "Describe the visible animal, its species and observable features. State uncertainty.";
        } else if (mode == 3) {
            instruction = "Describe observable people, their positions and expressions. Do not identify people or infer sensitive characteristics.";
        } else if (mode == 20) {
            instruction = "Describe the camera image in detail for a blind user, including subjects, positions, surroundings and important visible text.";
        } else {
            instruction = "Describe the visible environment for a blind user: important objects, their relative locations and visible obstacles. Do not invent details.";
        }
        // Wrapper callback that drops results from a stale generation or from a paused or
        // finishing activity. recognitionPending is cleared only for the current request. Find
        // results go to FindOcrListener, while errors always go to the activity's onError.
        final OcrResult.OCRListener callback = new OcrResult.OCRListener() {
            @Override public void onDone(OcrResult ocrResult) {
                if (generation != recognitionGeneration || cameraPaused || isDestroyed() || isFinishing()) return;
                recognitionPending = false;
                if (findObject) new FindOcrListener().onDone(ocrResult);
                else CameraActivity.this.onDone(ocrResult);
            }
            @Override public void onError(String message) {
                if (generation != recognitionGeneration || cameraPaused || isDestroyed() || isFinishing()) return;
                recognitionPending = false;
                CameraActivity.this.onError(message);
            }
        };
        // Append an output-language policy to the default system prompt.

        String defaultSystemPrompt = AiCentralManager.getDefaultSystemPrompt(
                OcrTypes.isTextType(type) ? "ocr_text" : "picture_description");
        Locale outputLocale = getResources().getConfiguration().getLocales().isEmpty()
                ? Locale.getDefault() : getResources().getConfiguration().getLocales().get(0);
        String outputLanguage = outputLocale.toLanguageTag();
        // The system prompt is the default prompt for the type (empty when null) plus an
        // output-language policy. Example: a locale of de-DE puts "de-DE" into the policy. Text
        // types also ask for OCR JSON with pixel geometry, which onDone uses to place items on the
        // VirtualScreen.
        String modelInstruction = (defaultSystemPrompt == null ? "" : defaultSystemPrompt)
                + "\nOutput policy: all generated explanations, headings, labels and commentary MUST be in "
                + outputLanguage + ". Preserve the original language and exact content of text transcribed from "
                + "the image. Never translate OCR text. Preserve explicitly requested machine-readable protocol tokens unchanged."
                + (OcrTypes.isTextType(type)
                ? " Return only the requested OCR JSON schema, with original text and pixel geometry."
                : " Use concise paragraphs, headings and lists where helpful.");

        // The task runs on the thread pool, and its handle is kept so a later cancel can reach it.
        OcrRecognitionTask task = new OcrRecognitionTask(AiCentralManager.getInstanceOrInit(), type, instruction, imageData, callback);
        task.systemPrompt = modelInstruction;
        cameraRequest = task.executeOnExecutor(AsyncTaskX.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onClick(View v) {
        capturePicture();
    }

    /**
     * Ignored while a capture is pending. It cancels any in-flight recognition and continuous mode
     * first. If the camera is not ready it speaks an error without setting the pending flag;
     * otherwise the buttons stay disabled until onPictureTaken or the capture error listener
     * re-enables them.
     */
    public void capturePicture() {
	    if (capturePending) return;
	    cancelCameraRecognition();
	    continuousCheckBox.setChecked(false);
	    speaking = false;
	    if (cameraView == null || !cameraView.isReady()) {
	        speak(getString(R.string.recognition_error));
	        return;
	    }
        capturePending = true;
	    if (modeButton != null) modeButton.setEnabled(false);
	    if (captureButton != null) captureButton.setEnabled(false);
	    cameraView.takePicture(this);
    }

    /**
     * Logs through the service. In speaking state it plays the error sound and clears speaking 2 s
     * later; otherwise it speaks a generic recognition error.
     */
    @Override
    public void onError(String message) {
        service.print(message);
        if (speaking) {
            service.getHandler().postDelayed(new ClearSpeakingAfterError(), 2000);
            playSound(soundError);
        } else {
	        speak(getString(R.string.message_recognition_error));
        }
    }

    public class ClearSpeakingAfterError implements Runnable {
        @Override
        public void run() {
            speaking = false;
        }
    }

    private void playSound(int id) {
        // Half the service's sound volume on both channels. Example: 1.0 gives 0.5 left and right,
        // priority 0, no loop, normal rate.
        float volume = AccessiMindAccessibilityService.soundVolume/2;
        soundPool.play(id, volume, volume, 0, 0, 1);
    }

    public class ClearSpeakingAfterJson implements Runnable {
        @Override
        public void run() {
            speaking = false;
        }
    }

    public class SpeakTransCallback implements TransResultListener {
        @Override
        public void onTransResult(String text) {
            Log.i("BaiduAI", "onTransResult: " + text);
            speak(text);
        }
    }

    /**
     * Shows the translated text as markdown; its edit button opens the translated text, not the
     * original.
     */
    public class ShowTransResultCallback implements TransResultListener {
        @Override
        public void onTransResult(String text) {
            Log.i("BaiduAI", "onTransResult: " + text);
            showRecognitionResult(text, new EditTransDialogClick(text), true);
        }

        public class EditTransDialogClick implements DialogInterface.OnClickListener {
            final String finalText;

            public EditTransDialogClick(String text) {
                finalText = text;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {

				new SplitEditDialog(AccessiMindAccessibilityService.getInstance(), finalText).show2();
            }
        }
    }

    /**
     * Shows nothing while paused or finishing, and replaces any previous result dialog. Markdown
     * is rendered into the layout, with code blocks kept as their text; plain text goes into a
     * selectable TextView. If rendering produced no views, the "no result" message is shown and
     * also spoken, because text is reassigned. After show, both buttons take the default TextView
     * colours, and the plain text is spoken 1 s later.
     */
    private void showRecognitionResult(String text, DialogInterface.OnClickListener editListener, boolean markdown) {
        if (cameraPaused || isFinishing() || isDestroyed()) return;
        if (recognitionResultDialog != null) recognitionResultDialog.dismiss();
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        scrollView.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Code blocks are read out as their text.
        if (markdown) new MarkdownRenderer(this, code -> (CharSequence) code).renderMarkdown(layout, text);
        else {
            TextView content = new TextView(this);
            content.setText(text);
            content.setTextSize(16);
            content.setTextIsSelectable(true);
            layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (layout.getChildCount() == 0) {
            text = getString(R.string.message_recognition_none);
            TextView content = new TextView(this);
            content.setText(text);
            content.setTextSize(16);
            layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        LuaDialog dialog = new LuaDialog(this);
        recognitionResultDialog = dialog;
        dialog.setTitle(R.string.msg_recognition_results);
        dialog.setView(scrollView);
        dialog.setPositiveButton(getString(R.string.edit), editListener);
        dialog.setNegativeButton(getString(R.string.close), CameraActivity::dismissDialog);
        dialog.setOnKeyListener(this);
        dialog.show();
        ColorStateList colors = new TextView(this).getTextColors();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colors);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colors);
        speakDelayed(1000, markdown ? MarkdownRenderer.toPlainText(text) : text);
    }

    /**
     * Bumping the generation makes the old task's callback drop its result even if the task has
     * already finished. Example: a request started at generation 4 returns after a cancel moved
     * the counter to 5, and the result is ignored.
     */
    private void cancelCameraRecognition() {
        ++recognitionGeneration;
        recognitionPending = false;
        if (cameraRequest != null) {
            cameraRequest.cancel(true);
            cameraRequest = null;
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Handles OCR and description results. Types 2, 9 and 11, or skipTranslation, skip
     * translation; type 2 text is spoken raw and the others pass through toPlainText. Otherwise
     * the text is translated from "zh" into the profile target language. In speaking state the
     * result is spoken with a sound; otherwise it is shown.
     */
    @Override
    public void onDone(OcrResult ocrResult) {
        if (isFinishing() || isDestroyed() || cameraPaused) return;
        lastRecognitionTime = System.currentTimeMillis();
        Log.i("BaiduAI", ocrResult.toString());
        String[] lines = ocrResult.getStringList();
        Log.i("BaiduAI", Arrays.toString(lines));
        if (speaking) {
            service.getHandler().postDelayed(new ClearSpeakingAfterOcr(), 2000);
            if (lines == null || lines.length == 0) {
                playSound(soundError);
            } else {
                playSound(soundSuccess);
	            if (skipTranslation || ocrResult.getType() == 2 || ocrResult.getType() == 9 || ocrResult.getType() == 11)
		            speak(ocrResult.getType() != 2
                            ? MarkdownRenderer.toPlainText(ocrResult.getString())
                            : ocrResult.getString());
		            else {
	                final String lastText = ocrResult.getString();
                    String shareTo = PreferenceStore.getProfilePrefs(this)
                            .getString(getString(R.string.trans_lang_to), "en");
                    // Translate to the selected language
                    AmLanguageTranslator.translateTo(lastText, "zh", shareTo, new SpeakOcrTransCallback());
                }
            }
        } else {
            Log.i("BaiduAI 2", Arrays.toString(lines));
            if (lines == null || lines.length == 0) {
                speak(getString(R.string.message_recognition_none));
            } else {
                Log.i("BaiduAI 3", Arrays.toString(lines));
	            if (skipTranslation || ocrResult.getType() == 2 || ocrResult.getType() == 9 || ocrResult.getType() == 11) {
		            Log.i("BaiduAI 4", Arrays.toString(lines));
		            // Type 2 text with more than one line is laid out on a VirtualScreen, with
		            // boxes scaled from image pixels to screen pixels. Example: a 1080x1920 image
		            // on a 1080x2340 screen gives scaleX 1.0 and scaleY 0.8205, so an item at y
		            // 960 moves to 1170. The font size uses the x scale. Single-line text goes to
		            // the plain-text dialog instead.
		            if (ocrResult.getType() == 2 && lines.length > 1) {
			            VirtualScreen virtualScreen = new VirtualScreen(this);
			            float scaleX = imageWidth * 1.0f / AccessiMindAccessibilityService.getInstance().getWidth();
			            float scaleY = imageHeight * 1.0f / AccessiMindAccessibilityService.getInstance().getHeight();
			            var items = ocrResult.getItems();
			            for (OcrResult.OcrItem item : items) {
				            item.x = (int) ((1.0f * item.x / scaleX));
				            item.y = (int) ((1.0f * item.y / scaleY));
				            item.width = (int) ((1.0f * item.width / scaleX));
				            item.height = (int) ((1.0f * item.height / scaleY));
				            item.size = (int) ((1.0f * item.size / scaleX));
			            }
			            virtualScreen.showItems(items);
			            virtualScreen.show();
			            speakDelayed(1000, ocrResult.getString());
		            } else {
			            showRecognitionResult(ocrResult.getString(),
					            new EditOcrResultDialogClick(ocrResult),
					            ocrResult.getType() != 2);
		            }
	            } else {
		            String lastText = ocrResult.getString();
		            String shareTo = PreferenceStore.getProfilePrefs(this)
				            .getString(getString(R.string.trans_lang_to), "en");
		            // Translate to the selected language
		            AmLanguageTranslator.translateTo(lastText, "zh", shareTo, new ShowOcrTransResultCallback());
	            }
            }
        }
     }

    /**
     * Handles find results: speaking is cleared, and the result is ignored once find has been
     * cancelled. Null, empty, NOT_FOUND, or text containing a fixed word counts as not found and
     * is silent, so the next frame retries about a second later. A hit clears findTarget, which
     * ends the search, and speaks the plain text.
     */
    public class FindOcrListener implements OcrResult.OCRListener {
        @Override
        public void onDone(OcrResult ocrResult) {
            speaking = false;
            if (isFinishing() || isDestroyed() || cameraPaused || findTarget == null) return;
            String findText = ocrResult.getString();
            if (findText == null || findText.contains("没有") || TextUtils.isEmpty(findText)
                    || "NOT_FOUND".equals(findText.trim())) return;
            findTarget = null;
            String lastText = ocrResult.getString();
            speak(MarkdownRenderer.toPlainText(lastText));

        }

        @Override
        public void onError(String message) {
            if (isFinishing() || isDestroyed() || cameraPaused) return;
        }

        public class FindTransCallback implements TransResultListener {
            @Override
            public void onTransResult(String text) {
                speak(text);
            }
        }
    }

    public class SpeakOcrTransCallback implements TransResultListener {
        @Override
        public void onTransResult(String text) {
            Log.i("BaiduAI", "onTransResult: " + text);
            speak(text);
        }
    }

    public class ClearSpeakingAfterOcr implements Runnable {
        @Override
        public void run() {
            speaking = false;
        }
    }

    public class ShowOcrTransResultCallback implements TransResultListener {
        @Override
        public void onTransResult(String text) {
            Log.i("BaiduAI", "onTransResult: " + text);
            showRecognitionResult(text, new EditOcrTransDialogClick(text), true);
        }

        public class EditOcrTransDialogClick implements DialogInterface.OnClickListener {
            final String finalText;

            public EditOcrTransDialogClick(String text) {
                finalText = text;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
				new SplitEditDialog(AccessiMindAccessibilityService.getInstance(),
						finalText).show2();
            }
        }
    }

    /**
     * Opens the full result string in SplitEditDialog, using the service as context.
     */
    public class EditOcrResultDialogClick implements DialogInterface.OnClickListener {
        final OcrResult finalResult;

        public EditOcrResultDialogClick(OcrResult ocrResult) {
            finalResult = ocrResult;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
			new SplitEditDialog(AccessiMindAccessibilityService.getInstance(),
							finalResult.getString())
					.show2();
        }
    }

    /**
     * Moves to the next enabled mode, wrapping around, then speaks its title. If the current mode
     * is not in the list, current stays -1 and the first mode is chosen. Example: enabled actions
     * [0, 2, 20] with mode 20 at index 2 gives (2 + 1) % 3 = 0, so mode 0.
     */
    public void cycleMode() {
        if (capturePending) return;
        List<CameraMode> enabledModes = CameraModes.enabledModes(this);
        if (enabledModes.isEmpty()) return;
        int current = -1;
        for (int i = 0; i < enabledModes.size(); i++) {
            if (enabledModes.get(i).action == mode) current = i;
        }
        selectMode(enabledModes.get((current + 1) % enabledModes.size()).action);
        speak(getString(CameraModes.findMode(mode).titleRes));
    }

    /**
     * Single-choice list with the current mode preselected, or none when it is not enabled (-1).
     * Picking an entry applies it and closes the dialog, and focus returns to the mode button
     * however the dialog closes.
     */
    private void chooseMode() {
        List<CameraMode> modes = CameraModes.enabledModes(this);
        String[] labels = new String[modes.size()];
        int selected = -1;
        for (int i = 0; i < modes.size(); i++) {
            labels[i] = getString(modes.get(i).titleRes);
            if (modes.get(i).action == mode) selected = i;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.camera_ui_select)
                .setSingleChoiceItems(labels, selected, (ignored, which) -> {
                    selectMode(modes.get(which).action);
                    ignored.dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(ignored -> modeButton.requestFocus());
        dialog.show();
    }

    /**
     * Central mode switch. The mode is normalised through CameraModes.findMode, and any in-flight
     * request, question, find target and speaking state are reset. Continuous recognition is
     * disabled in save mode, and the button labels follow the new mode.
     */
    private void selectMode(int newMode) {
        cancelCameraRecognition();
        mode = CameraModes.findMode(newMode).action;
        pendingQuestion = null;
        findTarget = null;
        speaking = false;
        if (continuousCheckBox != null) {
            continuousCheckBox.setChecked(false);
            continuousCheckBox.setEnabled(mode != 0);
        }
        if (modeButton != null) modeButton.setText(getString(R.string.camera_ui_select) + "\n"
                + getString(CameraModes.findMode(mode).titleRes));
        if (captureButton != null) captureButton.setText(mode == 0
                ? R.string.save : R.string.camera_ui_start);
    }

    /**
     * Switches to mode 20 before registering the listener, because selectMode clears
     * pendingQuestion. The spoken question is stored only afterwards, in VoiceQuestionListener.
     */
    public void startVoiceQuestion() {
        if (!isVipUser()) {
            speak(getString(R.string.has_vip_summary, getString(R.string.picture_description)));
            return;
        }
        continuousCheckBox.setChecked(false);
        service.vibrate(true);
        selectMode(20);
        service.setSpeechRecognitionListener(new VoiceQuestionListener(), 123456);
        service.startListening();
    }

    public class AipCallbackDelegate implements BaiduAI.AipTaskCallback {
        @Override
        public void onCallback(JSONObject json) {
            CameraActivity.this.onCallback(json);
        }

        @Override
        public void onError(String message) {
            CameraActivity.this.onError(message);
        }
    }

    /**
     * When recognition ends, the listener unregisters itself, keeps the text as the pending
     * question and takes a photo; onPictureTaken then sends the question with the image.
     */
    public class VoiceQuestionListener implements SpeechRecognitionListener {
        @Override
        public boolean onEnd(String text) {
            service.setSpeechRecognitionListener(null, 123456);
            pendingQuestion = text;
            capturePicture();
            return true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        public class VoiceQuestionTransCallback implements TransResultListener {
            @Override
            public void onTransResult(String text) {
                pendingQuestion = text;
                capturePicture();
            }
        }
	}

	/**
	 * Sets the mode directly without selectMode, so the button labels and the pending state are
	 * left as they were before capturing.
	 */
	public class TextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mode = 2;
			capturePicture();
		}
	}

	public class PeopleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mode = 3;
			capturePicture();
		}
	}

	public class DescribeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mode = 20;
			capturePicture();
		}
	}

	/**
	 * zoomBig returns the new zoom level, and the seek bar is synced to it. The value is announced
	 * 150 ms later as a tenth of the level. Example: level 15 is spoken as "1.5".
	 */
	public class ZoomInClickListener implements View.OnClickListener {
		final SeekBar finalSeekBar;
		public ZoomInClickListener(SeekBar seekBar) {
			finalSeekBar = seekBar;
		}

		@Override
		public void onClick(View v) {
			int zoom = cameraView.zoomBig();
			finalSeekBar.setProgress(zoom);
			handler.postDelayed(new ZoomInAnnounceRunnable(zoom), 150);
		}

		public class ZoomInAnnounceRunnable implements Runnable {
			final int finalZoom;
			public ZoomInAnnounceRunnable(int zoom) {
				finalZoom = zoom;
			}

			@Override
			public void run() {
				speak(String.valueOf((finalZoom * 0.1f)));
			}
		}
	}

	public class ZoomOutClickListener implements View.OnClickListener {
		final SeekBar finalSeekBar;

		public ZoomOutClickListener(SeekBar seekBar) {
			finalSeekBar = seekBar;
		}

		@Override
		public void onClick(View v) {
			int zoom = cameraView.zoomSmall();
			finalSeekBar.setProgress(zoom);
			handler.postDelayed(new ZoomOutAnnounceRunnable(zoom), 150);
		}

		public class ZoomOutAnnounceRunnable implements Runnable {
			final int finalZoom;

			public ZoomOutAnnounceRunnable(int zoom) {
				finalZoom = zoom;
			}

			@Override
			public void run() {
				speak(String.valueOf((finalZoom * 0.1f)));
			}
		}
	}

	public class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Stops the service's speech, applies the zoom and, on API 30 and later, sets the
			// state description. The announcement goes directly to role 8, bypassing the repeat
			// check in speak.
			service.stop();
			cameraView.setZoom(progress);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                seekBar.setStateDescription(String.valueOf(progress * 0.1f));
            }
			handler.postDelayed(new ZoomAnnounceRunnable(progress), 150);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public class ZoomAnnounceRunnable implements Runnable {
			final int finalProgress;

			public ZoomAnnounceRunnable(int progress) {
				finalProgress = progress;
			}

			@Override
			public void run() {
				service.getTTS().speakForRole(8, String.valueOf(finalProgress * 0.1f));
			}
		}
	}

	public class FlashCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			cameraView.setFlashMode(isChecked);
		}
	}
	/**
	 * Fires 600 ms after volume down was pressed. It starts a voice question only if onKeyUp has
	 * not cleared or replaced volumeDownRunnable in the meantime.
	 */
	public class VolumeDownRunnable implements Runnable {

		@Override
		public void run() {
			if (volumeDownRunnable != this) {
				return;
			}
			startVoiceQuestion();
		}
	}
	/**
	 * Long-press counterpart for volume up; if it is still current, it starts find mode.
	 */
	public class VolumeUpRunnable implements Runnable {
		@Override
		public void run() {
			if (volumeUpRunnable != this) {
				return;
			}
			startFindObject();
		}
	}

	/**
	 * Stores the spoken text as the find target, which starts one-second frame checks in
	 * onPreviewFrame, and confirms by speaking it.
	 */
	public class FindSpeechListener implements SpeechRecognitionListener {
		@Override
		public boolean onEnd(final String text) {
			service.setSpeechRecognitionListener(null, 123456);
            findTarget = text;
            speak(String.format(getString(R.string.msg_start_find), text));
            return true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        /**
         * Searches for the translated text but announces the original spoken text.
         */
        public class FindSpeechTransCallback implements TransResultListener {
            final String finalText;

            public FindSpeechTransCallback(String text) {
                finalText = text;
            }

            @Override
            public void onTransResult(String text) {
                findTarget = text;
                speak(String.format(getString(R.string.msg_start_find), finalText));
            }
        }
	}
	public class FindButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startFindObject();
		}
	}
	public class VoiceQuestionButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			startVoiceQuestion();
		}
	}

    /**
     * Gatekeeper for preview frames. Nothing is sent while paused, while a request or capture is
     * pending, or when neither find nor an unmuted continuous mode is active. Find checks every
     * 1000 ms and continuous every 5000 ms. Example: last send at 10000 ms and now 13000 ms means
     * find proceeds while continuous waits.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (cameraPaused || recognitionPending || capturePending) return;
        boolean find = findTarget != null;
        if (!find && (continuousCheckBox == null || !continuousCheckBox.isChecked() || service.isSpeaking() || speaking)) return;
        long now = System.currentTimeMillis();
        if (now - lastRecognitionTime < (find ? 1000 : 5000)) return;
        lastRecognitionTime = now;
        // Set before encoding so the result is reported in short spoken form instead of a dialog.
        speaking = true;
        Bitmap frame = null;
        try {
            frame = decodePreviewFrame(data, camera.getParameters().getPreviewSize());
            if (frame == null) throw new IllegalArgumentException("Camera frame unavailable");
            imageWidth = frame.getWidth();
            imageHeight = frame.getHeight();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            recognizeCamera(baos.toByteArray(), find ? findTarget : null, find);
        } catch (RuntimeException error) {
            speaking = false;
            onError(error.getMessage());
        } finally {
            // The frame is recycled once compressed, because the request only uses the JPEG bytes.
            if (frame != null && !frame.isRecycled()) frame.recycle();
        }
    }

    /**
     * Converts the raw NV21 preview bytes to a JPEG at quality 80, decodes that JPEG to a bitmap
     * and rotates it by previewRotation so uploaded frames are upright.
     */
    private Bitmap decodePreviewFrame(byte[] nv21, Camera.Size size) {
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(nv21.length);
        yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, baos);
        byte[] jpeg = baos.toByteArray();
        Bitmap source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Bitmap rotated = rotateBitmap(source, previewRotation);
        try { baos.close(); } catch (IOException e) { e.printStackTrace(); }
        return rotated;
    }

    private void updateDisplayRotation() {
        // Maps the Surface rotation constant to degrees, with 0 for any other value.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        displayRotation = rotation == Surface.ROTATION_90 ? 90
                : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
    }

    /**
     * Returns a new rotated bitmap and leaves the source for the caller. Example: 1280x720 rotated
     * 90 degrees becomes 720x1280.
     */
    public static Bitmap rotateBitmap(Bitmap src, int deg) {
        Matrix matrix = new Matrix();
        matrix.postRotate(deg);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

	/**
	 * Unloads and zeroes every slot, then lets a chosen sound package fill some of them. Any slot
	 * still at 0 gets a built-in raw sound, so a package that covers only some sounds still leaves
	 * all five usable.
	 */
	public void loadSounds() {
		if (soundStart != 0) {
			soundPool.unload(soundStart);
		}
		soundStart = 0;
		if (soundSuccess != 0) {
			soundPool.unload(soundSuccess);
		}
		soundSuccess = 0;
		if (soundEnd != 0) {
			soundPool.unload(soundEnd);
		}
		soundEnd = 0;
		if (soundError != 0) {
			soundPool.unload(soundError);
		}
		soundError = 0;
		if (soundCancel != 0) {
			soundPool.unload(soundCancel);
		}
		soundCancel = 0;

		String soundPkg = PreferenceStore.getStringPref(this, getString(R.string.sound_package), getString(R.string.value_default));
		if (!soundPkg.equals(getString(R.string.value_default))) {
			loadSoundPackage(soundPkg);
		}
		if (soundCancel == 0) {
			soundCancel = soundPool.load(service, R.raw.bdspeech_recognition_cancel, 1);
		}
		if (soundError == 0) {
			soundError = soundPool.load(service, R.raw.bdspeech_recognition_error, 1);
		}
		if (soundStart == 0) {
			soundStart = soundPool.load(service, R.raw.camera_focus, 1);
		}
		if (soundSuccess == 0) {
			soundSuccess = soundPool.load(service, R.raw.bdspeech_recognition_success, 1);
		}
		if (soundEnd == 0) {
			soundEnd = soundPool.load(service, R.raw.bdspeech_speech_end, 1);
		}
	}

	/**
	 * Reads the JSON file named config from the package directory under the sounds folder. Each
	 * key is optional and used only if its file exists. An IO or JSON error is printed and leaves
	 * the slots at 0, so loadSounds falls back to the built-in sounds.
	 */
	public void loadSoundPackage(String path) {
		path = getString(R.string.directory_sounds) + File.separator + path;
		try {
			var in = new FileInputStream(service.getLuaExtPath(path, "config"));
			JSONObject config = new JSONObject(new String(
					LuaUtil.readAll(in)));
			if (config.has("recognition_start")) {
				var file = service.getLuaExtPath(path, config.optString("recognition_start"));
				if (new File(file).exists()) {
					soundStart = soundPool.load(file, 1);
				}
			}
			if (config.has("recognition_success")) {
				var file = service.getLuaExtPath(path, config.optString("recognition_success"));
				if (new File(file).exists()) {
					soundSuccess = soundPool.load(file, 1);
				}
			}
			if (config.has("recognition_end")) {
				var file = service.getLuaExtPath(path, config.optString("recognition_end"));
				if (new File(file).exists()) {
					soundEnd = soundPool.load(file, 1);
				}
			}
			if (config.has("recognition_error")) {
				var file = service.getLuaExtPath(path, config.optString("recognition_error"));
				if (new File(file).exists()) {
					soundError = soundPool.load(file, 1);
				}
			}
			if (config.has("recognition_cancel")) {
				var file = service.getLuaExtPath(path, config.optString("recognition_cancel"));
				if (new File(file).exists()) {
					soundCancel = soundPool.load(file, 1);
				}
			}

		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

}
