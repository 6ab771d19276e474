/*
 * Turns package names or dex and jar paths into class loaders for a LuaContext and loads native
 * libraries from its Lua directory. Loaders are kept in a process-wide static cache, so repeated
 * loads reuse one loader. Each instance also keeps its own list of the loaders it has used. A .jar
 * joining that list also gets its resources built into a separate AssetManager, Resources and
 * Theme. Native libraries are copied into a private app directory when needed, and their paths are
 * recorded by name.
 */
package com.ixlezo.accessimindsdk.runtime;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.luajava.LuaException;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.TypeRegistry3;
import unnamed.TextFieldHelper;
import unnamed.StringUtils3;

public class LuaDexLoader {
  /**
   * Static, so every LuaDexLoader in the process shares these loaders; keys are package names and
   * file digests, or a path when the digest is "0".
   */
  private static HashMap<String, LuaDexClassLoader> dexCache = new HashMap<>();
  /**
   * Loaders used by this instance, each added once, in load order.
   */
  private ArrayList<ClassLoader> dexList = new ArrayList<>();
  private HashMap<String, String> libCache = new HashMap<>();
  private String odexDir;
  private String luaDir;
  private AssetManager mAssetManager;
  private Resources mResources;
  private Resources.Theme mTheme;

  private LuaContext mContext;

  public LuaDexLoader(LuaContext context) {
    odexDir = AccessiMindSdkApplication.getInstance().getOdexDir();
    this.mContext = context;
    luaDir = context.getLuaDir();
  }


  public AssetManager getAssets() {
    return mAssetManager;
  }


  public ArrayList<ClassLoader> getClassLoaders() {
    return dexList;
  }

  public HashMap<String, String> getLibrarys() {
    return libCache;
  }


  public Resources getResources() {
    return mResources;
  }


  public Resources.Theme getTheme() {
    return mTheme;
  }

  public LuaDexClassLoader loadApp(String path) {
    try {
      LuaDexClassLoader classLoader = dexCache.get(path);
      if (classLoader == null) {
        PackageManager pm = mContext.getContext().getPackageManager();
        PackageInfo pi = pm.getPackageInfo(path, 0);
        ApplicationInfo info = pi.applicationInfo;
        classLoader = new LuaDexClassLoader(info.publicSourceDir, AccessiMindSdkApplication.getInstance().getOdexDir(), info.nativeLibraryDir, mContext.getContext().getClassLoader());
        dexCache.put(path, classLoader);
      }
      if (!dexList.contains(classLoader)) {
        dexList.add(classLoader);
      }
      return classLoader;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  public DexClassLoader loadDex(final String path) throws LuaException {
    String realPath = path;
    String realMd5 = null;
    LuaDexClassLoader classLoader = dexCache.get(realPath);
    if (classLoader == null) {
      classLoader = loadApp(realPath);
    }
    if (classLoader == null) {
      // Relative paths are resolved under the Lua directory, so lib/a becomes luaDir/lib/a.
      if (realPath.charAt(0) != '/') {
        realPath = TextFieldHelper.joinAll(new StringBuilder(), luaDir, "/", realPath);
      }
      // When the path fails this check, a .dex file and then a .jar file with that name are tried;
      // otherwise a LuaException is thrown.
      if (!StringUtils3.isPresent(realPath)) {
        if (new File(realPath + ".dex").exists()) {
          realPath = TypeRegistry3.withExtension(realPath, ".dex").toString();
        } else if (new File(realPath + ".jar").exists()) {
          realPath = TypeRegistry3.withExtension(realPath, ".jar").toString();
        } else {
          throw new LuaException(realPath + " not found");
        }
      }
      // The cache key is the file's digest, so the same file reached by two paths shares one
      // loader; a result of "0" falls back to the path argument as the key.
      realMd5 = LuaUtil.getFileMD5(realPath);
      if (realMd5 != null && realMd5.equals("0")) {
        realMd5 = path;
      }
      classLoader = dexCache.get(realMd5);
      if (classLoader == null) {
        try {
          new File(realPath).setReadOnly();
        } catch (Exception e) {
          e.printStackTrace();
        }
        classLoader = new LuaDexClassLoader(realPath, odexDir, AccessiMindSdkApplication.getInstance().getApplicationInfo().nativeLibraryDir, mContext.getContext().getClassLoader());
        dexCache.put(realMd5, classLoader);
      }
    }
    // Resources are loaded only when a .jar loader first joins this instance's list.
    if (dexList.contains(classLoader) == false) {
      dexList.add(classLoader);
      String _dexpath = classLoader.getDexPath();
      if (_dexpath.endsWith(".jar")) {
        loadResources(_dexpath);
      }
    }
    return classLoader;
  }

  public void loadLib(String name) throws LuaException {
    String libName = name;
    String libPath;

    // Names are cut at the first dot and a lib prefix is dropped, so libfoo.so and foo both become
    // foo; a name starting with a dot keeps its whole text.
    int index = libName.indexOf(".");
    if (index > 0)
      libName = libName.substring(0, index);

    if (libName.startsWith("lib"))
      libName = libName.substring(3);

    libPath = TextFieldHelper.join(new StringBuilder().append(mContext.getContext().getDir(libName, Context.MODE_PRIVATE).getAbsolutePath()).append("/lib"), libName, ".so");

    // When the target fails this check, the library is copied from libs/lib<name>.so under the Lua
    // directory, or a LuaException is thrown if that file is absent.
    if (!StringUtils3.isPresent(libPath)) {
      if (!new File(luaDir + "/libs/lib" + libName + ".so").exists()) {
        throw new LuaException("can not find lib " + name);
      }

      LuaUtil.copyFile(luaDir + "/libs/lib" + libName + ".so", libPath);
    }
    libCache.put(libName, libPath);
  }

  public void loadLibs() throws LuaException {
    File[] files = new File(mContext.getLuaDir() + "/libs").listFiles();
    // A missing libs directory loads nothing.
    if (files == null) return;
    // Each .so file goes through loadLib by name; every other entry, directories included, goes
    // through loadDex by absolute path.
    for (File file : files) {
      if (file.getAbsolutePath().endsWith(".so")) {
        this.loadLib(file.getName());
      } else {
        this.loadDex(file.getAbsolutePath());
      }
    }
  }

  public void loadResources(String path) {
    try {
      AssetManager am = AssetManager.class.newInstance();
      Method addAssetPath = am.getClass().getMethod("addAssetPath", String.class);
      //if the add failed , cookie returns 0;
      int cookie = (Integer) addAssetPath.invoke(am, path);
      // A failed add keeps the previous assets, resources and theme; each successful jar replaces
      // them, so the jar loaded last wins.
      if (cookie == 0) return;
      mAssetManager = am;
      Resources res = mContext.getContext().getResources();
      mResources = new LuaResources(res, mAssetManager, res.getDisplayMetrics(), res.getConfiguration());
      mTheme = mResources.newTheme();
      // The new theme starts as a copy of the context's theme.
      mTheme.setTo(mContext.getContext().getTheme());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
