package unnamed;

/**
 * Holds the state for a single {@link ControllerSource}.
 */
public final class ControllerHolder {
    public TintAnimationCallback state;
    public final ControllerSource source;

    public ControllerHolder(ControllerSource source) {
        this.source = source;
    }
}
