/*
 * Builds a settings store and an MlKitClient from the component registry's context with the value
 * 2 when constructed.
 */
package unnamed;

public final class AppServices {
    public final SettingsStore settings;
    public final MlKitClient analytics;

    public AppServices() {
        this.settings = SettingsStores.create();
        this.analytics = new MlKitClient(ComponentRegistry.getInstance().getContext(), 2);
    }
}
