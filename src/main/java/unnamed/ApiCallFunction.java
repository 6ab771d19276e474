package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiCallFunction extends f93 {
  public final AtomicBoolean cancelled;
  public final String apiName;
  public final CallbackDispatcher2 client;
  public final int[] callCount;

  public ApiCallFunction(
      AtomicBoolean cancelled, int[] callCount, String apiName, CallbackDispatcher2 client) {
    this.cancelled = cancelled;
    this.callCount = callCount;
    this.apiName = apiName;
    this.client = client;
  }

  @Override
  public final LuaVarargs y0(LuaVarargs raw_args) {
    if (cancelled.get() || ++callCount[0] > 40) {
      throw new LuaAbortException();
    }
    if (raw_args.count() > 2) {
      return kn1.M1(new kn1[] {NilValue.INSTANCE, ym1.Y1("arguments")});
    }
    JSONArray args = new JSONArray();
    for (int i = 1; i <= raw_args.count(); i++) {
      kn1 arg = raw_args.arg(i);
      if (arg.G1() == 3) {
        double number = arg.N();
        if (!Double.isFinite(number)
            || number != Math.rint(number)
            || number < Integer.MIN_VALUE
            || number > Integer.MAX_VALUE) {
          return kn1.M1(new kn1[] {NilValue.INSTANCE, ym1.Y1("argument_type")});
        }
        args.put((int) number);
      } else if (arg.G1() == 4) {
        boolean store = "storage_write".equals(apiName) && i == 2;
        String text = null;
        if (store) {
          ym1 value = arg.X();
          int length = value.G;
          int offset = value.F;
          byte[] bytes = value.E;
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
                String decoded = value.t();
                if (ym1.Y1(decoded).i1(value)) {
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
          text = arg.R();
        }
        if (text == null) {
          return kn1.M1(new kn1[] {NilValue.INSTANCE, ym1.Y1("storage_value")});
        }
        if (!store && text.length() > 4000) {
          throw new LuaAbortException();
        }
        args.put(text);
      } else {
        return kn1.M1(new kn1[] {NilValue.INSTANCE, ym1.Y1("argument_type")});
      }
    }

    try {
      JSONObject result = new JSONObject(client.invokeLuaMethod(apiName, args.toString()));
      if (!result.optBoolean("")) {
        String error = result.optString("error", "api_failed");
        return kn1.M1(new kn1[] {NilValue.INSTANCE, ym1.Y1(error)});
      }
      return LuaRunner.convert(result.opt("value"));
    } catch (Exception e) {
      return kn1.M1(new kn1[] {NilValue.INSTANCE, ym1.Y1("api_unavailable")});
    }
  }
}
