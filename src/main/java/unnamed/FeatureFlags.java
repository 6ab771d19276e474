/*
 * Base whose checks both return false unless a subclass overrides them.
 */
package unnamed;

public abstract class FeatureFlags {
    public boolean isEnabled() {
        return false;
    }

    public boolean supportsAttrs(int[] attrs) {
        return false;
    }
}
