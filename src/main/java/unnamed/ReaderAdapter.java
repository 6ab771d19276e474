/*
 * Adapts a ReaderSource to ReaderBase by returning that same delegate, unwrapped, from both
 * asControl and asSink.
 */
package unnamed;

public final class ReaderAdapter extends ReaderBase {
    public final ReaderSource delegate;

    public ReaderAdapter(ReaderSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public ReaderControl asControl() {
        return delegate;
    }

    @Override
    public BaseDescriptor asSink() {
        return delegate;
    }
}
