/*
 * Adapts a platform WindowInsetsAnimation to the InsetsAnimation base type by forwarding the
 * fraction, duration, interpolated fraction and type mask calls to the wrapped object.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class InsetsAnimationImpl extends InsetsAnimation {
    public final WindowInsetsAnimation animation;

    public InsetsAnimationImpl(WindowInsetsAnimation animation) {
        // The base constructor gets zeros and null, because the four overridden methods read from
        // the wrapped animation instead.
        super(0, null, 0L);
        this.animation = animation;
    }

    @Override
    public final void setFraction(float fraction) {
        this.animation.setFraction(fraction);
    }

    @Override
    public final long getDuration() {
        return this.animation.getDurationMillis();
    }

    @Override
    public final float getInterpolatedFraction() {
        return this.animation.getInterpolatedFraction();
    }

    @Override
    public final int getTypeMask() {
        return this.animation.getTypeMask();
    }
}
