/*
 * Converts JSON event data into Lua values and runs a size-checked plug-in script, optionally
 * followed by a named entry function, returning the result as a string capped at 4000 characters.
 * toLuaValue recurses through arrays and objects. runScript builds the globals, installs the hook,
 * prunes globals and publishes the reader table before it loads the script, so the script sees
 * only what survives that setup.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.BaseLib;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseMathLib;

/*
 * Runs one plug-in script in the Lua worker on LuaJ: a sandbox without files, modules, loading,
 * coroutines or metatables, a count hook that stops the script when it is cancelled or runs too
 * long, and the "reader" table whose functions call the reader through the given client.
 */
public abstract class LuaScriptRunner {
   /**
    * Recursive; null and JSONObject.NULL map to nil, and any type not listed is stored as its
    * toString text.
    */
   public static LuaValue toLuaValue(Object value) throws JSONException {
      if (value != null && value != JSONObject.NULL) {
         if (value instanceof Boolean) {
            if ((Boolean) value) {
               return LuaValue.TRUE;
            }
            return LuaValue.FALSE;
         }
         if (value instanceof Number) {
            // Every number becomes a Lua double, so a long above 2^53 loses precision.
            return LuaValue.valueOf(((Number) value).doubleValue());
         }
         // For ["a", true] the table becomes {[1]="a", [2]=true}.
         if (value instanceof JSONArray) {
            LuaTable table = new LuaTable();
            JSONArray array = (JSONArray) value;
            int index;
            for (int i = 0; i < array.length(); i = index) {
               // Lua sequences start at index 1
               index = i + 1;
               table.set(index, toLuaValue(array.get(i)));
            }
            return table;
         }
         if (value instanceof JSONObject) {
            LuaTable table = new LuaTable();
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
               String key = keys.next();
               // Keys are stored as Lua strings, so a JSON key "1" stays distinct from the integer
               // key 1.
               table.rawset(key, toLuaValue(object.get(key)));
            }
            return table;
         }
         return LuaValue.valueOf(value.toString());
      }
      return LuaValue.NIL;
   }

   public static String runScript(String source, String entry, String eventJson, CallbackDispatcher2 actionHandler, AtomicBoolean cancelled) throws JSONException {
      // The limit counts UTF-8 bytes, not characters: 40,000 characters of two bytes each make
      // 80,000 bytes and are rejected. A NUL character anywhere also rejects the source.
      if (source != null && source.getBytes(StandardCharsets.UTF_8).length <= 65536 && source.indexOf(0) < 0) {
         Globals globals = new Globals();
         globals.STDIN = null;
         globals.STDOUT = System.out;
         globals.undumper = LoadState.instance;
         BaseLib baseLibrary = new BaseLib();
         LuaValue env = LuaValue.EMPTYSTRING;
         // Each library call receives an empty-string module name and the globals table to install
         // into.
         baseLibrary.call(env, globals);
         new PackageLib().call(env, globals);
         new Bit32Lib().call(env, globals);
         new TableLib().call(env, globals);
         new StringLib().call(env, globals);
         new JseMathLib().call(env, globals);
         new DebugLib().call(env, globals);
         // LuaC serves as both loader and compiler, so load can compile source text.
         globals.loader = LuaC.instance;
         globals.compiler = LuaC.instance;
         int[] instructions = {0};
         HookFunction hook = new HookFunction(instructions, cancelled);
         LuaValue debug = globals.get(LuaValue.valueOf("debug"));
         // sethook is fetched from the debug table, so the hook has to be installed before debug
         // is removed below; the empty mask and the count of 1000 make the hook run every 1000
         // instructions.
         debug.get(LuaValue.valueOf("sethook")).invoke(LuaValue.varargsOf(new LuaValue[]{hook, env, LuaValue.valueOf(1000)}));
         // Remove globals that are not available to plugins
         String[] blocked = {"debug", "package", "require", "dofile", "loadfile", "load", "collectgarbage", "", "",
                 "luajava", "coroutine", "getmetatable", "setmetatable"};
         // The bound 13 equals the array length and must change with it.
         for (int i = 0; i < 13; i++) {
            String name = blocked[i];
            globals.rawset(name, LuaValue.NIL);
         }

         // One counter array is shared by every reader function, so all API calls in a run are
         // counted together.
         int[] apiCallCount = {0};
         LuaTable api = new LuaTable();
         String[] functions = {"speak", "screen", "focused", "click", "long_click", "focus", "set_text", "scroll_forward",
                 "scroll_backward", "next", "previous", "back", "home", "open_app", "capabilities", "action",
                 "gesture", "selectors", "select", "adjust", "tts_engines", "tts_engine", "tts_voices", "tts_voice",
                 "stop_speech", "menu_actions", "menu_action"};
         // The bound 27 equals the array length and must change with it.
         for (int i = 0; i < 27; i++) {
            String name = functions[i];
            api.rawset(name, new ApiCallFunction(cancelled, apiCallCount, name, actionHandler));
         }

         LuaValue apiVersion = LuaValue.valueOf(2);
         api.set(LuaValue.valueOf("api_version"), apiVersion);
         // eventJson must hold a JSON object, or the JSONObject constructor throws JSONException
         // before any script runs.
         LuaValue event = toLuaValue(new JSONObject(eventJson));
         api.set(LuaValue.valueOf("event"), event);
         globals.set(LuaValue.valueOf("reader"), api);

         // call runs the top-level chunk, which defines the global functions and gives the result
         // used when entry is empty.
         try {
            // Mode "t": only source text is loaded, never precompiled chunks.
            LuaValue result = globals.load(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), "plugin", "t", globals).call();
            if (!entry.isEmpty()) {
               // The entry must be one letter or underscore followed by up to 63 letters, digits
               // or underscores: "on_event" passes and "1st" throws.
               if (!entry.matches("[A-Za-z_][A-Za-z0-9_]{0,63}")) {
                  throw new IllegalArgumentException("entry");
               }

               LuaValue entryFunction = globals.get(LuaValue.valueOf(entry));
               if (!entryFunction.isfunction()) {
                  throw new LuaError("entry_unavailable");
               }

               // event is read back from the reader table after the chunk ran, so a script that
               // reassigned reader.event passes its own value.
               result = entryFunction.call(api.get(LuaValue.valueOf("event")));
            }

            String output;
            if (result.isnil()) {
               output = "";
            } else {
               output = result.tojstring();
            }
            // A 5000-character result is cut to its first 4000 characters, and a nil result gives
            // an empty string.
            return output.substring(0, Math.min(output.length(), 4000));
         } catch (ExecutionLimitException e) {
            // Only this exception is turned into a logged failure with a null result.
            Logger5.fail("execution_limit");
            return null;
         }
      }
      // Reached when source is null, too large or contains NUL.
      Preconditions3.checkArgument("source_limit");
      return null;
   }
}
