package unnamed;

/**
 * A value that may be absent; PresentOptional is the form that holds one.
 */
public abstract class AbstractOptional {

    public abstract boolean isPresent();

    /** The held value. */
    public abstract Object getValue();

    /** The held value, or null when there is none. */
    public abstract Object peek();
}
