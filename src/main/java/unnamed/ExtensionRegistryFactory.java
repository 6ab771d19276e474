/*
 * Builds an extension registry by letting the initializer fill a fresh registry, then returning a
 * new ExtensionRegistryLite2 constructed from the filled one.
 */
package unnamed;

public abstract class ExtensionRegistryFactory {
    public ExtensionRegistryFactory() {
    }

    public static final ExtensionRegistryLite2 create(RegistryInitializer initializer) {
        ExtensionRegistryLite2 registry = new ExtensionRegistryLite2();
        initializer.initialize(registry);
        return new ExtensionRegistryLite2(registry);
    }
}
