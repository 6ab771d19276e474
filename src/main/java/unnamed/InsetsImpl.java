/*
 * Base insets implementation that holds one InsetsHolder and returns neutral defaults: no
 * visibility, not round, no cutout, EdgeInsets.NONE for every inset type, and setters that do
 * nothing. Subclasses override the getters they support. Equality and hashing go through those
 * getters, so each override takes part in them automatically.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsImpl {

    public static final InsetsHolder CONSUMED;

    static {
        int sdk = Build.VERSION.SDK_INT;
        // Built once, when the class loads, from the builder that matches the running SDK level.
        // The result is then narrowed through getInsets, getStableInsets and getSystemWindowInsets
        // on each returned holder's impl. inset returns this shared value whatever offsets it
        // receives.
        CONSUMED = (sdk >= 34 ? new InsetsBuilderApi34() : sdk >= 31 ? new InsetsBuilderApi31() : sdk >= 30 ? new InsetsBuilderApi30() : sdk >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderBase()).build()
            .impl.getInsets().impl.getStableInsets().impl.getSystemWindowInsets();
    }

    public final InsetsHolder insets;

    public InsetsImpl(final InsetsHolder insets) {
        this.insets = insets;
    }

    public InsetsHolder getInsets() {
        return insets;
    }

    public InsetsHolder getStableInsets() {
        return insets;
    }

    public InsetsHolder getSystemWindowInsets() {
        return insets;
    }

    public void installOn(View view) {
    }

    public boolean isVisible() {
        return false;
    }

    public CutoutInfo getDisplayCutout() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InsetsImpl)) return false;
        final InsetsImpl other = (InsetsImpl) o;
        // This compares the same five getter results that hashCode feeds to Objects.hash, which
        // keeps equals and hashCode consistent for subclasses.
        return isVisible() == other.isVisible()
            && isRound() == other.isRound()
            && Objects.equals(getSystemInsets(), other.getSystemInsets())
            && Objects.equals(getTappableElementInsets(), other.getTappableElementInsets())
            && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
    }

    @Override
    public int hashCode() {
        return Objects.hash(isVisible(), isRound(), getSystemInsets(), getTappableElementInsets(), getDisplayCutout());
    }

    public EdgeInsets getSystemInsets() {
        return EdgeInsets.NONE;
    }

    public EdgeInsets getTappableElementInsets() {
        return EdgeInsets.NONE;
    }

    /**
     * The gesture and caption getters fall back to getSystemInsets, so a subclass that overrides
     * only getSystemInsets changes all three.
     */
    public EdgeInsets getMandatorySystemGestureInsets() {
        return getSystemInsets();
    }

    public EdgeInsets getSystemGestureInsets() {
        return getSystemInsets();
    }

    public EdgeInsets getInsetsForType(int type) {
        return EdgeInsets.NONE;
    }

    public boolean isRound() {
        return false;
    }

    public InsetsHolder inset(int left, int top, int right, int bottom) {
        return CONSUMED;
    }

    public EdgeInsets getCaptionBarInsets() {
        return getSystemInsets();
    }

    public void setConsumed(InsetsHolder consumed) {}

    public void setInsets(EdgeInsets insets) {}

    public void setVisibility(int visibility) {}

    public void setTypes(EdgeInsets[] typeSet) {}
}
