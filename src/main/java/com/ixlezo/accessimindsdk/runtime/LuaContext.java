package com.ixlezo.accessimindsdk.runtime;

import android.content.Context;

/**
 * What Lua-facing helpers need from the component they run in: its Android context, its Lua
 * directory, paths in the user folders, a place to register objects to release, and a way to show
 * a message. Implemented by the application, LuaActivity and LuaService.
 */
public interface LuaContext {

  Context getContext();

  /**
   * Directory of the running script; relative dex and library paths are resolved against it.
   */
  String getLuaDir();

  /**
   * Path of an entry in a folder under the user folder root.
   */
  String getLuaExtPath(String dir, String name);

  /**
   * Registers an object whose gc() is called when this context is torn down.
   */
  void regGc(LuaGcable obj);

  void sendMsg(String msg);
}
