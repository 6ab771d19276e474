/*
 * Session whose controller factory ignores its flag and always builds a VibrationController from
 * the default settings, false and 5.
 */
package unnamed;

public final class DefaultSession extends SessionBase {
    public DefaultSession(Layer layer, ValueProvider value) {
        super(layer, value);
    }

    @Override
    public final VibrationController createController(boolean flag) {
        SessionDefaults defaults = SessionDefaults.DEFAULT_FLAG;
        return new VibrationController(defaults, false, 5);
    }
}
