/*
 * Reads messages stored in SharedPreferences as Base64 strings without padding.
 * getSharedPreferences picks a private file named by the key, followed by the user id when one is
 * present. getProto reads a string and decodes it, turning a missing value or any decode failure
 * into null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;

/** Shared code for storing proto in SharedPreferences. */
public abstract class ProtoPreferenceStore {

  public static SharedPreferences getSharedPreferences(
      Context context, String key, Optional2 userId) {
    return context.getSharedPreferences(keyWithSuffix(key, userId), Context.MODE_PRIVATE);
  }

  public static ProtoMessage2 decodeProto(String encodedValue, MessageParser protoParser)
      throws ProtoDecodeException {
    byte[] valueCodec;
    try {
      // Decodes without padding and without line wrapping; malformed input becomes a
      // ProtoDecodeException that wraps an IOException.
      valueCodec = Base64.decode(encodedValue, Base64.NO_PADDING | Base64.NO_WRAP);
    } catch (IllegalArgumentException e) {
      throw new ProtoDecodeException("Unable to decode to byte array", new IOException(e));
    }

    KeyedRegistry defaultRegistry = KeyedRegistry.defaultRegistry;
    SchemaRegistry schemaRegistry = SchemaRegistry.INSTANCE;
    KeyedRegistry extensionRegistryLite = KeyedRegistry.emptyRegistry;
    // protoParser must be a LazyMessageParser, or this cast throws ClassCastException, which
    // getProto does not catch.
    LazyMessageParser parser = (LazyMessageParser) protoParser;
    // Parses into the parser's default instance type with the empty extension registry, then
    // checkMessageInitialized validates the result before it is returned.
    ProtoMessage2 message =
        ProtoMessage2.parsePartialFrom(
            parser.defaultInstance, valueCodec, valueCodec.length, extensionRegistryLite);
    LazyMessageParser.checkMessageInitialized(message);
    return message;
  }

  public static ProtoMessage2 getProto(
      SharedPreferences prefs, String key, MessageParser protoParser) {
    String encodedValue = prefs.getString(key, null);

    if (encodedValue == null) {
      return null;
    }

    try {
      return decodeProto(encodedValue, protoParser);
    } catch (ProtoDecodeException e) {
      return null;
    }
  }

  public static String keyWithSuffix(String key, Optional2 userId) {
    // For example, key "prefs" with a present user id "42" gives "prefs42"; a null or empty userId
    // leaves the key unchanged.
    if (userId == null || !userId.isPresent()) {
      return key;
    }

    return key.concat((String) userId.get());
  }
}
