/*
 * Keeps an animated drawable's tint in step with the holder target's tint list: at start it
 * applies the single color for the target's current state, and at end it restores the whole
 * ColorStateList so later state changes can pick their own color.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class TintAnimationCallback extends Animatable2.AnimationCallback
{
    public final ControllerHolder holder;
    
    @Override
    public final void onAnimationEnd(final Drawable drawable) {
        final ColorStateList source = this.holder.target.tintList;
        // A null tint list leaves the drawable's tint as it was.
        if (source != null) {
            drawable.setTintList(source);
        }
    }
    
    @Override
    public final void onAnimationStart(final Drawable drawable) {
        final TintTarget target = this.holder.target;
        final ColorStateList source = target.tintList;
        if (source != null) {
            // Falls back to the list's default color when no entry matches the target's state.
            drawable.setTint(source.getColorForState(target.state, source.getDefaultColor()));
        }
    }
    
    public TintAnimationCallback(final ControllerHolder holder) {
        this.holder = holder;
    }
}
