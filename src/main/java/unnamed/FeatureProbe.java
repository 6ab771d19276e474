/*
 * Contract for an optional feature that reports availability, name, version and enabled state.
 */
package unnamed;

public interface FeatureProbe {
    boolean available();

    boolean enable(boolean enabled);

    String getName();

    String getVersion();

    boolean isEnabled();
}
