/*
 * One catch clause: the exception type and the handler's address.
 */
package unnamed;

public final class CatchHandler {
    public final TypeConstant type;
    public final int handler;

    public CatchHandler(TypeConstant type, int handler) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CatchHandler && handler == ((CatchHandler) other).handler && type.equals(((CatchHandler) other).type);
    }

    @Override
    public int hashCode() {
        return handler * 31 + type.hashCode();
    }
}
