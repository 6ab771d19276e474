package com.ixlezo.accessimindsdk.runtime;

import android.app.BaseActivity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Screen made by a Lua script, run with LuaJ. The intent's data is the script (a main.lua, or a
 * project directory holding one). The script sees this activity as "activity"; after it has run,
 * its global functions onCreate, onResume, onPause and onDestroy are called at those moments of
 * the activity's life. A script error is shown in place of the screen.
 */
public class LuaActivity extends BaseActivity implements LuaContext {

  private static final String TAG = "LuaActivity";
  private final ArrayList<LuaGcable> gcList = new ArrayList<>();
  private Globals globals;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      if (getIntent().getData() == null) {
        initMain();
      }
      String luaPath = getLuaPath();
      globals = LuaScripts.newGlobals(this, "activity", getLuaDir());
      LuaScripts.call(globals.loadfile(luaPath));
      runFunc("onCreate", savedInstanceState);
    } catch (LuaError e) {
      showError(e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    runFunc("onResume");
  }

  @Override
  protected void onPause() {
    runFunc("onPause");
    super.onPause();
  }

  @Override
  public void onDestroy() {
    runFunc("onDestroy");
    for (LuaGcable obj : gcList) {
      obj.gc();
    }
    gcList.clear();
    super.onDestroy();
  }

  /**
   * Calls a global function of the script when it defines one; errors are shown like load errors.
   */
  private void runFunc(String name, Object... args) {
    if (globals == null) {
      return;
    }
    LuaValue func = globals.get(name);
    if (!func.isfunction()) {
      return;
    }
    try {
      LuaScripts.call(func, args);
    } catch (LuaError e) {
      showError(e);
    }
  }

  private void showError(LuaError e) {
    Log.e(TAG, "script error", e);
    TextView view = new TextView(this);
    view.setText(e.getMessage());
    view.setTextIsSelectable(true);
    setContentView(view);
  }

  /**
   * The script to run: the intent's data, or main.lua inside it when it is a directory. Without
   * data it is the main.lua of the local directory.
   */
  public String getLuaPath() {
    Uri data = getIntent().getData();
    String path = data == null ? getLocalDir() + "/main.lua" : data.getPath();
    if (new File(path).isDirectory()) {
      path = new File(path, "main.lua").getAbsolutePath();
    }
    return path;
  }

  /**
   * The script's directory; require() and loaded libraries are looked up there.
   */
  @Override
  public String getLuaDir() {
    return new File(getLuaPath()).getParent();
  }

  /**
   * The app's own Lua directory, its internal files dir.
   */
  public String getLocalDir() {
    return getFilesDir().getAbsolutePath();
  }

  /**
   * Puts the app's bundled main.lua (an asset) into the local directory when it is not there yet.
   */
  public void initMain() {
    File main = new File(getLocalDir(), "main.lua");
    if (main.exists()) {
      return;
    }
    try (InputStream in = getAssets().open("main.lua"); OutputStream out = new FileOutputStream(main)) {
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
    } catch (IOException e) {
      Log.e(TAG, "initMain", e);
      main.delete();
    }
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public String getLuaExtPath(String dir, String name) {
    return AccessiMindSdkApplication.getInstance().getLuaExtPath(dir, name);
  }

  @Override
  public void regGc(LuaGcable obj) {
    gcList.add(obj);
  }

  @Override
  public void sendMsg(final String msg) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(LuaActivity.this, msg, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
