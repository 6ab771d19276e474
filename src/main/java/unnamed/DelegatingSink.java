/*
 * Wraps a SettingsHost as a DataSink, exposing it as a public final field.
 */
package unnamed;

public final class DelegatingSink implements DataSink {
    public final SettingsHost delegate;

    public DelegatingSink(SettingsHost delegate) {
        this.delegate = delegate;
    }
}
