package unnamed;

/**
 * Wraps a PathChain; the getClass() call makes a null delegate fail at once with a
 * NullPointerException.
 */
public final class ClassWrapper implements TypeMarker, j51 {
    public final PathChain delegate;

    public ClassWrapper(PathChain delegate) {
        delegate.getClass();
        this.delegate = delegate;
    }
}
