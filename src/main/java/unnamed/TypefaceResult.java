/*
 * Outcome of a downloadable-font request as TaggedDelegate.onFontLoaded receives it: the typeface
 * when the request succeeded, and the result code (0 for success, otherwise the reason the
 * request failed).
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceResult {
  public final Typeface typeface;
  public final int result;

  public TypefaceResult(Typeface typeface, int result) {
    this.typeface = typeface;
    this.result = result;
  }
}
