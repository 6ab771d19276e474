/*
 * Registers a text-to-braille mapping under three keys in the inherited cache: the plain text, the
 * text behind one dot-6 prefix with the value's first letter upper-cased, and the text behind two
 * prefixes with the value passed through CaseUtils.toAllCaps.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.accessibility.braille.interfaces.BrailleWord;

import java.util.Locale;
import java.util.Map;

public final class BrailleTranslationTable extends LiblouisTranslator {
  public static final BrailleCharacter SIX_DOT_PREFIX =
      new BrailleCharacter(new Integer[] {6});

  public final void addEntry(String text, String brailleText) {
    BrailleWord key = new BrailleWord(text);
    Map cache = this.cache;
    cache.put(key, brailleText);

    // Add an entry with the dot-6 prefix that maps to the capitalized value.
    String brailleKey = SIX_DOT_PREFIX + "-" + text;
    BrailleWord newKey = new BrailleWord(brailleKey);
    // TextUtils.isEmpty is true for a null or empty value, which is stored unchanged, as is a
    // value that already starts upper-case; for example "abc" becomes "Abc".
    String capitalizedValue = TextUtils.isEmpty(brailleText)
        || Character.isUpperCase(brailleText.charAt(0))
        ? brailleText
        : brailleText.substring(0, 1).toUpperCase(Locale.getDefault())
            + brailleText.substring(1);
    cache.put(newKey, capitalizedValue);

    // Also add an entry with a double dot-6 prefix.
    String withPrefix = SIX_DOT_PREFIX + "-" + SIX_DOT_PREFIX + "-" + text;
    cache.put(new BrailleWord(withPrefix), CaseUtils.toAllCaps(brailleText));
  }

  public BrailleTranslationTable(Context context, String tableName) {
    super(context, tableName);
  }
}
