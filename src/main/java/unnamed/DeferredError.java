/*
 * DeferredValue carrying an error message. resolve throws a WrapperException with that message
 * instead of yielding a value. toString depends on kind: 1 gives the bare message, 2 wraps it in
 * angle brackets, and any other kind uses Object's default.
 */
package unnamed;

public final class DeferredError implements DeferredValue {
    public final int kind;
    public String message;

    public DeferredError(String cause, int kind) {
        this.kind = kind;
        this.message = cause;
    }

    @Override
    public String toString() {
        int i = this.kind;
        String text = this.message;
        switch (i) {
            case 1:
                return text;
            case 2:
                return StringBuilders.appendClosing(new StringBuilder("<"), text, '>');
            default:
                return super.toString();
        }
    }

    @Override
    public Object resolve() {
        throw new WrapperException(this.message);
    }

    /**
     * This constructor sets kind 3 and leaves message null, so toString falls back to the Object
     * default.
     */
    public DeferredError() {
        this.kind = 3;
    }
}
