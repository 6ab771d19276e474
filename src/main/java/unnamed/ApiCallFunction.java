/*
 * Validates a Lua call's arguments, packs them into a JSON array, passes the API name and that
 * array text to the client, and turns the JSON reply back into Lua values. Bad input comes back as
 * nil plus a short code. Cancellation, the call budget and oversized ordinary strings throw
 * ExecutionLimitException instead. A string passed as the second argument of storage_write takes a
 * separate byte-level path, which limits it by encoded UTF-8 size rather than by character count.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/*
 * One function of a plug-in script's "reader" table: checks and converts its arguments, sends the
 * call to the reader through the worker's client and turns the JSON answer into Lua values, or nil
 * and an error code.
 */
public final class ApiCallFunction extends VarArgFunction {
  public final AtomicBoolean cancelled;
  public final String apiName;
  public final CallbackDispatcher2 client;
  /**
   * The count lives in element 0 of an array the caller supplies, so every instance built with the
   * same array draws on one shared budget.
   */
  public final int[] callCount;

  public ApiCallFunction(
      AtomicBoolean cancelled, int[] callCount, String apiName, CallbackDispatcher2 client) {
    this.cancelled = cancelled;
    this.callCount = callCount;
    this.apiName = apiName;
    this.client = client;
  }

  @Override
  public final Varargs invoke(Varargs raw_args) {
    // The counter is raised before the comparison, so the 41st call throws: 40 becomes 41, and 41
    // > 40. When cancelled is already set, the increment is skipped.
    if (cancelled.get() || ++callCount[0] > 40) {
      throw new ExecutionLimitException();
    }
    if (raw_args.narg() > 2) {
      return LuaValue.varargsOf(new LuaValue[] {LuaValue.NIL, LuaValue.valueOf("arguments")});
    }
    JSONArray args = new JSONArray();
    for (int i = 1; i <= raw_args.narg(); i++) {
      LuaValue arg = raw_args.arg(i);
      if (arg.type() == LuaValue.TNUMBER) {
        double number = arg.todouble();
        // Only whole numbers in int range pass. 7.0 is sent as 7, while 7.5, NaN, infinities or
        // 3e9 give nil and argument_type.
        if (!Double.isFinite(number)
            || number != Math.rint(number)
            || number < Integer.MIN_VALUE
            || number > Integer.MAX_VALUE) {
          return LuaValue.varargsOf(new LuaValue[] {LuaValue.NIL, LuaValue.valueOf("argument_type")});
        }
        args.put((int) number);
      } else if (arg.type() == LuaValue.TSTRING) {
        boolean store = "storage_write".equals(apiName) && i == 2;
        String text = null;
        if (store) {
          LuaString value = arg.strvalue();
          int length = value.m_length;
          int offset = value.m_offset;
          byte[] bytes = value.m_bytes;
          // These limits are in bytes. Up to 12288 bytes are decoded, but only text of at most
          // 8192 bytes is kept, so a valid 10000-byte value still ends as storage_value.
          if (length <= 12288) {
            try {
              String decoded =
                  StandardCharsets.UTF_8
                      .newDecoder()
                      .decode(ByteBuffer.wrap(bytes, offset, length))
                      .toString();
              if (length <= 8192) {
                text = decoded;
              }
            } catch (CharacterCodingException e) {
              // Strict decoding failed: accept only one- to three-byte sequences whose decoded
              // text maps back to the same bytes.
              boolean wellFormed = true;
              int end = length + offset;
              int pos = offset;
              // Walks the bytes and accepts ASCII, a 110xxxxx lead with one continuation byte, or
              // a 1110xxxx lead with two. Anything else clears wellFormed, including four-byte
              // leads and sequences cut off at the end.
              while (pos < end) {
                int next = pos + 1;
                byte b = bytes[pos];
                if (b >= 0) {
                  pos = next;
                  continue;
                }
                if ((b & 0xe0) == 192 && next < end) {
                  pos += 2;
                  if ((bytes[next] & 0xc0) == 128) {
                    continue;
                  }
                  next = pos;
                }
                if ((b & 0xf0) != 224) {
                  wellFormed = false;
                  break;
                }
                int third = next + 1;
                if (third >= end || (bytes[next] & 0xc0) != 128) {
                  wellFormed = false;
                  break;
                }
                pos = next + 2;
                if ((bytes[third] & 0xc0) != 128) {
                  wellFormed = false;
                  break;
                }
              }
              if (wellFormed) {
                String decoded = value.tojstring();
                // The Java string is encoded back into a Lua string and compared byte for byte
                // with the original, so only text that converts without loss is kept.
                if (LuaValue.valueOf(decoded).raweq(value)) {
                  Charset charset = StandardCharsets.UTF_8;
                  if (charset.newEncoder().canEncode(decoded)
                      && decoded.getBytes(charset).length <= 8192) {
                    text = decoded;
                  }
                }
              }
            }
          }
        } else {
          text = arg.tojstring();
        }
        if (text == null) {
          return LuaValue.varargsOf(new LuaValue[] {LuaValue.NIL, LuaValue.valueOf("storage_value")});
        }
        // Other strings are limited by UTF-16 char count, not bytes. Going over 4000 throws rather
        // than returning nil.
        if (!store && text.length() > 4000) {
          throw new ExecutionLimitException();
        }
        args.put(text);
      } else {
        return LuaValue.varargsOf(new LuaValue[] {LuaValue.NIL, LuaValue.valueOf("argument_type")});
      }
    }

    try {
      // Any failure here, from the client call or from parsing its reply as a JSON object, is
      // caught below and reported as api_unavailable.
      JSONObject result = new JSONObject(client.invokeLuaMethod(apiName, args.toString()));
      // A reply without a true ok field is an API error. Its error string is passed on, defaulting
      // to api_failed.
      if (!result.optBoolean("ok")) {
        String error = result.optString("error", "api_failed");
        return LuaValue.varargsOf(new LuaValue[] {LuaValue.NIL, LuaValue.valueOf(error)});
      }
      return LuaScriptRunner.toLuaValue(result.opt("value"));
    } catch (Exception e) {
      return LuaValue.varargsOf(new LuaValue[] {LuaValue.NIL, LuaValue.valueOf("api_unavailable")});
    }
  }
}
