/*
 * Shows a live camera preview on its surface and takes focused still pictures for callers, using
 * the legacy Camera API. The surface callbacks own the camera: creation opens it, a size change
 * configures it and starts the preview, and destruction releases it. A capture runs takePicture,
 * then autofocus or a two-second handler fallback into onAutoFocus, then the camera's shutter and
 * JPEG callbacks. Along the way capturePending and pictureRequested allow one picture per request.
 * Preview frames, face detections and finished pictures go to listeners set through the setters,
 * and the shutter plays a click chosen by loadSound.
 */
package com.ixlezo.accessimindsdk.runtime;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextFieldHelper;

/**
 * The view registers itself for every camera callback, so focus, shutter, JPEG, preview and face
 * events come straight back here, and run() serves as the capture timeout posted on mHandler.
 */
public class LuaCameraView extends SurfaceView implements Camera.AutoFocusCallback, Camera.PictureCallback, Camera.ShutterCallback, Camera.PreviewCallback, Camera.FaceDetectionListener, Runnable {


  private Camera mCamera;
  private Camera.PictureCallback mPictureCallback;
  /**
   * Set once takePicture has been issued on the camera for the current request, so the timeout and
   * the focus callback cannot both trigger a picture.
   */
  private boolean pictureRequested;
  private SurfaceHolder holder = null;
  /**
   * True only between a successful preview start in surfaceChanged and the next release; isReady
   * requires it.
   */
  private boolean previewReady;
  private  Runnable captureError;
  /**
   * Bound to the looper of the thread that constructs the view; it carries only the delayed run()
   * used as the capture timeout.
   */
  private Handler mHandler=new Handler();
  private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setLegacyStreamType(AudioManager.STREAM_MUSIC).build()).build();
    /**
     * SoundPool sample id of the shutter click; 0 means no sample is loaded.
     */
    private int cameraClick;
    private Camera.PreviewCallback mPreviewCallback;
    private Camera.FaceDetectionListener mFaceDetectionListener;
    /**
     * True from an accepted takePicture until the picture arrives, the capture fails or the camera
     * is released; while set, isReady is false and new requests are dropped.
     */
    private boolean capturePending;
  
  public LuaCameraView(Context ctx) {
    super(ctx);
      loadSound();
    holder = getHolder();
    holder.addCallback(new SurfaceHolder.Callback() {
        @Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	  // Size changes that arrive without an open camera, for example after surfaceCreated failed
	  // to open it, are ignored.
	  if (mCamera == null)
		return;
		
		try {
          Camera.Parameters params = mCamera.getParameters();
          params.setPictureFormat(PixelFormat.JPEG);
          // Picture rotation and display orientation are both fixed at 90 degrees, so the saved
          // JPEG and the preview turn the same way.
          params.setRotation(90);
          if (params.getSupportedFocusModes() != null) { 
          if(params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
          params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
          }
          // Only the first and last supported sizes are compared and the wider one kept, so the
          // largest size wins whether the list runs ascending or descending; with 320x240 first
          // and 4000x3000 last, 4000x3000 is used.
          List<Camera.Size> sizes = params.getSupportedPictureSizes();
          if (!sizes.isEmpty()) {
            Camera.Size size = sizes.get(0);
            Camera.Size last = sizes.get(sizes.size() - 1);
            if (last.width > size.width) {
              size = last;
            }
            params.setPictureSize(size.width, size.height);
          }
          if (params.getSupportedFlashModes() != null) { 
          if (params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO))
            params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
          }
          params.getSupportedPreviewSizes();
          mCamera.setDisplayOrientation(90);
          mCamera.setParameters(params);
          mCamera.startPreview();
          previewReady = true;
          // Face detection is started in its own try, so a camera that rejects it keeps its
          // running preview and previewReady stays true.
          try {
              mCamera.startFaceDetection();
          } catch (Exception e) {
              e.printStackTrace();
          }

        } catch (RuntimeException e) {
          // Any failure while configuring or starting the preview releases the camera and runs the
          // capture error listener, even when no capture was requested.
          releaseCamera();
          captureFailed();
		}
	  }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
          try {
				// Camera.open() with no argument opens the first back-facing camera; on any
				// failure the camera is released and left null, so the other methods see no
				// camera.
				mCamera = Camera.open();
				mCamera.enableShutterSound(false);
		    mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.setFaceDetectionListener(LuaCameraView.this);
            mCamera.setPreviewCallback(LuaCameraView.this);
		  } catch (IOException | RuntimeException e) {
		    if (mCamera != null) {
			  mCamera.release();
			}
			mCamera = null;
		  }
        }
	

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
          releaseCamera();
        }
      });
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  /**
   * Resets the capture state and cancels the pending timeout before the error listener runs, so
   * the listener may start a new takePicture.
   */
  private void captureFailed() {
    capturePending = false;
    pictureRequested = false;
    mHandler.removeCallbacks(this);
    if (captureError != null) captureError.run();
  }

  /**
   * mCamera is cleared before release, so callbacks and public methods arriving afterwards treat
   * the camera as gone; a failing stopPreview is ignored so release still happens.
   */
  private void releaseCamera() {
    previewReady = false;
    capturePending = false;
    pictureRequested = false;
    this.mHandler.removeCallbacks(this);


    Camera localCamera = this.mCamera;
    this.mCamera = null;
    if (localCamera == null) {
      return;
    }

    try {
      localCamera.setPreviewCallback(null);
      localCamera.stopPreview();
    } catch (RuntimeException localRuntimeException) {

    }

    localCamera.release();
  }

  public int getZoomMax() {
    if (mCamera == null) {
      // Without a camera a fixed 100 is returned.
      return 100;
    }

    Camera.Parameters localParameters = this.mCamera.getParameters();

    return localParameters.getMaxZoom();
  }

  public boolean isFlashMode() {
    if (mCamera == null) {
      return false;
    }

    Camera.Parameters localParameters = this.mCamera.getParameters();
    String flashMode = localParameters.getFlashMode();
    // cameras without a flash report no flash mode
    boolean bool = flashMode != null && !flashMode.equals(Camera.Parameters.FLASH_MODE_OFF);

    return bool;
  }


  public boolean isReady() {
    // Ready means a camera is open, its preview has started and no capture is pending.
    return !(this.mCamera == null || !this.previewReady || this.capturePending);
  }

    /**
     * Reads the sound package's config file as JSON. For camera_click, value_none keeps no sound
     * and an empty value returns. A missing key, value_default, or an unreadable or invalid file
     * loads the bundled click. Any other value is a file path resolved inside the package and
     * loaded only if the file exists.
     */
    public void loadSound(String path) {
        Context ctx = getContext();
        path = TextFieldHelper.join(new StringBuilder().append(ctx.getString(R.string.directory_sounds)), File.separator, path);
        try {
            JSONObject jo = new JSONObject(new String(LuaUtil.readAll(new FileInputStream(AccessiMindSdkApplication.getInstance().getLuaExtPath(path, "config")))));
            if (jo.has("camera_click")) {
                String filePath = jo.optString("camera_click");
                if (TextUtils.isEmpty(filePath)) return;
                switch (filePath) {
                    case "value_none":
                        return;

                    case "value_default":
                        this.cameraClick = mSoundPool.load(getContext(), R.raw.camera_click, 1);
                        return;
                }
                filePath = AccessiMindSdkApplication.getInstance().getLuaExtPath(path, jo.optString("camera_click"));
                if (!new File(filePath).exists()) return;
                this.cameraClick = mSoundPool.load(filePath, 1);
            } else {
                this.cameraClick = mSoundPool.load(getContext(), R.raw.camera_click, 1);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            this.cameraClick = mSoundPool.load(getContext(), R.raw.camera_click, 1);
        }

    }

    public void log_d(String msg) {
        Log.d("LuaCameraView", msg);
    }

  @Override
  public void onAutoFocus(boolean paramBoolean, Camera paramCamera) {
    // A failed focus does nothing here; the two-second run() posted by takePicture later calls
    // this again with true, so the picture is still taken.
    if (!paramBoolean) {
      return;
    }

    // Acts only for a pending request not yet sent to the camera, and only for the current camera,
    // so the focus callback and the timeout cannot both shoot and callbacks from a released camera
    // are dropped.
    if (!this.capturePending || this.pictureRequested || paramCamera == null || paramCamera != this.mCamera) return;
    try {
      this.pictureRequested = true;
      // This view is both the shutter callback and the JPEG callback; no raw callback is passed.
      paramCamera.takePicture(this, null, this);
      this.mHandler.removeCallbacks(this);
    } catch (Exception localException) {
      captureFailed();
    }

  }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        // Every callback is logged, but the listener only gets non-empty face arrays.
        log_d(Arrays.toString(faces));
       if(faces.length>0&&this.mFaceDetectionListener!=null) mFaceDetectionListener.onFaceDetection(faces,camera);

    }

    @Override
  public void onPictureTaken(byte[] data, Camera camera) {
      // State is cleared before the caller's callback runs, so that callback may call takePicture
      // again at once.
      this.capturePending = false;
        this.pictureRequested = false;
      this.mHandler.removeCallbacks(this);
     if(this.mPictureCallback!=null) this.mPictureCallback.onPictureTaken(data, camera);

      // If the camera was released in the meantime, the preview is not restarted.
      if (this.mCamera == null) {
          return;
      }

      try {
        // The camera stops its preview after taking a picture, so it is restarted here; a failure
        // releases the camera.
        camera.cancelAutoFocus();
        camera.startPreview();
      } catch (RuntimeException localException) {
        releaseCamera();
      }

  }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      // A frame is forwarded only when its length equals width times height times 1.5 for the
      // current preview size, for example 460800 bytes at 640x480; other frames are dropped.
      if(data.length== camera.getParameters().getPreviewSize().width* camera.getParameters().getPreviewSize().height*1.5&&this.mPreviewCallback!=null) this.mPreviewCallback.onPreviewFrame(data,camera);

    }


  @Override
  public void onShutter() {
        // Plays cameraClick once at half volume on both channels and at normal rate.
        mSoundPool.play(this.cameraClick, 0.5f, 0.5f, 0, 0, 1);
  }
  @Override
  public void run() {

    // Posted by takePicture as a two-second timeout, it acts as a successful focus so capture goes
    // on without one.
    onAutoFocus(true, this.mCamera);
  }

    public void setCaptureErrorListener(Runnable paramRunnable) {
    this.captureError = paramRunnable;
  }

    public void setFaceDetectionListener(Camera.FaceDetectionListener paramRunnable) {
        this.mFaceDetectionListener = paramRunnable;
    }

    /**
     * true asks for torch and false for off; nothing changes when the camera lists no flash modes
     * or lacks the wanted one.
     */
    public void setFlashMode(boolean paramBoolean) {
      Camera localCamera = this.mCamera;
    if (localCamera == null) return;
    Camera.Parameters localParameters = localCamera.getParameters();

      if(localParameters.getSupportedFlashModes()!=null) {
          List<String> list = localParameters.getSupportedFlashModes();

      if (!list.contains(paramBoolean ? "torch" : "off")) return;

      localParameters.setFlashMode(paramBoolean? "torch": "off");
      this.mCamera.setParameters(localParameters);
      }
  }

    public void setPreviewCallback(Camera.PreviewCallback paramRunnable) {
        this.mPreviewCallback = paramRunnable;
    }

    public void setZoom(int paramInt) {
    if (this.mCamera == null) {
      return;
    }

    Camera.Parameters localParameters = this.mCamera.getParameters();
    if (!localParameters.isZoomSupported()) {
      return;
    }

    // The level is clamped into 0..getMaxZoom(), so with a maximum of 60, -4 becomes 0 and 99
    // becomes 60.
    localParameters.setZoom(Math.max(0, Math.min(paramInt, localParameters.getMaxZoom())));
    this.mCamera.setParameters(localParameters);
  }

  public void takePicture(Camera.PictureCallback paramPictureCallback) {
    // A request made while a capture is pending is ignored. Otherwise, when not ready, the error
    // listener fires at once and the new picture callback is not stored.
    if (this.capturePending) {
      return;
    }
    if (!isReady()) {
      captureFailed();
      return;
    }

    this.capturePending = true;
    this.pictureRequested = false;
    this.mPictureCallback = paramPictureCallback;

    try {

      // The timeout is posted before autofocus starts, so a focus that never reports still ends in
      // a picture after two seconds.
      this.mHandler.postDelayed(this, 2000L);
      this.mCamera.autoFocus(this);

    } catch (Exception localException) {
      localException.printStackTrace();
      // If autofocus cannot start, capture proceeds at once without it.
      onAutoFocus(true, this.mCamera);
    }

  }

  public int zoomBig() {
    if (this.mCamera == null) {
      return 0;

    }

    Camera.Parameters localParameters = this.mCamera.getParameters();
    // Steps zoom up by 5, capped at the maximum: at 28 with a maximum of 30 the result is 30. The
    // new level is returned, or 0 without a camera.
    int i = Math.min(5 + localParameters.getZoom(), localParameters.getMaxZoom());
    localParameters.setZoom(i);
    this.mCamera.setParameters(localParameters);

    return i;
  }

  public int zoomSmall() {
    if (this.mCamera == null) {
      return 0;

    }

    Camera.Parameters localParameters = this.mCamera.getParameters();
    // Steps zoom down by 5, floored at 0, so 3 becomes 0.
    int i = Math.max(localParameters.getZoom() - 5, 0);
    localParameters.setZoom(i);
    this.mCamera.setParameters(localParameters);
    return i;
  }

    /**
     * Unloads any previous click, then reads the sound_package preference; the default value loads
     * the bundled click, and any other value goes to loadSound(String) as a package name.
     */
    public void loadSound() {
        if (this.cameraClick != 0) this.mSoundPool.unload(this.cameraClick);
        this.cameraClick = 0;
        String path = PreferenceStore.getStringPref(getContext(), getContext().getString(R.string.sound_package), getContext().getString(R.string.value_default));
        if (path.equals(getContext().getString(R.string.value_default)))
            this.cameraClick = mSoundPool.load(getContext(), R.raw.camera_click, 1);
        else loadSound(path);
    }

}
