/*
 * Converts a braille word back to text, and translates text, tagged with an input source type,
 * into a braille translation result.
 */
package unnamed;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.braille.translate.TranslationResult;

public interface BrailleTranslator {

  String toText(BrailleWord brailleWord);

  TranslationResult translate(CharSequence text, int inputSourceType);
}
