/*
 * Picks the insets animation implementation by platform level: a wrapped platform animation on API
 * 30 and above, otherwise a legacy one.
 */
package unnamed;

import android.os.Build;
import android.view.animation.Interpolator;

public final class AnimationWrapper {
    public InsetsAnimation impl;

    public AnimationWrapper(int n, Interpolator interpolator, long l) {
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new InsetsAnimationImpl(InsetsAnimationFactory.create(n, interpolator, l));
            // Returning here keeps the legacy branch from replacing impl.
            return;
        }
        this.impl = new LegacyAnimationImpl(n, interpolator, l);
    }
}
