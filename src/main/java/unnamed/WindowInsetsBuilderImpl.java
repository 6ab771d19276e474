/*
 * Accumulates window insets in a platform WindowInsets.Builder and wraps the result as a
 * WindowInsetsWrapper. Each setter converts an Insets2 to platform insets and writes it straight
 * into the builder. The builder starts either empty or seeded from an existing wrapper's platform
 * insets. build must run after all setters: it first applies the per-type insets held by the base
 * class, then builds, then copies insetsByType onto the result as overridden insets.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Builds insets on top of the platform WindowInsets.Builder.
 */
public class WindowInsetsBuilderImpl extends WindowInsetsBuilderBase {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderImpl() {
        this.builder = WindowInsetsBuilderHelper.createBuilder();
    }

    /**
     * Seeds the builder from the wrapped platform insets when they exist. A wrapper that unwraps
     * to null gets an empty builder instead, so no earlier values carry over.
     */
    public WindowInsetsBuilderImpl(WindowInsetsWrapper compat) {
        super(compat);
        WindowInsets windowInsets = compat.unwrap();
        if (windowInsets != null) {
            this.builder = WindowInsetsBuilderHelper.builderFrom(windowInsets);
        } else {
            this.builder = WindowInsetsBuilderHelper.createBuilder();
        }
    }

    @Override
    public WindowInsetsWrapper build() {
        // Per-type insets held by the base class are written into the builder first, so they are
        // part of the platform insets built next.
        applyInsetTypes();

        WindowInsetsWrapper windowInsetsCompat;
        windowInsetsCompat = WindowInsetsWrapper.wrap(null, this.builder.build());
        Insets2[] consumed = this.insetsByType;
        // The per-type array is handed to the wrapper's impl after construction, so the built
        // result also records those insets as overridden.
        windowInsetsCompat.impl.setOverriddenInsets(consumed);
        return windowInsetsCompat;
    }

    @Override
    public void setSystemWindowInsets(Insets2 systemWindowInsets) {
        WindowInsetsBuilderHelper.setSystemWindowInsets(this.builder, systemWindowInsets.toPlatformInsets());
    }

    @Override
    public void setStableInsets(Insets2 stableInsets) {
        WindowInsetsBuilderHelper.setStableInsets(this.builder, stableInsets.toPlatformInsets());
    }

    @Override
    public void setSystemGestureInsets(Insets2 systemGestureInsets) {
        WindowInsetsBuilderHelper.setSystemGestureInsets(this.builder, systemGestureInsets.toPlatformInsets());
    }

    @Override
    public void setMandatorySystemGestureInsets(Insets2 mandatorySystemGestureInsets) {
        WindowInsetsBuilderHelper.setMandatorySystemGestureInsets(this.builder, mandatorySystemGestureInsets.toPlatformInsets());
    }

    @Override
    public void setTappableElementInsets(Insets2 tappableElementInsets) {
        WindowInsetsBuilderHelper.setTappableElementInsets(this.builder, tappableElementInsets.toPlatformInsets());
    }

}
