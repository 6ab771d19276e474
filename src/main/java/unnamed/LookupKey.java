/*
 * Pairs a plugin descriptor with one of its resources and precomputes a key of the form id:name,
 * such as "p1:voice".
 */
package unnamed;

public final class LookupKey {
    public final PluginDescriptor component;
    public final PluginInfo resource;
    public final String key;
    public LookupKey(PluginDescriptor component, PluginInfo resource) {
        this.component = component;
        this.resource = resource;
        this.key = component.id + ":" + resource.name;
    }
}
