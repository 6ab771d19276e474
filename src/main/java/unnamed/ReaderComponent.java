/*
 * Component interface adding store, navigator, settings provider and logger getters.
 */
package unnamed;

public interface ReaderComponent extends ConfigSource, ImageSource
{
    CommandManifest getStore();
    
    StringSource getNavigator();
    
    SettingsProvider getSettingsProvider();
    
    AbstractMessageCodec getLogger();
}
