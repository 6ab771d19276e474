/*
 * Forwards each ValueAnimator frame to one of three targets chosen by kind, and every branch reads
 * the animated value as a Float, so the animator must produce floats. Kind 0 passes the value to
 * the bottom sheet's shape background, kind 1 turns it into an alpha for two drawables, and any
 * other kind sets it as the fraction on the text input layout's B0.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

public final class AnimatorUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public AnimatorUpdateAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                ShapeBackground shapeBackground = ((BottomSheetBehavior) obj).i;
                // The background may be absent; then the frame is ignored.
                if (shapeBackground != null) {
                    shapeBackground.setProgress(floatValue);
                    return;
                }
                return;
            case 1:
                // Scales the value to an alpha, e.g. 0.5f gives 127 because the cast truncates
                // 127.5.
                int floatValue2 = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f);
                FadingIndicator fadingIndicator = (FadingIndicator) obj;
                fadingIndicator.firstDrawable.setAlpha(floatValue2);
                fadingIndicator.secondDrawable.setAlpha(floatValue2);
                // Both drawables share the same alpha; invalidating the host makes it redraw with
                // them.
                fadingIndicator.hostView.invalidate();
                return;
            default:
                ((TextInputLayout) obj).B0.setFraction(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
        }
    }
}
