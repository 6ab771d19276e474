/*
 * Outcome of a downloadable-font request as TaggedDelegate.onFontLoaded receives it: the typeface
 * a when the request succeeded, and the result code b (0 for success, otherwise the reason the
 * request failed).
 */
package unnamed;

import android.graphics.Typeface;

public final class uq0 {
  public final Typeface a;
  public final int b;

  public uq0(Typeface typeface, int result) {
    this.a = typeface;
    this.b = result;
  }
}
