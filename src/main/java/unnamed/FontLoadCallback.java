/*
 * Forwards font load results to the TypefaceTarget behind the adapter's delegate. A retrieved
 * typeface is applied, or on failure the typeface given at construction is applied instead. The
 * target recalculates only when applyTypeface returns true, and nothing happens once disabled is
 * set.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontLoadCallback extends FontCallback {
    public final Typeface typeface;
    public final ServiceAdapter holder;
    public boolean disabled;

    public FontLoadCallback(ServiceAdapter holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean forceEnd) {
        if (!this.disabled) {
            TypefaceTarget state = (TypefaceTarget) this.holder.delegate;
            if (state.applyTypeface(typeface)) {
                state.recalculate(false);
            }
        }

    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!this.disabled) {
            TypefaceTarget state = (TypefaceTarget) this.holder.delegate;
            if (state.applyTypeface(this.typeface)) {
                state.recalculate(false);
            }
        }

    }
}
