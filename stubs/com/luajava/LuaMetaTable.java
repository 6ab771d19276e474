/*
 * Stand-in for the luajava library's LuaMetaTable (com.luajava, shipped with AndroLua): not the
 * real library; only the three metamethods the app implements. A Java object implementing it is
 * seen from Lua as a table: calls, field reads and field writes go through these methods.
 */
package com.luajava;

public interface LuaMetaTable {

    Object __call(Object... args);

    Object __index(String key);

    void __newIndex(String key, Object value);
}
