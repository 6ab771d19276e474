/*
 * Reads a Locale from a string of up to three underscore-separated parts, or returns null for a
 * null token.
 */
package unnamed;

import java.util.Locale;
import java.util.StringTokenizer;

/** Reads a Locale from a "lang[_country[_variant]]" string. */
public class LocaleTypeAdapter extends y23 {
  @Override
  public final Object b(TokenReader reader) {
    // 9 is the token for a null value
    if (reader.peek() == 9) {
      reader.nextNull();
      return null;
    }
    String raw = reader.nextString();
    // Missing parts stay null and any tokens past the third are ignored; "en_US" gives
    // Locale("en", "US") and "en" gives Locale("en"). An empty string leaves language null, and
    // the Locale constructor throws NullPointerException.
    StringTokenizer parts = new StringTokenizer(raw, "_");
    String language = parts.hasMoreElements() ? parts.nextToken() : null;
    String country = parts.hasMoreElements() ? parts.nextToken() : null;
    String variant = parts.hasMoreElements() ? parts.nextToken() : null;
    if (country == null && variant == null) {
      return new Locale(language);
    }
    return variant == null ? new Locale(language, country) : new Locale(language, country, variant);
  }
}
