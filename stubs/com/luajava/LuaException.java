/*
 * Stand-in for the luajava library's LuaException (com.luajava, shipped with AndroLua): not the
 * real library; only the constructor the app calls. Errors raised while loading Lua code or its
 * dex/native libraries.
 */
package com.luajava;

public class LuaException extends Exception {

    public LuaException(String message) {
        super(message);
    }
}
