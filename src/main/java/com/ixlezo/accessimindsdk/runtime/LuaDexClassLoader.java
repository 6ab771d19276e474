/*
 * A DexClassLoader that remembers each class found by findClass under its name and keeps the dex
 * path it was built with.
 */
package com.ixlezo.accessimindsdk.runtime;

import dalvik.system.DexClassLoader;

import java.util.HashMap;

public class LuaDexClassLoader extends DexClassLoader {

  private HashMap<String, Class<?>> classCache = new HashMap<>();
  private String mDexPath;

  public LuaDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
    super(dexPath, optimizedDirectory, librarySearchPath, parent);
    mDexPath = dexPath;
  }

  @Override
  public Class<?> findClass(java.lang.String name) throws ClassNotFoundException {
    Class<?> clazz = classCache.get(name);
    if (clazz != null) {
      return clazz;
    }
    // A lookup that throws ClassNotFoundException is not cached, so it is tried again next time.
    clazz = super.findClass(name);
    classCache.put(name, clazz);
    return clazz;
  }

  public String getDexPath() {
    return mDexPath;
  }
}
