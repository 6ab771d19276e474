package com.ixlezo.accessimindsdk.runtime;

/**
 * An object made for Lua code that holds a system resource (an observer, a receiver, ...). It is
 * registered with its LuaContext through regGc(), and gc() releases the resource when that
 * context goes away.
 */
public interface LuaGcable {

  void gc();
}
