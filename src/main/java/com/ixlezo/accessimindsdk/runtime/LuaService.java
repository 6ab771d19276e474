package com.ixlezo.accessimindsdk.runtime;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;

import java.io.File;
import java.util.ArrayList;

/**
 * Accessibility service base that can run Lua files (translation scripts, plug-ins) with LuaJ.
 * The running instance is kept from onCreate to onDestroy and returned by getService(). Objects
 * registered through regGc() are released when the service is destroyed.
 */
public abstract class LuaService extends AccessibilityService implements LuaContext {

  private static final String TAG = "LuaService";
  private static LuaService sService;
  private final ArrayList<LuaGcable> gcList = new ArrayList<>();

  /**
   * The running service, or null when it is not running.
   */
  public static LuaService getService() {
    return sService;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    sService = this;
  }

  @Override
  public void onDestroy() {
    for (LuaGcable obj : gcList) {
      obj.gc();
    }
    gcList.clear();
    if (sService == this) {
      sService = null;
    }
    super.onDestroy();
  }

  /**
   * Runs a Lua file. The arguments reach the script as "...", the service as "service". Returns
   * the first value the file returns, or null when it returns nothing or fails; a failure is shown
   * with sendMsg().
   */
  public Object doFile(String path, Object... args) {
    try {
      Globals globals = LuaScripts.newGlobals(this, "service", new File(path).getParent());
      return LuaScripts.toJava(LuaScripts.call(globals.loadfile(path), args).arg1());
    } catch (LuaError e) {
      Log.e(TAG, "doFile " + path, e);
      sendMsg(e.getMessage());
      return null;
    }
  }

  @Override
  public Context getContext() {
    return this;
  }

  /**
   * The app's own Lua directory, its internal files dir.
   */
  @Override
  public String getLuaDir() {
    return getFilesDir().getAbsolutePath();
  }

  @Override
  public String getLuaExtPath(String dir, String name) {
    return AccessiMindSdkApplication.getInstance().getLuaExtPath(dir, name);
  }

  @Override
  public void regGc(LuaGcable obj) {
    gcList.add(obj);
  }

  /**
   * Shows the message as a toast, from any thread.
   */
  @Override
  public void sendMsg(final String msg) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(LuaService.this, msg, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
