package com.ixlezo.accessimindsdk.runtime;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The app's live wallpaper: a plain black screen. getInstance() is the running service, so it
 * tells whether the wallpaper is in use; setEnabled() switches it on through the system's
 * live-wallpaper screen, or back to the default wallpaper when it is on.
 */
public class LuaWallpaperService extends WallpaperService {

  private static final String TAG = "LuaWallpaperService";
  private static LuaWallpaperService sInstance;

  public static LuaWallpaperService getInstance() {
    return sInstance;
  }

  public static void setEnabled(Context context) {
    if (sInstance == null) {
      Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
              .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                      new ComponentName(context, LuaWallpaperService.class))
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return;
    }
    try {
      WallpaperManager.getInstance(context).clear();
    } catch (IOException e) {
      Log.e(TAG, "clear", e);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    sInstance = this;
  }

  @Override
  public void onDestroy() {
    if (sInstance == this) {
      sInstance = null;
    }
    super.onDestroy();
  }

  @Override
  public Engine onCreateEngine() {
    return new BlackEngine();
  }

  private class BlackEngine extends Engine {
    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
      Canvas canvas = holder.lockCanvas();
      if (canvas != null) {
        canvas.drawColor(Color.BLACK);
        holder.unlockCanvasAndPost(canvas);
      }
    }
  }
}
