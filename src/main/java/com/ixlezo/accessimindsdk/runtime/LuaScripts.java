package com.ixlezo.accessimindsdk.runtime;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.CoerceLuaToJava;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * Glue to the LuaJ interpreter shared by LuaActivity and LuaService. Scripts get the standard
 * libraries plus luajava, the host component under its own name and as "this", and require()
 * looks in the script's directory first.
 */
final class LuaScripts {

  private LuaScripts() {
  }

  static Globals newGlobals(Object owner, String name, String dir) {
    Globals globals = JsePlatform.standardGlobals();
    LuaValue self = CoerceJavaToLua.coerce(owner);
    globals.set(name, self);
    globals.set("this", self);
    LuaValue pkg = globals.get("package");
    pkg.set("path", dir + "/?.lua;" + dir + "/lua/?.lua;" + pkg.get("path").tojstring());
    return globals;
  }

  /**
   * Calls a Lua function with Java arguments, each turned into its Lua value.
   */
  static Varargs call(LuaValue function, Object... args) {
    LuaValue[] values = new LuaValue[args.length];
    for (int i = 0; i < args.length; i++) {
      values[i] = CoerceJavaToLua.coerce(args[i]);
    }
    return function.invoke(LuaValue.varargsOf(values));
  }

  /**
   * nil becomes null, a wrapped Java object comes back as itself, other values as String, Number,
   * Boolean or the LuaTable.
   */
  static Object toJava(LuaValue value) {
    if (value.isnil()) {
      return null;
    }
    if (value.isuserdata()) {
      return value.touserdata();
    }
    return CoerceLuaToJava.coerce(value, Object.class);
  }
}
