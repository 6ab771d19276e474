/*
 * Font callback that applies the held style to a retrieved typeface, stores the result, marks the
 * state dirty and notifies the listener. A failure also marks the state dirty and passes the
 * reason on.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceCallback extends FontResultCallback {
  public final TextStyleState holder;
  public final FontCallbackListener listener;

  public TypefaceCallback(TextStyleState holder, FontCallbackListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public final void onFontRetrieved(Typeface typeface) {
    TextStyleState state = holder;
    // Typeface.create derives the variant of the font in the state's style before it is stored and
    // passed on.
    typeface = Typeface.create(typeface, state.style);
    holder.typeface = typeface;
    holder.dirty = true;
    listener.onFontRetrieved(typeface, false);
  }

  @Override
  public final void onFontRequestFailed(int reason) {
    holder.dirty = true;
    listener.onFontRequestFailed(reason);
  }
}
