/*
 * Drawable constant state that wraps another state. Each newDrawable variant builds a
 * CompatVectorDrawable whose delegate is the VectorDrawable that the wrapped state creates with
 * the same resources and theme. Theme and configuration queries are passed straight to the wrapped
 * state.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class WrappedVectorConstantState extends Drawable.ConstantState {
    public final Drawable.ConstantState wrapped;

    public WrappedVectorConstantState(Drawable.ConstantState state) {
        this.wrapped = state;
    }

    @Override
    public final Drawable newDrawable() {
        DelegatingVectorDrawable wrappedDrawable = new CompatVectorDrawable();
        // The cast requires the wrapped state to produce a VectorDrawable; any other drawable type
        // makes newDrawable throw ClassCastException.
        wrappedDrawable.delegate = (VectorDrawable) this.wrapped.newDrawable();
        return wrappedDrawable;
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        DelegatingVectorDrawable wrappedDrawable = new CompatVectorDrawable();
        wrappedDrawable.delegate = (VectorDrawable) this.wrapped.newDrawable(res);
        return wrappedDrawable;
    }

    @Override
    public final Drawable newDrawable(Resources res, Resources.Theme theme) {
        DelegatingVectorDrawable wrappedDrawable = new CompatVectorDrawable();
        wrappedDrawable.delegate = (VectorDrawable) this.wrapped.newDrawable(res, theme);
        return wrappedDrawable;
    }

    @Override
    public final boolean canApplyTheme() {
        return this.wrapped.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        return this.wrapped.getChangingConfigurations();
    }
}
