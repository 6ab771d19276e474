package unnamed;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LuaScriptRunner {
   public static ArgumentChecker toLuaValue(Object value) throws JSONException {
      if (value != null && value != JSONObject.NULL) {
         if (value instanceof Boolean) {
            if ((Boolean) value) {
               return BooleanValue.TRUE;
            }
            return BooleanValue.FALSE;
         }
         if (value instanceof Number) {
            return DoubleValue.valueOf(((Number) value).doubleValue());
         }
         if (value instanceof JSONArray) {
            LuaTable2 table = new LuaTable2();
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
            ArgumentChecker table = new LuaTable2();
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
               String key = keys.next();
               table.rawSet(toLuaValue(object.get(key)), key);
            }
            return table;
         }
         return StringValue.valueOf(value.toString());
      }
      return NilValue.NIL;
   }

   public static String runScript(String source, String entry, String eventJson, MultiActionHandler actionHandler, AtomicBoolean cancelled) throws JSONException {
      if (source != null && source.getBytes(StandardCharsets.UTF_8).length <= 65536 && source.indexOf(0) < 0) {
         ScriptGlobals globals = new ScriptGlobals();
         globals.stdin = null;
         globals.stdout = System.out;
         globals.errorHandler = new ErrorHandler();
         BaseLibrary baseLibrary = new BaseLibrary();
         StringValue env = ArgumentChecker.EMPTY_STRING;
         baseLibrary.call(env, globals);
         new LuaState2().call(env, globals);
         new MathLibrary().call(env, globals);
         new LuaPatternLib().call(env, globals);
         (ArithmeticOps.instance = new ArithmeticOps()).call(env, globals);
         new org.luaj.vm2.lib.a().call(env, globals);
         new ExtraLib().call(env, globals);
         globals.warnStream = globals.errorStream = Constants.DEFAULT;
         int[] instructions = {0};
         HookFunction hook = new HookFunction(instructions, cancelled);
         ArgumentChecker debug = globals.get(StringValue.valueOf("debug"));
         debug.get(StringValue.valueOf("sethook")).invoke(ArgumentChecker.varargsOf(new ArgumentChecker[]{hook, env, IntegerValue.valueOf(1000)}));
         // Remove globals that are not available to plugins
         String[] blocked = {"debug", "package", "require", "dofile", "loadfile", "load", "collectgarbage", "", "",
                 "luajava", "coroutine", "getmetatable", "setmetatable"};
         for (int i = 0; i < 13; i++) {
            String name = blocked[i];
            globals.rawSet(NilValue.NIL, name);
         }

         int[] apiCallCount = {0};
         LuaTable2 api = new LuaTable2();
         String[] functions = {"speak", "screen", "focused", "click", "long_click", "focus", "set_text", "scroll_forward",
                 "scroll_backward", "next", "previous", "back", "home", "open_app", "capabilities", "action",
                 "gesture", "selectors", "select", "adjust", "tts_engines", "tts_engine", "tts_voices", "tts_voice",
                 "stop_speech", "menu_actions", "menu_action"};
         for (int i = 0; i < 27; i++) {
            String name = functions[i];
            api.rawSet(new ApiCallFunction(cancelled, apiCallCount, actionHandler, name), name);
         }

         IntegerValue apiVersion = IntegerValue.valueOf(2);
         api.set(StringValue.valueOf("api_version"), apiVersion);
         ArgumentChecker event = toLuaValue(new JSONObject(eventJson));
         api.set(StringValue.valueOf("event"), event);
         globals.set(StringValue.valueOf("reader"), api);
         PrintFunction print = new PrintFunction(api);
         globals.set(StringValue.valueOf("print"), print);

         try {
            ArgumentChecker result = globals.load(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), "plugin", "", globals).call();
            if (!entry.isEmpty()) {
               if (!entry.matches("")) {
                  throw new IllegalArgumentException("entry");
               }

               ArgumentChecker entryFunction = globals.get(StringValue.valueOf(entry));
               if (!entryFunction.isFunction()) {
                  throw new ScriptError("entry_unavailable");
               }

               result = entryFunction.call(api.get(StringValue.valueOf("event")));
            }

            String output;
            if (result.isNil()) {
               output = "";
            } else {
               output = result.toJavaString();
            }
            return output.substring(0, Math.min(output.length(), 4000));
         } catch (ExecutionLimitException e) {
            Logger5.log("execution_limit");
            return null;
         }
      }
      Preconditions3.checkArgument("source_limit");
      return null;
   }
}
