/*
 * Handles font callbacks on behalf of a BrailleService. Unless cancelled, a failed retrieval or an
 * applied font calls update(false) on the owner's TypefaceTarget holder, but only when that holder
 * matches the typeface involved.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceCallback2 extends FontCallbackListener {
    public final BrailleService owner;
    public final Typeface typeface;

    /**
     * Public and never set in this class; once true, both callbacks do nothing.
     */
    public boolean cancelled;

    public TypefaceCallback2(BrailleService owner, Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    @Override
    public final void onRetrievalFailed(int reason) {
        if (!cancelled) {
            TypefaceTarget holder = (TypefaceTarget) owner.holder;
            // Failure compares against the typeface given at construction, while onFontApplied
            // compares against the typeface it receives.
            if (holder.matches(this.typeface)) {
                holder.update(false);
            }
        }
    }

    @Override
    public final void onFontApplied(Typeface applied, boolean success) {
        if (!cancelled) {
            TypefaceTarget holder = (TypefaceTarget) owner.holder;
            if (holder.matches(applied)) {
                holder.update(false);
            }
        }
    }
}
